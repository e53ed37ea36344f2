/*
 * Drives a money-transfer screen. The user enters a sender mobile number, and the screen then
 * handles sender OTP verification, registration or biometric eKYC, shows the sender's limit and
 * beneficiaries, deletes beneficiaries with OTP, and sends money after a charge lookup and an OTP
 * confirmation. Every server call builds an MRREQ XML string, wraps it with
 * BasePage.buildSoapRequest and posts it to AppService.asmx. The JSON MRRESP object is cut out of
 * the reply, and its STCODE chooses the next step. Callbacks share activity fields: loginStep,
 * otpMode, pidData, otpReference, selectedBeneficiary and the static gateway choice sent as BNKPP.
 * The send, registration and OTP views are inflated once in onCreate and reused by every dialog.
 * Finger capture runs as RD service INFO, then CAPTURE; face capture is a single CAPTURE. Both
 * return through onActivityResult and leave Base64 PID data in pidData for the KYC submit.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.UserSession.AppConfig;
import com.norvalia.UserSession.StateItem;
import com.norvalia.UserSession.UserInfo;
import com.norvalia.adapter.StateAdapter;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.google.android.material.textfield.TextInputLayout;
import com.solritra.dmrcmnmoneytransfer.adapters.BeneficiaryAdapter;
import com.solritra.dmrcmnmoneytransfer.adapters.OperatorAdapter;
import com.solritra.dmrcmnmoneytransfer.callbacks.BeneficiaryCallback;
import com.solritra.dmrcmnmoneytransfer.database.BeneficiaryDatabase;
import com.solritra.dmrcmnmoneytransfer.models.Beneficiary;
import com.solritra.dmrcmnmoneytransfer.models.Operator;
import com.solritra.dmrcmnmoneytransfer.util.PidDataParser;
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

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class DMRCMNBMTSend extends DMRCMNBasePage implements BeneficiaryCallback, PermissionListener {
    // Selected bank gateway (BNKPP value and gateway id)
    public static String selectedBankPipe = "";
    /**
     * Filled from the selected Operator. Value 1 or 3 changes which WADH strings onCreate assigns,
     * 3 blocks face capture, and 1 or 3 send a successful eKYC to the registration dialog instead
     * of a new customer login.
     */
    public static int selectedGatewayId = 0;

    /**
     * Shows the sender-step progress. Each path that calls startLoading is expected to end in
     * loadingSuccessful, loadingFailed or reset so the button does not keep spinning.
     */
    LoadingButton btnSubmit;
    EditText senderMobEdit;
    private EditText senderOtpEdit;
    private TextInputLayout senderOtpLayout;
    private LinearLayout senderInputLayout, senderDetailLayout;
    private TextView senderName, senderMobile, senderLimit, noRecordText, resendDbOtpText, resendOtpText;
    /**
     * SenderPrefs store written by requestCustomerLogin: sender number, mobile, name, limit, IMPS
     * and NEFT status flags and more. The charge, transaction, OTP and delete-beneficiary requests
     * read the sender mobile from here, not from the text field.
     */
    private SenderPrefs dbHelper;
    /**
     * Backing data for the beneficiary adapter. requestCustomerLogin only appends to it, so every
     * caller that logs in again clears it first; otherwise each refresh would duplicate the rows.
     */
    private ArrayList<Beneficiary> beneficiaryList;
    /**
     * Set in onSendClicked from the tapped row and read by requestTransactionCharge and
     * requestTransaction for the RNO element. The send dialog's cancel button sets it back to
     * null.
     */
    Beneficiary selectedBeneficiary;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rebuilt by setupBeneficiaryList on each successful login, and later cleared and refilled in
     * place when a delete changes the list.
     */
    private BeneficiaryAdapter beneficiaryAdapter;
    private BottomDialog sendMoneyDialog;
    BottomDialog registrationDialog;
    BottomDialog deleteOtpDialog;
    /**
     * Counter for the swipe-to-refresh animation. The refresh handler keeps it in the range 1 to 5
     * before passing it to refreshAt.
     */
    private int animationType = 0;
    DMRCMNBasePage basePage;
    // State lookup values for sender registration
    ArrayList<StateItem> stateList;
    String[] locationPermissions;
    String TAG = DMRCMNBMTSend.class.getSimpleName();
    String emptyText = "";
    /**
     * Both views are inflated a single time in onCreate. Each showing wraps the same view in a new
     * BottomDialog, so field values typed earlier stay until the cancel handlers clear them.
     */
    private View sendDetailView, registrationView;
    /**
     * Shared OTP view. otpMode decides whether its submit and resend buttons act on the customer
     * OTP (mode 1) or on the delete-beneficiary OTP (any other mode).
     */
    View otpView;
    private EditText amountEdit, smsPinEdit, beneficiaryOtpEdit;
    EditText regSenderMob, regAadhaarNo, regFirstName, regLastName, regAddress1, regAddress2, regAddress3, regPincode, regCity;
    Spinner regStateSpinner;
    String otpMessage;
    private TextView summaryRecipientName, summaryRecipientAccount;
    private RadioButton radioImps, radioNeft;
    /**
     * Starts true so onCreateOptionsMenu hides the add-beneficiary item. A successful login sets
     * it false and calls invalidateOptionsMenu so the item appears.
     */
    private boolean hideMenuItems = true;
    private PermissionHelper permissionRequest;
    /**
     * 0 after a cancel or a delete that needs no OTP, 1 selects the customer OTP branch of the
     * shared OTP dialog, and 2 is set before the delete-beneficiary OTP dialog opens.
     */
    int otpMode = 0;
    DMRCMNBasePage dmrBasePage;
    Button kycSubmitButton;
    Spinner kycTypeSpinner;
    Spinner serviceOptionSpinner;
    TextView kycCustomerNo, serviceTypeLabel;
    EditText kycAadhaarEdit;
    LinearLayout captureFingerLayout;
    LinearLayout captureFaceLayout;
    ImageView fingerDoneIcon, faceDoneIcon;
    /**
     * Recipient number waiting for its delete OTP. It is taken from the errorMessage argument of
     * onBeneficiaryResult and sent as RNO by the delete OTP submit and resend requests.
     */
    private String deleteRecipientNo;
    // KYC capture data
    String pidData = "", kycType = "2", rdServicePackage = "", otpReference = "";
    /**
     * Built in showKycDialog from two parallel string arrays. It maps the label shown in the KYC
     * type spinner to the id sent as KYCTYP.
     */
    HashMap<String, String> kycTypeMap;
    /**
     * Maps each device label in the service spinner to the package name that receives the RD
     * service INFO and CAPTURE intents.
     */
    HashMap<String, String> rdServicePackageMap;
    /**
     * Rebuilt on each showKycDialog call. submitCustomerKyc dismisses it after a successful eKYC.
     */
    Dialog kycDialog;
    /**
     * Transaction OTP dialog created by showTransactionConfirmDialog. Its submit button dismisses
     * it before the transaction request starts.
     */
    Dialog confirmDialog;
    // WADH values for face and finger capture
    String faceWadh = "mtDVz0PM/HvMAWSkCkjcxW+KhNWk2nfbUhfZwLl2faw=";
    /**
     * proceedCapture reads this field when it builds the finger PID options, so it follows the
     * latest gateway selection.
     */
    String fingerWadh = "18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=";
    // Spinner for gateway select
    private ArrayList<Operator> gatewayList;
    /**
     * Shown only when AppConstants.serviceProviderType is "2". For that provider, loadBankGateways
     * fills it, and its selection sets the static gateway fields.
     */
    private Spinner bankListSpinner;
    OperatorAdapter gatewayAdapter;
    // Request codes for face capture, device info and finger capture
    int faceCaptureRequestCode = 100, deviceInfoRequestCode = 7006, fingerCaptureRequestCode = 7000;
    // Request code for location permissions
    int locationRequestCode = 1;
    // 0 = login, 1 = logged in, 2 = waiting for sender OTP
    private int loginStep = 0;
    /**
     * Debounce flag for isRecentlyClicked. A main-looper callback clears it 2000 ms after it is
     * set.
     */
    boolean clickLocked = false;

    /**
     * Builds the PidOptions XML sent as the "request" extra of the face capture intent. The txnId
     * is the random 8-digit id from generateRandomId.
     */
    public String buildCaptureRequest(String txnId, String captureType) {
        String pidOptXml = "";
        pidOptXml = buildPidOptions(txnId, "auth", getSecretHash(), captureType);

        return pidOptXml;
    }

    /**
     * Fixed PidOptions template for face capture: production env, pidVer 2.0, purpose auth and
     * language en. It inserts the txnId into CustOpts and the current faceWadh into the wadh
     * attribute.
     */
    private String buildPidOptions(String txnId, String ra, String pCode, String fCount) {
        return  "<PidOptions ver=\"1.0\" env=\"P\"><Opts fCount=\"\" fType=\"\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\"\n" +
                "format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\"\n" +
                "wadh=\""+faceWadh+"\" posh=\"\" /><CustOpts><Param\n" +
                "name=\"txnId\" value=\"" + txnId + "\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\"\n" +
                "value=\"en\"/></CustOpts></PidOptions>";
    }

    /**
     * nextInt(90,000,000) returns 0 to 89,999,999; adding 10,000,000 gives 10,000,000 to
     * 99,999,999. The id therefore always has exactly 8 digits. Seeding with System.nanoTime gives
     * a new sequence on each call.
     */
    public static String generateRandomId() {
        int randomNumber;
        Random random = new Random(System.nanoTime());
        randomNumber = random.nextInt(9 * (int) Math.pow(10, 7)) + (int) Math.pow(10, 7);
        return Integer.toString(randomNumber);
    }

    /**
     * Digests the string's default-charset bytes and returns the hash as Base64 with no line
     * breaks. Any digest failure reaches the caller as NoSuchAlgorithmException.
     */
    private String sha256Base64(String data) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA256");
        byte[] hash = digest.digest(data.getBytes());
        return Base64.encodeToString(hash, Base64.NO_WRAP);
    }

    /**
     * Passes a fixed client id string through sha256Base64. The checked exception is wrapped in a
     * RuntimeException so callers such as buildCaptureRequest need no try block.
     */
    public String getSecretHash() {
        final String CLIENT_ID = "1000PYNNN";
        String tempString;
        try {
            tempString = sha256Base64(CLIENT_ID);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        return tempString;
    }

    /**
     * Reads the last known location only when both fine and coarse permissions are granted;
     * otherwise it does nothing. The provider is chosen for coarse accuracy and no cost, and
     * disabled providers are allowed. A found fix is stored as strings in UserInfo. With no fix,
     * it requests fine location through requestLocationPermissions.
     */
    @SuppressLint("MissingPermission")
    private void fetchLastLocation() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            String provider = locationManager.getBestProvider(criteria, false);
            Location loc = locationManager.getLastKnownLocation(provider);
            if (loc != null) {
                UserInfo.setLongitude(loc.getLongitude() + "");
                UserInfo.setLatitude(loc.getLatitude() + "");
                UserInfo.setGeoAccuracy(loc.getAccuracy() + "");
            } else {
                new d.d.a.a.a(DMRCMNBMTSend.this);
                locationPermissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION};

                requestLocationPermissions(locationPermissions);
            }
        }
    }

    /* Call to get Sender Details */
    final void requestCustomerLogin(final String senderMob) {

        // Builds the customer login request: retailer mobile and SMS password from UserInfo,
        // sender number as CM, provider type, latitude, longitude, accuracy and gateway. Empty GPS
        // fields are sent as they are.
        String rtsSTring = "<MRREQ><REQTYPE>DMRCL</REQTYPE><MOBILENO>" + UserInfo.getMobileNo() + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPwd() + "</SMSPWD><CM>" + senderMob + "</CM><SPTP>" + AppConstants.serviceProviderType + "</SPTP><LT>" + UserInfo.getLatitude() + "</LT><LG>" + UserInfo.getLongitude() + "</LG><GAC>" + UserInfo.getGeoAccuracy() + "</GAC><BNKPP>" + selectedBankPipe + "</BNKPP></MRREQ>";
        // The SOAP method name given here matches the tag set on the request below.
        rtsSTring = BasePage.buildSoapRequest(rtsSTring, "DMRCMN_CustomerLogin");

        ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx");
        request.setContentType("application/soap+xml");
        request.addByteBody(rtsSTring.getBytes());
        request.setTag("DMRCMN_CustomerLogin");
        request.setPriority(Priority.HIGH);
        // The reply arrives asynchronously. Each STCODE branch below sets the button state and
        // loginStep, and so decides what the next tap on btnSubmit does.
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // handle error

                if (anError.getErrorCode() != 0) {
                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());

                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                } else {
                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                }
                // A transport failure resets loginStep to 0, so the next tap starts a fresh login
                // rather than an OTP submit.
                btnSubmit.loadingFailed();
                dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                loginStep = 0;
            }

            @Override
            public void onResponse(String response) {
                if (!response.isEmpty()) {
                    try {
                        // The reply is a SOAP envelope around JSON. Keeping the text from the
                        // first "{" to the last "}" isolates the JSON. If either brace is missing,
                        // substring throws, and the catch block below shows the common error.
                        int begin = response.indexOf("{"), end = response.lastIndexOf("}");
                        response = response.substring(begin, end + 1);

                        JSONObject object = new JSONObject(response);
                        Log.d(TAG, "" + object);

                        JSONObject resultObject = object.getJSONObject("MRRESP");

                        int resultCode = resultObject.getInt("STCODE");

                        // STCODE 0 means the sender exists and is verified. STMSG then holds the
                        // sender record and its RECP beneficiaries, not a text message.
                        if (resultCode == 0) {
                            btnSubmit.loadingSuccessful();
                            //Handling Load Button Execution Complete
                            btnSubmit.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    btnSubmit.reset();
                                }
                            }, 2000);
                            // Marks the sender as logged in. The btnSubmit handler sends nothing
                            // while loginStep is 1.
                            loginStep = 1;
                            //Hide Keyboard after successfull validate mobile
                            View view = getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                            }
                            JSONObject jsonObject = resultObject.getJSONObject("STMSG");
                            // Saves the sender record so the send flow can read the sender mobile
                            // and the IMPS and NEFT flags without another request.
                            dbHelper.saveSenderDetails(jsonObject.getInt("CNO"), jsonObject.getString("CMNO"),
                                    jsonObject.getString("CNM"), jsonObject.getString("LIMIT"),
                                    jsonObject.getString("RVC"), jsonObject.getInt("IMPS"),
                                    jsonObject.getInt("NEFT"), jsonObject.getInt("LOCATION"));
                            /* Display Sender detail */
                            senderName.setText(jsonObject.getString("CNM"));
                            senderMobile.setText(jsonObject.getString("CMNO"));
                            senderLimit.setText(jsonObject.getString("LIMIT"));
                            // RECP is a JSON array when there are several beneficiaries and a
                            // single object when there is one. Both shapes produce the same
                            // Beneficiary fields.
                            if (jsonObject.has("RECP")) {
                                Object intervening = jsonObject.get("RECP");
                                if (intervening instanceof JSONArray) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("RECP");
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                        Beneficiary objDO = new Beneficiary();

                                        objDO.setRecipientNo(jsonObject1.getString("RNO"));
                                        objDO.setRecipientId(jsonObject1.getString("RID"));
                                        objDO.setRecipientName(jsonObject1.getString("RNM"));
                                        objDO.setRecipientMobile(jsonObject1.getString("RMNO"));
                                        // BKID is optional in the reply. Rows without it get an
                                        // empty bank id, not an exception.
                                        if (jsonObject1.has("BKID")) {
                                            objDO.setBankId(jsonObject1.getString("BKID"));
                                        } else {
                                            objDO.setBankId("");
                                        }
                                        objDO.setBankName(jsonObject1.getString("RBNM"));
                                        objDO.setIfsc(jsonObject1.getString("RIFSC"));
                                        objDO.setAccountNo(jsonObject1.getString("RACNO"));
                                        objDO.setAccountStatus(jsonObject1.getInt("ASTATUS"));

                                        beneficiaryList.add(objDO);
                                    }

                                } else if (intervening instanceof JSONObject) {
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("RECP");
                                    Beneficiary objDO = new Beneficiary();

                                    objDO.setRecipientNo(jsonObject1.getString("RNO"));
                                    objDO.setRecipientId(jsonObject1.getString("RID"));
                                    objDO.setRecipientName(jsonObject1.getString("RNM"));
                                    objDO.setRecipientMobile(jsonObject1.getString("RMNO"));
                                    if (jsonObject1.has("BKID")) {
                                        objDO.setBankId(jsonObject1.getString("BKID"));
                                    } else {
                                        objDO.setBankId("");
                                    }
                                    objDO.setBankName(jsonObject1.getString("RBNM"));
                                    objDO.setIfsc(jsonObject1.getString("RIFSC"));
                                    objDO.setAccountNo(jsonObject1.getString("RACNO"));
                                    objDO.setAccountStatus(jsonObject1.getInt("ASTATUS"));

                                    beneficiaryList.add(objDO);
                                }
                            }
                            // With no beneficiaries, the empty-state text replaces the list.
                            // setupBeneficiaryList runs only when there is at least one row.
                            if (beneficiaryList == null || beneficiaryList.isEmpty()) {
                                noRecordText.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.GONE);
                            } else {
                                setupBeneficiaryList();

                            }
                            // Shows the add-beneficiary menu item only after a successful login.
                            hideMenuItems = false;
                            invalidateOptionsMenu();
                            senderInputLayout.setVisibility(View.GONE);
                            senderDetailLayout.setVisibility(View.VISIBLE);
                        } else if (resultCode == 2) {

                            // Sender not registered: offer registration
                            btnSubmit.loadingFailed();
                            // STCODE 2 means the sender is not registered. Dismissing this alert
                            // opens the registration dialog with the typed number filled in.
                            AwesomeErrorDialog alert = new AwesomeErrorDialog(DMRCMNBMTSend.this);
                            alert.setTitle(AppConfig.getDialogTitle());
                            alert.setMessage(resultObject.getString("STMSG"));
                            alert.setColoredCircle(R.color.dialogErrorBackgroundColor);
                            alert.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white);
                            alert.setCancelable(true);
                            alert.setButtonText(getString(R.string.dialog_ok_button));
                            alert.setButtonBackgroundColor(R.color.dialogErrorBackgroundColor);
                            alert.setButtonText(getString(R.string.dialog_ok_button));
                            // The closure builds a new non-cancelable BottomDialog around the
                            // shared registrationView and stores it in registrationDialog, so the
                            // registration cancel button can dismiss it.
                            alert.setErrorButtonClick(new Closure() {
                                @Override
                                public void exec() {

                                    regSenderMob.setText(senderMob);
                                    BottomDialog.Builder dialogBuilder = new BottomDialog.Builder(DMRCMNBMTSend.this);
                                    dialogBuilder.setTitle(getResources().getString(R.string.ntd_registration));
                                    dialogBuilder.setIcon(AppConfig.getDialogIcon());
                                    dialogBuilder.setCancelable(false);
                                    dialogBuilder.setCustomView(registrationView);
                                    registrationDialog = dialogBuilder.build();
                                    registrationDialog.show();

                                }
                            });

                            alert.show();

                        } else if (resultCode == 3){
                            // STCODE 3 means the sender needs OTP verification. The OTP field and
                            // resend link appear, and loginStep 2 makes the next btnSubmit tap
                            // send DMRSCO with the typed OTP.
                            senderOtpEdit.setVisibility(View.VISIBLE);
                            senderOtpLayout.setVisibility(View.VISIBLE);
                            resendOtpText.setVisibility(View.VISIBLE);
                            loginStep = 2;
                            dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, resultObject.getString("STMSG"));
                            // Requests the customer OTP at once through sendOtpRequest. That call
                            // fills senderOtpEdit with any OTP the reply carries and enables the
                            // resend link.
                            String rtsSTring = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>" + UserInfo.getMobileNo() + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPwd() + "</SMSPWD><CM>" + senderMobEdit.getText().toString() + "</CM><SPTP>" + AppConstants.serviceProviderType + "</SPTP><LT>" + UserInfo.getLatitude() + "</LT><LG>" + UserInfo.getLongitude() + "</LG><GAC>" + UserInfo.getGeoAccuracy() + "</GAC><BNKPP>" + selectedBankPipe + "</BNKPP></MRREQ>";
                            rtsSTring = BasePage.buildSoapRequest(rtsSTring, "DMRCMN_ResendCOTP");
                            sendOtpRequest(rtsSTring,"DMRCMN_ResendCOTP");
                            btnSubmit.loadingFailed();
                        }
                        else if (resultCode == 4) {
                            // STCODE 4 opens the biometric eKYC dialog for this sender number.
                            btnSubmit.loadingFailed();
                            showKycDialog(senderMob);
                        } else {
                            // Handling of other Error Codes
                            btnSubmit.loadingFailed();
                            // Any other code keeps the number entry form visible and the sender
                            // details hidden.
                            dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, resultObject.getString("STMSG"));
                            senderInputLayout.setVisibility(View.VISIBLE);
                            senderDetailLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        // A parse or missing-key failure resets loginStep to 0 and shows the
                        // common error.
                        btnSubmit.loadingFailed();
                        ex.printStackTrace();
                        dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        loginStep = 0;
                    }
                } else {
                    btnSubmit.loadingFailed();
                    dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                    loginStep = 0;
                }
            }
        });

    }

    /* Send Money Request */
    final void requestTransaction(String Amount, int Transmod, String Otp, int reqCount_OTP, String reqRef_OTP) {
        // Sends the money transfer. Amount and mode come from the send dialog, and Otp is what the
        // user typed in the confirmation dialog. The fourth argument fills the KYCTYPE element.
        // otpReference is the reference saved by the latest requestOtp, or empty.
        try {
            BasePage.showProgressDialog(this);
            // The sender number comes from SenderPrefs and RNO from selectedBeneficiary, so
            // onSendClicked must have run first. A null selectedBeneficiary throws here and
            // reaches the outer catch.
            String rtsSTring = "<MRREQ><REQTYPE>DMRTR</REQTYPE><MOBILENO>" + UserInfo.getMobileNo() + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPwd() + "</SMSPWD><CM>" + dbHelper.getString(SenderPrefs.senderMobNoKey, "") + "</CM><RNO>" + selectedBeneficiary.getRecipientNo() + "</RNO><AMT>" + Amount + "</AMT><TTYP>" + Transmod + "</TTYP><LG>" + UserInfo.getLongitude() + "</LG><LT>" + UserInfo.getLatitude() + "</LT><GAC>" + UserInfo.getGeoAccuracy() + "</GAC><GI></GI><TMOD>APP</TMOD><SPTP>" + AppConstants.serviceProviderType + "</SPTP><OTP>" + Otp + "</OTP><OTPREF>" + otpReference + "</OTPREF><PID></PID><KYCTYPE>" + reqCount_OTP + "</KYCTYPE><BNKPP>" + selectedBankPipe + "</BNKPP></MRREQ>";

            rtsSTring = BasePage.buildSoapRequest(rtsSTring, "DMRCMN_TransactionRequest");

            // The transaction call gets its own client with 3-minute connect, read and write
            // timeouts, so a slow bank reply is not cut off at the library default.
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.connectTimeout(3L, TimeUnit.MINUTES);
            builder.readTimeout(3L, TimeUnit.MINUTES);
            builder.writeTimeout(3L, TimeUnit.MINUTES);
            OkHttpClient okHttpClient = builder.build();

            ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(rtsSTring.getBytes());
            request.setTag("DMRCMN_TransactionRequest");
            request.setPriority(Priority.HIGH);
            request.setOkHttpClient(okHttpClient);
            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    // handle error

                    if (anError.getErrorCode() != 0) {
                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());

                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                    }
                    BasePage.closeProgressDialog();
                    dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            int begin = response.indexOf("{"), end = response.lastIndexOf("}");
                            response = response.substring(begin, end + 1);

                            JSONObject object = new JSONObject(response);
                            Log.d(TAG, "" + object);

                            JSONObject resultObject = object.getJSONObject("MRRESP");

                            int resultCode = resultObject.getInt("STCODE");
                            // The progress dialog closes before the STCODE check, so both success
                            // and error dialogs appear without it.
                            BasePage.closeProgressDialog();

                            if (resultCode == 0) {
                                // On success the send dialog closes and the confirmation result is
                                // shown. Balance, discount and outstanding are copied into
                                // UserInfo from the reply.
                                if (sendMoneyDialog != null) sendMoneyDialog.dismiss();
                                // Clears the OTP reference so the next transfer does not reuse a
                                // reference from an earlier OTP.
                                otpReference = "";
                                dmrBasePage.showSuccessDialog(DMRCMNBMTSend.this, resultObject.getString("STMSG"));

                                UserInfo.setBalance(resultObject.getString("BALANCE"));
                                UserInfo.setDiscount(resultObject.getString("DISCOUNT"));
                                UserInfo.setOutstanding(resultObject.getString("OS"));

                                // The reply's LIMIT is the sender's remaining limit after this
                                // transfer. The send form is then reset to IMPS with empty amount
                                // and PIN.
                                senderLimit.setText(resultObject.getString("LIMIT"));
                                summaryRecipientName.setText("");
                                summaryRecipientAccount.setText("");
                                radioImps.setChecked(true);
                                amountEdit.setText("");
                                smsPinEdit.setText("");
                                BasePage.refreshBalance(DMRCMNBMTSend.this);
                            } else {
                                dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, resultObject.getString("STMSG"));
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            BasePage.closeProgressDialog();
                            dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        }
                    } else {
                        BasePage.closeProgressDialog();
                        dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.closeProgressDialog();
            dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Converts pixel width to density-independent pixels. For example, 1080 px at density 2.625
     * gives 411 dp, which selects the single-column layout below.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    /**
     * Attaches a new adapter to the list and fills it from beneficiaryList. The layout depends on
     * screen width: 3 columns at 1200 dp or more, 2 columns at 800 dp or more, otherwise a
     * vertical list.
     */
    private void setupBeneficiaryList() {
        noRecordText.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);

        //Set Layout based on device screen size
        if (getScreenWidthDp() >= 1200) {
            //Set grid layout width is more than 1200 (such as large desktop or large tablet)
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else if (getScreenWidthDp() >= 800) {
            //Set grid layout width is more than 800 (such as small desktop or small tablet)
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            //Set linear layout width is less than 800 (such as smart mobile phones )
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        // The adapter receives this activity as its BeneficiaryCallback, so send and delete
        // actions on rows come back to onSendClicked and onBeneficiaryResult.
        beneficiaryAdapter = new BeneficiaryAdapter(this);

        recyclerView.setAdapter(beneficiaryAdapter);
        beneficiaryAdapter.addAll(beneficiaryList);

        // Looks up the same view id as onCreate and installs the refresh listener. This happens
        // only after the first successful login, because this method runs only then.
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow
        );
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh does not reload from the server. After 2000 ms it replays the
                // adapter animation and stops the spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cycle through the animation types
                        if (animationType > 4) {
                            animationType = 0;
                        }

                        // Reset first, then pre-increment, so the value passed cycles through 1 to
                        // 5. At 4 the call passes 5; the next refresh sees 5 > 4, resets to 0, and
                        // passes 1.
                        beneficiaryAdapter.refreshAt(++animationType);
                        swipeRefreshLayout.setRefreshing(false);

                    }
                }, 2000);
            }
        });
    }

    /**
     * Called by the beneficiary adapter after a delete step. Flag 2 reloads the sender, flag 1
     * asks for a delete OTP, and any other flag applies updateList directly. Any exception inside
     * is swallowed with no message.
     */
    @Override
    public void onBeneficiaryResult(String errorMessage, int emailDeleteFlag, String mobileNo, ArrayList<Beneficiary> updateList) {
        try {
            // Flag 2 clears the list before requestCustomerLogin, because that method appends rows
            // to it.
            if (emailDeleteFlag == 2) {
                dmrBasePage.showSuccessDialog(DMRCMNBMTSend.this, errorMessage);
                beneficiaryList.clear();
                requestCustomerLogin(senderMobEdit.getText().toString());
            } else {
                // In the OTP and direct-delete branches, the errorMessage argument carries the
                // recipient number. It is kept for the DMRSDBO and DMRDBO requests made from the
                // OTP dialog.
                deleteRecipientNo = errorMessage;
                if (emailDeleteFlag == 1) {
                    // Mode 2 makes the shared OTP dialog's submit and resend use the
                    // delete-beneficiary requests. The OTP field is pre-filled with the mobileNo
                    // argument.
                    otpMode = 2;
                    beneficiaryOtpEdit.setText(mobileNo);
                    BottomDialog.Builder dialogBuilder = new BottomDialog.Builder(DMRCMNBMTSend.this);
                    dialogBuilder.setTitle("Delete Beneficiary OTP");
                    dialogBuilder.setIcon(AppConfig.getDialogIcon());
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setCustomView(otpView);
                    deleteOtpDialog = dialogBuilder.build();
                    deleteOtpDialog.show();
                } else {
                    otpMode = 0;
                    dmrBasePage.showSuccessDialog(DMRCMNBMTSend.this, "Beneficiary Deleted Successfully");
                    // An empty or null updateList shows the empty-state text and leaves the
                    // adapter's old rows in place behind the hidden list.
                    if (updateList == null || updateList.size() <= 0) {
                        noRecordText.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    } else {
                        beneficiaryList.clear();
                        beneficiaryList.addAll(updateList);
                        beneficiaryAdapter.clear();
                        beneficiaryAdapter.addAll(beneficiaryList);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the send dialog for the tapped row. It does so only when at least one of the IMPS and
     * NEFT flags saved at login is on, and it shows only the radio buttons for modes that are on.
     */
    @Override
    public void onSendClicked(int pos) {
        // Both flags 0 means neither mode is available. Both radios are unchecked and no dialog
        // opens.
        if (dbHelper.getInt(SenderPrefs.neftStatusKey, 0) == 0 && dbHelper.getInt(SenderPrefs.impsStatusKey, 0) == 0) {
            radioImps.setChecked(false);
            radioNeft.setChecked(false);
            dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, "Temporary Services Not Available");
        } else {
            if (dbHelper.getInt(SenderPrefs.impsStatusKey, 0) == 0) radioImps.setVisibility(View.GONE);
            else radioImps.setVisibility(View.VISIBLE);

            if (dbHelper.getInt(SenderPrefs.neftStatusKey, 0) == 0) radioNeft.setVisibility(View.GONE);
            else radioNeft.setVisibility(View.VISIBLE);

            // IMPS is pre-selected unless NEFT is the only mode on. For example, IMPS 1 and NEFT 1
            // gives IMPS; IMPS 0 and NEFT 1 gives NEFT.
            if ((dbHelper.getInt(SenderPrefs.neftStatusKey, 0) == 0) || (dbHelper.getInt(SenderPrefs.impsStatusKey, 0) != 0)) {
                radioImps.setChecked(true);
            } else {
                radioNeft.setChecked(true);
            }

            // The row position indexes beneficiaryList directly, so the adapter's order must match
            // this list.
            selectedBeneficiary = beneficiaryList.get(pos);

            summaryRecipientName.setText(selectedBeneficiary.getRecipientName() + " - " + selectedBeneficiary.getRecipientMobile());
            summaryRecipientAccount.setText(selectedBeneficiary.getBankName() + " - " + selectedBeneficiary.getAccountNo());

            BottomDialog.Builder dialogBuilder = new BottomDialog.Builder(DMRCMNBMTSend.this);
            dialogBuilder.setTitle(getResources().getString(R.string.ntd_send_money));
            dialogBuilder.setIcon(AppConfig.getDialogIcon());
            dialogBuilder.setCancelable(false);
            dialogBuilder.setCustomView(sendDetailView);
            // The dialog is kept in sendMoneyDialog so the send dialog's cancel button and a
            // successful transaction can dismiss it.
            sendMoneyDialog = dialogBuilder.build();
            sendMoneyDialog.show();
        }
    }

    // Returns true while a click from the last 2 seconds is still being handled
    boolean isRecentlyClicked() {
        // The first call within a 2000 ms window sets the flag and returns false. Later calls in
        // that window return true, so a double tap on OTP submit sends one transaction.
        if (clickLocked) return true;

        clickLocked = true;
        new Handler(getMainLooper())
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                clickLocked = false;
                            }
                        },
                        2000);
        return false;
    }

    /**
     * Routes results by request code. An added recipient triggers a full sender reload. RD device
     * info leads to finger capture. Finger and face capture results fill pidData. Intents with no
     * data are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Clears the list before reloading so the new recipient appears once, without
            // duplicates of the existing rows.
            if (requestCode == AppConstants.addRecipientRequestCode) {
                beneficiaryList.clear();
                requestCustomerLogin(senderMobEdit.getText().toString());
            } else if (requestCode == deviceInfoRequestCode) {
                // Handle RD service info response
                if (data != null) {
                    handleRdServiceInfo(data);
                }
            } else if (requestCode == fingerCaptureRequestCode) {
                // Handle finger capture response
                if (data != null) {
                    handleFingerCaptureResult(data);
                }
            } else if (requestCode == faceCaptureRequestCode) {
                // Handle face capture response
                if (data != null) {
                    handleFaceCaptureResult(data);
                }
            }
        } else {
            // Handle error cases
            if (requestCode == deviceInfoRequestCode) {
                // Only failed device info and failed finger capture show a message here. A
                // cancelled face capture or recipient screen shows nothing.
                showErrorDialog(DMRCMNBMTSend.this, "Service Discovery Failed! , please try again");
            } else if (requestCode == fingerCaptureRequestCode) {
                showErrorDialog(DMRCMNBMTSend.this, "Data capture failed! , please try again");
            }
        }
    }

    /**
     * Inflates and wires the registration form once, from onCreate. The STCODE 2 and eKYC paths
     * later wrap this view in a BottomDialog. Any exception while inflating is only printed.
     */
    private void showRegistrationDialog() {
        try {
            registrationView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dmrcmn_registration_custom_layout,
                    null);
            Button cancelBut = registrationView.findViewById(R.id.bottomDialog_cancel);
            Button submitBut = registrationView.findViewById(R.id.bottomDialog_register);

            // Initialize Registration Views
            regSenderMob = registrationView.findViewById(R.id.SenderMob);
            regAadhaarNo = registrationView.findViewById(R.id.edt_aadhaarcard_no);
            // The Aadhaar field appears only for service provider type "2".
            if (AppConstants.serviceProviderType.equals("2")) {
                regAadhaarNo.setVisibility(View.VISIBLE);
            }else {
                regAadhaarNo.setVisibility(View.GONE);
            }
            regFirstName = registrationView.findViewById(R.id.SenderFName);
            regLastName = registrationView.findViewById(R.id.SenderLName);
            regAddress1 = registrationView.findViewById(R.id.SenderAddr1);
            regAddress2 = registrationView.findViewById(R.id.SenderAddr2);
            regAddress3 = registrationView.findViewById(R.id.SenderAddr3);
            regPincode = registrationView.findViewById(R.id.SenderPincode);
            regCity = registrationView.findViewById(R.id.SenderCity);
            regStateSpinner = registrationView.findViewById(R.id.senderState);

            // Initialize Adapter and Set on Spinner
            StateAdapter dbAdap = new StateAdapter(this, R.layout.listview_raw, stateList);
            // The state list comes from the local state table loaded in onCreate. This method runs
            // after that load, so the adapter is not empty because of ordering.
            dbAdap.notifyDataSetChanged();
            regStateSpinner.setAdapter(dbAdap);

            //Initialize Spinner Position from UserSession
            boolean isFoundItem = false;
            // Selects the first state whose id matches the user's saved state and also writes that
            // state name into the third address line. With no match, the spinner stays at position
            // 0.
            for (int i = 0; i < stateList.size(); i++) {
                if (stateList.get(i).getStateId() == UserInfo.getStateId()) {
                    regAddress3.setText(stateList.get(i).getStateName());
                    regStateSpinner.setSelection(i);
                    isFoundItem = true;
                }
                if (isFoundItem) {
                    break;
                }
            }

            //Set Sender Values to edittext
            regAddress1.setText(UserInfo.getCity());
            // The first two address lines and the city all start as the user's saved city, and the
            // pincode as the saved pincode. The user can edit them before submitting.
            regAddress2.setText(UserInfo.getCity());
            regCity.setText(UserInfo.getCity());
            regPincode.setText(UserInfo.getPincode());

            // Initialize OnClickListener for Custom Layout
            submitBut.setOnClickListener(new EnrollClickListener(this));

            // Cancel clears every field and resets the state spinner to 0, so the next
            // registration starts blank. It also sets otpMode back to 0.
            cancelBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    regSenderMob.setText("");
                    regFirstName.setText("");
                    regLastName.setText("");
                    regAddress1.setText("");
                    regAddress2.setText("");
                    regAddress3.setText("");
                    regPincode.setText("");
                    regCity.setText("");
                    regStateSpinner.setSelection(0);

                    registrationDialog.dismiss();
                    otpMode = 0;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the server for a transaction OTP for the current sender. The OTPREF from a successful
     * reply becomes otpReference, which requestTransaction sends with the entered OTP.
     */
    private void requestOtp() {
        // The retailer mobile and SMS password are trimmed here, unlike in most other requests in
        // this class. The sender number comes from SenderPrefs.
        String rsaRequestString = BasePage.buildSoapRequest("<MRREQ><REQTYPE>DMRGO</REQTYPE><MOBILENO>" + UserInfo.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPwd().trim() + "</SMSPWD><CUSTOMERNO>" + dbHelper.getString(SenderPrefs.senderMobNoKey, "") + "</CUSTOMERNO><LT>" + UserInfo.getLatitude() + "</LT><LG>" + UserInfo.getLongitude() + "</LG><GAC>" + UserInfo.getGeoAccuracy() + "</GAC><SPTP>" + AppConstants.serviceProviderType + "</SPTP><BNKPP>" + selectedBankPipe + "</BNKPP></MRREQ>", "DMRCMN_GenerateOTP");

        BasePage.showProgressDialog(this);

        ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx");
        request.setContentType("application/soap+xml");
        request.addByteBody(rsaRequestString.getBytes());
        request.setTag("DMRCMN_GenerateOTP");
        request.setPriority(Priority.HIGH);
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                BasePage.closeProgressDialog();
                // handle error
                if (anError.getErrorCode() != 0) {
                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());

                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                } else {
                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                }
                showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                loginStep = 0;
            }

            @Override
            public void onResponse(String response) {
                BasePage.closeProgressDialog();
                // An empty reply closes the progress dialog and shows nothing.
                if (!response.isEmpty()) {
                    try {

                        int begin = response.indexOf("{"), end = response.lastIndexOf("}");
                        response = response.substring(begin, end + 1);

                        JSONObject mainObj = new JSONObject(response);
                        Log.d(TAG, "" + mainObj);

                        JSONObject jsonResponseObj = mainObj.getJSONObject("MRRESP");

                        int stCode = jsonResponseObj.getInt("STCODE");
                        if (stCode == 0) {
                            otpMessage = jsonResponseObj.getString("STMSG");
                            // Overwrites any earlier reference, so only the latest OTP's reference
                            // goes with the transfer.
                            otpReference = jsonResponseObj.getString("OTPREF");
                            showSuccessDialog(DMRCMNBMTSend.this, jsonResponseObj.getString("STMSG"));
                        } else {
                            showErrorDialog(DMRCMNBMTSend.this, jsonResponseObj.getString("STMSG"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        loginStep = 0;
                    }
                }
            }
        });
    }

    /**
     * Shows the OTP dialog that gates the transfer, with the charge description as its message.
     * Amount and mode pass through unchanged to requestTransaction. Resend calls requestOtp;
     * cancel only clears pidData.
     */
    final void showTransactionConfirmDialog(String responseDescription, String Amount, int Transmod) {
        try {

            confirmDialog = new Dialog(this);
            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            confirmDialog.setContentView(R.layout.dmrcmn_trnconf_dialog);
            Button submitBut = confirmDialog.findViewById(R.id.btn_submit);
            Button cancelBut = confirmDialog.findViewById(R.id.btn_cancel);
            EditText otpEdt = confirmDialog.findViewById(R.id.edit_otp);
            TextView otpMsg = confirmDialog.findViewById(R.id.txt_msg);
            TextView btnResendOtp = confirmDialog.findViewById(R.id.txt_resendotp);
            otpMsg.setText(responseDescription);
            // Resend generates a new OTP and replaces otpReference, so an OTP typed from an
            // earlier message no longer matches the sent reference.
            btnResendOtp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestOtp();
                }
            });
            submitBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty OTP keeps the dialog open. Otherwise the dialog closes before the
                    // debounce check, so a debounced tap leaves no dialog on screen.
                    if (otpEdt.getText().toString().isEmpty()) {
                        showErrorDialog(DMRCMNBMTSend.this, "Please Enter Otp");
                    } else {
                        confirmDialog.dismiss();
                        String reqRef_OTP = "";
                        if (isRecentlyClicked()) return;
                        // 2 is sent as KYCTYPE, and the trimmed OTP as the OTP element.
                        requestTransaction(Amount, Transmod, otpEdt.getText().toString().trim(), 2, reqRef_OTP);
                    }

                }
            });
            cancelBut.setVisibility(View.VISIBLE);
            cancelBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pidData = "";
                    confirmDialog.dismiss();

                }
            });
            confirmDialog.setCancelable(true);
            confirmDialog.show();
        } catch (ClassCastException castEx) {
            castEx.printStackTrace();
            showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.error_occured));
        }
    }

    /**
     * Asks for the charge on the amount and mode (1 IMPS, 2 NEFT) before any money moves. The
     * reply goes to TransferResponseCallback with this activity, the mode and the amount.
     */
    private void requestTransactionCharge(final String mAmt, final int mMode) {
        try {
            BasePage.showProgressDialog(this);
            String rtsSTring = "<MRREQ><REQTYPE>DMRGTC</REQTYPE><MOBILENO>" + UserInfo.getMobileNo() + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPwd() + "</SMSPWD><CM>" + dbHelper.getString(SenderPrefs.senderMobNoKey, "") + "</CM><RNO>" + selectedBeneficiary.getRecipientNo() + "</RNO><AMT>" + mAmt + "</AMT><MODE>" + mMode + "</MODE><SPTP>" + AppConstants.serviceProviderType + "</SPTP><LT>" + UserInfo.getLatitude() + "</LT><LG>" + UserInfo.getLongitude() + "</LG><GAC>" + UserInfo.getGeoAccuracy() + "</GAC><BNKPP>" + selectedBankPipe + "</BNKPP></MRREQ>";

            rtsSTring = BasePage.buildSoapRequest(rtsSTring, "DMRCMN_GetTransactionCharge");

            ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(rtsSTring.getBytes());
            request.setTag("DMRCMN_GetTransactionCharge");
            request.setPriority(Priority.HIGH);
            // The progress dialog opened above is closed here only if building or sending throws;
            // otherwise the callback handles the reply.
            request.build().getAsString(new TransferResponseCallback(this, mMode, mAmt));
        } catch (Exception ex) {
            BasePage.closeProgressDialog();
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new KYC dialog each time it is called. The type spinner switches between finger and
     * face capture layouts. The capture buttons start the RD service intents, and submit sends
     * DMRKYC once pidData holds a successful capture.
     */
    private void showKycDialog(String mobileNo) {
        // Starts with no captured data, so a capture from an earlier dialog cannot be submitted
        // for this sender.
        pidData = "";
        kycDialog = new Dialog(this, R.style.DialogSlideAnim);
        kycDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        kycDialog.setContentView(R.layout.dmrcmn_kyc_dialog_layout);
        kycDialog.setCancelable(true);

        // The chosen device package is also saved in this activity's private preferences, under
        // the key from the selectedservies string resource.
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        kycCustomerNo = kycDialog.findViewById(R.id.edt_cus_no);
        kycAadhaarEdit = kycDialog.findViewById(R.id.edt_aadhaarcard_no);
        kycSubmitButton = kycDialog.findViewById(R.id.submitBtn);
        kycTypeSpinner = kycDialog.findViewById(R.id.kyc_status);
        TextView txt_kycType = kycDialog.findViewById(R.id.txt_kyxtype);
        LinearLayout ll_dmr_kyc = kycDialog.findViewById(R.id.layout_caputre);

        serviceOptionSpinner = kycDialog.findViewById(R.id.dmrcmn_serviceOption);
        fingerDoneIcon = kycDialog.findViewById(R.id.iv_done_finger);
        faceDoneIcon = kycDialog.findViewById(R.id.iv_done_face);
        serviceTypeLabel = kycDialog.findViewById(R.id.tv_txt_service);
        captureFaceLayout = kycDialog.findViewById(R.id.ll_capture_face);
        captureFingerLayout = kycDialog.findViewById(R.id.ll_capture_finger);

        kycTypeMap = new HashMap<>();
        // Set Customer Number for KYC
        kycCustomerNo.setText(mobileNo);

        // The option and id arrays are paired by index, so both resource arrays must have the same
        // length and order. A shorter id array throws ArrayIndexOutOfBoundsException.
        String[] kycTypeOptions = getResources().getStringArray(R.array.kyctypeoption);
        String[] kycTypeIds = getResources().getStringArray(R.array.kyctypeid);

        for (int i = 0; i < kycTypeOptions.length; i++) {
            kycTypeMap.put(kycTypeOptions[i], kycTypeIds[i]);
        }
        rdServicePackageMap = new HashMap<>();
        String[] serviceType = getResources().getStringArray(R.array.RDserviceType);
        String[] servicePackage = getResources().getStringArray(R.array.RDservicePackage);
        for (int i = 0; i < serviceType.length; i++) {
            rdServicePackageMap.put(serviceType[i], servicePackage[i]);
        }

        final ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, serviceType);
        serviceOptionSpinner.setAdapter(adapter2);
        // Choosing a device clears both done icons and updates rdServicePackage, which later sets
        // the package on both the INFO and CAPTURE intents.
        serviceOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fingerDoneIcon.setVisibility(View.GONE);
                faceDoneIcon.setVisibility(View.GONE);
                String item2 = serviceOptionSpinner.getSelectedItem().toString();
                rdServicePackage = rdServicePackageMap.get(item2);

                if (getPreferences(MODE_PRIVATE) != null) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(getString(R.string.selectedservies), rdServicePackage);
                    editor.apply();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, kycTypeOptions);
        kycTypeSpinner.setAdapter(adapter3);
        // Position 2 is the default. In the listener below it shows the finger capture layout and
        // device spinner.
        kycTypeSpinner.setSelection(2);
        kycTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Any type change clears pidData and both done icons, so data captured for one KYC
                // type is never submitted under another.
                pidData = "";
                fingerDoneIcon.setVisibility(View.GONE);
                faceDoneIcon.setVisibility(View.GONE);
                serviceTypeLabel.setVisibility(View.GONE);
                serviceOptionSpinner.setVisibility(View.GONE);
                // Position 3 shows face capture, and position 2 shows finger capture with the
                // device spinner. Other positions leave both capture layouts as they were.
                if (position == 3) {
                    captureFingerLayout.setVisibility(View.GONE);
                    serviceTypeLabel.setVisibility(View.VISIBLE);
                    serviceOptionSpinner.setVisibility(View.GONE);
                    captureFaceLayout.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    captureFingerLayout.setVisibility(View.VISIBLE);
                    serviceTypeLabel.setVisibility(View.VISIBLE);
                    serviceOptionSpinner.setVisibility(View.VISIBLE);
                    captureFaceLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        captureFaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gateway 3 does not offer face KYC, so the face capture intent is not started.
                if(selectedGatewayId == 3){
                    Toast.makeText(DMRCMNBMTSend.this, "Face KYC not supported in NSDL", Toast.LENGTH_SHORT).show();
                    return;
                }
                fingerDoneIcon.setVisibility(View.GONE);
                faceDoneIcon.setVisibility(View.GONE);
                pidData = "";
                Intent intent1;
                // The action string concatenates to the face RD service CAPTURE action, and the
                // intent targets the face RD package. The chooser wraps it, and the result returns
                // under faceCaptureRequestCode.
                intent1 = new Intent("in.gov.uidai.rdservice.face" + ".CAPTURE");
                intent1.setPackage("in.gov.uidai.facerd");
                intent1.putExtra("request", buildCaptureRequest(generateRandomId(), "P"));
                Intent active = Intent.createChooser(intent1, "Select app for fingerprint capture");
                startActivityForResult(active, faceCaptureRequestCode);
            }
        });

        captureFingerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fingerDoneIcon.setVisibility(View.GONE);
                faceDoneIcon.setVisibility(View.GONE);
                pidData = "";
                // Position 0 of the device list is not a device, so a device must be chosen before
                // capture.
                if (serviceOptionSpinner.getSelectedItemPosition() == 0) {
                    showErrorDialog(DMRCMNBMTSend.this, "Please Select Device Type");
                    serviceOptionSpinner.requestFocus();
                } else {
                    try {
                        Intent intent2;
                        // Finger capture first asks the selected RD service for device info.
                        // handleRdServiceInfo then starts the actual CAPTURE through
                        // proceedCapture.
                        intent2 = new Intent("in.gov.uidai.rdservice.fp.INFO");
                        intent2.setPackage(rdServicePackage);
                        Intent active2 = Intent.createChooser(intent2, "Select app for fingerprint capture");
                        startActivityForResult(active2, deviceInfoRequestCode);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        kycSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires a non-empty Aadhaar number and a successful capture. pidData is
                // non-empty only after a capture handler has Base64-encoded a PID block with error
                // code 0.
                String aadhaarNo = kycAadhaarEdit.getText().toString();
                String customerNo = kycCustomerNo.getText().toString();
                if (kycAadhaarEdit.getText().toString().isEmpty()) {
                    showErrorDialog(DMRCMNBMTSend.this, "Please Enter Valid Aadhaar No.");
                    kycAadhaarEdit.requestFocus();
                    return;
                }

                if (pidData.isEmpty()){
                    showErrorDialog(DMRCMNBMTSend.this, "Invalid Captured Data, Please Try Again");
                }
                else {
                    String kycTypename = kycTypeSpinner.getSelectedItem().toString();
                    // kycType is looked up from the visible label, so it always matches the
                    // spinner at submit time.
                    kycType = kycTypeMap.get(kycTypename);
                    submitCustomerKyc(aadhaarNo, customerNo, kycType);
                }
            }
        });
        kycDialog.show();
    }

    /**
     * Sends the eKYC request with the Base64 PID block in pidData and the chosen KYC type. It uses
     * 3-minute timeouts, like the transaction call. A transport or parse failure resets loginStep
     * to 0.
     */
    private void submitCustomerKyc(final String AdarNo, final String customerno, String KycType) {
        String rsaRequestString = BasePage.buildSoapRequest("<MRREQ><REQTYPE>DMRKYC</REQTYPE><MOBILENO>" + UserInfo.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPwd().trim() + "</SMSPWD><CUSTOMERNO>" + customerno + "</CUSTOMERNO><ADRNO>" + AdarNo + "</ADRNO><PID>" + pidData + "</PID><KYCTYP>" + KycType + "</KYCTYP><LT>" + UserInfo.getLatitude() + "</LT><LG>" + UserInfo.getLongitude() + "</LG><GAC>" + UserInfo.getGeoAccuracy() + "</GAC><SPTP>" + AppConstants.serviceProviderType + "</SPTP><BNKPP>" + selectedBankPipe + "</BNKPP></MRREQ>", "DMRCMN_CustomerEKYC");
        BasePage.showProgressDialog(this);

        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.connectTimeout(3L, TimeUnit.MINUTES);
        builder.readTimeout(3L, TimeUnit.MINUTES);
        builder.writeTimeout(3L, TimeUnit.MINUTES);
        OkHttpClient okHttpClient = builder.build();

        ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx");
        request.setContentType("application/soap+xml");
        request.addByteBody(rsaRequestString.getBytes());
        request.setTag("DMRCMN_CustomerEKYC");
        request.setOkHttpClient(okHttpClient);
        request.setPriority(Priority.HIGH);
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                BasePage.closeProgressDialog();
                // handle error
                if (anError.getErrorCode() != 0) {
                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());

                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                } else {
                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                }
                showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                loginStep = 0;
            }

            @Override
            public void onResponse(String response) {
                BasePage.closeProgressDialog();
                if (!response.isEmpty()) {
                    try {

                        int begin = response.indexOf("{"), end = response.lastIndexOf("}");
                        response = response.substring(begin, end + 1);

                        JSONObject mainObj = new JSONObject(response);
                        Log.d(TAG, "" + mainObj);

                        JSONObject jsonResponseObj = mainObj.getJSONObject("MRRESP");

                        int stCode = jsonResponseObj.getInt("STCODE");

                        if (stCode == 0) {
                            // The delete-beneficiary OTP dialog is dismissed only when its view is
                            // on screen.
                            if(otpView != null){
                                if(otpView.isShown()){
                                    deleteOtpDialog.dismiss();
                                }
                            }
                            //Hide Keyboard after successfull validate mobile
                            View view = getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            // After a successful eKYC, the KYC dialog closes and the registration
                            // form gets the customer number in case registration follows.
                            kycDialog.dismiss();
                            regSenderMob.setText(customerno);
                            // Gateways 1 and 3 go on to the registration dialog. Other gateways
                            // repeat the customer login, which now returns the sender record.
                            if(selectedGatewayId != 1 && selectedGatewayId != 3){
                                requestCustomerLogin(kycCustomerNo.getText().toString());
                            }else {
                                try {
                                    BottomDialog.Builder dialogBuilder = new BottomDialog.Builder(DMRCMNBMTSend.this);
                                    dialogBuilder.setTitle(getResources().getString(R.string.ntd_registration));
                                    dialogBuilder.setIcon(AppConfig.getDialogIcon());
                                    dialogBuilder.setCancelable(false);
                                    dialogBuilder.setCustomView(registrationView);
                                    registrationDialog = dialogBuilder.build();
                                    registrationDialog.show();
                                } catch (ClassCastException castEx) {
                                    castEx.printStackTrace();
                                    showErrorDialog(DMRCMNBMTSend.this, getString(R.string.error_occured));
                                }
                            }
                        } else {
                            showErrorDialog(DMRCMNBMTSend.this, jsonResponseObj.getString("STMSG"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        loginStep = 0;
                    }
                }
            }
        });
    }

    /**
     * Posts a ready SOAP body for an OTP resend under the given tag. On STCODE 0 the customer
     * resend link is enabled and the delete OTP resend link is disabled. Every parsed reply
     * pre-fills senderOtpEdit with its OTP field, or clears it when there is none, and shows STMSG
     * as a toast.
     */
    private void sendOtpRequest(String KYC_OTP, String apiTag) {
        try {
            ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(KYC_OTP.getBytes());
            request.setTag(apiTag);
            request.setPriority(Priority.HIGH);
            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());

                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                    }
                    // Closes any progress dialog the caller opened, such as the one from the
                    // delete OTP resend link.
                    BasePage.closeProgressDialog();
                    dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, response);
                    if (!response.isEmpty()) {
                        try {

                            BasePage.closeProgressDialog();
                            int begin = response.indexOf("{"), end = response.lastIndexOf("}");
                            response = response.substring(begin, end + 1);

                            JSONObject mainObj = new JSONObject(response);
                            Log.d(TAG, "" + mainObj);

                            JSONObject jsonResponseObj = mainObj.getJSONObject("MRRESP");

                            int stCode = jsonResponseObj.getInt("STCODE");
                            if (stCode == 0) {
                                if (resendDbOtpText != null) {
                                    resendDbOtpText.setEnabled(false);
                                }
                                resendOtpText.setEnabled(true);
                            }
                            senderOtpEdit.setText((jsonResponseObj.has("OTP") ? jsonResponseObj.getString("OTP") : ""));
                            // The toast appears whatever the STCODE, so the server message is the
                            // only error signal on a non-zero code.
                            Toast.makeText(DMRCMNBMTSend.this, jsonResponseObj.getString("STMSG"), Toast.LENGTH_LONG).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            BasePage.closeProgressDialog();
                            dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        }
                    } else {
                        BasePage.closeProgressDialog();
                        dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.closeProgressDialog();
            dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Finds the main views, creates the helpers and lists, and loads gateways for provider type
     * "2". It then requests location if any GPS value is missing and wires the button, spinner and
     * resend listeners. Last, it inflates the send, registration and OTP views that later dialogs
     * reuse.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmn_mt_sendmoney);

        btnSubmit = findViewById(R.id.btnSubmit);
        senderMobEdit = findViewById(R.id.senderMob);
        senderOtpEdit = findViewById(R.id.senderOTP);
        senderOtpLayout = findViewById(R.id.text_senderOTP);
        resendOtpText = findViewById(R.id.resendOTPTxt);

        senderInputLayout = findViewById(R.id.senderInputLayout);
        senderDetailLayout = findViewById(R.id.senderDetailLayout);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        bankListSpinner = findViewById(R.id.Sp_Banklist);

        senderName = findViewById(R.id.sender_name);
        senderMobile = findViewById(R.id.sender_mobile);
        senderLimit = findViewById(R.id.sender_limit);
        noRecordText = findViewById(R.id.nofound);

        // basePage loads the state list, and dmrBasePage shows this screen's success and error
        // dialogs.
        basePage = new DMRCMNBasePage();
        dbHelper = new SenderPrefs(this);

        beneficiaryList = new ArrayList<>();
        dmrBasePage = new DMRCMNBasePage();

        stateList = new ArrayList<StateItem>();
        gatewayList = new ArrayList<Operator>();


        // The gateway request is asynchronous, so the spinner fills later. The first selection
        // sets selectedBankPipe.
        if(AppConstants.serviceProviderType.equals("2")){
            bankListSpinner.setVisibility(View.VISIBLE);
            loadBankGateways();
        }

        //Load state list from local lookup table
        stateList = basePage.getStateList(DMRCMNBMTSend.this, DatabaseHelper.stateTable);

        /* Request location when GPS values are missing */
        if (UserInfo.getLongitude().isEmpty() || UserInfo.getLatitude().isEmpty() || UserInfo.getGeoAccuracy().isEmpty()) {
            // The system permission dialog is requested only when a latitude, longitude or
            // accuracy value is empty. The result returns through onRequestPermissionsResult,
            // which then reads the last location.
            if (!BasePage.hasPermissions(this, locationPermissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION})) {
                ActivityCompat.requestPermissions(this, locationPermissions, locationRequestCode);
            } else {
                fetchLastLocation();

            }
        }

        bankListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The selected Operator's API gateway name becomes the BNKPP value for all later
                // requests, and its id drives the WADH choice below.
                Operator operator = gatewayAdapter.getItem(position);
                selectedBankPipe = operator.getApiGatewayName();
                selectedGatewayId = operator.getGatewayId();
                // Gateway 1 restores the field defaults, gateway 3 replaces only the finger value,
                // and any other gateway replaces both. Later face and finger captures read
                // whichever values were set last.
                if(selectedGatewayId == 1){
                    faceWadh = "mtDVz0PM/HvMAWSkCkjcxW+KhNWk2nfbUhfZwLl2faw=";
                    fingerWadh = "18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=";
                }else if(selectedGatewayId == 3){
                    fingerWadh = "TF/lfPuh1n4ZY1xizYpqikIBm+gv65r51MFNek4uwNw=";
                }else {
                    faceWadh = "sgydIC09zzy6f8Lb3xaAqzKquKe9lFcNR9uTvYxFp+A=";
                    fingerWadh = "E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // One button serves two steps chosen by loginStep: step 0 looks up the sender and step 2
        // submits the customer OTP. An empty mobile number stops before the loading animation
        // starts.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String senderMob = senderMobEdit.getText().toString();

                if (senderMob.isEmpty()) {
                    dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Mobile No.");
                } else {
                    btnSubmit.startLoading();
                    if (loginStep == 0) {
                        requestCustomerLogin(senderMob);
                    } else if (loginStep == 2) {
                        // An empty OTP ends the loading animation at once, since no request is
                        // sent.
                        if(senderOtpEdit.getText().toString().isEmpty()){
                            dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide OTP");
                            btnSubmit.loadingFailed();
                        }else {
                            // DMRSCO submits the typed customer OTP for the typed sender number.
                            String rtsSTring = "<MRREQ><REQTYPE>DMRSCO</REQTYPE><MOBILENO>" + UserInfo.getMobileNo() + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPwd() + "</SMSPWD><CM>" + senderMobEdit.getText().toString() + "</CM><OTP>" + senderOtpEdit.getText().toString() + "</OTP><SPTP>" + AppConstants.serviceProviderType + "</SPTP><LT>" + UserInfo.getLatitude() + "</LT><LG>" + UserInfo.getLongitude() + "</LG><GAC>" + UserInfo.getGeoAccuracy() + "</GAC><BNKPP>" + selectedBankPipe + "</BNKPP></MRREQ>";
                            rtsSTring = BasePage.buildSoapRequest(rtsSTring, "DMRCMN_SubmitCOTP");

                            ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx");
                            request.setContentType("application/soap+xml");
                            request.addByteBody(rtsSTring.getBytes());
                            request.setTag("DMRCMN_SubmitCOTP");
                            request.setPriority(Priority.HIGH);
                            request.build().getAsString(new StringRequestListener() {
                                @Override
                                public void onError(ANError anError) {

                                    // handle error
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());

                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                    }
                                    BasePage.closeProgressDialog();
                                    btnSubmit.loadingFailed();
                                    dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();
                                            // The button shows success as soon as any non-empty
                                            // reply arrives. The non-zero STCODE branches below
                                            // switch it to failed.
                                            btnSubmit.loadingSuccessful();
                                            //Handling Load Button Execution Complete
                                            btnSubmit.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    btnSubmit.reset();
                                                }
                                            }, 2000);
                                            int begin = response.indexOf("{"), end = response.lastIndexOf("}");
                                            response = response.substring(begin, end + 1);

                                            JSONObject mainObj = new JSONObject(response);

                                            JSONObject jsonResponseObj = mainObj.getJSONObject("MRRESP");

                                            int stCode = jsonResponseObj.getInt("STCODE");
                                            if (stCode == 0) {
                                                if(otpView != null && deleteOtpDialog != null){
                                                    deleteOtpDialog.dismiss();
                                                }
                                                dmrBasePage.showSuccessDialog(DMRCMNBMTSend.this, jsonResponseObj.getString("STMSG"));
                                                senderOtpEdit.setVisibility(View.GONE);
                                                senderOtpLayout.setVisibility(View.GONE);
                                                resendOtpText.setVisibility(View.GONE);
                                                // A verified OTP hides the OTP inputs and repeats
                                                // the customer login. The login's STCODE 0 branch
                                                // then sets loginStep to 1 and shows the sender.
                                                requestCustomerLogin(senderMobEdit.getText().toString());
                                            } else if (stCode == 2) {
                                                // Code 2 after OTP means the sender still needs
                                                // registration. The OTP inputs hide, and dismissing
                                                // the alert opens the registration dialog.
                                                senderOtpEdit.setVisibility(View.GONE);
                                                senderOtpLayout.setVisibility(View.GONE);
                                                resendOtpText.setVisibility(View.GONE);
                                                btnSubmit.loadingFailed();
                                                // Sender not registered: offer registration
                                                AwesomeErrorDialog alert = new AwesomeErrorDialog(DMRCMNBMTSend.this);
                                                alert.setTitle(AppConfig.getDialogTitle());
                                                alert.setMessage(jsonResponseObj.getString("STMSG"));
                                                alert.setColoredCircle(R.color.dialogErrorBackgroundColor);
                                                alert.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white);
                                                alert.setCancelable(true);
                                                alert.setButtonText(getString(R.string.dialog_ok_button));
                                                alert.setButtonBackgroundColor(R.color.dialogErrorBackgroundColor);
                                                alert.setButtonText(getString(R.string.dialog_ok_button));
                                                alert.setErrorButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {

                                                        regSenderMob.setText(senderMob);
                                                        BottomDialog.Builder dialogBuilder = new BottomDialog.Builder(DMRCMNBMTSend.this);
                                                        dialogBuilder.setTitle(getResources().getString(R.string.ntd_registration));
                                                        dialogBuilder.setIcon(AppConfig.getDialogIcon());
                                                        dialogBuilder.setCancelable(false);
                                                        dialogBuilder.setCustomView(registrationView);
                                                        registrationDialog = dialogBuilder.build();
                                                        registrationDialog.show();

                                                    }
                                                });

                                                alert.show();
                                            }
                                            else if (stCode == 4) {
                                                // Code 4 after OTP means eKYC is needed, so the KYC
                                                // dialog opens for the typed number.
                                                senderOtpEdit.setVisibility(View.GONE);
                                                senderOtpLayout.setVisibility(View.GONE);
                                                resendOtpText.setVisibility(View.GONE);
                                                btnSubmit.loadingFailed();
                                                showKycDialog(senderMobEdit.getText().toString());
                                            }
                                            else {
                                                // Handling of other Error Codes
                                                btnSubmit.loadingFailed();
                                                dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, jsonResponseObj.getString("STMSG"));
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                            BasePage.closeProgressDialog();
                                        }
                                    } else {
                                        BasePage.closeProgressDialog();
                                        btnSubmit.loadingFailed();
                                        dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                }
                            });
                        }

                    }
                }

            }
        });

        // Resends the customer OTP with the same DMRCO request that the login's STCODE 3 branch
        // sends.
        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String rtsSTring = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>" + UserInfo.getMobileNo() + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPwd() + "</SMSPWD><CM>" + senderMobEdit.getText().toString() + "</CM><SPTP>" + AppConstants.serviceProviderType + "</SPTP><LT>" + UserInfo.getLatitude() + "</LT><LG>" + UserInfo.getLongitude() + "</LG><GAC>" + UserInfo.getGeoAccuracy() + "</GAC><BNKPP>" + selectedBankPipe + "</BNKPP></MRREQ>";
                rtsSTring = BasePage.buildSoapRequest(rtsSTring, "DMRCMN_ResendCOTP");

                sendOtpRequest(rtsSTring, "DMRCMN_ResendCOTP");
            }
        });

        /* Initialize Send Detail Dialog */
        try {
            // The send dialog body is inflated once here and reused by each onSendClicked call.
            // Its fields are reset after a successful transfer or a cancel.
            sendDetailView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dmrcmn_send_detail_custom_view,
                    null);

            Button cancelBut = sendDetailView.findViewById(R.id.bottomDialog_cancel);
            Button sendBut = sendDetailView.findViewById(R.id.bottomDialog_send);

            amountEdit = sendDetailView.findViewById(R.id.send_amount);
            smsPinEdit = sendDetailView.findViewById(R.id.smsPin);
            radioNeft = sendDetailView.findViewById(R.id.radioNEFT);
            radioImps = sendDetailView.findViewById(R.id.radioIMPS);

            summaryRecipientName = sendDetailView.findViewById(R.id.summary_recepient_name);
            summaryRecipientAccount = sendDetailView.findViewById(R.id.summary_recepient_acno);

            sendBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Check Transaction Mode is Activated or not status 1 = activate, 0 = inactivate
                    if (dbHelper.getInt(SenderPrefs.neftStatusKey, 0) == 0 && dbHelper.getInt(SenderPrefs.impsStatusKey, 0) == 0) {
                        dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, "Temporary Services Not Available");
                    } else {
                        // The service flags are checked again here because they come from the last
                        // login and may be off for both modes.
                        String amt = amountEdit.getText().toString(), smsPin = smsPinEdit.getText().toString();

                        // The amount only has to be non-empty here. Range checks are left to the
                        // charge request on the server.
                        if (amt.length() <= 0) {
                            dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Enter Amount");
                        } else if (!smsPin.equals(UserInfo.getSmsPwd())) {
                            dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Check SMS Pin");
                        } else {
                            // Mode 1 is IMPS and 2 is NEFT; with IMPS unchecked, NEFT is assumed.
                            // The same number goes to the charge request and on to the
                            // transaction.
                            int mode = 0;
                            if (radioImps.isChecked()) mode = 1;
                            else mode = 2;

                            //Get Trasaction Charge
                            requestTransactionCharge(amt, mode);
                        }
                    }
                }
            });

            // Cancel clears the chosen beneficiary and the form, so a later charge request cannot
            // reuse a stale recipient.
            cancelBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedBeneficiary = null;
                    amountEdit.setText("");
                    smsPinEdit.setText("");
                    summaryRecipientName.setText("");
                    summaryRecipientAccount.setText("");
                    radioImps.setChecked(true);
                    sendMoneyDialog.dismiss();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
        }
        /* End Initialize Send Detail Dialog */

        showRegistrationDialog();

        /* Initialize OTP Dialog */
        try {
            // The OTP dialog body is inflated once. onBeneficiaryResult shows it inside
            // deleteOtpDialog after setting otpMode.
            otpView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dmrcmn_db_otp_custom_layout,
                    null);

            Button cancelBut = otpView.findViewById(R.id.bottomDialog_cancel);
            Button submitBut = otpView.findViewById(R.id.bottomDialog_submit);

            beneficiaryOtpEdit = otpView.findViewById(R.id.benOTP);
            resendDbOtpText = otpView.findViewById(R.id.resendDBOTPTxt);

            cancelBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the field and re-enabling the delete OTP resend link undoes the
                    // disabling that a successful sendOtpRequest applies.
                    beneficiaryOtpEdit.setText("");
                    resendDbOtpText.setEnabled(true);
                    deleteOtpDialog.dismiss();
                }
            });

            submitBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty OTP sends nothing. Otherwise the request type follows otpMode:
                    // DMRSCO for the customer OTP, or DMRSDBO with deleteRecipientNo for a
                    // beneficiary delete.
                    String otp = beneficiaryOtpEdit.getText().toString();

                    if (otp.isEmpty()) {
                        dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Enter OTP");
                    } else {
                        BasePage.showProgressDialog(DMRCMNBMTSend.this);
                        String rtsSTring = "",api = "";
                        if (otpMode == 1) {
                            rtsSTring = "<MRREQ><REQTYPE>DMRSCO</REQTYPE><MOBILENO>" + UserInfo.getMobileNo() + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPwd() + "</SMSPWD><CM>" + senderMobEdit.getText().toString() + "</CM><OTP>" + otp + "</OTP><LT>" + UserInfo.getLatitude() + "</LT><LG>" + UserInfo.getLongitude() + "</LG><GAC>" + UserInfo.getGeoAccuracy() + "</GAC><SPTP>" + AppConstants.serviceProviderType + "</SPTP><BNKPP>" + selectedBankPipe + "</BNKPP></MRREQ>";
                            api = "DMRCMN_SubmitCOTP";
                        } else {
                            rtsSTring = "<MRREQ><REQTYPE>DMRSDBO</REQTYPE><MOBILENO>" + UserInfo.getMobileNo() + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPwd() + "</SMSPWD><CM>" + dbHelper.getString(SenderPrefs.senderMobNoKey, "") + "</CM><RNO>" + deleteRecipientNo + "</RNO><OTP>" + otp + "</OTP><SPTP>" + AppConstants.serviceProviderType + "</SPTP><BNKPP>" + selectedBankPipe + "</BNKPP></MRREQ>";
                            api = "DMRCMN_SubmitDBOTP";
                        }

                        rtsSTring = BasePage.buildSoapRequest(rtsSTring, api);

                        ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx");
                        request.setContentType("application/soap+xml");
                        request.addByteBody(rtsSTring.getBytes());
                        request.setTag(api);
                        request.setPriority(Priority.HIGH);
                        request.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError anError) {
                                // handle error
                                if (anError.getErrorCode() != 0) {
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());

                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                }
                                BasePage.closeProgressDialog();
                                dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.d(TAG, response);
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.closeProgressDialog();
                                        int begin = response.indexOf("{"), end = response.lastIndexOf("}");
                                        response = response.substring(begin, end + 1);

                                        JSONObject mainObj = new JSONObject(response);
                                        Log.d(TAG, "" + mainObj);

                                        JSONObject jsonResponseObj = mainObj.getJSONObject("MRRESP");

                                        int stCode = jsonResponseObj.getInt("STCODE");
                                        // On success the dialog closes. Mode 1 reloads the sender;
                                        // any other mode rebuilds the list from the remaining
                                        // beneficiaries carried in STMSG.
                                        if (stCode == 0) {
                                            deleteOtpDialog.dismiss();
                                            if (otpMode == 1) {
                                                dmrBasePage.showSuccessDialog(DMRCMNBMTSend.this, jsonResponseObj.getString("STMSG"));
                                                requestCustomerLogin(senderMobEdit.getText().toString());
                                            } else {
                                                beneficiaryList.clear();
                                                // STMSG holds the remaining beneficiaries: an array
                                                // for several, or an object for one. An object
                                                // without RNO adds no row, so the list ends up
                                                // empty.
                                                Object  intervening = jsonResponseObj.get("STMSG");
                                                if (intervening instanceof JSONArray) {
                                                    JSONArray jsonArray = jsonResponseObj.getJSONArray("STMSG");
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                                        Beneficiary objDO = new Beneficiary();
                                                        objDO.setRecipientNo(jsonObject1.getString("RNO"));
                                                        objDO.setRecipientId(jsonObject1.getString("RID"));
                                                        objDO.setRecipientName(jsonObject1.getString("RNM"));
                                                        objDO.setRecipientMobile(jsonObject1.getString("RMNO"));
                                                        if (jsonObject1.has("BKID")) {
                                                            objDO.setBankId(jsonObject1.getString("BKID"));
                                                        } else {
                                                            objDO.setBankId("");
                                                        }
                                                        objDO.setBankName(jsonObject1.getString("RBNM"));
                                                        objDO.setIfsc(jsonObject1.getString("RIFSC"));
                                                        objDO.setAccountNo(jsonObject1.getString("RACNO"));
                                                        objDO.setAccountStatus(jsonObject1.getInt("ASTATUS"));

                                                        beneficiaryList.add(objDO);
                                                    }
                                                } else if (intervening instanceof JSONObject) {
                                                    JSONObject jsonObject1 = jsonResponseObj.getJSONObject("STMSG");
                                                    if (jsonObject1.has("RNO")) {
                                                        Beneficiary objDO = new Beneficiary();
                                                        objDO.setRecipientNo(jsonObject1.getString("RNO"));
                                                        objDO.setRecipientId(jsonObject1.getString("RID"));
                                                        objDO.setRecipientName(jsonObject1.getString("RNM"));
                                                        objDO.setRecipientMobile(jsonObject1.getString("RMNO"));
                                                        if (jsonObject1.has("BKID")) {
                                                            objDO.setBankId(jsonObject1.getString("BKID"));
                                                        } else {
                                                            objDO.setBankId("");
                                                        }
                                                        objDO.setBankName(jsonObject1.getString("RBNM"));
                                                        objDO.setIfsc(jsonObject1.getString("RIFSC"));
                                                        objDO.setAccountNo(jsonObject1.getString("RACNO"));
                                                        objDO.setAccountStatus(jsonObject1.getInt("ASTATUS"));
                                                        beneficiaryList.add(objDO);
                                                    }
                                                }
                                                beneficiaryOtpEdit.setText("");
                                                dmrBasePage.showSuccessDialog(DMRCMNBMTSend.this, "Beneficiary Deleted Successfully");
                                                // A non-empty result replaces the adapter rows. An
                                                // empty one shows the empty-state text instead.
                                                if (beneficiaryList != null && beneficiaryList.size() > 0) {
                                                    beneficiaryAdapter.clear();
                                                    beneficiaryAdapter.addAll(beneficiaryList);
                                                    beneficiaryAdapter.notifyDataSetChanged();
                                                } else {
                                                    noRecordText.setVisibility(View.VISIBLE);
                                                    swipeRefreshLayout.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                        else if (stCode == 4) {
                                            // Code 4 means eKYC is needed first; the KYC dialog
                                            // opens for the typed sender number.
                                            btnSubmit.loadingFailed();
                                            showKycDialog(senderMobEdit.getText().toString());
                                        }
                                        else {
                                            dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, jsonResponseObj.getString("STMSG"));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                        BasePage.closeProgressDialog();
                                    }
                                } else {
                                    BasePage.closeProgressDialog();
                                    dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        });
                    }

                }
            });

            // The progress dialog opened here is closed by sendOtpRequest, which sends DMRCO for
            // mode 1 or DMRDBO with deleteRecipientNo for any other mode.
            resendDbOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String rtsSTring = "", api = "";
                    BasePage.showProgressDialog(DMRCMNBMTSend.this);

                    if (otpMode == 1) {
                        rtsSTring = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>" + UserInfo.getMobileNo() + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPwd() + "</SMSPWD><CM>" + senderMobEdit.getText().toString() + "</CM><SPTP>" + AppConstants.serviceProviderType + "</SPTP><LT>" + UserInfo.getLatitude() + "</LT><LG>" + UserInfo.getLongitude() + "</LG><GAC>" + UserInfo.getGeoAccuracy() + "</GAC><BNKPP>" + selectedBankPipe + "</BNKPP></MRREQ>";
                        api = "DMRCMN_ResendCOTP";
                    } else {
                        rtsSTring = "<MRREQ><REQTYPE>DMRDBO</REQTYPE><MOBILENO>" + UserInfo.getMobileNo() + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPwd() + "</SMSPWD><CM>" + dbHelper.getString(SenderPrefs.senderMobNoKey, "") + "</CM><RNO>" + deleteRecipientNo + "</RNO><SPTP>" + AppConstants.serviceProviderType + "</SPTP><BNKPP>" + selectedBankPipe + "</BNKPP></MRREQ>";
                        api = "DMRCMN_ResendDBOTP";
                    }

                    rtsSTring = BasePage.buildSoapRequest(rtsSTring, api);
                    sendOtpRequest(rtsSTring, api);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.closeProgressDialog();
            dmrBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
        }
        /* End Initialize OTP Dialog */
    }

    /**
     * Runs only when the device reports an internet connection; otherwise the spinner stays empty
     * and nothing is shown. It fetches the bank gateway list and fills the gateway spinner.
     */
    private void loadBankGateways() {
        BeneficiaryDatabase beneficiaryDb = new BeneficiaryDatabase(DMRCMNBMTSend.this);
        //Check Internet Connection
        if (BasePage.isInternetConnected(this)) {

            // The retailer mobile is trimmed. BNKPP carries whatever static gateway value is
            // current, which is a value from an earlier screen or empty on the first run.
            BasePage.showProgressDialog(this);

            String rtsSTring = "<MRREQ><REQTYPE>DMRBGL</REQTYPE><MOBILENO>" + UserInfo.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPwd() + "</SMSPWD><SPTP>" + AppConstants.serviceProviderType + "</SPTP><BNKPP>" + selectedBankPipe + "</BNKPP></MRREQ>";

            rtsSTring = BasePage.buildSoapRequest(rtsSTring, "DMRCMN_BankGatewayList");
            ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(rtsSTring.getBytes());
            request.setTag("DMRCMN_BankGatewayList");
            request.setPriority(Priority.HIGH);
            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    // handle error
                    if (anError.getErrorCode() != 0) {
                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());

                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                    } else {

                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                    }
                    BasePage.closeProgressDialog();
                    showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {

                            BasePage.closeProgressDialog();
                            int begin = response.indexOf("{"), end = response.lastIndexOf("}");
                            response = response.substring(begin, end + 1);

                            JSONObject mainObj = new JSONObject(response);
                            Log.d(TAG, "" + mainObj);

                            JSONObject jsonResponseObj = mainObj.getJSONObject("MRRESP");
                            int status = jsonResponseObj.getInt("STCODE");
                            if (status == 0) {
                                // The list is cleared before parsing, so repeated loads replace
                                // the entries rather than add to them. STMSG may be an array or a
                                // single object.
                                gatewayList.clear();
                                Object intervening = jsonResponseObj.get("STMSG");
                                if (intervening instanceof JSONArray) {
                                    JSONArray jsonArray = jsonResponseObj.getJSONArray("STMSG");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                                        Operator objDO = new Operator();

                                        objDO.setGatewayId(jsonObject2.getInt("GTID"));
                                        objDO.setGatewayName(jsonObject2.getString("GTNAME"));
                                        objDO.setApiGatewayName(jsonObject2.getString("APIGN"));
                                        gatewayList.add(objDO);
                                    }
                                } else if (intervening instanceof JSONObject) {
                                    JSONObject jsonObject2 = jsonResponseObj.getJSONObject("STMSG");
                                    Operator objDO = new Operator();

                                    objDO.setGatewayId(jsonObject2.getInt("GTID"));
                                    objDO.setGatewayName(jsonObject2.getString("GTNAME"));
                                    objDO.setApiGatewayName(jsonObject2.getString("APIGN"));
                                    gatewayList.add(objDO);
                                }
                                // Setting the adapter makes the spinner select its first row. The
                                // selection listener from onCreate then sets selectedBankPipe,
                                // selectedGatewayId and the WADH values without a user tap.
                                gatewayAdapter = new OperatorAdapter(DMRCMNBMTSend.this, R.layout.bank_spinner_item_row, gatewayList);
                                bankListSpinner.setAdapter(gatewayAdapter);
                            } else {
                                showErrorDialog(DMRCMNBMTSend.this, jsonResponseObj.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        } finally {
                            // The database opened at the start of this method is closed here,
                            // after a non-empty reply has been handled.
                            beneficiaryDb.close();
                        }
                    } else {
                        BasePage.closeProgressDialog();
                        showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                    }
                }
            });
        }
    }

    /**
     * Hides every menu item until a successful login sets hideMenuItems to false and calls
     * invalidateOptionsMenu, which runs this method again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_menu, menu);
        if (hideMenuItems) {
            for (int i = 0; i < menu.size(); ++i) {
                menu.getItem(i).setVisible(false);
            }
        }
        return true;
    }

    /**
     * The add screen is started for a result. onActivityResult clears the list and repeats the
     * login when it returns RESULT_OK.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_beneficiary) {
            Intent intent = new Intent(this, DMRCMNAddRecipient.class);
            startActivityForResult(intent, AppConstants.addRecipientRequestCode);
        }
        return true;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Reads the location after any permission result, as long as the location permissions
     * requested in onCreate are now granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (BasePage.hasPermissions(this, locationPermissions)) {
            fetchLastLocation();
        }
    }

    /**
     * Callback from the permission library when permissions should be requested again
     */
    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> permissionsList) {
        // Asks again only when every requested location permission was denied, which the matching
        // counts show.
        if (locationPermissions.length == permissionsList.size()) {
            requestLocationPermissions(locationPermissions);
        }
    }

    /**
     * Implementation for Requesting Location Permission
     * @param permissions
     */
    private void requestLocationPermissions(String[] permissions) {
        // Uses the permission library with request code 5000 and a rationale message. Denial comes
        // back through onPermissionsDenied. It does nothing when the permissions are already
        // granted.
        if (!BasePage.hasPermissions(DMRCMNBMTSend.this, permissions)) {

            PermissionHelper.IBuild builder = PermissionHelper.Builder()
                    .with(this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION);
            builder.rationalMessage("Permissions are required for app to work properly");

            permissionRequest = builder.build();
            permissionRequest.requestPermissions();
        }
    }
    /**
     * Reads the PID_DATA extra from the finger RD service. An empty extra stops with an error and
     * leaves pidData empty. A bundle-less result is ignored.
     */
    private void handleFingerCaptureResult(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            pidData = bundle.getString("PID_DATA", "");

            if (pidData.isEmpty()) {
                showErrorDialog(DMRCMNBMTSend.this, "Empty data capture , please try again");
                return;
            }

            // The parser returns the PID error code and message. A null result means the XML could
            // not be read, and pidData is cleared so KYC submit refuses it.
            androidx.core.util.Pair<String, String> xmlData = PidDataParser.parse(pidData);

            if (xmlData != null) {
                String errorCode = xmlData.first;
                String errorMessage = xmlData.second;

                // Error code "0" marks a good capture. Any other code clears pidData and shows the
                // device's error message.
                if ("0".equals(errorCode)) {
                    // grant location permission from device
                    if (UserInfo.getLatitude().equals("") || UserInfo.getLongitude().equals("")) {
                        fetchLastLocation();
                    }
                    //Convert String to Base64
                    byte[] data1 = null;
                    try {
                        // UTF-8 is always supported by the platform, so this catch does not run in
                        // practice.
                        data1 = pidData.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // pidData now holds the Base64 form of the raw PID XML, with no line breaks.
                    // submitCustomerKyc sends it as the PID element.
                    pidData = Base64.encodeToString(data1, Base64.NO_WRAP);
                    if (!pidData.isEmpty()) {
                        fingerDoneIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    pidData = "";
                    showErrorDialog(DMRCMNBMTSend.this, errorMessage);
                }
            } else {
                pidData = "";
                showErrorDialog(DMRCMNBMTSend.this, "Failed to parse XML Data");
            }
        }
    }

    /**
     * Handles the RD service INFO reply. A status containing NOTREADY stops with the device status
     * message. A non-empty service info goes on to proceedCapture; an empty one shows the other
     * status message.
     */
    private void handleRdServiceInfo(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            String deviceInfo = bundle.getString("DEVICE_INFO", "");
            String rdServiceInfo = bundle.getString("RD_SERVICE_INFO", "");
            Log.i("", "onRDServiceInfoResponse: Device Info: \nDevice = " + deviceInfo + "\nRDService = " + rdServiceInfo);

            if (rdServiceInfo != null && rdServiceInfo.contains("NOTREADY")) {
                showErrorDialog(DMRCMNBMTSend.this, getString(R.string.rdservicestatus));
                return;
            }

            String RdServiceInfo = bundle.getString("RD_SERVICE_INFO", "");

            if (RdServiceInfo != null && !RdServiceInfo.isEmpty()) {
                proceedCapture(RdServiceInfo, bundle);
            } else {
                showErrorDialog(DMRCMNBMTSend.this, getString(R.string.rdservicestatusother));
            }
        }
    }

    /**
     * Builds the finger CAPTURE intent for the same RD package that answered INFO, with PID
     * options built from fingerWadh. The result returns under fingerCaptureRequestCode.
     */
    private void proceedCapture(String RdServiceInfo, Bundle bundle) {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
            intent.setPackage(rdServicePackage);

            getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            String advinfo = "";
            String deviceinf = bundle.getString("DEVICE_INFO", "");
            try {
                // Copies the text between the additional_info tags of DEVICE_INFO into CustOpts.
                // For example, "<x><additional_info><Param name=\"a\"/></additional_info></x>"
                // gives "<Param name=\"a\"/>". Without the opening tag, CustOpts stays empty.
                if (deviceinf.contains("<additional_info>")) {
                    advinfo = deviceinf.substring(deviceinf.indexOf("<additional_info>") + "<additional_info>".length());
                    advinfo = advinfo.substring(0, advinfo.indexOf("</additional_info>"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Asks for one finger (fCount 1, fType 2), no iris or face, format 0, PID version 2.0,
            // a 10000 ms timeout and the production environment.
            String finalPidOptions = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" "
                    + "iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" "
                    + "timeout=\"10000\" wadh=\"" + fingerWadh + "\""
                    + "  posh=\"UNKNOWN\" env=\"P\" /><CustOpts>" + advinfo
                    + "</CustOpts></PidOptions>";

            try {
                intent.putExtra("PID_OPTIONS", finalPidOptions);
                intent.setPackage(rdServicePackage);
                // If no activity handles the intent, this shows "Device not found" and no result
                // comes back.
                startActivityForResult(intent, fingerCaptureRequestCode);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                showErrorDialog(DMRCMNBMTSend.this, "Device not found");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same checks as the finger handler, but the face RD service returns its PID XML in the
     * "response" extra. Success shows the face done icon.
     */
    private void handleFaceCaptureResult(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            pidData = "";
            // The earlier pidData is cleared first, so a failed or empty face capture never leaves
            // older data for the KYC submit.
            pidData = bundle.getString("response", "");

            if (pidData.isEmpty()) {
                showErrorDialog(DMRCMNBMTSend.this, "Empty data capture , please try again");
                return;
            }

            androidx.core.util.Pair<String, String> xmlData = PidDataParser.parse(pidData);

            if (xmlData != null) {
                String errorCode = xmlData.first;
                String errorMessage = xmlData.second;

                if ("0".equals(errorCode)) {
                    // grant location permission from device
                    if (UserInfo.getLatitude().isEmpty() || UserInfo.getLongitude().isEmpty()) {
                        fetchLastLocation();
                    }

                    //Convert String to Base64
                    byte[] data1 = null;
                    try {
                        data1 = pidData.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // As with finger capture, the KYC submit sends the Base64 form of the PID XML,
                    // not the raw text.
                    pidData = Base64.encodeToString(data1, Base64.NO_WRAP);
                    faceDoneIcon.setVisibility(View.VISIBLE);
                } else {
                    pidData = "";
                    showErrorDialog(DMRCMNBMTSend.this, errorMessage);
                }
            } else {
                pidData = "";
                showErrorDialog(DMRCMNBMTSend.this, "Failed to parse XML Data");
            }
        }
    }
}
