/*
 * Drives a money-transfer screen: the user enters a sender mobile, the customer is fetched, and
 * that customer's beneficiaries are listed for paying. Lookup follows otpStage (fetch, OTP
 * verification, loaded), and an unregistered customer goes through a registration sheet that may
 * require an OTP. A transfer takes two requests in order: fetchTransactionCharge prices it and
 * ChargeCallback shows the charge, then sendMoney posts it with any captured location. Every call
 * posts a SOAP envelope to DMRService.asmx and branches on STCODE inside the reply's MRRESP
 * object. Three sheets are inflated once in onCreate and reused.
 */
package com.solritra.payscriptmoneytransfer;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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
import com.norvalia.CommonDrawables;
import com.norvalia.CommonIds;
import com.norvalia.CommonLayouts;
import com.norvalia.CommonStrings;
import com.norvalia.HelperLib.HelperConstants;
import com.norvalia.MrRequestBuilder;
import com.norvalia.UserSession.AppSettings;
import com.norvalia.UserSession.StateItem;
import com.norvalia.UserSession.UserInfo;
import com.norvalia.adapter.StateAdapter;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.payscriptmoneytransfer.beneficiary.BeneficiaryAdapter;
import com.solritra.payscriptmoneytransfer.listener.BeneficiaryListener;
import com.solritra.payscriptmoneytransfer.model.Beneficiary;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class PSMTSend extends PSBasePage implements BeneficiaryListener, PermissionListener, DatePickerDialog.OnDateSetListener {

    /**
     * These fields are static, so the last picked date parts are shared by every instance of this
     * screen. onDateSet fills them from the date picker.
     */
    private static int selectedYear;
    private static int selectedMonth;
    private static int selectedDay;

    private LoadingButton submitButton;
    private EditText senderMobileInput;
    private LinearLayout senderInputLayout;
    private LinearLayout senderDetailLayout;
    private SwipeRefreshLayout swipeRefresh;
    private TextView noDataView;
    private TextView senderNameView;
    private TextView senderMobileView;
    private TextView senderLimitView;

    private EditText senderOtpInput;
    private TextView resendRegisterOtpView;

    private BasePage baseUtils;
    private PrefsHelper sessionStore;
    private ArrayList<Beneficiary> beneficiaries;
    private BeneficiaryAdapter beneficiaryAdapter;
    /**
     * Set when a beneficiary row is tapped and cleared by the send sheet's cancel button.
     * fetchTransactionCharge, ChargeCallback and sendMoney all read it, so it must be set before
     * any of them runs. It is package-visible so ChargeCallback can read it.
     */
    Beneficiary selectedBeneficiary;

    /**
     * Package-visible because ChargeCallback shows its errors through it.
     */
    PSBasePage pageHelper;

    /**
     * The submit handler acts only on 0 and 2. loadCustomer moves the stage to 1 on status 0 and
     * to 2 on status 3, and sets it back to 0 on any network, parse or empty-body failure.
     */
    private int otpStage = 0;   // 0: not fetched, 1: customer loaded, 2: waiting for customer OTP
    private ArrayList<StateItem> stateList;
    /**
     * Filled from STATERESP when a customer fetch answers status 2, and kept if a later status-2
     * reply omits the key. When it is non-empty, the registration OTP field is shown and required,
     * and the value is sent with the add-customer request.
     */
    String stateResponse = "";
    /**
     * Keeps every menu item hidden until a customer loads. loadCustomer clears it and invalidates
     * the menu, so onCreateOptionsMenu runs again with the items visible.
     */
    private boolean hideMenuItems = true;

    private BottomDialog sendDialog;
    private View sendDetailView;
    private EditText sendAmountInput;
    private EditText smsPinInput;

    private RadioButton neftRadio;
    private RadioButton impsRadio;

    private TextView recipientNameView;
    private TextView recipientAccountView;

    /**
     * These stay empty until requestLocation finds a last known location. sendMoney sends them
     * with the transaction and refuses to send when location is required and all three are still
     * empty.
     */
    private String longitude = "";
    private String latitude = "";
    private String accuracy = "";
    private LocationManager locationManager;
    private Location lastLocation;
    private String bestProvider;
    /**
     * permissionsRequested is what the PermissionHelper flow last asked for and is compared in
     * onPermissionsDenied. locationPermissions is the fine plus coarse pair that onResume and
     * onRequestPermissionsResult check.
     */
    String[] permissionsRequested;
    String[] locationPermissions;
    private Criteria locationCriteria;

    private BottomDialog registrationDialog;
    private View registrationView;
    private EditText registerMobileInput;
    private EditText senderFirstNameInput;
    private EditText senderLastNameInput;
    private EditText senderAddress1Input;
    private EditText senderAddress2Input;
    private EditText senderAddress3Input;
    private EditText pincodeInput;
    private EditText cityInput;
    private Spinner stateSpinner;
    private TextView dateOfBirthView;
    private TextView registrationOtpResendView;
    private EditText registerOtpInput;
    Calendar calendar;
    /**
     * Read from the date view when Register is pressed. It therefore holds whatever the view
     * shows: a date picked through onDateSet, the profile date of birth, or the view's existing
     * text.
     */
    String selectedDate;

    private BottomDialog deleteOtpDialog;
    private View dbOtpView;
    private EditText beneficiaryOtpInput;
    /**
     * Reference of the beneficiary being deleted, taken from onBeneficiaryDelete and sent with
     * both the submit and the resend requests of the OTP sheet.
     */
    private String deleteRefId;
    /**
     * The shared OTP sheet's submit and resend buttons branch on this value: 1 goes to customer
     * verification and any other value goes to the beneficiary OTP requests. 0 is set after
     * dialogs that need no OTP.
     */
    private int otpMode = 0; // For Delete Beneficiary use 2 and for Registration use 1
    /**
     * Log tag, package-visible so ChargeCallback logs under the same name.
     */
    String tag = PSMTSend.class.getSimpleName();
    /**
     * Charge text from the last successful charge reply, shown in the confirmation dialog. It is
     * reset to empty when the server rejects the charge.
     */
    String chargeMessage = "";

    /**
     * Page counter for pull-to-refresh; showBeneficiaries cycles it through 1 to 5.
     */
    private int refreshPage = 0;

    /**
     * Converts the screen width from pixels to dp by dividing by the density and truncating. For
     * example, 1080 px at density 2.625 gives 411 dp, which showBeneficiaries maps to a
     * single-column list.
     */
    int getScreenWidthDp() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int dp = (int) (metrics.widthPixels / metrics.density);
        return dp;
    }

    /**
     * Built by requestPermissions(String[]) each time it needs to ask for location.
     */
    private PermissionHelper locationController;

    /**
     * Looks up the main views, then inflates the send sheet, the registration sheet and the OTP
     * sheet once each and wires their buttons. These views are reused every time a sheet is shown.
     * Each inflation block has its own try, so a failure in one still leaves the others set up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.ps_mt_sendmoney);
        submitButton = (LoadingButton) findViewById(IdRes.btnSubmit);
        senderMobileInput = (EditText) findViewById(IdRes.senderMob);

        senderInputLayout = (LinearLayout) findViewById(IdRes.senderInputLayout);
        senderDetailLayout = (LinearLayout) findViewById(IdRes.senderDetailLayout);


        swipeRefresh = (SwipeRefreshLayout) findViewById(IdRes.swipe_refresh_layout_recycler_view);
        senderNameView = (TextView) findViewById(IdRes.sender_name);
        senderMobileView = (TextView) findViewById(IdRes.sender_mobile);
        senderLimitView = (TextView) findViewById(IdRes.sender_limit);
        noDataView = (TextView) findViewById(IdRes.nofound);
        senderOtpInput = (EditText) findViewById(IdRes.senderOTP);
        resendRegisterOtpView = (TextView) findViewById(IdRes.resendOTPTxt);

        // baseUtils supplies progress display, SOAP wrapping, permission checks, the state list,
        // toasts and balance refresh. pageHelper shows the success and error messages.
        baseUtils = new BasePage();
        // Session values read on this screen are NEFT_ENABLED, IMPS_ENABLED and LOCATION_REQUIRED
        // (default 0) and CUSTOMER_NO (default empty).
        sessionStore = new PrefsHelper(this);
        beneficiaries = new ArrayList<Beneficiary>();
        pageHelper = new PSBasePage();

        stateList = new ArrayList<StateItem>();
        // The list created above is replaced by the one the helper loads. The registration spinner
        // and its default selection both index into this list.
        stateList = baseUtils.getStateList(this, HelperConstants.STATE_LIST);

        // Submit drives the customer lookup: at stage 0 it fetches the customer, and at stage 2 it
        // verifies the entered OTP. The loading animation starts before either branch, so every
        // reply path must end it with success or failure.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String strSenderMobileNumber = senderMobileInput.getText().toString();
                if (strSenderMobileNumber.isEmpty() || strSenderMobileNumber.equals("")) {
                    pageHelper.showError(PSMTSend.this, "Kindly Provide Sender Mobile No.");
                    return;
                }

                submitButton.startLoading();

                if (otpStage == 0) {
                    loadCustomer(strSenderMobileNumber);

                } else if (otpStage == 2) {
                    // Stage 2 is reached when the fetch answered status 3, so the customer must
                    // confirm an OTP before the fetch can succeed.
                    final String otp = senderOtpInput.getText().toString();

                    if (otp.length() == 0) {
                        pageHelper.showError(PSMTSend.this, "Kindly Provide OTP");
                        submitButton.loadingFailed();
                        return;
                    }
                    // The mobile and OTP are read from their fields, built into an NVC request,
                    // and then wrapped in a SOAP envelope named PS_VerifyCustomer.
                    final String reqXML = MrRequestBuilder.buildVerifyRequest("NVC", senderMobileInput.getText().toString(), senderOtpInput.getText().toString(), "");
                    final String soapReq = baseUtils.buildSoapEnvelope(reqXML, "PS_VerifyCustomer");

                    // All service calls on this screen post to this same endpoint as
                    // application/soap+xml. The tag carries the SOAP method name.
                    ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppSettings.getBaseUrl() + "DMRService.asmx");
                    request.setContentType("application/soap+xml");
                    request.addByteBody(soapReq.getBytes());
                    request.setTag("PS_VerifyCustomer");
                    request.setPriority(Priority.HIGH);
                    request.build().getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(tag, response);
                                    if (!response.isEmpty()) {

                                        try {
                                            baseUtils.hideProgress();

                                            submitButton.loadingSuccessful();
                                            // The success animation is reset after two seconds so
                                            // the button returns to its normal state.
                                            submitButton.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    submitButton.reset();
                                                }
                                            }, 2000);

                                            // Only the text between the first "{" and the last "}"
                                            // is parsed. For example, a body like
                                            // <x>{"MRRESP":{"STCODE":0}}</x> keeps just the braces
                                            // part. Without a "{", substring throws and the catch
                                            // shows the generic error.
                                            int startIndex = response.indexOf("{");
                                            int endIndex = response.lastIndexOf("}");
                                            String result = response.substring(startIndex, endIndex + 1);
                                            JSONObject objJsonObject = new JSONObject(result);
                                            JSONObject jsonObject = objJsonObject.getJSONObject("MRRESP");

                                            int statusCode = jsonObject.getInt("STCODE");
                                            if (statusCode == 0) {
                                                pageHelper.showSuccess(PSMTSend.this, jsonObject.getString("STMSG"));

                                                senderOtpInput.setVisibility(View.GONE);
                                                resendRegisterOtpView.setVisibility(View.GONE);

                                                // A verified customer is fetched again, and a
                                                // status-0 answer then moves the screen to stage 1.
                                                loadCustomer(senderMobileInput.getText().toString());
                                            } else {
                                                pageHelper.showError(PSMTSend.this, jsonObject.getString("STMSG"));
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            pageHelper.showError(PSMTSend.this, getResources().getString(StringRes.common_error));
                                            baseUtils.hideProgress();
                                        }
                                    } else {
                                        baseUtils.hideProgress();
                                        submitButton.loadingFailed();
                                        pageHelper.showError(PSMTSend.this, getResources().getString(StringRes.common_error));
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    baseUtils.hideProgress();
                                    submitButton.loadingFailed();
                                    pageHelper.showError(PSMTSend.this, getResources().getString(StringRes.common_error));
                                }
                            });
                }

            }
        });

        // Resends the customer OTP with an NRCOTP request for the number in the main mobile field,
        // through the same resendOtp path used elsewhere.
        resendRegisterOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String reqXML = MrRequestBuilder.buildCustomerRequest("NRCOTP", senderMobileInput.getText().toString(), "");
                String reqUrl = baseUtils.buildSoapEnvelope(reqXML, "PS_ResendCOTP");
                resendOtp(reqUrl, "PS_ResendCOTP");
            }
        });

        // The send sheet's amount field, SMS pin field and IMPS/NEFT radios live in
        // sendDetailView. onBeneficiarySelected places this view in a new bottom sheet each time a
        // row is tapped.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            sendDetailView = inflater.inflate(LayoutRes.ps_send_detail_custom_view, null);
            Button btnCancel = (Button) sendDetailView.findViewById(IdRes.bottomDialog_cancel);
            Button btnSend = (Button) sendDetailView.findViewById(IdRes.bottomDialog_send);

            sendAmountInput = (EditText) sendDetailView.findViewById(IdRes.send_amount);
            smsPinInput = (EditText) sendDetailView.findViewById(IdRes.smsPin);
            neftRadio = (RadioButton) sendDetailView.findViewById(IdRes.radioNEFT);
            impsRadio = (RadioButton) sendDetailView.findViewById(IdRes.radioIMPS);

            recipientNameView = (TextView) sendDetailView.findViewById(IdRes.summary_recepient_name);
            recipientAccountView = (TextView) sendDetailView.findViewById(IdRes.summary_recepient_acno);

            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If both services are disabled in the session, sending is blocked before any
                    // input is read.
                    if (sessionStore.getInt(PrefsHelper.NEFT_ENABLED, 0) == 0 && sessionStore.getInt(PrefsHelper.IMPS_ENABLED, 0) == 0) {
                        pageHelper.showError(PSMTSend.this, "Temporary Services Not Available");
                        return;
                    }
                    String strAmount = sendAmountInput.getText().toString();
                    String strSMSPin = smsPinInput.getText().toString();

                    if (strAmount.length() <= 0) {
                        pageHelper.showError(PSMTSend.this, "Kindly Enter Amount");
                    } else if (!strSMSPin.equals(UserInfo.getSmsPin())) {
                        pageHelper.showError(PSMTSend.this, "Kindly Check SMS Pin");
                    } else {
                        // Mode 1 is the default and 2 is used when the IMPS radio is checked.
                        // ChargeCallback labels 2 as IMPS and anything else as NEFT.
                        int trnMode = 1;
                        if (impsRadio.isChecked()) {
                            trnMode = 2;
                        }
                        // When location is required, this only starts a permission request or a
                        // location read and does not wait for it. The charge request goes out at
                        // once, and sendMoney later checks whether any coordinates arrived.
                        if (sessionStore.getInt(PrefsHelper.LOCATION_REQUIRED, 0) == 1) {
                            locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                            if (!baseUtils.hasPermissions(PSMTSend.this, locationPermissions)) {
                                ActivityCompat.requestPermissions(PSMTSend.this, locationPermissions, 1);
                            } else {
                                if (longitude.equals("") || latitude.equals("")) {
                                    requestLocation();
                                }
                            }
                        }
                        fetchTransactionCharge(strAmount, trnMode);
                    }

                }
            });

            // Cancel clears the selection and every send field and restores IMPS as the checked
            // radio, so the next selection starts from empty fields.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedBeneficiary = null;
                    sendAmountInput.setText("");
                    smsPinInput.setText("");
                    recipientNameView.setText("");
                    recipientAccountView.setText("");
                    impsRadio.setChecked(true);

                    sendDialog.dismiss();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            pageHelper.showError(this, this.getResources().getString(StringRes.common_error));
        }

        // The registration sheet is prefilled from the logged-in user's profile. It is opened from
        // showErrorDialog when a customer fetch answers status 2.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            registrationView = inflater.inflate(LayoutRes.ps_registration_custom_layout, null);
            Button btnCancel = (Button) registrationView.findViewById(IdRes.bottomDialog_cancel);
            Button btnRegister = (Button) registrationView.findViewById(IdRes.bottomDialog_register);


            registerMobileInput = (EditText) registrationView.findViewById(IdRes.SenderMob);
            senderFirstNameInput = (EditText) registrationView.findViewById(IdRes.SenderFName);
            senderLastNameInput = (EditText) registrationView.findViewById(IdRes.SenderLName);
            senderAddress1Input = (EditText) registrationView.findViewById(IdRes.SenderAddr1);
            senderAddress2Input = (EditText) registrationView.findViewById(IdRes.SenderAddr2);
            senderAddress3Input = (EditText) registrationView.findViewById(IdRes.SenderAddr3);
            pincodeInput = (EditText) registrationView.findViewById(IdRes.SenderPincode);
            cityInput = (EditText) registrationView.findViewById(IdRes.SenderCity);
            stateSpinner = (Spinner) registrationView.findViewById(IdRes.senderState);
            dateOfBirthView = (TextView) registrationView.findViewById(IdRes.FromToDate);

            registrationOtpResendView = (TextView) registrationView.findViewById(IdRes.resendotp);
            registerOtpInput = (EditText) registrationView.findViewById(IdRes.editotp);

            StateAdapter stateAdapter = new StateAdapter(this, LayoutRes.listview_raw, stateList);
            stateAdapter.notifyDataSetChanged();
            stateSpinner.setAdapter(stateAdapter);

            // The picker opens on the date taken when onCreate ran, and onDateSet writes the
            // choice back into dateOfBirthView.
            calendar = Calendar.getInstance();
            dateOfBirthView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePickerDialog tpd = DatePickerDialog.newInstance(PSMTSend.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                    tpd.setAutoHighlight(true);
                    // The transition-overlap settings need Lollipop or later, so they are applied
                    // only there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tpd.setAllowEnterTransitionOverlap(true);
                        tpd.setAllowReturnTransitionOverlap(true);
                    }
                    tpd.show(getFragmentManager(), "Datepickerdialog");
                }
            });

            // Resending the registration OTP requires a 10-character mobile and repeats the
            // customer fetch through sendRegistrationOtp.
            registrationOtpResendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String strSenderMobileNumber = registerMobileInput.getText().toString();
                    if (strSenderMobileNumber.isEmpty()) {
                        pageHelper.showError(PSMTSend.this, "Kindly Provide Sender Mobile No.");
                        registerMobileInput.requestFocus();
                        return;
                    }

                    if (strSenderMobileNumber.length() != 10) {
                        pageHelper.showError(PSMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        registerMobileInput.requestFocus();
                        return;
                    }

                    sendRegistrationOtp(strSenderMobileNumber);
                }
            });

            //Set Data
            boolean stateFound = false;
            // Selects the first state whose id matches the user's state id and copies its name
            // into the third address line. When none matches, the spinner keeps its default and
            // that line stays empty.
            for (int i = 0; i < stateList.size(); i++) {
                if (stateList.get(i).getStateId() == UserInfo.getStateId()) {
                    senderAddress3Input.setText(stateList.get(i).getStateName());
                    stateSpinner.setSelection(i);
                    stateFound = true;
                }
                if (stateFound) {
                    break;
                }
            }
            senderFirstNameInput.setText(UserInfo.getFirstName());
            senderLastNameInput.setText(UserInfo.getLastName());


            // Both address lines start with the same profile address.
            senderAddress1Input.setText(UserInfo.getAddress());
            senderAddress2Input.setText(UserInfo.getAddress());
            cityInput.setText(UserInfo.getCity());
            pincodeInput.setText(UserInfo.getPincode());

            // An empty profile date leaves the view's existing text in place, and the register
            // check compares that text against "Date Of Birth".
            if (!UserInfo.getDob().isEmpty()) dateOfBirthView.setText(UserInfo.getDob());
            // Register checks the fields in screen order and stops at the first gap, focusing that
            // field. If every check passes, it sends ADDC with all values, the state response and
            // the OTP.
            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String strSenderMobileNumber = registerMobileInput.getText().toString();
                    final String strSenderFName = senderFirstNameInput.getText().toString();
                    final String strSenderLName = senderLastNameInput.getText().toString();
                    final String strSenderAddr1 = senderAddress1Input.getText().toString();
                    final String strSenderAddr2 = senderAddress2Input.getText().toString();
                    final String strSenderAddr3 = senderAddress3Input.getText().toString();
                    final String strPincode = pincodeInput.getText().toString();
                    final String strCity = cityInput.getText().toString();
                    final String strOTP = registerOtpInput.getText().toString();
                    // selectedDate is overwritten from the view here, so a date from onDateSet or
                    // from the profile is sent in whatever format the view shows.
                    selectedDate = dateOfBirthView.getText().toString();
                    if (strSenderMobileNumber.isEmpty()) {
                        pageHelper.showError(PSMTSend.this, "Kindly Provide Sender Mobile No.");
                        registerMobileInput.requestFocus();
                        return;
                    }

                    // Exactly 10 characters are required, but the characters are not checked to be
                    // digits.
                    if (strSenderMobileNumber.length() != 10) {
                        pageHelper.showError(PSMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        registerMobileInput.requestFocus();
                        return;
                    }

                    if (strSenderFName.isEmpty()) {
                        pageHelper.showError(PSMTSend.this, "Kindly Provide Sender Name");
                        senderFirstNameInput.requestFocus();
                        return;
                    }

                    // The last name and the second and third address lines are required just like
                    // the first ones, and each empty field stops with its own focus.
                    if (strSenderLName.isEmpty()) {
                        pageHelper.showError(PSMTSend.this, "Kindly Provide Sender Name");
                        senderLastNameInput.requestFocus();
                        return;
                    }

                    if (strSenderAddr1.isEmpty()) {
                        pageHelper.showError(PSMTSend.this, "Kindly Provide Sender Address");
                        senderAddress1Input.requestFocus();
                        return;
                    }

                    if (strSenderAddr2.isEmpty()) {
                        pageHelper.showError(PSMTSend.this, "Kindly Provide Sender Address");
                        senderAddress2Input.requestFocus();
                        return;
                    }

                    if (strSenderAddr3.isEmpty()) {
                        pageHelper.showError(PSMTSend.this, "Kindly Provide Sender Address");
                        senderAddress3Input.requestFocus();
                        return;
                    }

                    // The date counts as missing only while the view reads exactly "Date Of
                    // Birth"; any other text is accepted as it is.
                    if (selectedDate.equals("Date Of Birth")) {
                        pageHelper.showError(PSMTSend.this, "Please select Date of Birth");
                        dateOfBirthView.requestFocus();
                        return;
                    }

                    if (strPincode.isEmpty()) {
                        pageHelper.showError(PSMTSend.this, "Kindly Provide Sender Pincode");
                        pincodeInput.requestFocus();
                        return;
                    }

                    if (strCity.isEmpty()) {
                        pageHelper.showError(PSMTSend.this, "Kindly Provide Sender City");
                        cityInput.requestFocus();
                        return;
                    }

                    // The spinner reports -1 when nothing is selected, and that position would
                    // make the list lookup below throw.
                    if (stateSpinner.getSelectedItemPosition() < 0) {
                        pageHelper.showError(PSMTSend.this, "Kindly Select Sender State");
                        stateSpinner.requestFocus();
                        return;
                    }

                    // An OTP is mandatory only when the earlier fetch supplied a state response.
                    if (!stateResponse.equals("") && strOTP.isEmpty()) {
                        pageHelper.showError(PSMTSend.this, "Please enter otp");
                        registerOtpInput.requestFocus();
                        return;
                    }

                    // The state sent is the id of the spinner's selected entry, as text. Spinner
                    // and stateList share indexes because the adapter is built from stateList.
                    final String strState = String.valueOf(stateList.get(stateSpinner.getSelectedItemPosition()).getStateId());
                    final String reqXML = MrRequestBuilder.buildAddCustomerRequest("ADDC", strSenderMobileNumber, strSenderFName, strSenderLName, strSenderAddr1, strSenderAddr2, strSenderAddr3, strPincode, strCity, strState, selectedDate, stateResponse, strOTP);
                    final String soapReq = baseUtils.buildSoapEnvelope(reqXML, "PS_AddCustomer");
                    // Progress is shown before posting, and every reply path below hides it.
                    baseUtils.showProgress(PSMTSend.this);

                    ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppSettings.getBaseUrl() + "DMRService.asmx");
                    request.setContentType("application/soap+xml");
                    request.addByteBody(soapReq.getBytes());
                    request.setTag("PS_AddCustomer");
                    request.setPriority(Priority.HIGH);
                    request.build().getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(tag, response);
                                    if (!response.isEmpty()) {

                                        try {
                                            int startIndex = response.indexOf("{");
                                            int endIndex = response.lastIndexOf("}");
                                            String result = response.substring(startIndex, endIndex + 1);
                                            JSONObject objJsonObject = new JSONObject(result);
                                            Log.d(tag, "" + objJsonObject);
                                            JSONObject jsonObject = objJsonObject.getJSONObject("MRRESP");

                                            int statusCode = jsonObject.getInt("STCODE");
                                            baseUtils.hideProgress();
                                            if (statusCode == 0) {

                                                // A success may ask for an OTP. OTPREQ 1 opens the
                                                // shared OTP sheet in customer mode; any other
                                                // value, or no OTPREQ key, goes to the success
                                                // dialog that reloads the customer.
                                                if (jsonObject.has("OTPREQ")) {
                                                    int otpReq = jsonObject.getInt("OTPREQ");

                                                    otpMode = 1; //For Add Customer
                                                    // The registration sheet is closed and its mobile
                                                    // field cleared before either follow-up. The success
                                                    // dialog still gets the number through the captured
                                                    // local.
                                                    registerMobileInput.setText("");
                                                    registrationDialog.dismiss();

                                                    if (otpReq == 1) {
                                                        otpMode = 1;//DB Otp Dialog
                                                        BottomDialog.Builder builder = new BottomDialog.Builder(PSMTSend.this);
                                                        builder.setTitle("Add Customer OTP");
                                                        builder.setIcon(AppSettings.getDialogIcon());
                                                        builder.setCancelable(false);
                                                        // The OTP sheet reuses dbOtpView. With otpMode 1,
                                                        // its submit verifies the customer using the main
                                                        // screen's mobile field, not the registration field
                                                        // cleared above.
                                                        builder.setCustomView(dbOtpView);
                                                        deleteOtpDialog = builder.build();
                                                        deleteOtpDialog.show();
                                                    } else {
                                                        otpMode = 0; //Normal Messaguebox
                                                        showSuccessDialog(PSMTSend.this, jsonObject.getString("STMSG"), strSenderMobileNumber);
                                                    }
                                                } else {
                                                    otpMode = 0; //Normal Messague box
                                                    showSuccessDialog(PSMTSend.this, jsonObject.getString("STMSG"), strSenderMobileNumber);
                                                }

                                            } else {
                                                pageHelper.showError(PSMTSend.this, jsonObject.getString("STMSG"));
                                            }
                                        } catch (Exception ex) {
                                            baseUtils.hideProgress();
                                            pageHelper.showError(PSMTSend.this, getResources().getString(StringRes.common_error));
                                            ex.printStackTrace();
                                        }
                                    } else {
                                        baseUtils.hideProgress();
                                        pageHelper.showError(PSMTSend.this, getResources().getString(StringRes.common_error));
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    baseUtils.hideProgress();
                                    pageHelper.showError(PSMTSend.this, getResources().getString(StringRes.common_error));
                                }
                            });
                }
            });

            // Cancel also resets otpMode to 0.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    registrationDialog.dismiss();
                    otpMode = 0;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // This OTP sheet is shared by add-customer verification and beneficiary deletion. The code
        // that opens it sets otpMode, which picks the requests its buttons send.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            dbOtpView = inflater.inflate(LayoutRes.ps_db_otp_custom_layout, null);

            Button btnCancel = (Button) dbOtpView.findViewById(IdRes.bottomDialog_cancel);
            Button btnSubmit = (Button) dbOtpView.findViewById(IdRes.bottomDialog_submit);
            beneficiaryOtpInput = (EditText) dbOtpView.findViewById(IdRes.benOTP);
            resendDbOtpView = (TextView) dbOtpView.findViewById(IdRes.resendDBOTPTxt);

            // Cancel clears the OTP field and re-enables resend, undoing the disable that a
            // successful resend applies.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    beneficiaryOtpInput.setText("");
                    resendDbOtpView.setEnabled(true);
                    deleteOtpDialog.dismiss();
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String strOtp = beneficiaryOtpInput.getText().toString();
                    // An empty OTP stops the request before progress is shown.
                    if (strOtp.isEmpty() || strOtp.equals("")) {
                        pageHelper.showError(PSMTSend.this, "Kindly Enter OTP");
                        return;
                    }

                    String reqXML = "";
                    String reqMethod = "";
                    // Progress is shown before the mode switch, and each reply path below hides
                    // it.
                    baseUtils.showProgress(PSMTSend.this);

                    // Mode 1 verifies the customer with NVC. Any other mode submits the
                    // beneficiary OTP with NSDBOTP, the stored customer number and deleteRefId.
                    if (otpMode == 1) {
                        reqXML = MrRequestBuilder.buildVerifyRequest("NVC", senderMobileInput.getText().toString(), strOtp, "");
                        reqMethod = "PS_VerifyCustomer";
                    } else {
                        reqXML = MrRequestBuilder.buildSubmitDbOtpRequest("NSDBOTP", sessionStore.getString(PrefsHelper.CUSTOMER_NO, ""), deleteRefId, strOtp, "");
                        reqMethod = "PS_SubmitDBOTP";
                    }
                    final String soapReq = baseUtils.buildSoapEnvelope(reqXML, reqMethod);
                    ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppSettings.getBaseUrl() + "DMRService.asmx");
                    request.setContentType("application/soap+xml");
                    request.addByteBody(soapReq.getBytes());
                    request.setTag(reqMethod);
                    request.setPriority(Priority.HIGH);
                    request.build().getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(tag, response);

                                    if (!response.isEmpty()) {

                                        try {
                                            baseUtils.hideProgress();
                                            int startIndex = response.indexOf("{");
                                            int endIndex = response.lastIndexOf("}");

                                            String result = response.substring(startIndex, endIndex + 1);

                                            JSONObject objJsonObject = new JSONObject(result);
                                            Log.d(tag, "" + objJsonObject);
                                            JSONObject jsonObject = objJsonObject.getJSONObject("MRRESP");
                                            // Only STCODE 0 closes the OTP sheet. Any other code
                                            // keeps it open and shows the server message.
                                            if (jsonObject.getInt("STCODE") == 0) {
                                                deleteOtpDialog.dismiss();
                                                // Customer mode reloads the customer after
                                                // verification. Beneficiary mode rebuilds the list
                                                // from the reply.
                                                if (otpMode == 1) {
                                                    pageHelper.showSuccess(PSMTSend.this, jsonObject.getString("STMSG"));
                                                    loadCustomer(senderMobileInput.getText().toString());
                                                } else {
                                                    // For a deletion, STMSG carries the remaining
                                                    // beneficiaries. An array gives one entry per
                                                    // element, a single object gives one entry only when
                                                    // it has RNO, and anything else leaves the list
                                                    // empty.
                                                    beneficiaries.clear();
                                                    Object beneficiaryNode = jsonObject.get("STMSG");
                                                    if (beneficiaryNode instanceof JSONArray) {
                                                        JSONArray arrRecp = jsonObject.getJSONArray("STMSG");
                                                        for (int i = 0; i < arrRecp.length(); i++) {
                                                            JSONObject objRecp = arrRecp.getJSONObject(i);
                                                            Beneficiary ssl = new Beneficiary();
                                                            ssl.setRecipientNo(objRecp.getString("RNO"));
                                                            ssl.setRecipientId(objRecp.getString("RID"));
                                                            ssl.setRecipientName(objRecp.getString("RNM"));
                                                            ssl.setRecipientMobile(objRecp.getString("RMNO"));
                                                            ssl.setBankName(objRecp.getString("RBNM"));
                                                            ssl.setIfsc(objRecp.getString("RIFSC"));
                                                            ssl.setAccountNo(objRecp.getString("RACNO"));
                                                            ssl.setAccountStatus(objRecp.getInt("ASTATUS"));
                                                            ssl.setBankId(objRecp.getString("RBID"));
                                                            ssl.setVerified(objRecp.getInt("VERIFY"));

                                                            beneficiaries.add(ssl);
                                                        }

                                                    } else {
                                                        if (beneficiaryNode instanceof JSONObject) {
                                                            JSONObject node = jsonObject.getJSONObject("STMSG");
                                                            if (node.has("RNO")) {
                                                                Beneficiary ssl = new Beneficiary();
                                                                ssl.setRecipientNo(node.getString("RNO"));
                                                                ssl.setRecipientId(node.getString("RID"));
                                                                ssl.setRecipientName(node.getString("RNM"));
                                                                ssl.setRecipientMobile(node.getString("RMNO"));
                                                                ssl.setBankName(node.getString("RBNM"));
                                                                ssl.setIfsc(node.getString("RIFSC"));
                                                                ssl.setAccountNo(node.getString("RACNO"));
                                                                ssl.setAccountStatus(node.getInt("ASTATUS"));
                                                                ssl.setBankId(node.getString("RBID"));
                                                                ssl.setVerified(node.getInt("VERIFY"));

                                                                beneficiaries.add(ssl);
                                                            }
                                                        }

                                                    }
                                                    beneficiaryOtpInput.setText("");
                                                    pageHelper.showSuccess(PSMTSend.this, "Beneficiary Deleted Successfully");

                                                    // If no entries remain, the no-data text is shown
                                                    // and the list hidden instead of refilling the
                                                    // adapter.
                                                    if (beneficiaries != null && beneficiaries.size() > 0) {
                                                        beneficiaryAdapter.clearItems();
                                                        beneficiaryAdapter.addItems(beneficiaries);
                                                        beneficiaryAdapter.notifyDataSetChanged();
                                                    } else {
                                                        noDataView.setVisibility(View.VISIBLE);
                                                        swipeRefresh.setVisibility(View.GONE);
                                                    }
                                                }
                                            } else {
                                                pageHelper.showError(PSMTSend.this, jsonObject.getString("STMSG"));
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            pageHelper.showError(PSMTSend.this, getResources().getString(StringRes.common_error));
                                            baseUtils.hideProgress();
                                        }
                                    } else {
                                        baseUtils.hideProgress();
                                        pageHelper.showError(PSMTSend.this, getResources().getString(StringRes.common_error));
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    baseUtils.hideProgress();
                                    pageHelper.showError(PSMTSend.this, getResources().getString(StringRes.common_error));
                                }
                            });
                }
            });

            // Resend follows the same otpMode split: NRCOTP for the customer, or NRDBOTP with
            // deleteRefId for a beneficiary. The envelope is then passed to resendOtp.
            resendDbOtpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String reqXML = "";
                    String reqMethod = "";

                    // Progress shown here is hidden by resendOtp's reply handlers.
                    baseUtils.showProgress(PSMTSend.this);
                    if (otpMode == 1) {
                        reqXML = MrRequestBuilder.buildCustomerRequest("NRCOTP", senderMobileInput.getText().toString(), "");
                        reqMethod = "PS_ResendCOTP";
                    } else {
                        reqXML = MrRequestBuilder.buildResendDbOtpRequest("NRDBOTP", sessionStore.getString(PrefsHelper.CUSTOMER_NO, ""), deleteRefId, "");
                        reqMethod = "PS_ResendDBOTP";
                    }
                    final String reqUrl = baseUtils.buildSoapEnvelope(reqXML, reqMethod);
                    resendOtp(reqUrl, reqMethod);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            baseUtils.hideProgress();
            pageHelper.showError(this, this.getResources().getString(StringRes.common_error));
        }
    }

    /**
     * Sets up the beneficiary list. The layout follows screen width: 3 columns from 1200 dp, 2
     * from 800 dp, otherwise a single list. A new adapter is created and filled from beneficiaries
     * on every call.
     */
    private void showBeneficiaries() {
        RecyclerView rv = (RecyclerView) findViewById(IdRes.recycler_view_recycler_view);

        if (getScreenWidthDp() >= 1200)
            rv.setLayoutManager(new GridLayoutManager(PSMTSend.this, 3));
        else if (getScreenWidthDp() >= 800)
            rv.setLayoutManager(new GridLayoutManager(PSMTSend.this, 2));
        else
            rv.setLayoutManager(new LinearLayoutManager(PSMTSend.this));

        noDataView.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.VISIBLE);
        beneficiaryAdapter = new BeneficiaryAdapter(PSMTSend.this);
        rv.setAdapter(beneficiaryAdapter);
        beneficiaryAdapter.addItems(beneficiaries);
        beneficiaryAdapter.addFooter();
        beneficiaryAdapter.removeLastItem();

        swipeRefresh.setColorSchemeResources(ColorRes.google_blue, ColorRes.google_green, ColorRes.google_red, ColorRes.google_yellow);

        // Pull-to-refresh waits two seconds, then asks the adapter for the next page. refreshPage
        // is reset to 0 once it is above 4 and then pre-incremented, so the pages run 1, 2, 3, 4,
        // 5, 1.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(refreshPage > 4){
                            refreshPage = 0;
                        }
                        beneficiaryAdapter.refreshList(++refreshPage);
                        swipeRefresh.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Fetches a customer by mobile with PSFC and branches on STCODE. Status 0 loads the sender and
     * beneficiaries and moves to stage 1. Status 3 moves to stage 2 and requests an OTP. Status 2
     * means the customer is unregistered and starts the registration path. Any other status
     * returns to the mobile input. Network, parse and empty-body failures set otpStage back to 0.
     */
    private void loadCustomer(final String strMobileNumber) {
        final String reqXML = MrRequestBuilder.buildCustomerRequest("PSFC", strMobileNumber, "");
        final String soapReq = baseUtils.buildSoapEnvelope(reqXML, "PS_FetchCustomer");

        ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppSettings.getBaseUrl() + "DMRService.asmx");
        request.setContentType("application/soap+xml");
        request.addByteBody(soapReq.getBytes());
        request.setTag("PS_FetchCustomer");
        request.setPriority(Priority.HIGH);
        request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                // The same braces-only parsing is used here; a body without "{"
                                // ends in the catch, which sets the stage back to 0.
                                int startIndex = response.indexOf("{");
                                int endIndex = response.lastIndexOf("}");
                                String result = response.substring(startIndex, endIndex + 1);
                                JSONObject objJsonObject = new JSONObject(result);
                                Log.d(tag, "" + objJsonObject);
                                JSONObject jsonObject = objJsonObject.getJSONObject("MRRESP");
                                int statusCode = jsonObject.getInt("STCODE");
                                if (statusCode == 0) {
                                    submitButton.loadingSuccessful();
                                    submitButton.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            submitButton.reset();
                                        }
                                    }, 2000);

                                    // Stage 1 means the customer is loaded. Neither branch of the
                                    // submit handler runs at this stage.
                                    otpStage = 1;
                                    View view = PSMTSend.this.getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }

                                    // For status 0, STMSG is an object with the sender's details.
                                    // Its values, including IMPS and NEFT, are saved to the
                                    // session before the labels are filled.
                                    JSONObject node = jsonObject.getJSONObject("STMSG");

                                    //Update data to Session
                                    sessionStore.saveSender(node.getInt("CNO"), node.getString("CMNO"), node.getString("CNM"), node.getString("LIMIT"), node.getString("RVC"), node.getInt("IMPS"), node.getInt("NEFT"), 0);
                                    senderNameView.setText(node.getString("CNM"));
                                    senderMobileView.setText(node.getString("CMNO"));
                                    senderLimitView.setText(node.getString("LIMIT"));
                                    // The no-data text is shown first, and showBeneficiaries hides
                                    // it again when at least one entry is parsed. It stays visible
                                    // when there is no RECP key.
                                    noDataView.setVisibility(View.VISIBLE);

                                    // RECP may be an array or a single object. Entries are
                                    // appended to beneficiaries without clearing it, which is why
                                    // onActivityResult clears the list before reloading.
                                    if (node.has("RECP")) {
                                        Object beneficiaryNode = node.get("RECP");

                                        if (beneficiaryNode instanceof JSONArray) {
                                            JSONArray arrRecp = node.getJSONArray("RECP");
                                            for (int i = 0; i < arrRecp.length(); i++) {
                                                JSONObject objRecp = arrRecp.getJSONObject(i);
                                                Beneficiary ssl = new Beneficiary();
                                                ssl.setRecipientNo(objRecp.getString("RNO"));
                                                ssl.setRecipientId(objRecp.getString("RID"));
                                                ssl.setRecipientName(objRecp.getString("RNM"));
                                                ssl.setRecipientMobile(objRecp.getString("RMNO"));
                                                ssl.setBankName(objRecp.getString("RBNM"));
                                                ssl.setIfsc(objRecp.getString("RIFSC"));
                                                ssl.setAccountNo(objRecp.getString("RACNO"));
                                                ssl.setAccountStatus(objRecp.getInt("ASTATUS"));
                                                ssl.setBankId(objRecp.getString("RBID"));
                                                ssl.setVerified(objRecp.getInt("VERIFY"));
                                                beneficiaries.add(ssl);
                                            }

                                        } else {
                                            if (beneficiaryNode instanceof JSONObject) {
                                                JSONObject objRecp = node.getJSONObject("RECP");
                                                Beneficiary ssl = new Beneficiary();
                                                ssl.setRecipientNo(objRecp.getString("RNO"));
                                                ssl.setRecipientId(objRecp.getString("RID"));
                                                ssl.setRecipientName(objRecp.getString("RNM"));
                                                ssl.setRecipientMobile(objRecp.getString("RMNO"));
                                                ssl.setBankName(objRecp.getString("RBNM"));
                                                ssl.setIfsc(objRecp.getString("RIFSC"));
                                                ssl.setAccountNo(objRecp.getString("RACNO"));
                                                ssl.setAccountStatus(objRecp.getInt("ASTATUS"));
                                                ssl.setBankId(objRecp.getString("RBID"));
                                                ssl.setVerified(objRecp.getInt("VERIFY"));
                                                beneficiaries.add(ssl);
                                            }
                                        }

                                        // showBeneficiaries runs only when at least one entry
                                        // exists.
                                        if (beneficiaries != null && beneficiaries.size() > 0) {
                                            showBeneficiaries();
                                        } else {
                                            noDataView.setVisibility(View.VISIBLE);
                                            swipeRefresh.setVisibility(View.GONE);
                                        }
                                    }

                                    // Rebuilding the menu with the flag cleared reveals the
                                    // add-beneficiary item.
                                    hideMenuItems = false;
                                    invalidateOptionsMenu();

                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);

                                    //Get Location
                                    if (sessionStore.getInt(PrefsHelper.LOCATION_REQUIRED, 0) == 1) {
                                        // When location is required, a missing permission triggers
                                        // the system request, and its result comes back through
                                        // onRequestPermissionsResult. Otherwise the last known
                                        // location is read right away.
                                        locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                                        if (!baseUtils.hasPermissions(PSMTSend.this, locationPermissions)) {
                                            ActivityCompat.requestPermissions(PSMTSend.this, locationPermissions, 1);
                                        } else {
                                            requestLocation();
                                        }
                                    }
                                } else if (statusCode == 3) {
                                    // For status 3, the OTP field and resend link are shown and
                                    // the stage moves to 2, so the next submit verifies instead of
                                    // fetching.
                                    senderOtpInput.setVisibility(View.VISIBLE);
                                    resendRegisterOtpView.setVisibility(View.VISIBLE);
                                    otpStage = 2;

                                    pageHelper.showError(PSMTSend.this, jsonObject.getString("STMSG"));

                                    // The OTP is requested at once with NRCOTP for the number in
                                    // the main mobile field.
                                    final String reqXML = MrRequestBuilder.buildCustomerRequest("NRCOTP", senderMobileInput.getText().toString(), "");
                                    final String reqUrl = baseUtils.buildSoapEnvelope(reqXML, "PS_ResendCOTP");
                                    resendOtp(reqUrl, "PS_ResendCOTP");

                                    submitButton.loadingFailed();

                                } else if (statusCode == 2) {
                                    submitButton.loadingFailed();

                                    // For status 2, STATERESP is kept if it was sent. The
                                    // registration OTP field is shown only when a state response
                                    // is now held. The error dialog's OK then opens registration.
                                    if (jsonObject.has("STATERESP")) {
                                        stateResponse = jsonObject.getString("STATERESP");
                                    }

                                    if (stateResponse.equals("")) {
                                        registerOtpInput.setVisibility(View.GONE);
                                        registrationOtpResendView.setVisibility(View.GONE);
                                    } else {
                                        registerOtpInput.setVisibility(View.VISIBLE);
                                        registrationOtpResendView.setVisibility(View.VISIBLE);
                                    }

                                    showErrorDialog(PSMTSend.this, jsonObject.getString("STMSG"), strMobileNumber);

                                } else {
                                    // Any other status returns the screen to the mobile input.
                                    submitButton.loadingFailed();
                                    pageHelper.showError(PSMTSend.this, jsonObject.getString("STMSG"));
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                // Any parse failure sets the stage back to 0, so the next submit
                                // starts a new fetch.
                                submitButton.loadingFailed();
                                ex.printStackTrace();
                                pageHelper.showError(PSMTSend.this, getResources().getString(StringRes.common_error));
                                otpStage = 0;
                            }
                        } else {
                            submitButton.loadingFailed();
                            pageHelper.showError(PSMTSend.this, getResources().getString(StringRes.common_error));
                            otpStage = 0;
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                            Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                            Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                        }

                        submitButton.loadingFailed();
                        pageHelper.showError(PSMTSend.this, getResources().getString(StringRes.common_error));
                        otpStage = 0;
                    }
                });
    }

    /**
     * Assigned in onCreate's OTP-sheet block. resendOtp disables it after a successful resend, and
     * the OTP sheet's cancel enables it again.
     */
    TextView resendDbOtpView;

    /**
     * Posts PSTC with the amount, mode, stored customer number and selected beneficiary id; the
     * location fields are sent empty at this stage. ChargeCallback handles the reply, so the
     * progress shown here is hidden there. A null selectedBeneficiary ends in the catch, which
     * hides progress without showing a message.
     */
    private void fetchTransactionCharge(final String strAmount, final int strTrnMode) {
        try {
            baseUtils.showProgress(this);

            final String strBeneficiaryId = selectedBeneficiary.getRecipientId();

            final String reqText = MrRequestBuilder.buildTransactionRequest("PSTC", strAmount, strTrnMode, sessionStore.getString(PrefsHelper.CUSTOMER_NO, ""), strBeneficiaryId, "", "", "");
            final String reqUrl = baseUtils.buildSoapEnvelope(reqText, "PS_GetTransactionCharge");

            ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppSettings.getBaseUrl() + "DMRService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(reqUrl.getBytes());
            request.setTag("PS_GetTransactionCharge");
            request.setPriority(Priority.HIGH);
            request.build().getAsString(new ChargeCallback(this, strTrnMode, strAmount));
        } catch (Exception ex) {
            baseUtils.hideProgress();
            ex.printStackTrace();
        }
    }

    /**
     * The menu is inflated on every call. While hideMenuItems is set, every item is hidden, so the
     * rebuild after invalidateOptionsMenu is what shows them.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.npp_add_menu, menu);
        if (hideMenuItems) {
            for (int i = 0; i < menu.size(); i++) menu.getItem(i).setVisible(false);
        }
        return true;
    }

    /**
     * Add beneficiary opens PSAddRecipient with the sender mobile, and the result returns through
     * onActivityResult.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes.action_add_beneficiary) {
            Intent intent = new Intent(PSMTSend.this, PSAddRecipient.class);
            intent.putExtra("sendmobileno", senderMobileInput.getText().toString());
            startActivityForResult(intent, AppConstants.REQUEST_ADD_RECIPIENT);
        }
        return true;
    }

    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On a successful add, the list is cleared first because loadCustomer only appends.
        if (requestCode == AppConstants.REQUEST_ADD_RECIPIENT && resultCode == RESULT_OK) {
            beneficiaries.clear();
            loadCustomer(senderMobileInput.getText().toString());
        }
    }

    /**
     * Prepares and shows the send sheet for the tapped row. Each radio is shown only when its
     * service is enabled. IMPS is checked when NEFT is disabled or IMPS is enabled, so with both
     * enabled IMPS wins, and NEFT is picked only when IMPS alone is off. With both disabled, the
     * radios are unchecked and no sheet opens.
     */
    @Override
    public void onBeneficiarySelected(int position) {
        if (sessionStore.getInt(PrefsHelper.NEFT_ENABLED, 0) == 0 && sessionStore.getInt(PrefsHelper.IMPS_ENABLED, 0) == 0) {
            impsRadio.setChecked(false);
            neftRadio.setChecked(false);
            pageHelper.showError(PSMTSend.this, "Temporary Services Not Available");
        } else {
            if (sessionStore.getInt(PrefsHelper.IMPS_ENABLED, 0) == 0) {
                impsRadio.setVisibility(View.GONE);
            } else {
                impsRadio.setVisibility(View.VISIBLE);
            }
            if (sessionStore.getInt(PrefsHelper.NEFT_ENABLED, 0) == 0) {
                neftRadio.setVisibility(View.GONE);
            } else {
                neftRadio.setVisibility(View.VISIBLE);
            }

            if (sessionStore.getInt(PrefsHelper.NEFT_ENABLED, 0) == 0 || sessionStore.getInt(PrefsHelper.IMPS_ENABLED, 0) != 0) {
                impsRadio.setChecked(true);
            } else {
                neftRadio.setChecked(true);
            }
            // position indexes beneficiaries directly, so this list must be in the same order as
            // the adapter's rows.
            selectedBeneficiary = beneficiaries.get(position);
            recipientNameView.setText(selectedBeneficiary.getRecipientName() + " - " + selectedBeneficiary.getRecipientMobile());
            recipientAccountView.setText(selectedBeneficiary.getBankName() + " - " + selectedBeneficiary.getAccountNo());
            // A new bottom sheet is built around the same sendDetailView each time, so the fields
            // keep their text unless cancel or a successful send cleared them.
            BottomDialog.Builder builder = new BottomDialog.Builder(this);
            builder.setTitle(getResources().getString(StringRes.PS_send_money));
            builder.setIcon(AppSettings.getDialogIcon());
            builder.setCancelable(false);
            builder.setCustomView(sendDetailView);
            sendDialog = builder.build();
            sendDialog.show();

        }

    }

    /**
     * Called when a beneficiary deletion has been started. otpNo 1 means an OTP is needed: the
     * shared OTP sheet opens in delete mode, and deleteRefId is kept for submit and resend.
     * Otherwise the deletion is already done, and bankList replaces the current beneficiaries; a
     * null or empty list shows the no-data text instead.
     */
    @Override
    public void onBeneficiaryDelete(String refNo, int otpNo, String mobileNumber, ArrayList<Beneficiary> bankList) {
        try {
            deleteRefId = refNo;
            if (otpNo == 1) {
                otpMode = 2; //For Delete Beneficiary
                beneficiaryOtpInput.setText(mobileNumber);

                BottomDialog.Builder builder = new BottomDialog.Builder(this);
                builder.setTitle("Delete Beneficiary OTP");
                builder.setIcon(AppSettings.getDialogIcon());
                builder.setCancelable(false);
                builder.setCustomView(dbOtpView);
                deleteOtpDialog = builder.build();
                deleteOtpDialog.show();
            } else {
                otpMode = 0; //Normal Messaguebox
                pageHelper.showSuccess(PSMTSend.this, "Beneficiary Deleted Successfully");
                if (bankList != null && bankList.size() > 0) {
                    beneficiaries.clear();
                    beneficiaries.addAll(bankList);
                    beneficiaryAdapter.clearItems();
                    beneficiaryAdapter.addItems(beneficiaries);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the list with bankList after an add. A null or empty list shows the no-data text
     * and leaves beneficiaries unchanged.
     */
    @Override
    public void onBeneficiaryAdded(ArrayList<Beneficiary> bankList) {
        pageHelper.showSuccess(PSMTSend.this, "Beneficiary Added Successfully");
        if (bankList != null && bankList.size() > 0) {
            beneficiaries.clear();
            beneficiaries.addAll(bankList);
            beneficiaryAdapter.clearItems();
            beneficiaryAdapter.addItems(beneficiaries);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the last known position only when both location permissions are granted; otherwise it
     * does nothing. The provider is the best match for medium accuracy with no cost, chosen from
     * all providers including disabled ones. A fix fills latitude, longitude and accuracy as
     * strings.
     */
    private void requestLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            this.locationCriteria = new Criteria();
            locationCriteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
            locationCriteria.setCostAllowed(false);
            bestProvider = locationManager.getBestProvider(locationCriteria, false);
            lastLocation = locationManager.getLastKnownLocation(bestProvider);

            if (lastLocation != null) {
                latitude = lastLocation.getLatitude() + "";
                longitude = "" + lastLocation.getLongitude();
                accuracy = "" + lastLocation.getAccuracy();
            } else {
                new d.d.a.a.a(PSMTSend.this);

                // With no last known location, fine location is asked for again through
                // PermissionHelper.
                permissionsRequested = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermissions(permissionsRequested);
            }
        }
    }

    /**
     * Builds a PermissionHelper location request with request code 5000, but only when the given
     * permissions are not all granted. Denials come back to onPermissionsDenied.
     */
    private void requestPermissions(String[] permissions) {
        if (!baseUtils.hasPermissions(PSMTSend.this, permissions)) {
            PermissionHelper.IBuild builder = PermissionHelper.Builder().with(this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION);
            builder.rationalMessage("Permissions are required for app to work properly");
            locationController = builder.build();
            locationController.requestPermissions();
        }
    }

    @Override
    public void onPermissionsDenied(int id, ArrayList<String> deniedPermissions) {
        // Asks again only when every requested permission was denied; a partial denial is left as
        // it is.
        if (permissionsRequested.length == deniedPermissions.size()) {
            requestPermissions(permissionsRequested);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked. Whenever both location permissions are now held, the
        // location is read.
        if (baseUtils.hasPermissions(PSMTSend.this, locationPermissions)) {
            requestLocation();
        }
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume on every return to the screen, so the coordinates are read
        // again whenever permission is held.
        if (baseUtils.hasPermissions(PSMTSend.this, locationPermissions)) {
            requestLocation();
        }
        super.onResume();
    }

    /**
     * Shown when a fetch answers status 2, with the error icon and the server message.
     */
    private void showErrorDialog(Context context, String message, final String senderMob) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(CommonLayouts.toast_error_dialog);

            // The break stops this loop after one pass, so it works as a version check that clears
            // the window background.
            while (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                break;
            }

            TextView mesage = (TextView) dialog.findViewById(CommonIds.txt_errormsg);
            Button btnok = (Button) dialog.findViewById(CommonIds.btn_ok);
            Button btnClose = (Button) dialog.findViewById(CommonIds.btn_cancel);

            ImageView errorimg = (ImageView) dialog.findViewById(CommonIds.error_icon);
            errorimg.setBackgroundResource(DrawableRes.error);

            mesage.setText(message);

            // OK closes the dialog, copies the mobile into the registration sheet, and opens that
            // sheet in a new non-cancelable bottom sheet.
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    registerMobileInput.setText(senderMob);
                    BottomDialog.Builder builder = new BottomDialog.Builder(PSMTSend.this);
                    builder.setTitle(getResources().getString(StringRes.npp_registration));
                    builder.setIcon(AppSettings.getDialogIcon());
                    builder.setCancelable(false);
                    builder.setCustomView(registrationView);
                    registrationDialog = builder.build();
                    registrationDialog.show();
                }
            });

            dialog.setCancelable(false);
            dialog.show();

        } catch (ClassCastException ex) {
            // A failed cast while wiring the dialog views falls back to an error toast.
            ex.printStackTrace();
            baseUtils.showToastMessage(context, context.getResources().getString(CommonStrings.error_occured), CommonDrawables.error);
        }
    }

    /**
     * Shown after a customer is added without an OTP. Its OK puts the number in the main mobile
     * field, starts the button animation and fetches the customer, which moves the screen to stage
     * 1 on status 0.
     */
    private void showSuccessDialog(Context context, String message, final String senderMob) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(CommonLayouts.toast_error_dialog);

            while (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                break;
            }

            TextView mesage = (TextView) dialog.findViewById(CommonIds.txt_errormsg);
            Button btnok = (Button) dialog.findViewById(CommonIds.btn_ok);
            Button btnClose = (Button) dialog.findViewById(CommonIds.btn_cancel);

            ImageView errorimg = (ImageView) dialog.findViewById(CommonIds.error_icon);
            errorimg.setBackgroundResource(DrawableRes.success);

            mesage.setText(message);

            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    submitButton.startLoading();
                    senderMobileInput.setText(senderMob);
                    loadCustomer(senderMob);
                    registrationDialog.dismiss();
                }
            });

            dialog.setCancelable(false);
            dialog.show();

        } catch (ClassCastException ex) {
            ex.printStackTrace();
            baseUtils.showToastMessage(context, context.getResources().getString(CommonStrings.error_occured), CommonDrawables.error);
        }
    }

    /**
     * Repeats the PSFC fetch to resend the registration OTP; status 2 (still unregistered) is the
     * answer it treats as success. A STATERESP in that reply replaces stateResponse. Any other
     * status is shown as an error and brings back the mobile input.
     */
    private void sendRegistrationOtp(final String strSenderMobile) {
        baseUtils.showProgress(PSMTSend.this);
        final String reqXML = MrRequestBuilder.buildCustomerRequest("PSFC", strSenderMobile, "");
        final String soapReq = baseUtils.buildSoapEnvelope(reqXML, "PS_FetchCustomer");

        ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppSettings.getBaseUrl() + "DMRService.asmx");
        request.setContentType("application/soap+xml");
        request.addByteBody(soapReq.getBytes());
        request.setTag("PS_FetchCustomer");
        request.setPriority(Priority.HIGH);
        request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                int startIndex = response.indexOf("{");
                                int endIndex = response.lastIndexOf("}");
                                String result = response.substring(startIndex, endIndex + 1);

                                JSONObject objJsonObject = new JSONObject(result);
                                Log.d(tag, "" + objJsonObject);
                                JSONObject jsonObject = objJsonObject.getJSONObject("MRRESP");
                                int statusCode = jsonObject.getInt("STCODE");

                                if (statusCode == 2) {
                                    if (jsonObject.has("STATERESP")) {
                                        stateResponse = jsonObject.getString("STATERESP");
                                    }
                                    pageHelper.showSuccess(PSMTSend.this, jsonObject.getString("STMSG"));
                                } else {
                                    submitButton.loadingFailed();
                                    pageHelper.showError(PSMTSend.this, jsonObject.getString("STMSG"));
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }
                                // Progress is hidden after both status branches; the failure paths
                                // hide it themselves.
                                baseUtils.hideProgress();
                            } catch (Exception ex) {
                                submitButton.loadingFailed();
                                ex.printStackTrace();
                                pageHelper.showError(PSMTSend.this, getResources().getString(StringRes.common_error));
                                otpStage = 0;
                                baseUtils.hideProgress();
                            }
                        } else {
                            baseUtils.hideProgress();
                            pageHelper.showError(PSMTSend.this, getResources().getString(StringRes.common_error));
                            otpStage = 0;
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                            Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                            Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        baseUtils.hideProgress();
                        pageHelper.showError(PSMTSend.this, getResources().getString(StringRes.common_error));
                        otpStage = 0;
                    }
                });

    }

    /**
     * Only the start date of the range is used. The month arrives zero-based, so picking 5 March
     * 1990 gives monthOfYear 2 and the text "5/3/1990", with no zero padding.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        selectedDay = dayOfMonth;
        selectedMonth = monthOfYear + 1;
        selectedYear = year;
        selectedDate = selectedDay + "/" + selectedMonth + "/" + selectedYear;
        dateOfBirthView.setText(selectedDate);
    }

    /**
     * Posts a prepared envelope for any OTP resend; reqMethod only sets the request tag. On STCODE
     * 0 it disables the OTP sheet's resend link and enables the customer one. It then fills the
     * beneficiary OTP field while the OTP sheet is on screen, or the customer OTP field otherwise,
     * with the reply's OTP value, or with empty text when there is none.
     */
    private void resendOtp(String reqUrl, String reqMethod) {
        try {
            ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppSettings.getBaseUrl() + "DMRService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(reqUrl.getBytes());
            request.setTag(reqMethod);
            request.setPriority(Priority.HIGH);
            request.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // The response carries the OTP, so it is not logged
                            if (!response.isEmpty()) {
                                try {
                                    baseUtils.hideProgress();
                                    int startIndex = response.indexOf("{");
                                    int endIndex = response.lastIndexOf("}");

                                    String result = response.substring(startIndex, endIndex + 1);
                                    JSONObject objJsonObject = new JSONObject(result);
                                    JSONObject jsonObject = objJsonObject.getJSONObject("MRRESP");
                                    if (jsonObject.getInt("STCODE") == 0) {
                                        // The null check covers the case where the OTP-sheet block
                                        // in onCreate threw before assigning this view.
                                        if (resendDbOtpView != null) {
                                            resendDbOtpView.setEnabled(false);
                                        }
                                        resendRegisterOtpView.setEnabled(true);
                                    }
                                    (dbOtpView.isShown() ? beneficiaryOtpInput : senderOtpInput).setText(jsonObject.has("OTP") ? jsonObject.getString("OTP") : "");
                                    // The server message is shown as a toast whatever the status.
                                    Toast.makeText(PSMTSend.this, jsonObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    baseUtils.hideProgress();
                                    pageHelper.showError(PSMTSend.this, getResources().getString(StringRes.common_error));
                                }
                            } else {
                                baseUtils.hideProgress();
                                pageHelper.showError(PSMTSend.this, getResources().getString(StringRes.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            baseUtils.hideProgress();
                            pageHelper.showError(PSMTSend.this, getResources().getString(StringRes.common_error));
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            baseUtils.hideProgress();
            pageHelper.showError(this, this.getResources().getString(StringRes.common_error));
        }
    }

    /**
     * Final step of a transfer, called from ChargeConfirmListener after the user accepts the
     * charge. It needs selectedBeneficiary and the stored customer number. When location is
     * required, it refuses only if latitude, longitude and accuracy are all empty. It then posts
     * PSTR with the captured location.
     */
    final void sendMoney(String amount, int mode) {
        try {
            if (sessionStore.getInt(PrefsHelper.LOCATION_REQUIRED, 0) == 1) {
                if (longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {
                    pageHelper.showError(PSMTSend.this, "Location detail not found");
                    return;
                }
            }

            baseUtils.showProgress(PSMTSend.this);

            // The amount and mode are the ones priced by the charge request, passed through
            // ChargeCallback unchanged.
            final String reqText = MrRequestBuilder.buildTransactionRequest("PSTR", amount , mode, sessionStore.getString(PrefsHelper.CUSTOMER_NO,""), selectedBeneficiary.getRecipientId(), longitude, latitude, accuracy);
            final String reqUrl = baseUtils.buildSoapEnvelope(reqText, "PS_TransactionRequest");

            // A separate client with three-minute connect, read and write timeouts is set on this
            // one request, so only the transfer call waits that long.
            final OkHttpClient.Builder okhttpClientBuilder = new OkHttpClient().newBuilder();
            okhttpClientBuilder.connectTimeout(3, TimeUnit.MINUTES);
            okhttpClientBuilder.readTimeout(3, TimeUnit.MINUTES);
            okhttpClientBuilder.writeTimeout(3, TimeUnit.MINUTES);
            OkHttpClient client = okhttpClientBuilder.build();

            ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppSettings.getBaseUrl() + "DMRService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(reqUrl.getBytes());
            request.setTag("PS_TransactionRequest");
            request.setPriority(Priority.HIGH);
            request.setOkHttpClient(client);
            request.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    int startIndex = response.indexOf("{");
                                    int endIndex = response.lastIndexOf("}");
                                    String result = response.substring(startIndex, endIndex + 1);
                                    JSONObject objJsonObject = new JSONObject(result);
                                    Log.d(tag, "" + objJsonObject);
                                    JSONObject jsonObject = objJsonObject.getJSONObject("MRRESP");

                                    int statusCode = jsonObject.getInt("STCODE");
                                    baseUtils.hideProgress();

                                    // On success the sheet closes, and the user's balance,
                                    // discount and outstanding amount are stored from the reply.
                                    // The sender limit is updated and the send fields are cleared
                                    // with IMPS checked again. selectedBeneficiary is kept.
                                    if (statusCode == 0) {
                                        sendDialog.dismiss();
                                        pageHelper.showSuccess(PSMTSend.this, jsonObject.getString("STMSG"));
                                        UserInfo.setBalance(jsonObject.getString("BALANCE"));
                                        UserInfo.setDiscount(jsonObject.getString("DISCOUNT"));
                                        UserInfo.setOutstanding(jsonObject.getString("OS"));

                                        senderLimitView.setText(jsonObject.getString("LIMIT"));
                                        recipientNameView.setText("");
                                        recipientAccountView.setText("");
                                        impsRadio.setChecked(true);
                                        sendAmountInput.setText("");
                                        smsPinInput.setText("");
                                        // The balance is also refreshed through the helper after
                                        // the values from the reply are stored.
                                        baseUtils.refreshBalance(PSMTSend.this);
                                    } else {
                                        pageHelper.showError(PSMTSend.this, jsonObject.getString("STMSG"));
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    baseUtils.hideProgress();
                                    pageHelper.showError(PSMTSend.this, getResources().getString(StringRes.common_error));
                                }
                            } else {
                                baseUtils.hideProgress();
                                pageHelper.showError(PSMTSend.this, getResources().getString(StringRes.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            // Transport errors hide progress and show the generic message; the
                            // send sheet stays open with its fields intact.
                            baseUtils.hideProgress();
                            pageHelper.showError(PSMTSend.this, getResources().getString(StringRes.common_error));
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
            baseUtils.hideProgress();
            pageHelper.showError(PSMTSend.this, getResources().getString(StringRes.common_error));
        }
    }

}
