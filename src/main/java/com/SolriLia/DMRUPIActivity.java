/*
 * Screen for sending money to a UPI ID. The user enters sender mobile and name, payee UPI ID and
 * name, amount and PIN, or fills the payee from a scanned QR code. The verify link sends a UPIVR
 * request that fills the payee name. Submit goes to SubmitClickListener, which requests the
 * charge; TransactionChargeListener shows it and ConfirmChargeListener calls back into
 * submitUpiTransaction to send UPITR. Each request is XML wrapped by buildSoapRequest and posted
 * to AppService.asmx, and each reply is JSON cut out of the response and read under MRRESP, where
 * STCODE 0 means success. GlobalData.serviceType comes from the intent, and the value "15" adds
 * extra beneficiary fields, a debounced customer lookup and the state list.
 */
package com.SolriLia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.SolriLia.widget.UpiQrParser;
import com.norvalia.BasePage;
import com.norvalia.GlobalData;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.UserSession.StateItem;
import com.norvalia.UserSession.UserData;
import com.norvalia.adapter.StateAdapter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PermissionListener so that the location request built in requestPermissions reports
 * denials back to onPermissionsDenied.
 */
public class DMRUPIActivity extends BasePage implements PermissionListener {

    EditText senderMobileField;
    EditText senderNameField;
    EditText upiField;
    EditText amountField;
    EditText nameField;
    Button submitButton;
    TextView verifyText, barcodeValueText;
    EditText pinField;


    /**
     * Raw value of the first barcode in the latest detection that was handled on the UI thread.
     */
    String scannedText = "";
    /**
     * Stays null until the first startScanner call builds it. Later calls reuse it, and onStop and
     * onDestroy check for null before touching it.
     */
    private CameraSource cameraSource = null;
    SurfaceView surfaceView;
    /**
     * UPI ID cut from a scanned text that contains "pa=". It is copied into upiField.
     */
    String scannedUpiId = "";
    LinearLayout scanTextLayout, scanDataLayout;
    ImageView closeImage;
    /**
     * Reassigned several times: onCreate sets it to location plus camera or to camera only, and
     * requestLocation sets it to fine location alone. onPermissionsDenied compares its length with
     * the denied list.
     */
    String[] permissions;
    /**
     * Starts true. onCreate reads it once to make the verify link clickable, and a successful scan
     * sets it to false.
     */
    Boolean verifyEnabled = true;
    /**
     * Written by SubmitClickListener from amountField. Read later by TransactionChargeListener for
     * the dialog text and by ConfirmChargeListener for the transfer, so it holds the last parsed
     * amount.
     */
    double amount;

    /**
     * Charge text taken from STMSG of the charge reply. It is set to "" when that reply carries a
     * non-zero code.
     */
    String chargeMessage = "";

    int status;
    /**
     * Builder created once and reused for the success dialog of each transfer. Each success sets
     * title, icon, message and button on it again.
     */
    AlertDialog.Builder alertBuilder;

    CheckBox verifyCheckBox;
    EditText aadhaarField, panField, addressField, cityField, emailField, pincodeField;
    Spinner stateSpinner;
    /**
     * Static, so every instance shares it and it keeps its content after the activity ends.
     * loadBankList fills it with state items. The spinner position indexes it directly, both in
     * submitUpiTransaction and in the state matching loops.
     */
    public static ArrayList<StateItem> bankList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrupi_upi);

        Intent intent = getIntent();
        GlobalData.serviceType = intent.getStringExtra("SPTP");
        String title = intent.getStringExtra("title");

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title is wrapped in a font tag so that Html.fromHtml renders it in white on the
        // status bar coloured action bar.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        // Without stored coordinates, location and camera permissions are both requested with code
        // 1. If they are already held, the last known location is read at once; otherwise
        // onRequestPermissionsResult calls requestLocation after the dialog.
        if(UserData.getLongitude().isEmpty() || UserData.getLatitude().isEmpty()){
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CAMERA
            };
            if (!hasPermissions(this, permissions)) {
                ActivityCompat.requestPermissions(this, permissions, 1);
            }else{
                requestLocation();
            }
        }else{
            // Coordinates are already stored, so only the camera permission is needed, for the
            // scanner.
            permissions = new String[]{
                    Manifest.permission.CAMERA
            };
            if (!hasPermissions(this, permissions)) {
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        }


        alertBuilder = new AlertDialog.Builder(this);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        senderMobileField = findViewById(R.id.sender_mobile);
        senderNameField = findViewById(R.id.sender_name);
        upiField = findViewById(R.id.et_upi);
        amountField = findViewById(R.id.et_amount);
        verifyText = findViewById(R.id.tv_verify);
        nameField = findViewById(R.id.et_name);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        barcodeValueText = findViewById(R.id.txtBarcodeValue);
        submitButton = findViewById(R.id.btnSubmit);
        scanDataLayout = findViewById(R.id.layout_scandata);
        scanTextLayout = findViewById(R.id.layout_scantext);
        closeImage = findViewById(R.id.imgclose);
        pinField = findViewById(R.id.pPin);



        verifyCheckBox= findViewById(R.id.cb_verify);
        aadhaarField= findViewById(R.id.et_aadhaar);
        panField= findViewById(R.id.et_pan);
        addressField= findViewById(R.id.et_address);
        cityField= findViewById(R.id.et_city);
        stateSpinner= findViewById(R.id.sp_state);
        pincodeField= findViewById(R.id.et_pincode);
        emailField= findViewById(R.id.et_email);

        // Service type "15" hides the verify link and instead looks up customer data once the user
        // stops typing the UPI ID.
        if (GlobalData.serviceType.equals("15")) {
            verifyText.setVisibility(View.GONE);

            upiField.addTextChangedListener(new TextWatcher() {
                // Debounce state: the pending lookup and the Handler that runs it. The Handler is
                // created here on the UI thread, so fetchCustomerData runs there too.
                private Runnable runnable;
                private Handler handler = new Handler();

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke cancels the pending lookup, so only the text left standing
                    // after the last pause gets fetched.
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String upiId = s.toString().trim();

                    // Apply delay before firing the API call
                    if (upiId.matches("^[a-zA-Z0-9._-]+@[a-zA-Z]+$")) {
                        runnable = () -> fetchCustomerData(upiId);
                        // The lookup fires 1200 ms after the last change. Any further edit within
                        // that time cancels it through onTextChanged.
                        handler.postDelayed(runnable, 1200);
                    }
                }
            });
        }
        scanTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner is started before the panel is shown, so the surface callback is
                // registered before the SurfaceView's surface is created. surfaceCreated then
                // starts the camera on the first use.
                startScanner();
                scanDataLayout.setVisibility(View.VISIBLE);
                scanTextLayout.setVisibility(View.GONE);
                verifyText.setVisibility(View.VISIBLE);
            }

        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the preview and swaps the panels back. The source itself stays built for
                // the next startScanner call.
                cameraSource.stop();
                scanDataLayout.setVisibility(View.GONE);
                scanTextLayout.setVisibility(View.VISIBLE);
            }
        });


        if (verifyEnabled) {
            verifyText.setClickable(true);
        }

        upiField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Not needed
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (verifyText.getVisibility() == View.GONE) {
                    verifyText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Not needed
            }
        });

        verifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: mobile, name, UPI ID, then "@". The first failure shows a
                // message, focuses its field and stops before any request is sent.
                String upiId = upiField.getText().toString();
                String name = senderNameField.getText().toString();
                String mobileNo = senderMobileField.getText().toString();
                if(mobileNo.isEmpty()){
                    showMessage(DMRUPIActivity.this, "Please Enter Sender Mobile No", R.drawable.error);
                    senderMobileField.requestFocus(0);
                    return;
                }
                if (name.isEmpty()){
                    showMessage(DMRUPIActivity.this, "Please Enter Sender Name", R.drawable.error);
                    senderNameField.requestFocus(0);
                    return;
                }
                if (upiId.isEmpty()) {
                    showMessage(DMRUPIActivity.this, "Please Enter UPI ID", R.drawable.error);
                    upiField.requestFocus(0);
                    return;
                }
                if (!upiId.contains("@")) {
                    showMessage(DMRUPIActivity.this, "Please Enter Valid UPI ID", R.drawable.error);
                    upiField.requestFocus(0);
                    return;
                }
                verifyUpiId(upiId, name, mobileNo);
            }
        });

        // SubmitClickListener reads and writes this activity's package-private fields directly,
        // including amount.
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }


    /**
     * Called by ConfirmChargeListener after the user accepts the charge. The amount arrives as a
     * double's text, e.g. "150.0". All five arguments are HTML-encoded so that characters such as
     * & or < in names cannot break the XML. Mobile number, password and location from UserData go
     * in without encoding.
     */
    void submitUpiTransaction(String amount, String upiId, String number, String sName, String payeeName) {
        String xmlRequest;

        amount = TextUtils.htmlEncode(amount);
        upiId = TextUtils.htmlEncode(upiId);
        number = TextUtils.htmlEncode(number);
        sName = TextUtils.htmlEncode(sName);
        payeeName = TextUtils.htmlEncode(payeeName);

        // The extra fields are read straight from the views at send time. The state name is taken
        // from bankList at the spinner position, so the list must match the adapter that
        // loadBankList attached.
        if (GlobalData.serviceType.equals("15")){
            String aadhaar = TextUtils.htmlEncode(aadhaarField.getText().toString().trim());
            String pan = TextUtils.htmlEncode(panField.getText().toString().trim());
            String address = TextUtils.htmlEncode(addressField.getText().toString().trim());
            String city = TextUtils.htmlEncode(cityField.getText().toString().trim());
            String email = TextUtils.htmlEncode(emailField.getText().toString().trim());
            String pin = TextUtils.htmlEncode(pincodeField.getText().toString().trim());
            String state = TextUtils.htmlEncode(bankList.get(stateSpinner.getSelectedItemPosition()).getName());

            xmlRequest = "<MRREQ><REQTYPE>UPITR</REQTYPE><MOBILENO>"+UserData.getMobileNo().trim()+"</MOBILENO>" +
                    "<SMSPWD>"+UserData.getSmsPassword().trim()+"</SMSPWD>" +
                    "<CUMOB>"+number+"</CUMOB>" +
                    "<CUNM>"+sName+"</CUNM>" +
                    "<UPIID>"+upiId+"</UPIID>" +
                    "<BNM>"+payeeName+"</BNM>" +
                    "<AMT>"+amount+"</AMT>" +
                    "<LT>"+UserData.getLatitude()+"</LT>" +
                    "<LG>"+UserData.getLongitude()+"</LG>" +
                    "<GAC>"+ UserData.getAccuracy()+"</GAC>" +
                    "<TMOD>APP</TMOD>" +
                    "<SPTP>"+ GlobalData.serviceType+"</SPTP>"+
                    "<BAV>"+(verifyCheckBox.isChecked() ? 1 : 0)+"</BAV>" +
                    "<BADNO>"+aadhaar+"</BADNO>" +
                    "<BPNNO>"+pan+"</BPNNO>" +
                    "<BADD>"+address+"</BADD>" +
                    "<BCT>"+city+"</BCT>" +
                    "<BSTT>"+state+"</BSTT>" +
                    "<BPCD>"+pin+"</BPCD>" +
                    "<BEML>"+email+"</BEML>"+
                    "</MRREQ>";
        }else{
            xmlRequest = "<MRREQ><REQTYPE>UPITR</REQTYPE><MOBILENO>"+UserData.getMobileNo().trim()+"</MOBILENO>" +
                    "<SMSPWD>"+UserData.getSmsPassword().trim()+"</SMSPWD>" +
                    "<CUMOB>"+number+"</CUMOB>" +
                    "<CUNM>"+sName+"</CUNM>" +
                    "<UPIID>"+upiId+"</UPIID>" +
                    "<BNM>"+payeeName+"</BNM>" +
                    "<AMT>"+amount+"</AMT>" +
                    "<LT>"+UserData.getLatitude()+"</LT>" +
                    "<LG>"+UserData.getLongitude()+"</LG>" +
                    "<GAC>"+ UserData.getAccuracy()+"</GAC>" +
                    "<TMOD>APP</TMOD>" +
                    "<SPTP>"+ GlobalData.serviceType+"</SPTP>"+
                    "</MRREQ>";
        }

        // The same wrapping is used by every request here; the second argument names the service
        // method.
        String soapRequest = buildSoapRequest(xmlRequest, "DMRCMN_UPITransaction");

        // Each path through the callbacks below hides this dialog again.
        showProgressDialog(this);


        // The SOAP envelope is posted as a raw byte body with the SOAP 1.2 content type, to the
        // base URL plus AppService.asmx.
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(com.norvalia.UserSession.ServiceConfig.getBaseUrl() + "AppService.asmx");
        request.setContentType("application/soap+xml");
        request.addByteBody(soapRequest.getBytes());
        request.setTag("DMRCMN_UPITransaction");
        request.setPriority(Priority.HIGH);
        request.build().getAsString(new StringRequestListener() {

            @Override
            public void onError(ANError anError) {
                String errorMessage = "";
                // A non-zero code is logged with its body and detail; otherwise only the detail is
                // logged. Either way the user sees the generic error text.
                if (anError.getErrorCode() != 0) {
                    errorMessage = anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail();
                } else {
                    errorMessage = anError.getErrorDetail();
                }
                Log.d("ContentValues", errorMessage);
                hideProgressDialog();
                showMessage(DMRUPIActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
            }

            @Override
            public void onResponse(String response) {
                hideProgressDialog();

                // An empty reply only hides the progress dialog and shows nothing.
                if (!response.isEmpty()) {
                    try {
                        String contentXML;
                        // The JSON sits inside the SOAP text. Everything from the first '{' to the
                        // last '}' is kept, so "<r>{"MRRESP":{...}}</r>" becomes
                        // "{"MRRESP":{...}}". Without braces, substring throws and the catch below
                        // shows the generic error.
                        int firstIdx = response.indexOf("{");
                        int lastIdx = response.lastIndexOf("}");

                        contentXML = response.substring(firstIdx, lastIdx + 1);
                        JSONObject mainObject = new JSONObject(contentXML);
                        JSONObject msgObject = mainObject.getJSONObject("MRRESP");

                        final int responseCode = msgObject.getInt("STCODE");
                        final String responseMessage = msgObject.getString("STMSG");

                        // STCODE 0 shows a success dialog with STMSG; any other code shows STMSG
                        // as an error.
                        if (responseCode == 0) {
                            alertBuilder.setTitle(R.string.app_name);
                            alertBuilder.setIcon(R.drawable.success);
                            alertBuilder.setMessage(responseMessage);
                            // Pressing OK disables its own button, dismisses the dialog and clears
                            // the form for the next transfer. For type "15" this includes the
                            // extra fields and the checkbox. The balance is updated when the reply
                            // carries BALANCE.
                            alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Button nbutton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                    nbutton.setClickable(false);
                                    dialog.dismiss();
                                    senderMobileField.setText("");
                                    senderNameField.setText("");
                                    upiField.setText("");
                                    nameField.setText("");
                                    amountField.setText("");
                                    pinField.setText("");

                                    if (GlobalData.serviceType.equals("15")) {
                                        aadhaarField.setText("");
                                        panField.setText("");
                                        addressField.setText("");
                                        cityField.setText("");
                                        emailField.setText("");
                                        pincodeField.setText("");
                                        verifyCheckBox.setChecked(false);
                                    }

                                    try {
                                        if (msgObject.has("BALANCE")) {
                                            UserData.setBalance(msgObject.getString("BALANCE"));
                                        }

                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }




                                }
                            });
                            // Not cancelable, so the form is cleared and the balance updated only
                            // through the OK button.
                            alertBuilder.setCancelable(false);
                            alertBuilder.show();
                        } else {
                            showMessage(DMRUPIActivity.this, responseMessage, R.drawable.error);
                        }
                        hideProgressDialog();
                    }catch (Exception e){
                        hideProgressDialog();
                        e.printStackTrace();
                        showMessage(DMRUPIActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }
        });

    }

    /**
     * Checks connectivity first, then sends UPIVR with the sender and the UPI ID. On STCODE 0 it
     * puts RNM into the payee name field, or blanks the field when RNM is absent. It reports
     * "Verify Successful" when RNM is present and "Verify Pending" when it is not, each followed
     * by STMSG.
     */
    private void verifyUpiId(String upiId, String name, String mobileNo) {
        try {
            if(!BasePage.isInternetAvailable(this)){
                showMessage(DMRUPIActivity.this,getResources().getString(R.string.checkinternet),R.drawable.error);
                return;
            }
            String requestString = "<MRREQ><REQTYPE>UPIVR</REQTYPE><MOBILENO>"+UserData.getMobileNo().trim()+"</MOBILENO>" +
                    "<SMSPWD>"+UserData.getSmsPassword().trim()+"</SMSPWD>" +
                    "<CUMOB>"+TextUtils.htmlEncode(mobileNo)+"</CUMOB>" +
                    "<CUNM>"+TextUtils.htmlEncode(name)+"</CUNM>" +
                    "<UPIID>"+TextUtils.htmlEncode(upiId)+"</UPIID>" +
                    "<LT>"+UserData.getLatitude()+"</LT>" +
                    "<LG>"+UserData.getLongitude()+"</LG>" +
                    "<GAC>"+ UserData.getAccuracy()+"</GAC>" +
                    "<TMOD>APP</TMOD>" +
                    "<SPTP>"+ GlobalData.serviceType+"</SPTP></MRREQ>";

            BasePage base_page = new BasePage();
            String contentSOAP = buildSoapRequest(requestString, "DMRCMN_UPIVerify");
            // Hidden in both callbacks; onResponse hides it a second time after parsing.
            showProgressDialog(DMRUPIActivity.this);

            ANRequest.PostRequestBuilder request = AndroidNetworking.post(com.norvalia.UserSession.ServiceConfig.getBaseUrl() + "AppService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(contentSOAP.getBytes());
            request.setTag("DMRCMN_UPIVerify");
            request.setPriority(Priority.HIGH);

            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    hideProgressDialog();
                    showMessage(DMRUPIActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                }

                @Override
                public void onResponse(String response) {
                    hideProgressDialog();

                    // Uses the same brace slicing as submitUpiTransaction, and an empty reply
                    // again shows nothing.
                    if (!response.isEmpty()) {
                        try {
                            String contentXML;
                            int firstIdx = response.indexOf("{");
                            int lastIdx = response.lastIndexOf("}");

                            contentXML = response.substring(firstIdx, lastIdx + 1);
                            JSONObject mainObject = new JSONObject(contentXML);
                            JSONObject msgObject = mainObject.getJSONObject("MRRESP");

                            final int responseCode = msgObject.getInt("STCODE");
                            hideProgressDialog();
                            Log.d("Rowan", msgObject.toString());

                            if (responseCode==0){
                                String Message = msgObject.getString("STMSG");
                                String name="";
                                if(msgObject.has("RNM")){
                                    name = msgObject.getString("RNM");
                                }
                                String allowedAmnt="";
                                if(msgObject.has("LIMIT")){
                                    allowedAmnt = msgObject.getString("LIMIT");
                                }

                                // Runs before the message, so a reply without RNM clears any name
                                // that was typed or scanned.
                                nameField.setText(name);

                                if(msgObject.has("RNM")){
                                    showMessage(DMRUPIActivity.this,"Verify Successful \n"+msgObject.getString("STMSG"), R.drawable.success);
                                }
                                else {
                                    showMessage(DMRUPIActivity.this, "Verify Pending \n" + msgObject.getString("STMSG"), R.drawable.success);
                                }

                            }else{
                                showMessage(DMRUPIActivity.this, msgObject.getString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage(DMRUPIActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                        }
                    }
                }
            });
        }catch (Exception e){
            // Failures while building the request are only printed; no message is shown to the
            // user.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless both fine and coarse location are granted. It does not wait for a new
     * fix: it reads the last known location of the best provider for a coarse, no-cost criteria,
     * passing false so that disabled providers are also considered.
     */
    @SuppressLint("MissingPermission")
    private void requestLocation() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {

            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            String bestProvider = locationManager.getBestProvider(criteria, false);

            Location location = locationManager.getLastKnownLocation(bestProvider);
            if (location != null) {
                // Stored as strings in UserData, where the UPIVR and UPITR builders read them as
                // LT, LG and GAC.
                UserData.setLatitude("" + location.getLatitude());
                UserData.setLongitude("" + location.getLongitude());
                UserData.setAccuracy("" + location.getAccuracy());
            } else {
                new d.d.a.a.a(this);

                // With no cached fix, the array is narrowed to fine location before asking again.
                // onPermissionsDenied later compares against this one-entry array.
                permissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
                requestPermissions(permissions);
            }
        }
    }


    /**
     * The first call builds a detector for all barcode formats and a 1920x1080 autofocus camera
     * source. It hooks the camera to the surface lifecycle and attaches the processor that fills
     * the form. Later calls reuse that source and start it directly. Both paths check the camera
     * permission first; if it is missing they request it with code 1 and return without starting.
     */
    private void startScanner() {
        if (this.cameraSource == null) {
            BarcodeDetector.Builder detectorBuilder = new BarcodeDetector.Builder(DMRUPIActivity.this);
            detectorBuilder.setBarcodeFormats(Barcode.ALL_FORMATS);
            BarcodeDetector detector = detectorBuilder.build();

            CameraSource.Builder cameraBuilder = new CameraSource.Builder(DMRUPIActivity.this, detector);
            cameraBuilder.setRequestedPreviewSize(1920, 1080);
            cameraBuilder.setAutoFocusEnabled(true);
            cameraSource = cameraBuilder.build();

            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @SuppressLint("MissingPermission")
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    try {
                        if (ContextCompat.checkSelfPermission(DMRUPIActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                            String[] cameraPermissions = new String[]{
                                    Manifest.permission.CAMERA
                            };
                            if (!hasPermissions(DMRUPIActivity.this, cameraPermissions)) {
                                // A grant from this dialog reaches onRequestPermissionsResult,
                                // which only reads location. The camera starts on a later
                                // surfaceCreated or startScanner call.
                                ActivityCompat.requestPermissions(DMRUPIActivity.this, cameraPermissions, 1);
                            }
                            return;
                        }
                        cameraSource.start(surfaceView.getHolder());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Stops the preview whenever the surface goes away, for example when the scan
                    // panel is hidden.
                    cameraSource.stop();
                }
            });

            detector.setProcessor(new Detector.Processor<Barcode>() {
                @Override
                public void release() {}

                @Override
                public void receiveDetections(Detector.Detections<Barcode> detections) {
                    // Detections arrive off the UI thread, so the form update is posted through a
                    // view to run on the main thread.
                    final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                    if (barcodes.size() != 0) {
                        barcodeValueText.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only the first detected barcode is used.
                                scannedText = barcodes.valueAt(0).displayValue;

                                if (scannedText.contains("pa=")) {
                                    String[] spData = scannedText.split("pa=");
                                    // Nothing after "pa=" leaves the camera running, so later
                                    // frames are still processed.
                                    if (spData.length < 2) return;

                                    String info = spData[1].trim();
                                    scannedUpiId = info.split("&")[0];

                                    String[] spData2 = info.split("&pn=");
                                    String name = spData2.length > 1 ? spData2[1].split("&")[0] : "";
                                    if (name.contains("%20")) {
                                        name = name.replace("%20", " ");
                                    }

                                    upiField.setText(scannedUpiId);
                                    nameField.setText(name);
                                } else {
                                    // Other texts go to UpiQrParser. A null result stops the
                                    // camera but leaves the scan panel open. Only the fields the
                                    // parser found are written.
                                    UpiQrParser.UpiData getUpiParams = new UpiQrParser().parse(scannedText);
                                    if (getUpiParams == null) {
                                        cameraSource.stop();
                                        return;
                                    }

                                    if (getUpiParams.upiId != null) {
                                        upiField.setText(getUpiParams.upiId);
                                    }
                                    if (getUpiParams.name != null) {
                                        nameField.setText(getUpiParams.name);
                                    }
                                }

                                scanDataLayout.setVisibility(View.GONE);
                                scanTextLayout.setVisibility(View.VISIBLE);
                                verifyEnabled = false;
                                verifyText.setVisibility(View.GONE);
                                cameraSource.stop();
                            }
                        });
                    }
                }
            });
        } else {
            try {
                if (ContextCompat.checkSelfPermission(DMRUPIActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    String[] cameraPermissions = new String[]{
                            Manifest.permission.CAMERA
                    };
                    if (!hasPermissions(DMRUPIActivity.this, cameraPermissions)) {
                        ActivityCompat.requestPermissions(DMRUPIActivity.this, cameraPermissions, 1);
                    }
                    return;
                }
                cameraSource.start(surfaceView.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    protected void onStop() {
        // stop keeps the source reusable, which is what startScanner's reuse branch relies on.
        super.onStop();
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraSource != null) {
            // release frees the detector and camera for good.
            cameraSource.release();
        }
    }

    /**
     * The array only decides whether to ask at all. The helper always asks for Permission.LOCATION
     * with request code 5000, shows a rationale message, and sends denials to onPermissionsDenied.
     */
    private void requestPermissions(String[] permissionList) {
        if (!hasPermissions(DMRUPIActivity.this, permissionList)) {
            PermissionHelper.IBuild permissionBuilder = PermissionHelper.Builder().with(this).requestCode(5000).setPermissionResultCallback(this).askFor(Permission.LOCATION);
            permissionBuilder.rationalMessage("Permissions are required for app to work properly");
            permissionBuilder.build().requestPermissions();
        }
    }

    /**
     * Called for every request code, including the camera-only request, so any grant also triggers
     * a location read when both location permissions are held.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reads the location once the system dialog has granted it (requestLocation checks).
        requestLocation();
    }

    /**
     * Asks again only when the denied count equals the length of the current permissions array.
     * With the one-entry array from requestLocation, one denial repeats the request, while two
     * denials against that array do not.
     */
    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> listPermissionsNeeded) {
        if (permissions.length == listPermissionsNeeded.size()) {
            requestPermissions(permissions);
        }
    }


    /**
     * Selects the spinner entry whose id equals the user's state id, stopping at the first match;
     * with no match the selection stays as it was. Then it copies the stored profile address,
     * city, email and pin code into the form. It needs bankList loaded first.
     */
    void fillUserDetails(){
        boolean isStateSet=false;
        for(int i=0; i < bankList.size(); i++){
            if(bankList.get(i).getId() == UserData.getStateId()){
                stateSpinner.setSelection(i);
                isStateSet=true;
            }
            if(isStateSet){
                break;
            }
        }
        // Appending "" turns each value into a String; a null becomes the text "null".
        addressField.setText(UserData.getAddress()+"");
        cityField.setText(UserData.getCity()+"");
        emailField.setText(UserData.getEmail()+"");
        pincodeField.setText(UserData.getPincode()+"");
    }

    /**
     * Replaces the static list with the states read through getStateList, attaches a fresh
     * StateAdapter, and makes the extra type "15" fields visible.
     */
    void loadBankList(){
        bankList = getStateList(this, DatabaseHelper.stateTable);
        ArrayAdapter<StateItem> adapter = new StateAdapter(this, R.layout.listview_raw, bankList);
        adapter.notifyDataSetChanged();
        stateSpinner.setAdapter(adapter);

        aadhaarField.setVisibility(View.VISIBLE);
        panField.setVisibility(View.VISIBLE);
        addressField.setVisibility(View.VISIBLE);
        cityField.setVisibility(View.VISIBLE);
        stateSpinner.setVisibility(View.VISIBLE);
        pincodeField.setVisibility(View.VISIBLE);
        emailField.setVisibility(View.VISIBLE);
        verifyCheckBox.setVisibility(View.VISIBLE);
    }
    /**
     * Sends DMRUCD with the UPI ID and fills the extra fields from the reply. Code 0 uses the
     * customer data in STMSG. Code 2 falls back to the user's own profile through fillUserDetails
     * and shows STMSG as an error. Any other code shows STMSG only. Each debounced fire shows the
     * progress dialog.
     */
    void fetchCustomerData(String upiId) {
        try {
            if (!BasePage.isInternetAvailable(this)) {
                showMessage(DMRUPIActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            String requestString = "<MRREQ><REQTYPE>DMRUCD</REQTYPE>" +
                    "<MOBILENO>" + UserData.getMobileNo() + "</MOBILENO>" +
                    "<SMSPWD>" + UserData.getSmsPassword() + "</SMSPWD>" +
                    "<UPIID>" + TextUtils.htmlEncode(upiId) + "</UPIID>" +
                    "<SPTP>" + GlobalData.serviceType + "</SPTP></MRREQ>";

            String contentSOAP = buildSoapRequest(requestString, "DMRCMN_UPICustomerData");
            showProgressDialog(DMRUPIActivity.this);

            ANRequest.PostRequestBuilder request = AndroidNetworking.post(com.norvalia.UserSession.ServiceConfig.getBaseUrl() + "AppService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(contentSOAP.getBytes());
            request.setTag("DMRCMN_UPICustomerData");
            request.setPriority(Priority.HIGH);

            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    Log.e("ContentValues", "onError: " + anError.getErrorBody());
                    hideProgressDialog();
                    showMessage(DMRUPIActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                }

                @Override
                public void onResponse(String response) {
                    hideProgressDialog();

                    if (!response.isEmpty()) {
                        try {
                            String contentXML;
                            int firstIdx = response.indexOf("{");
                            int lastIdx = response.lastIndexOf("}");

                            contentXML = response.substring(firstIdx, lastIdx + 1);
                            JSONObject mainObject = new JSONObject(contentXML);
                            JSONObject msgObject = mainObject.getJSONObject("MRRESP");

                            int responseCode = msgObject.getInt("STCODE");

                            if(responseCode==0){
                                // The state list must be loaded before the spinner can be matched
                                // against BST below.
                                loadBankList();
                                // With code 0, STMSG is an object, not text. A missing key among
                                // BAN to BEM throws to the outer catch, which shows the generic
                                // error while the fields already set stay filled.
                                JSONObject customerData = msgObject.getJSONObject("STMSG");

                                aadhaarField.setText(customerData.getString("BAN"));
                                panField.setText(customerData.getString("BPN"));
                                addressField.setText(customerData.getString("BAD"));
                                cityField.setText(customerData.getString("BCT"));
                                pincodeField.setText(customerData.getString("BPC"));
                                emailField.setText(customerData.getString("BEM"));
                                boolean isStateSet=false;
                                // A missing or non-numeric BST is ignored, and the spinner keeps
                                // whatever was selected.
                                try{
                                    for(int i=0;i<bankList.size(); i++){
                                        if(bankList.get(i).getId() == customerData.getInt("BST")){
                                            stateSpinner.setSelection(i);
                                            isStateSet=true;
                                        }
                                        if(isStateSet){
                                            break;
                                        }
                                    }
                                }
                                catch (Exception e){

                                }


                            }else if(responseCode==2){
                                // The list is loaded before fillUserDetails because that method
                                // matches against bankList.
                                loadBankList();
                                fillUserDetails();
                                showMessage(DMRUPIActivity.this,
                                        msgObject.getString("STMSG"),
                                        R.drawable.error);
                                return;
                            }
                            else {
                                showMessage(DMRUPIActivity.this,
                                        msgObject.getString("STMSG"),
                                        R.drawable.error);
                            }




                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage(DMRUPIActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
