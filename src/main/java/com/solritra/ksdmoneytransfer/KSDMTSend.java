/*
 * Lets the user look up a sender by mobile number, register or verify that sender with OTPs,
 * manage the sender's recipients and send money to one of them. Every server call posts a SOAP
 * envelope built by RequestBuilder to the same service path and parses the JSON object embedded in
 * the reply, where MRRESP.STCODE 0 means success. otpStep drives the main submit button (0 log in,
 * 2 verify OTP), and otpMode picks which OTP the shared OTP dialog verifies (1 customer, otherwise
 * beneficiary deletion). A transfer runs onRecipientSelected, the send dialog,
 * fetchTransactionCharge, ChargeResponseCallback's confirmation, ChargeConfirmListener and
 * submitTransaction; location is gathered first when the stored LOCATION flag is 1.
 */
package com.solritra.ksdmoneytransfer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvalia.BasePage;
import com.norvalia.Constants;
import com.norvalia.RequestBuilder;
import com.norvalia.adapter.StateAdapter;
import com.norvalia.model.AppConfig;
import com.norvalia.model.StateInfo;
import com.norvalia.model.UserInfo;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.ksdmoneytransfer.adapter.RecipientAdapter;
import com.solritra.ksdmoneytransfer.listener.RecipientListener;
import com.solritra.ksdmoneytransfer.model.RecipientDetail;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class KSDMTSend extends KSDBasePage
        implements RecipientListener, PermissionListener {

    /**
     * Used for SOAP envelopes, permission checks and loading the state list.
     */
    BasePage basePage;
    /**
     * A separate instance used to show success and error messages against this activity.
     */
    KSDBasePage ksdBasePage;

    @Override
    public void onPermissionsDenied(int i, ArrayList<String> arrayList) {
        // Asks again only when every requested permission came back denied, judged by count: one
        // asked and one denied retries, two asked and one denied does not.
        if(permissionList.length == arrayList.size()){
            requestLocationPermissions(permissionList);
        }
    }
    /**
     * Looks the sender up by mobile number and sends the current longitude and latitude strings,
     * which stay empty until updateLocation fills them. The status picks the next screen state: 0
     * loads the sender and recipients, 2 offers registration, 3 switches to OTP entry, and
     * anything else shows the server message. Network, parse and empty-body failures reset otpStep
     * to 0, so the next submit retries the login.
     */
    final void customerLogin(String mobileNo){
        String sendRequest = RequestBuilder.buildLoginRequest("KGC",mobileNo,longitude,latitude);
        // The second argument names the SOAP method; the same name is reused below as the request
        // tag.
        String requestData = basePage.buildSoapEnvelope(sendRequest,"KSD_CustomerLogin");
        ANRequest.PostRequestBuilder custLoginRequest = AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
        custLoginRequest.setContentType("application/soap+xml");
        custLoginRequest.addByteBody(requestData.getBytes());
        custLoginRequest.setTag("KSD_CustomerLogin");
        custLoginRequest.setPriority(Priority.HIGH);
        custLoginRequest.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // A nonzero code carries a server body worth logging; with zero only the detail is
                // logged.
                if (anError.getErrorCode() != 0) {
                    Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                    Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                    Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                } else {
                    Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                }
                // Ends the loading animation that the submit click started, so the button can be
                // pressed again.
                submitButton.loadingFailed();
                ksdBasePage.showError(KSDMTSend.this,getResources().getString(R.string.common_error));
                otpStep = 0;
            }
            @Override
            public void onResponse(String result) {
                if (!result.isEmpty()){
                    try {
                        // Only the text from the first '{' to the last '}' is parsed, because the
                        // JSON sits inside the SOAP reply; if there is no '{', indexOf returns -1,
                        // substring throws and the catch below shows the generic error.
                        int start = result.indexOf("{");
                        int end = result.lastIndexOf("}");
                        String data = result.substring(start, end + 1);
                        JSONObject obj = new JSONObject(data);
                        Log.d(tag,""+obj);
                        JSONObject root = obj.getJSONObject("MRRESP");
                        int statusCode = root.getInt("STCODE");
                        if (statusCode == 0) {
                            submitButton.loadingSuccessful();
                            // The success animation is shown, and the button is reset two seconds
                            // later so it is usable for later steps.
                            int delay = 2000; // delay in milliseconds
                            submitButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitButton.reset();
                                }
                            }, delay);
                            // 1 marks the sender as loaded; the submit click acts only on 0 and 2,
                            // so later presses do not resend the login.
                            otpStep = 1;
                            // The keyboard can only be hidden through a focused view's window
                            // token, so nothing is done when no view has focus.
                            View view = getCurrentFocus();
                            if(null != view){
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            JSONObject obj1 = root.getJSONObject("STMSG");
                            // Saves the sender in the session; IMPS, NEFT and LOCATION are read
                            // back later as 0/1 flags that gate the transfer modes and the
                            // location checks.
                            prefs.saveCustomer(obj1.getInt("CNO"),
                                    obj1.getString("CMNO"),
                                    obj1.getString("CNM"),
                                    obj1.getString("LIMIT"),
                                    obj1.getString("RVC"),
                                    obj1.getInt("IMPS"),
                                    obj1.getInt("NEFT"),
                                    obj1.getInt("LOCATION")
                            );
                            senderName.setText(obj1.getString("CNM"));
                            senderMobileView.setText(obj1.getString("CMNO"));
                            senderLimit.setText(obj1.getString("LIMIT"));
                            cutPin.setText(obj1.getString("CPIN"));
                            // The pin is also passed to the add-recipient screen from the options
                            // menu.
                            cpin = obj1.getString("CPIN");
                            // A pin of "0" opens the shared OTP dialog in otpMode 1 and requests a
                            // customer OTP at once, so that dialog's submit goes to
                            // KSD_SubmitCustOTP.
                            if(cpin.equals("0")){
                                otpMode = 1;
                                BottomDialog.Builder otpDialogBuilder = new BottomDialog.Builder(KSDMTSend.this);
                                otpDialogBuilder.setTitle("Add Customer OTP");
                                otpDialogBuilder.setIcon(AppConfig.getDialogIcon());
                                otpDialogBuilder.setCancelable(false);
                                otpDialogBuilder.setCustomView(beneficiaryOtpDialogView);
                                // A new dialog is built around the single OTP view inflated in
                                // onCreate, and beneficiaryOtpDialog always points at the latest
                                // one for its dismiss calls.
                                beneficiaryOtpDialog = otpDialogBuilder.build();
                                beneficiaryOtpDialog.show();
                                String sendOTPRequest = RequestBuilder.buildResendOtpRequest("KRCO",senderMobile.getText().toString(),"");
                                String requestOTPData = basePage.buildSoapEnvelope(sendOTPRequest,"KSD_ResendCOTP");
                                sendOtpRequest(requestOTPData,"KSD_ResendCOTP");
                            }
                            // RECP may be absent, a JSON array or a single object; both present
                            // forms append to recipientList. The list is not cleared here, so
                            // onActivityResult and the customer-OTP success path clear it before
                            // logging in again.
                            if(obj1.has("RECP"))
                            {
                                Object recipientObject = obj1.get("RECP");
                                if (recipientObject instanceof org.json.JSONArray) {
                                    JSONArray recipientArray = obj1.getJSONArray("RECP");
                                    for (int i = 0; i < recipientArray.length(); i++) {
                                        JSONObject rcpnt = recipientArray.getJSONObject(i);
                                        RecipientDetail recepientInfo = new RecipientDetail();
                                        recepientInfo.setRecipientNo(rcpnt.getString("RNO"));
                                        recepientInfo.setRecipientId(rcpnt.getString("RID"));
                                        recepientInfo.setRecipientName(rcpnt.getString("RNM"));
                                        recepientInfo.setMobileNo(rcpnt.getString("RMNO"));
                                        recepientInfo.setBankName(rcpnt.getString("RBNM"));
                                        recepientInfo.setIfsc(rcpnt.getString("RIFSC"));
                                        recepientInfo.setAccountNo(rcpnt.getString("RACNO"));
                                        recepientInfo.setStatus(rcpnt.getInt("ASTATUS"));
                                        recipientList.add(recepientInfo);
                                    }
                                } else if (recipientObject instanceof org.json.JSONObject) {
                                    JSONObject rcpnt = obj1.getJSONObject("RECP");
                                    RecipientDetail recepientInfo = new RecipientDetail();
                                    recepientInfo.setRecipientNo(rcpnt.getString("RNO"));
                                    recepientInfo.setRecipientId(rcpnt.getString("RID"));
                                    recepientInfo.setRecipientName(rcpnt.getString("RNM"));
                                    recepientInfo.setMobileNo(rcpnt.getString("RMNO"));
                                    recepientInfo.setBankName(rcpnt.getString("RBNM"));
                                    recepientInfo.setIfsc(rcpnt.getString("RIFSC"));
                                    recepientInfo.setAccountNo(rcpnt.getString("RACNO"));
                                    recepientInfo.setStatus(rcpnt.getInt("ASTATUS"));
                                    recipientList.add(recepientInfo);
                                }
                            }
                            // With no recipients the empty-state text replaces the refresh layout.
                            if (recipientList != null && recipientList.size() > 0)
                            {
                                showRecipientList();
                            } else
                            {
                                noRecordsView.setVisibility(View.VISIBLE);
                                swipeRefresh.setVisibility(View.GONE);
                            }
                            // Reveals the add-beneficiary menu: invalidateOptionsMenu re-runs
                            // onCreateOptionsMenu, which now leaves the items visible.
                            menuHidden = false;
                            invalidateOptionsMenu();
                            // Swaps the mobile entry for the sender details panel.
                            senderInputLayout.setVisibility(View.GONE);
                            senderDetailLayout.setVisibility(View.VISIBLE);
                            // A LOCATION flag of 1 means transfers need coordinates, so location
                            // is read now or permissions are asked; request code 1 brings the
                            // answer to onRequestPermissionsResult.
                            if(prefs.getInt(CustomerSession.LOCATION, 0)==1) {
                                locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

                                if (!basePage.hasPermissions(KSDMTSend.this, locationPermissions)) {
                                    ActivityCompat.requestPermissions(KSDMTSend.this, locationPermissions, 1);
                                } else {
                                    updateLocation();
                                }
                            }
                        } else if (statusCode == 2)
                        {
                            // Status 2: the error dialog's button opens the registration form with
                            // this mobile number already filled in.
                            submitButton.loadingFailed();
                            AwesomeErrorDialog dialog = new AwesomeErrorDialog(KSDMTSend.this);
                            dialog.setTitle(AppConfig.getAppTitle());
                            dialog.setMessage(root.getString("STMSG"));
                            dialog.setColoredCircle(R.color.dialogErrorBackgroundColor);
                            dialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white);
                            dialog.setCancelable(true);
                            dialog.setButtonText(getString(R.string.dialog_ok_button));
                            dialog.setButtonBackgroundColor(R.color.dialogErrorBackgroundColor);
                            dialog.setButtonText(getString(R.string.dialog_ok_button));
                            dialog.setErrorButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                    // The registration dialog is rebuilt each time around the one
                                    // registerDialogView from onCreate, so typed values stay until
                                    // its cancel button clears them.
                                    registerMobile.setText(mobileNo);
                                    BottomDialog.Builder registerDialogBuilder = new BottomDialog.Builder(KSDMTSend.this);
                                    registerDialogBuilder.setTitle(getResources().getString(R.string.ntd_registration));
                                    registerDialogBuilder.setIcon(AppConfig.getDialogIcon());
                                    registerDialogBuilder.setCancelable(false);
                                    registerDialogBuilder.setCustomView(registerDialogView);
                                    registerDialog = registerDialogBuilder.build();
                                    registerDialog.show();
                                }
                            });
                            dialog.show();
                        }
                        else if (statusCode == 3) {
                            // Status 3: the OTP field appears, otpStep becomes 2 so the next
                            // submit verifies the OTP, and a fresh customer OTP is requested.
                            senderOtp.setVisibility(View.VISIBLE);
                            resendOtpText.setVisibility(View.VISIBLE);
                            otpStep = 2;
                            ksdBasePage.showError(KSDMTSend.this, root.getString("STMSG"));
                            String sendOTPRequest = RequestBuilder.buildResendOtpRequest("KRCO",senderMobile.getText().toString(),"");
                            String requestOTPData = basePage.buildSoapEnvelope(sendOTPRequest,"KSD_ResendCOTP");
                            sendOtpRequest(requestOTPData,"KSD_ResendCOTP");
                            submitButton.loadingFailed();
                        }
                        else {
                            // Any other status keeps the mobile entry visible so the user can
                            // correct the number.
                            submitButton.loadingFailed();
                            ksdBasePage.showError(KSDMTSend.this, root.getString("STMSG"));
                            senderInputLayout.setVisibility(View.VISIBLE);
                            senderDetailLayout.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception e) {
                        // A parse failure also ends the animation and returns otpStep to 0.
                        submitButton.loadingFailed();
                        e.printStackTrace();
                        ksdBasePage.showError(KSDMTSend.this,getResources().getString(R.string.common_error));
                        otpStep = 0;
                    }
                } else {
                    submitButton.loadingFailed();
                    ksdBasePage.showError(KSDMTSend.this,getResources().getString(R.string.common_error));
                    otpStep = 0;
                }
            }
        });
    }

    /**
     * Posts an OTP resend for either the customer or a beneficiary; requestMode is both the SOAP
     * method name and the request tag. On status 0 the beneficiary resend link is disabled (the
     * OTP dialog's cancel enables it again) and the customer resend link is enabled. Any OTP in
     * the reply is written into senderOtp, and the server message is toasted whatever the status.
     */
    private void sendOtpRequest(String sendRequest,final String requestMode){
        try{
            ANRequest.PostRequestBuilder otpRequest = AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
            otpRequest.setContentType("application/soap+xml");
            otpRequest.addByteBody(sendRequest.getBytes());
            otpRequest.setTag(requestMode);
            otpRequest.setPriority(Priority.HIGH);
            otpRequest.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                        Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    // Callers such as the beneficiary resend link show progress first; it is
                    // hidden on every exit path.
                    BasePage.hideProgress();
                    ksdBasePage.showError(KSDMTSend.this,getResources().getString(R.string.common_error));
                }
                @Override
                public void onResponse(String result) {
                    Log.d(tag,result);
                    if(!result.isEmpty()) {
                        try {
                            BasePage.hideProgress();
                            // Same brace extraction as customerLogin: a reply with no '{' throws
                            // in substring and reaches the catch.
                            int start = result.indexOf("{");
                            int end = result.lastIndexOf("}");
                            String data = result.substring(start, end + 1);
                            JSONObject obj = new JSONObject(data);
                            Log.d(tag,""+obj);
                            JSONObject root = obj.getJSONObject("MRRESP");
                            int statusCode = root.getInt("STCODE");
                            if (statusCode == 0) {
                                // The field is assigned inside a try block in onCreate and can
                                // stay null if that block fails, hence the check.
                                if(resendDbOtpText !=null) {
                                    resendDbOtpText.setEnabled(false);
                                }
                                resendOtpText.setEnabled(true);
                            }
                            // Fills the OTP field with the server's OTP when the reply carries
                            // one, and clears it otherwise.
                            senderOtp.setText(root.has("OTP") ? root.getString("OTP") : "");
                            // The toast shows whatever message came back, including failure
                            // messages.
                            Toast.makeText(KSDMTSend.this, root.getString("STMSG"), Toast.LENGTH_LONG).show();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            BasePage.hideProgress();
                            ksdBasePage.showError(KSDMTSend.this,getResources().getString(R.string.common_error));
                        }
                    } else {
                        BasePage.hideProgress();
                        ksdBasePage.showError(KSDMTSend.this,getResources().getString(R.string.common_error));
                    }
                }
            });
        }
        catch (Exception e){
            // Catches failures while building or queuing the request itself, not the reply.
            e.printStackTrace();
            BasePage.hideProgress();
            ksdBasePage.showError(KSDMTSend.this,getResources().getString(R.string.common_error));
        }
    }
    private RadioButton neftRadio,impsRadio;
    private LinearLayout senderInputLayout,senderDetailLayout;
    EditText registerFirstName, registerLastName, registerAddress1, registerAddress2,registerAddress3, registerPincode,registerCity;
    private EditText beneficiaryOtpInput;
    EditText registerMobile,senderMobile;
    /**
     * amountInput and smsPinInput live in the send dialog view; senderOtp is on the main layout.
     */
    private EditText amountInput, smsPinInput,senderOtp;
    /**
     * senderOtpView actually shows the selected recipient's bank and account number in the send
     * dialog.
     */
    private TextView recipientNameView, senderOtpView, noRecordsView;
    private TextView senderName,senderLimit,senderMobileView,cutPin;
    private TextView resendOtpText, resendDbOtpText;
    /**
     * 0 means no login yet or the last login failed, 1 means the sender is loaded, and 2 means the
     * customer OTP typed in senderOtp is awaited. Read only by the submit button click.
     */
    private int otpStep = 0;
    String tag = KSDMTSend.class.getSimpleName();
    /**
     * Charge message from the last successful charge lookup; empty after a failed one.
     */
    String chargeText = "";
    /**
     * Recipient id from the last onRecipientDeleted, used by the beneficiary OTP submit and
     * resend.
     */
    private String beneficiaryId;
    LoadingButton submitButton;
    /**
     * Backs the adapter. Login appends to it, while deletion and verification replace its
     * contents.
     */
    private ArrayList<RecipientDetail> recipientList;
    /**
     * Created fresh by every showRecipientList call; the deletion and verification handlers refill
     * whichever instance was made last.
     */
    private RecipientAdapter recipientAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private CustomerSession prefs;
    /**
     * Moves 1 to 5 and back to 1 across swipe refreshes; see showRecipientList.
     */
    private int pageIndex = 0;
    /**
     * True until a successful login, which hides every menu item.
     */
    private boolean menuHidden = true;
    /**
     * Inflated once in onCreate and reused as the custom view of each new BottomDialog.
     */
    private View sendDialogView, registerDialogView;
    View beneficiaryOtpDialogView;
    /**
     * Set by onRecipientSelected and cleared by the send dialog's cancel; the charge and transfer
     * requests read its number and id.
     */
    RecipientDetail selectedRecipient;
    private BottomDialog sendDialog;
    BottomDialog registerDialog, beneficiaryOtpDialog;
    /**
     * Customer pin from the last login, passed to the add-recipient screen.
     */
    private String cpin = "";
    private Location lastLocation;
    private LocationManager locationManager;
    private Criteria locationCriteria;
    private String locationProvider;
    /**
     * Built from the Location's doubles as strings; empty means no fix yet, which
     * submitTransaction treats as missing when location is required.
     */
    private String longitude = "";
    private String latitude = "";
    private String accuracy = "";
    /**
     * locationPermissions holds fine and coarse location; permissionList is set only when
     * updateLocation finds no last location.
     */
    String[] permissionList,locationPermissions;
    private PermissionHelper permissionHelper;
    Spinner stateSpinner;
    /**
     * 1 makes the shared OTP dialog and its resend link work on the customer's mobile; any other
     * value makes them work on a beneficiary deletion for beneficiaryId.
     */
    int otpMode = 0;
    ArrayList<StateInfo> stateList;
    /**
     * Shows the list and builds a new adapter over recipientList on each call. Later handlers
     * reach the current adapter through recipientAdapter, so they rely on this having run once.
     */
    private void showRecipientList() {
        noRecordsView.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.VISIBLE);
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view_recycler_view);

        // Dynamically set layout manager based on screen width
        if (getScreenWidthDp() >= 1200) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));  // 3 columns for large screens
        } else if (getScreenWidthDp() >= 800) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));  // 2 columns for tablets
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));  // Single column for small screens
        }

        recipientAdapter = new RecipientAdapter(this);
        mRecyclerView.setAdapter(recipientAdapter);
        // The adapter is handed the same list object, so positions it reports index recipientList
        // directly.
        recipientAdapter.setRecipients(recipientList);
        recipientAdapter.prepareItems();
        recipientAdapter.showItems();
        // The refresh listener is attached here, so pull-to-refresh works only after the list has
        // been shown once.
        swipeRefresh = findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefresh.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After two seconds the next page is shown: pageIndex goes 1, 2, 3, 4, 5; at 5 it
                // is above 4, resets to 0 and becomes 1 again.
                int delay = 2000; // delay in milliseconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pageIndex > 4) {
                            pageIndex = 0;
                        }
                        recipientAdapter.setPage(++pageIndex);
                        // Stops the spinner only after the page change, so it stays visible during
                        // the delay.
                        swipeRefresh.setRefreshing(false);
                    }
                }, delay);
            }
        });
    }

    /**
     * Does nothing when the permissions are already held; otherwise the helper asks for location
     * with request code 5000 and reports denials to onPermissionsDenied.
     */
    private void requestLocationPermissions(String[] permissions) {
        if (!basePage.hasPermissions(this, permissions)) {
            PermissionHelper.IBuild permissionBuilder = PermissionHelper.Builder()
                    .with(this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION);
            permissionBuilder.rationalMessage("Permissions are required for app to work properly");
            permissionHelper = permissionBuilder.build();
            permissionHelper.requestPermissions();
        }
    }
    /**
     * Works only when both fine and coarse location are granted, and otherwise returns with
     * nothing changed. It picks the best coarse, no-cost provider with enabledOnly false, so
     * disabled providers count too, and reads only that provider's last known location; no
     * location updates are requested.
     */
    private void updateLocation() {
        // Check permissions
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationCriteria = new Criteria();
            locationCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
            locationCriteria.setCostAllowed(false);
            locationProvider = locationManager.getBestProvider(locationCriteria, false);

            // Get last known location if available
            lastLocation = locationManager.getLastKnownLocation(locationProvider);
            // A null result means the provider has no cached fix, and fine location is then asked
            // for again through the helper.
            if (lastLocation != null) {
                this.latitude = "" + lastLocation.getLatitude();
                this.longitude = "" + lastLocation.getLongitude();
                this.accuracy = "" + lastLocation.getAccuracy();
            } else {
                new d.d.a.a.a(this);
                permissionList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestLocationPermissions(permissionList);
            }
        }
    }
    // Blocks a repeated confirmation for two seconds
    boolean isActionThrottled() {
        // The first call takes the lock and returns false; any call during the next 2000 ms
        // returns true until the posted runnable on the main looper clears the lock. Example: a
        // tap at 0 ms proceeds, one at 900 ms is ignored, and one at 2100 ms proceeds.
        if (actionLocked) return true;
        actionLocked = true;
        new Handler(getMainLooper()).postDelayed(
                () -> actionLocked = false,
                2000);
        return false;
    }
    /**
     * Set by isActionThrottled and cleared only by the runnable it posts.
     */
    boolean actionLocked = false;
    /**
     * Sends the transfer after the confirmation dialog. When LOCATION is 1 and longitude, latitude
     * and accuracy are all empty, it stops with an error before any request, so one filled value
     * is enough to pass. The request carries the recipient id, whereas the charge lookup carries
     * the recipient number.
     */
    void submitTransaction(final String amount, final int tranMode) { // tranMode 1/2
        try {
            if ((prefs.getInt(CustomerSession.LOCATION, 0) == 1) && longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {
                ksdBasePage.showError(this, "Location detail not found");
            } else {
                // Progress is shown only once the location check has passed; every reply path
                // below hides it.
                BasePage.showProgress(this);
                String sendRequest = RequestBuilder.buildTransactionRequest("KTR", amount, tranMode, prefs.getString(CustomerSession.CUSTOMER_NO, ""), selectedRecipient.getRecipientId(), longitude, latitude, accuracy,"");
                String requestData = BasePage.buildSoapEnvelope(sendRequest, "KSD_TransactionRequest");
                // Only this request gets three-minute connect, read and write timeouts; the other
                // calls in this class use the library's default client.
                OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
                clientBuilder.connectTimeout(3, TimeUnit.MINUTES);
                clientBuilder.readTimeout(3, TimeUnit.MINUTES);
                clientBuilder.writeTimeout(3, TimeUnit.MINUTES);
                OkHttpClient client = clientBuilder.build();
                ANRequest.PostRequestBuilder moneyTransferRequest = AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
                moneyTransferRequest.setContentType("application/soap+xml");
                moneyTransferRequest.addByteBody(requestData.getBytes());
                moneyTransferRequest.setTag("KSD_TransactionRequest");
                moneyTransferRequest.setPriority(Priority.HIGH);
                moneyTransferRequest.setOkHttpClient(client);
                moneyTransferRequest.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // A nonzero code carries a server body worth logging; with zero only the
                        // detail is logged.
                        if(anError.getErrorCode() != 0) {
                            Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                            Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                            Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        else {
                            Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.hideProgress();
                        ksdBasePage.showError(KSDMTSend.this,getResources().getString(R.string.common_error));
                    }
                    @Override
                    public void onResponse(String result) {
                        if(!result.isEmpty()) {
                            try {
                                // Same brace extraction as the other replies; a body without
                                // braces throws and ends in the catch.
                                int start = result.indexOf("{");
                                int end = result.lastIndexOf("}");
                                String data = result.substring(start, end + 1);
                                JSONObject obj = new JSONObject(data);
                                Log.d(tag,""+obj);
                                JSONObject root = obj.getJSONObject("MRRESP");
                                int statusCode = root.getInt("STCODE");
                                BasePage.hideProgress();
                                // On success the send dialog closes, UserInfo's balance, discount
                                // and outstanding are updated, the sender limit is refreshed and
                                // the form resets to IMPS with empty fields; selectedRecipient is
                                // left as it was.
                                if (statusCode == 0) {
                                    sendDialog.dismiss();
                                    ksdBasePage.showSuccess(KSDMTSend.this, root.getString("STMSG"));
                                    UserInfo.setBalance(root.getString("BALANCE"));
                                    UserInfo.setDiscount(root.getString("DISCOUNT"));
                                    UserInfo.setOutstanding(root.getString("OS"));
                                    senderLimit.setText(root.getString("LIMIT"));
                                    recipientNameView.setText("");
                                    senderOtpView.setText("");
                                    impsRadio.setChecked(true);
                                    amountInput.setText("");
                                    smsPinInput.setText("");
                                    BasePage.refreshBalance(KSDMTSend.this);
                                } else {
                                    // A failed transfer keeps the send dialog open with its
                                    // values, so the user can adjust them and retry.
                                    ksdBasePage.showError(KSDMTSend.this, root.getString("STMSG"));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                BasePage.hideProgress();
                                ksdBasePage.showError(KSDMTSend.this,getResources().getString(R.string.common_error));
                            }
                        } else {
                            BasePage.hideProgress();
                            ksdBasePage.showError(KSDMTSend.this,getResources().getString(R.string.common_error));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.hideProgress();
            ksdBasePage.showError(this,getResources().getString(R.string.common_error));
        }
    }

    /**
     * Asks the server for the charge on this amount and mode before any money moves. The reply
     * goes to ChargeResponseCallback, which hides the progress shown here, and amount and mode
     * travel inside that callback so the confirmation submits the same values.
     */
    private void fetchTransactionCharge(final String amount, final int tranMode) { // tranMode 1=IMPS, 2=NEFT
        try {
            BasePage.showProgress(KSDMTSend.this);
            // Location fields are sent empty for the charge lookup; only the transfer sends
            // coordinates.
            String sendRequest = RequestBuilder.buildTransactionRequest("KGTC", amount, tranMode, prefs.getString(CustomerSession.CUSTOMER_NO, ""), selectedRecipient.getRecipientNo(), "", "", "","");
            String requestData = BasePage.buildSoapEnvelope(sendRequest, "KSD_GetTransactionCharge");
            ANRequest.PostRequestBuilder chargeRequest = AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
            chargeRequest.setContentType("application/soap+xml");
            chargeRequest.addByteBody(requestData.getBytes());
            chargeRequest.setTag("KSD_GetTransactionCharge");
            chargeRequest.setPriority(Priority.HIGH);
            chargeRequest.build().getAsString(new ChargeResponseCallback(this, tranMode, amount));
        } catch (Exception e) {
            // Only a failure while building or queuing the request lands here; progress is hidden
            // and no message is shown.
            BasePage.hideProgress();
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the add-recipient screen with RESULT_OK reloads the sender; the list is
        // cleared first because login appends recipients.
        if (requestCode == Constants.ADD_RECIPIENT_REQUEST && resultCode == RESULT_OK) {
            recipientList.clear();
            customerLogin(senderMobile.getText().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksd_mt_sendmoney);
        submitButton = findViewById(R.id.btnSubmit);
        senderMobile = findViewById(R.id.senderMob);
        senderInputLayout = findViewById(R.id.senderInputLayout);
        senderDetailLayout = findViewById(R.id.senderDetailLayout);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout_recycler_view);
        senderName = findViewById(R.id.sender_name);
        senderMobileView = findViewById(R.id.sender_mobile);
        senderLimit = findViewById(R.id.sender_limit);
        cutPin = findViewById(R.id.Cut_Pin);
        noRecordsView = findViewById(R.id.nofound);
        senderOtp = findViewById(R.id.senderOTP);
        resendOtpText = findViewById(R.id.resendOTPTxt);
        // Location permissions are asked at launch; if they are already held and no coordinates
        // exist yet, a location is read at once.
        locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!basePage.hasPermissions(KSDMTSend.this, locationPermissions)) {
            ActivityCompat.requestPermissions(KSDMTSend.this, locationPermissions, 1);
        }else {
            if(longitude.equals("") || latitude.equals("")) {
                updateLocation();
            }
        }
        basePage = new BasePage();
        prefs = new CustomerSession(this);
        // Starts empty; customerLogin fills it and showRecipientList hands it to the adapter.
        recipientList = new ArrayList<RecipientDetail>();
        ksdBasePage = new KSDBasePage();
        stateList = new ArrayList<>();
        // The state list feeds the registration spinner built later in this method, so it must be
        // loaded first.
        stateList = basePage.getStateList(this, com.norvalia.HelperLib.DbTables.STATE_TABLE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The submit button acts on otpStep: 0 logs in and 2 verifies the typed OTP. An
                // empty mobile is rejected before the loading animation starts.
                String senderNo = senderMobile.getText().toString();
                if (senderNo.isEmpty() || senderNo.equals("")) {
                    ksdBasePage.showError(KSDMTSend.this, "Kindly Provide Sender Mobile No.");
                } else {
                    submitButton.startLoading();
                    if (otpStep == 0) {
                        customerLogin(senderNo);
                    } else if (otpStep == 2) { // verify entered OTP
                        // An empty OTP stops here and ends the animation without a request.
                        if (senderOtp.getText().toString().length() == 0) {
                            ksdBasePage.showError(KSDMTSend.this, "Kindly Provide OTP");
                            submitButton.loadingFailed();
                            return;
                        }
                        // The OTP is checked against the mobile currently in senderMobile, so the
                        // number must not change between login and verification.
                        String sendRequest = RequestBuilder.buildVerifyOtpRequest("KVC",senderMobile.getText().toString(),senderOtp.getText().toString(),"");
                        String requestData = basePage.buildSoapEnvelope(sendRequest, "KSD_SubmitCustOTP");
                        ANRequest.PostRequestBuilder verifyOtpRequest = AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
                        verifyOtpRequest.setContentType("application/soap+xml");
                        verifyOtpRequest.addByteBody(requestData.getBytes());
                        verifyOtpRequest.setTag("KSD_SubmitCustOTP");
                        verifyOtpRequest.setPriority(Priority.HIGH);
                        verifyOtpRequest.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError anError) {
                                // A nonzero code carries a server body worth logging; with zero
                                // only the detail is logged.
                                if (anError.getErrorCode() != 0) {
                                    Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.hideProgress();
                                submitButton.loadingFailed();
                                ksdBasePage.showError(KSDMTSend.this,getResources().getString(R.string.common_error));
                            }
                            @Override
                            public void onResponse(String result) {
                                Log.d(tag,result);
                                if (!result.isEmpty()) {
                                    try {
                                        // Once any reply arrives the button shows success, even if
                                        // the status later turns out nonzero, and it resets after
                                        // two seconds.
                                        BasePage.hideProgress();
                                        submitButton.loadingSuccessful();
                                        int delay = 2000; // delay in milliseconds
                                        submitButton.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                submitButton.reset();
                                            }
                                        }, delay);
                                        // Same brace extraction as customerLogin; failures fall
                                        // into the catch.
                                        int start = result.indexOf("{");
                                        int end = result.lastIndexOf("}");
                                        String data = result.substring(start, end + 1);
                                        JSONObject obj = new JSONObject(data);
                                        JSONObject root = obj.getJSONObject("MRRESP");
                                        int statusCode = root.getInt("STCODE");
                                        // On success the OTP views are hidden and login is
                                        // repeated, which on status 0 loads the sender and moves
                                        // otpStep to 1.
                                        if (statusCode == 0) {
                                            ksdBasePage.showSuccess(KSDMTSend.this, root.getString("STMSG"));
                                            senderOtp.setVisibility(View.GONE);
                                            resendOtpText.setVisibility(View.GONE);
                                            customerLogin(senderMobile.getText().toString());
                                        } else {
                                            ksdBasePage.showError(KSDMTSend.this, root.getString("STMSG"));
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        ksdBasePage.showError(KSDMTSend.this,getResources().getString(R.string.common_error));
                                        BasePage.hideProgress();
                                    }
                                } else {
                                    BasePage.hideProgress();
                                    submitButton.loadingFailed();
                                    ksdBasePage.showError(KSDMTSend.this,getResources().getString(R.string.common_error));
                                }
                            }
                        });
                    }
                }
            }
        });

        // Lets the user request another customer OTP for the mobile in senderMobile.
        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sendOTPRequest = RequestBuilder.buildResendOtpRequest("KRCO",senderMobile.getText().toString(),"");
                String requestOTPData = basePage.buildSoapEnvelope(sendOTPRequest,"KSD_ResendCOTP");
                sendOtpRequest(requestOTPData,"KSD_ResendCOTP");
            }
        });
        // Send transaction details dialog
        try {
            // The send dialog view is inflated once, and its widgets are kept in fields so
            // onRecipientSelected, submitTransaction and cancel can fill and reset them.
            sendDialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ksd_send_detail_custom_view, null);
            Button cancelButton = sendDialogView.findViewById(R.id.bottomDialog_cancel);
            Button sendButton = sendDialogView.findViewById(R.id.bottomDialog_send);
            amountInput = sendDialogView.findViewById(R.id.send_amount);
            smsPinInput = sendDialogView.findViewById(R.id.smsPin);
            neftRadio = sendDialogView.findViewById(R.id.radioNEFT);
            impsRadio = sendDialogView.findViewById(R.id.radioIMPS);
            recipientNameView = sendDialogView.findViewById(R.id.summary_recepient_name);
            senderOtpView = sendDialogView.findViewById(R.id.summary_recepient_acno);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If both modes are disabled in the session, sending is blocked. Otherwise the
                    // amount must be non-empty and the typed pin must equal UserInfo.getSmsPin().
                    if (prefs.getInt(CustomerSession.NEFT, 0) == 0 && prefs.getInt(CustomerSession.IMPS, 0) == 0) {
                        ksdBasePage.showError(KSDMTSend.this, "Temporary Services Not Available");
                    } else {
                        String amount = amountInput.getText().toString();
                        String ksdSmsPin = smsPinInput.getText().toString();
                        if (amount.length() <= 0) {
                            ksdBasePage.showError(KSDMTSend.this, "Kindly Enter Amount");
                        } else {
                            if (!ksdSmsPin.equals(UserInfo.getSmsPin())) {
                                ksdBasePage.showError(KSDMTSend.this, "Kindly Check SMS Pin");
                            } else {
                                // IMPS checked gives mode 1 and NEFT gives 2, matching the
                                // summary's mapping in ChargeResponseCallback.
                                int tranMode = impsRadio.isChecked() ? 1 : 2;
                                // Location is refreshed or asked for here, but
                                // fetchTransactionCharge runs straight away either way; the
                                // location requirement is checked later in submitTransaction.
                                if(prefs.getInt(CustomerSession.LOCATION, 0)==1) {
                                    locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                                    if (!basePage.hasPermissions(KSDMTSend.this, locationPermissions)) {
                                        ActivityCompat.requestPermissions(KSDMTSend.this, locationPermissions, 1);
                                    }else {
                                        if(longitude.equals("") || latitude.equals("")) {
                                            updateLocation();
                                        }
                                    }
                                }
                                fetchTransactionCharge(amount, tranMode);
                            }
                        }
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel forgets the recipient and clears the form so the next selection
                    // starts clean, with IMPS checked as the default.
                    selectedRecipient = null;
                    amountInput.setText("");
                    smsPinInput.setText("");
                    recipientNameView.setText("");
                    senderOtpView.setText("");
                    impsRadio.setChecked(true);
                    sendDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ksdBasePage.showError(KSDMTSend.this,getResources().getString(R.string.common_error));
        }
        // Registration dialog
        try {
            // Built once; customerLogin's status-2 path wraps this view in a new dialog each time.
            registerDialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ksd_registration_custom_layout, null);
            Button registerCancel = registerDialogView.findViewById(R.id.bottomDialog_cancel);
            Button registerSubmit = registerDialogView.findViewById(R.id.bottomDialog_register);
            registerMobile = registerDialogView.findViewById(R.id.SenderMob);
            registerFirstName = registerDialogView.findViewById(R.id.SenderFName);
            registerLastName = registerDialogView.findViewById(R.id.SenderLName);
            registerAddress1 = registerDialogView.findViewById(R.id.SenderAddr1);
            registerAddress2 = registerDialogView.findViewById(R.id.SenderAddr2);
            registerAddress3 = registerDialogView.findViewById(R.id.SenderAddr3);
            registerPincode = registerDialogView.findViewById(R.id.SenderPincode);
            registerCity = registerDialogView.findViewById(R.id.SenderCity);
            stateSpinner = registerDialogView.findViewById(R.id.senderState);
            // The spinner's positions follow stateList, so RegisterClickListener can look the
            // state name up by selected position.
            StateAdapter stateAdapter = new StateAdapter(this, R.layout.listview_raw, stateList);
            stateAdapter.notifyDataSetChanged();
            stateSpinner.setAdapter(stateAdapter);
            for (int i = 0; i < stateList.size(); i++) {
                boolean found = false;
                if (stateList.get(i).getId() == UserInfo.getStateId()) {
                    registerAddress3.setText(stateList.get(i).getName());
                    stateSpinner.setSelection(i);
                    found = true;
                }
                if (found)
                    break;
            }
            registerAddress1.setText(UserInfo.getCity());
            registerAddress2.setText(UserInfo.getCity());
            registerCity.setText(UserInfo.getCity());
            registerPincode.setText(UserInfo.getPincode());
            registerSubmit.setOnClickListener(new RegisterClickListener(this));
            registerCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel clears every field, selects the first state and sets otpMode back to
                    // 0, so a later OTP dialog treats its code as a beneficiary OTP until otpMode
                    // is set again.
                    registerMobile.setText("");
                    registerFirstName.setText("");
                    registerLastName.setText("");
                    registerAddress1.setText("");
                    registerAddress2.setText("");
                    registerAddress3.setText("");
                    registerPincode.setText("");
                    registerCity.setText("");
                    stateSpinner.setSelection(0);
                    registerDialog.dismiss();
                    otpMode = 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // OTP dialog for beneficiary delete and customer verification
        try {
            // One OTP view serves both customer verification and beneficiary deletion; whoever
            // opens the dialog sets otpMode first.
            beneficiaryOtpDialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ksd_db_otp_custom_layout, null);
            Button cancel = beneficiaryOtpDialogView.findViewById(R.id.bottomDialog_cancel);
            Button submit = beneficiaryOtpDialogView.findViewById(R.id.bottomDialog_submit);
            beneficiaryOtpInput = beneficiaryOtpDialogView.findViewById(R.id.benOTP);
            resendDbOtpText = beneficiaryOtpDialogView.findViewById(R.id.resendDBOTPTxt);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Also re-enables the beneficiary resend link that a successful resend
                    // disabled.
                    beneficiaryOtpInput.setText("");
                    resendDbOtpText.setEnabled(true);
                    beneficiaryOtpDialog.dismiss();
                }
            });
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String otpValue = beneficiaryOtpInput.getText().toString();
                    // Empty input is rejected before progress is shown.
                    if (otpValue.isEmpty() || otpValue.equals("")) {
                        ksdBasePage.showError(KSDMTSend.this, "Kindly Enter OTP");
                    } else {
                        BasePage.showProgress(KSDMTSend.this);
                        String sendRequest = "";
                        String methodName = "";
                        // otpMode 1 verifies the customer's mobile; any other value submits the
                        // beneficiary OTP with the customer number and the beneficiaryId stored by
                        // onRecipientDeleted.
                        if (otpMode == 1) {
                            sendRequest = RequestBuilder.buildVerifyOtpRequest("KVC",senderMobile.getText().toString(),otpValue,"");
                            methodName = "KSD_SubmitCustOTP";
                        } else {
                            sendRequest = RequestBuilder.buildBeneficiaryOtpRequest("KSDBOTP", prefs.getString(CustomerSession.CUSTOMER_NO, ""), beneficiaryId, otpValue,"");
                            methodName = "KSD_SubmitDBOTP";
                        }
                        // methodName is both the SOAP method and the request tag.
                        String requestData = BasePage.buildSoapEnvelope(sendRequest, methodName);
                        ANRequest.PostRequestBuilder verifyBeneficiaryRequest = AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
                        verifyBeneficiaryRequest.setContentType("application/soap+xml");
                        verifyBeneficiaryRequest.addByteBody(requestData.getBytes());
                        verifyBeneficiaryRequest.setTag(methodName);
                        verifyBeneficiaryRequest.setPriority(Priority.HIGH);
                        verifyBeneficiaryRequest.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError anError) {
                                // A nonzero code carries a server body worth logging; with zero
                                // only the detail is logged.
                                if (anError.getErrorCode() != 0) {
                                    Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.hideProgress();
                                ksdBasePage.showError(KSDMTSend.this,getResources().getString(R.string.common_error));
                            }
                            @Override
                            public void onResponse(String result) {
                                Log.d(tag,result);
                                if (!result.isEmpty()) {
                                    try {
                                        BasePage.hideProgress();
                                        // Same brace extraction as the other replies; failures end
                                        // in the catch.
                                        int start = result.indexOf("{");
                                        int end = result.lastIndexOf("}");
                                        String data = result.substring(start, end + 1);
                                        JSONObject obj = new JSONObject(data);
                                        Log.d(tag,""+obj);
                                        JSONObject root = obj.getJSONObject("MRRESP");
                                        int statusCode = root.getInt("STCODE");
                                        if (statusCode == 0) {
                                            beneficiaryOtpDialog.dismiss();
                                            // Customer verified: the list is cleared and login
                                            // reloads the sender and recipients.
                                            if (otpMode == 1) {
                                                ksdBasePage.showSuccess(KSDMTSend.this, root.getString("STMSG"));
                                                recipientList.clear();
                                                customerLogin(senderMobile.getText().toString());
                                            } else {
                                                // Beneficiary deleted: the list is rebuilt from
                                                // STMSG, which may be an array of recipients or a
                                                // single object; an object without RNO adds nothing
                                                // and leaves the list empty.
                                                recipientList.clear();
                                                Object stmsgObject = root.get("STMSG");
                                                if (stmsgObject instanceof JSONArray) {
                                                    JSONArray recpListArray = root.getJSONArray("STMSG");
                                                    for (int i = 0; i < recpListArray.length(); i++) {
                                                        JSONObject rcpnt = recpListArray.getJSONObject(i);
                                                        RecipientDetail recepientInfo = new RecipientDetail();
                                                        recepientInfo.setRecipientNo(rcpnt.getString("RNO"));
                                                        recepientInfo.setRecipientId(rcpnt.getString("RID"));
                                                        recepientInfo.setRecipientName(rcpnt.getString("RNM"));
                                                        recepientInfo.setMobileNo(rcpnt.getString("RMNO"));
                                                        recepientInfo.setBankName(rcpnt.getString("RBNM"));
                                                        recepientInfo.setIfsc(rcpnt.getString("RIFSC"));
                                                        recepientInfo.setAccountNo(rcpnt.getString("RACNO"));
                                                        recepientInfo.setStatus(rcpnt.getInt("ASTATUS"));
                                                        recipientList.add(recepientInfo);
                                                    }
                                                } else if (stmsgObject instanceof JSONObject) {
                                                    JSONObject stmsgObj = root.getJSONObject("STMSG");
                                                    if (stmsgObj.has("RNO")) {
                                                        RecipientDetail recepientInfo = new RecipientDetail();
                                                        recepientInfo.setRecipientNo(stmsgObj.getString("RNO"));
                                                        recepientInfo.setRecipientId(stmsgObj.getString("RID"));
                                                        recepientInfo.setRecipientName(stmsgObj.getString("RNM"));
                                                        recepientInfo.setMobileNo(stmsgObj.getString("RMNO"));
                                                        recepientInfo.setBankName(stmsgObj.getString("RBNM"));
                                                        recepientInfo.setIfsc(stmsgObj.getString("RIFSC"));
                                                        recepientInfo.setAccountNo(stmsgObj.getString("RACNO"));
                                                        recepientInfo.setStatus(stmsgObj.getInt("ASTATUS"));
                                                        recipientList.add(recepientInfo);
                                                    }
                                                }
                                                beneficiaryOtpInput.setText("");
                                                ksdBasePage.showSuccess(KSDMTSend.this, "Beneficiary Deleted Successfully");
                                                // With recipients left, the current adapter is
                                                // refilled, so showRecipientList must have created
                                                // it; with none, the empty state is shown.
                                                if (recipientList != null && recipientList.size() > 0) {
                                                    recipientAdapter.clearRecipients();
                                                    recipientAdapter.setRecipients(recipientList);
                                                    recipientAdapter.notifyDataSetChanged();
                                                } else {
                                                    noRecordsView.setVisibility(View.VISIBLE);
                                                    swipeRefresh.setVisibility(View.GONE);
                                                }
                                            }
                                        } else {
                                            ksdBasePage.showError(KSDMTSend.this, root.getString("STMSG"));
                                        }
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                        ksdBasePage.showError(KSDMTSend.this,getResources().getString(R.string.common_error));
                                        BasePage.hideProgress();
                                    }
                                } else {
                                    BasePage.hideProgress();
                                    ksdBasePage.showError(KSDMTSend.this,getResources().getString(R.string.common_error));
                                }
                            }
                        });
                    }
                }
            });
            resendDbOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgress(KSDMTSend.this);
                    String sendRequest = "";
                    String methodName = "";
                    // Resend follows otpMode as well: the customer OTP by mobile for 1, otherwise
                    // a beneficiary OTP for beneficiaryId.
                    if (otpMode == 1) {
                        sendRequest = RequestBuilder.buildResendOtpRequest("KRCO",senderMobile.getText().toString(),"");
                        methodName = "KSD_ResendCOTP";
                    } else {
                        sendRequest = RequestBuilder.buildResendBeneficiaryOtpRequest("KRDBO", prefs.getString(CustomerSession.CUSTOMER_NO, ""), beneficiaryId,"");
                        methodName = "KSD_ResendDBOTP";
                    }
                    // Goes through sendOtpRequest, whose success path disables this link until the
                    // dialog's cancel enables it again.
                    String requestOTPData = BasePage.buildSoapEnvelope(sendRequest, methodName);
                    sendOtpRequest(requestOTPData, methodName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.hideProgress();
            ksdBasePage.showError(KSDMTSend.this,getResources().getString(R.string.common_error));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.npp_add_menu, menu);
        // Before login every item is hidden; after login menuHidden is false and
        // invalidateOptionsMenu rebuilds the menu with the items visible.
        if (menuHidden) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens the add-recipient screen with the customer pin; onActivityResult reloads the
        // sender on RESULT_OK.
        if (id == R.id.action_add_beneficiary) {
            Intent intent = new Intent(this, KSDAddRecipient.class);
            intent.putExtra("cpin", cpin);
            startActivityForResult(intent, Constants.ADD_RECIPIENT_REQUEST);
        }
        return true;
    }

    @Override
    public void onRecipientDeleted(String rcpntID, int statusCode, String mobileNo, ArrayList<RecipientDetail> recipientArrayList) {
        // Called from the recipient list after a delete attempt. beneficiaryId is stored first so
        // the OTP submit and resend can use it.
        try {
            beneficiaryId = rcpntID;
            if (statusCode == 1) { // otp required to delete recipient
                // Mode 2 makes the shared dialog submit a beneficiary OTP, with the OTP input
                // prefilled with mobileNo.
                otpMode = 2;
                beneficiaryOtpInput.setText(mobileNo);
                BottomDialog.Builder otpDialogBuilder = new BottomDialog.Builder(KSDMTSend.this);
                otpDialogBuilder.setTitle("Delete Beneficiary OTP");
                otpDialogBuilder.setIcon(AppConfig.getDialogIcon());
                otpDialogBuilder.setCancelable(false);
                otpDialogBuilder.setCustomView(beneficiaryOtpDialogView);
                beneficiaryOtpDialog = otpDialogBuilder.build();
                beneficiaryOtpDialog.show();
            } else {
                otpMode = 0;
                ksdBasePage.showSuccess(KSDMTSend.this, "Beneficiary Deleted Successfully");
                if (recipientArrayList != null && recipientArrayList.size() > 0) {
                    recipientList.clear();
                    recipientList.addAll(recipientArrayList);
                    recipientAdapter.clearRecipients();
                    recipientAdapter.setRecipients(recipientList);
                } else {
                    noRecordsView.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onRecipientVerified(ArrayList<RecipientDetail> recipientArrayList) {
        // The verified list passed in replaces recipientList; a null or empty list shows the empty
        // state instead.
        ksdBasePage.showSuccess(KSDMTSend.this, "Verify Beneficiary Successfully");
        if (recipientArrayList != null && recipientArrayList.size() > 0)
        {
            recipientList.clear();
            recipientList.addAll(recipientArrayList);
            recipientAdapter.clearRecipients();
            recipientAdapter.setRecipients(recipientList);
        } else
        {
            noRecordsView.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecipientSelected(int position) {
        // Mode flags come from login, and 0 means disabled. With IMPS 0 and NEFT 1 the IMPS radio
        // is hidden and NEFT checked; with both at 1 both are shown and IMPS checked; with both at
        // 0 both are unchecked, an error is shown and no dialog opens.
        Boolean impsDisabled = prefs.getInt(CustomerSession.IMPS, 0) == 0;
        Boolean neftDisabled = prefs.getInt(CustomerSession.NEFT, 0) == 0;
        if(neftDisabled && impsDisabled){
            impsRadio.setChecked(false);
            neftRadio.setChecked(false);
            ksdBasePage.showError(KSDMTSend.this, "Temporary Services Not Available");
            return;
        }
        if(impsDisabled){
            impsRadio.setVisibility(View.GONE);
        }else{
            impsRadio.setVisibility(View.VISIBLE);
        }
        if(neftDisabled){
            neftRadio.setVisibility(View.GONE);
        }else{
            neftRadio.setVisibility(View.VISIBLE);
        }
        if (impsDisabled && !neftDisabled) {
            neftRadio.setChecked(true);
        }else{
            impsRadio.setChecked(true);
        }
        // position indexes recipientList, which the adapter was given, so the two must stay in
        // step.
        selectedRecipient = recipientList.get(position);
        recipientNameView.setText(selectedRecipient.getRecipientName() + " - " + selectedRecipient.getMobileNo());
        senderOtpView.setText(selectedRecipient.getBankName() + " - " + selectedRecipient.getAccountNo());
        // A new BottomDialog wraps the same sendDialogView each time; sendDialog always refers to
        // the latest one, which the cancel button and a successful transfer dismiss.
        BottomDialog.Builder sendDialogBuilder = new BottomDialog.Builder(KSDMTSend.this);
        sendDialogBuilder.setTitle(getResources().getString(R.string.ntd_send_money));
        sendDialogBuilder.setIcon(AppConfig.getDialogIcon());
        sendDialogBuilder.setCancelable(false);
        sendDialogBuilder.setCustomView(sendDialogView);
        sendDialog = sendDialogBuilder.build();
        sendDialog.show();
    }

    /**
     * Converts pixels to dp by dividing by density and truncating, e.g. 1440 px / 3.5 = 411 dp.
     */
    int getScreenWidthDp() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any permission result, whatever its request code, triggers a location read once both
        // location permissions are held.
        if(basePage.hasPermissions(KSDMTSend.this, locationPermissions)){
            updateLocation();
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the location each time the screen comes back to the foreground with the
        // permissions granted.
        if(basePage.hasPermissions(KSDMTSend.this, locationPermissions)){
            updateLocation();
        }
        super.onResume();
    }

}
