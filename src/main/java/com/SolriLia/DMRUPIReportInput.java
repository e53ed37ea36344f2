/*
 * Collects the filters for a UPI transaction report (date range, status, UPI id and transaction
 * id), sends them as an XML request wrapped by BasePage.buildSoapRequest, and parses the JSON
 * reply into UpiTransaction objects. onCreate wires the spinner, the date pickers and the report
 * button, and the button leads to fetchTransactionReport, which posts the request with
 * AndroidNetworking. Its response callback fills the static transactions list and then starts
 * DMRUPIReport. Dates live in static fields shared by both pickers and the report button, and
 * GlobalVariables.serviceType is set from the launching intent before any request reads it.
 */
package com.SolriLia;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.SolriLia.adapter.StatusSpinnerAdapter;
import com.SolriLia.model.UpiTransaction;
import com.norvalia.BasePage;
import com.norvalia.GlobalVariables;
import com.norvalia.common.ApiConfig;
import com.norvalia.UserSession;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A screen that gathers report filters; the list of results is kept outside the instance so that
 * it outlives the request callback.
 */
public class DMRUPIReportInput extends BasePage {

    /**
     * Cleared and refilled only when a reply has STCODE 0; any other outcome leaves the previous
     * contents in place.
     */
    public static ArrayList<UpiTransaction> transactions = new ArrayList<>();

    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;

    Calendar calendar;

    TextView fromDateView, toDateView;
    Spinner statusSpinner;
    HashMap<String, String> statusCodes;
    /**
     * statusId starts at "-1" and is replaced by the mapped id of the selected spinner option each
     * time the report button is pressed.
     */
    String statusId = "-1", fromDateText, toDateText;
    EditText upiIdInput, trnIdInput;
    Button reportButton;

    String defaultDate;

    /**
     * Months are stored 1-based, unlike Calendar and DatePickerDialog, which are 0-based. Because
     * the fields are static, any new instance resets them to today in onCreate.
     */
    static int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrupi_report_layout);

        Intent intent = getIntent();
        // The service type from the intent extra is later sent as the SPTP element, so it must be
        // set before the button can trigger a request.
        GlobalVariables.serviceType = intent.getStringExtra("SPTP");
        String title = intent.getStringExtra("title");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        reportButton = (Button) findViewById(R.id.btn_trnreport);
        statusCodes = new HashMap<>();
        fromDateView = (TextView) findViewById(R.id.setTrnFromdate);
        toDateView = (TextView) findViewById(R.id.setTrnTodate);
        statusSpinner = (Spinner) findViewById(R.id.trn_status);
        upiIdInput = (EditText) findViewById(R.id.et_upiId);
        trnIdInput = (EditText) findViewById(R.id.et_trnid);

        // Two parallel resource arrays, where the name at index i maps to the id at index i. The
        // id array must be at least as long as the name array, or the loop throws. If a name
        // appears twice, the later id wins.
        String[] optionNames = getResources().getStringArray(R.array.scanstatusOption);
        String[] optionIds = getResources().getStringArray(R.array.scanstatusID);
        ArrayList<String> options = new ArrayList<>(Arrays.asList(optionNames));

        for (int i = 0; i < optionNames.length; ++i) {
            statusCodes.put(optionNames[i], optionIds[i]);
        }

        StatusSpinnerAdapter listAdapter = new StatusSpinnerAdapter(this, R.layout.listview_raw, R.id.desc, options);
        statusSpinner.setAdapter(listAdapter);

        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so a month index of 0 is stored as 1 and shown as such in the
        // d/M/yyyy text.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        // The date is built without zero padding. For day 5 and month 1 the text reads "5/1/"
        // followed by the year, and this text is sent to the server unchanged.
        defaultDate = fromDay + "/" + fromMonth + "/" + fromYear;

        fromDateView.setText(defaultDate);
        toDateView.setText(defaultDate);

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new dialog seeded from the stored values. Subtracting 1
                // turns the stored 1-based month back into the 0-based month the dialog expects.
                fromDatePicker = new DatePickerDialog(DMRUPIReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        fromDay = day;
                        fromMonth = month + 1;
                        fromYear = year;

                        // Unlike the default text, a picked date gets a trailing space, which ends
                        // up in the FDT element as read from the view.
                        fromDateView.setText(fromDay + "/" + fromMonth + "/" + fromYear + " ");
                    }
                }, fromYear, fromMonth - 1, fromDay);
                fromDatePicker.show();
            }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the from-date picker and writes to the to-date fields. No check compares
                // the two dates, so a to-date before the from-date is sent as chosen.
                toDatePicker = new DatePickerDialog(DMRUPIReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        toDay = day;
                        toMonth = month + 1;
                        toYear = year;

                        toDateView.setText(toDay + "/" + toMonth + "/" + toYear + " ");
                    }
                }, toYear, toMonth - 1, toDay);
                toDatePicker.show();
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A position below 0 means nothing is selected. The check stops before
                // getSelectedItem, which would return null in that case.
                if (statusSpinner.getSelectedItemPosition() < 0) {
                    BasePage.showAlertMessage(DMRUPIReportInput.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    statusSpinner.requestFocus();
                    return;
                }

                String selectedStatusOption = statusSpinner.getSelectedItem().toString();
                // The spinner shows option names, and the map turns the chosen name back into the
                // id sent as ST. An unmapped name would yield null, which is sent as the text
                // "null".
                statusId = statusCodes.get(selectedStatusOption);

                // The dates are read from the views rather than from the static fields, so the
                // exact displayed text, including any trailing space, is sent.
                fromDateText = fromDateView.getText().toString();
                toDateText = toDateView.getText().toString();
                String upiId = upiIdInput.getText().toString();
                String trnId = trnIdInput.getText().toString();

                fetchTransactionReport(fromDateText, toDateText, statusId, upiId, trnId);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            // Users at or above the retailer level get menu_rt, and everyone else gets the
            // sign-out menu.
            if (GlobalVariables.userType >= GlobalVariables.retailerType) {
                inflater.inflate(R.menu.menu_rt, menu);
            } else {
                inflater.inflate(R.menu.menu_signout, menu);
            }
        } catch (NumberFormatException ex) {
        }
        return true;
    }


    /**
     * Returns at once. The outcome is delivered later through the listener, which either shows an
     * alert or opens the report screen.
     */
    private void fetchTransactionReport(String fromDate, String toDate, String status, String upiId, String trnId) {
        try {
            // With no connection, the user gets an alert and no progress dialog is opened, so
            // nothing is left to close.
            if (!BasePage.isInternetConnected(DMRUPIReportInput.this)) {
                BasePage.showAlertMessage(DMRUPIReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            final String TAG = "DevLog";

            // The values are placed into the XML without escaping. RMN and SMN are always sent
            // empty.
            String strrequest = "<MRREQ>" +
                    "<REQTYPE>DMRTRP</REQTYPE>" +
                    "<MOBILENO>" + UserSession.getMobileNo() + "</MOBILENO>" +
                    "<SMSPWD>" + UserSession.getSmsPwd() + "</SMSPWD>" +
                    "<FDT>" + fromDate + "</FDT>" +
                    "<TDT>" + toDate + "</TDT>" +
                    "<ST>" + status + "</ST>" +
                    "<TRNID>" + trnId + "</TRNID>" +
                    "<ACNO>" + upiId + "</ACNO>" +
                    "<SPTP>" + GlobalVariables.serviceType + "</SPTP>" +
                    "<RMN></RMN>" +
                    "<SMN></SMN>" +
                    "</MRREQ>";

            new BasePage();
            // The method name passed here must match the operation on AppService.asmx; the same
            // string is reused as the request tag.
            strrequest = BasePage.buildSoapRequest(strrequest, "DMRCMN_UPITransactionReport");

            BasePage.showProgressDialog(DMRUPIReportInput.this);

            // The SOAP envelope is posted as raw bytes with a soap+xml content type instead of
            // form fields, so the server reads the body as one XML document.
            ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "AppService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(strrequest.getBytes());
            // The tag lets AndroidNetworking identify or cancel this request by name.
            request.setTag("DMRCMN_UPITransactionReport");
            request.setPriority(Priority.HIGH);
            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    BasePage.closeProgressDialog();
                    // A non-zero code means the server answered, so its code and body are logged.
                    // The detail is logged in every case, and the user sees the common error.
                    if (error.getErrorCode() != 0) {
                        BasePage.closeProgressDialog();
                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                        Log.d(TAG, "onError errorBody : " + error.getErrorBody());

                    }
                    Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                    BasePage.showAlertMessage(DMRUPIReportInput.this, getResources().getString(R.string.common_error), R.drawable.error);
                }

                @Override
                public void onResponse(String response) {
                    // Both callbacks close the progress dialog first, so it is dismissed whether
                    // the reply succeeds, fails or cannot be parsed.
                    BasePage.closeProgressDialog();
                    try {
                        // An empty body closes the dialog and does nothing else, with no alert and
                        // no navigation.
                        if (!response.isEmpty()) {
                            // The JSON sits inside the SOAP envelope, so the text from the first
                            // "{" to the last "}" is cut out. If no brace is present, substring
                            // throws and the catch below shows the common error.
                            String strres = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jobj = new JSONObject(strres);
                            JSONObject mAinOjects = jobj.getJSONObject("MRRESP");

                            // getInt throws if STCODE is missing or not numeric, which also ends
                            // in the common-error alert.
                            int statusCode = mAinOjects.getInt("STCODE");
                            BasePage.closeProgressDialog();
                            Log.d(TAG, mAinOjects.toString());

                            // Only STCODE 0 is treated as success; every other value is shown to
                            // the user through STMSG.
                            if (statusCode == 0) {
                                // STMSG holds either a list of records or a single record
                                Object json = mAinOjects.get("STMSG");

                                // The list is emptied before parsing so that records from an
                                // earlier report do not mix with the new ones.
                                transactions.clear();

                                UpiTransaction transaction;
                                if (json instanceof JSONArray) {
                                    JSONArray jsonArray = mAinOjects.getJSONArray("STMSG");

                                    for (int i = 0; i < jsonArray.length(); ++i) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        transaction = new UpiTransaction();

                                        // Each getString throws JSONException if its key is
                                        // absent. Records added before the failing one stay in the
                                        // list, but no navigation happens.
                                        transaction.setTransactionId(obj.getString("TID"));
                                        transaction.setTransactionDate(obj.getString("TD"));
                                        transaction.setCustomerName(obj.getString("CN"));
                                        transaction.setCustomerMobile(obj.getString("CM"));
                                        transaction.setRecipientName(obj.getString("RN"));
                                        transaction.setRecipientMobile(obj.getString("RM"));
                                        transaction.setBankName(obj.getString("BN"));
                                        transaction.setAccountNo(obj.getString("AC"));
                                        transaction.setAmount(obj.getString("AMT"));
                                        transaction.setUtr(obj.getString("UTR"));
                                        transaction.setFee(obj.getString("FEE"));
                                        transaction.setCharge(obj.getString("CH"));
                                        transaction.setStatus(obj.getString("ST"));
                                        transaction.setStatusCode(obj.getString("STC"));
                                        transaction.setRemarks(obj.getString("REM"));
                                        // RNO is read as a long, so a non-numeric value also fails
                                        // the whole parse.
                                        transaction.setRecordNo(obj.getLong("RNO"));

                                        // the retailer firm name is only read for users below retailer level
                                        if (GlobalVariables.userType < GlobalVariables.retailerType) {
                                            // RTFN is optional here. Without it, the firm name
                                            // keeps whatever default UpiTransaction gives it.
                                            if (obj.has("RTFN")) {
                                                transaction.setRetailerFirmName(obj.getString("RTFN"));
                                            }
                                        } else {
                                            transaction.setRetailerFirmName("");
                                        }

                                        transactions.add(transaction);
                                    }

                                } else if (json instanceof JSONObject) {
                                    // A single record arrives as an object rather than a
                                    // one-element array. It is parsed with the same keys and rules
                                    // as each array element above.
                                    JSONObject obj = mAinOjects.getJSONObject("STMSG");
                                    transaction = new UpiTransaction();

                                    transaction.setTransactionId(obj.getString("TID"));
                                    transaction.setTransactionDate(obj.getString("TD"));
                                    transaction.setCustomerName(obj.getString("CN"));
                                    transaction.setCustomerMobile(obj.getString("CM"));
                                    transaction.setRecipientName(obj.getString("RN"));
                                    transaction.setRecipientMobile(obj.getString("RM"));
                                    transaction.setBankName(obj.getString("BN"));
                                    transaction.setAccountNo(obj.getString("AC"));
                                    transaction.setAmount(obj.getString("AMT"));
                                    transaction.setUtr(obj.getString("UTR"));
                                    transaction.setFee(obj.getString("FEE"));
                                    transaction.setCharge(obj.getString("CH"));
                                    transaction.setStatus(obj.getString("ST"));
                                    transaction.setStatusCode(obj.getString("STC"));
                                    transaction.setRemarks(obj.getString("REM"));
                                    transaction.setRecordNo(obj.getLong("RNO"));

                                    if (GlobalVariables.userType < GlobalVariables.retailerType) {
                                        if (obj.has("RTFN")) {
                                            transaction.setRetailerFirmName(obj.getString("RTFN"));
                                        }
                                    } else {
                                        transaction.setRetailerFirmName("");
                                    }

                                    transactions.add(transaction);
                                }

                                // An empty array, or an STMSG that is neither an array nor an
                                // object, leaves the list empty. In that case the method returns
                                // without an alert and stays on this screen.
                                if (transactions.isEmpty()) {
                                    return;
                                }

                                // No extras are passed; the report screen is started only after
                                // the static list has been filled.
                                Intent reportIntent = new Intent(DMRUPIReportInput.this, DMRUPIReport.class);
                                startActivity(reportIntent);
                            } else {
                                BasePage.closeProgressDialog();
                                // On a non-zero status, STMSG is read as text. An array or object
                                // there would be shown as its JSON string.
                                BasePage.showAlertMessage(DMRUPIReportInput.this, mAinOjects.getString("STMSG"), R.drawable.error);
                            }
                        }
                    } catch (Exception exc) {
                        // Any parsing or runtime failure in the callback ends with the dialog
                        // closed and a generic error alert.
                        BasePage.closeProgressDialog();
                        exc.printStackTrace();
                        BasePage.showAlertMessage(DMRUPIReportInput.this, getResources().getString(R.string.common_error), R.drawable.error);
                    }
                }
            });

        } catch (Exception exc) {
            // This catch covers only building and sending the request; failures inside the
            // callbacks are handled by their own catch.
            exc.printStackTrace();
        }
    }
}
