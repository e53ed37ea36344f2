/*
 * Shows a money transfer transaction report. The user picks a date range, a status and optional
 * sender and recipient mobile numbers, and the screen fetches matching records from a SOAP web
 * service and shows them as swipeable pages with a summed amount. onCreate sets the range to today
 * and wires the range picker, onDateSet stores each new range in static date fields, and the
 * submit menu item calls submitReport. That method validates the input and posts the request
 * without blocking; its response callback parses the JSON inside the reply, fills the pager and
 * updates the total. The static date fields are shared by every instance of this screen.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.BasePage;
import com.norvalia.ModuleSettings;
import com.norvalia.UserSession.AppConfig;
import com.norvalia.UserSession.UserInfo;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.solritra.dmrcmnmoneytransfer.adapters.ReportPagerAdapter;
import com.solritra.dmrcmnmoneytransfer.model.TransactionReportItem;
import com.solritra.dmrcmnmoneytransfer.pager.ReportPageChangeListener;
import com.solritra.dmrcmnmoneytransfer.report.ReportPageItem;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the picker's listener, so one dialog delivers both ends of the range to onDateSet.
 */
public class DMRCMNMTReport extends DMRCMNBasePage implements DatePickerDialog.OnDateSetListener{
    Spinner statusSpinner;
    Calendar calendar;
    TextView dateText;
    String dateRangeText;
    /**
     * Both fields are optional filters; submitReport accepts each one empty or with exactly 10
     * characters.
     */
    private EditText senderMobile,recipientMobile;
    /*Year*/
    private static int startYear;
    /*Month*/
    private static int startMonth;
    /*Day*/
    private static int startDay;
    /*Year*/
    private static int endYear;
    /*Month*/
    private static int endMonth;
    /*Day*/
    private static int endDay;
    /**
     * The request sends the selected position minus one, so All Status goes as -1, Pending as 0,
     * Success as 1, Failed as 2, Refund as 3 and Hold as 4. Reordering this array changes the
     * codes that are sent.
     */
    String[] statusItems = {"All Status","Pending","Success","Failed","Refund","Hold"};
    TextView totalText;
    /**
     * Sum of the AMT values from the last successful report. It is reset to zero at the start of
     * each successful parse, so resubmitting does not add to the old total.
     */
    private double totalAmount = 0.0;

    private ViewPager viewPager;
    /**
     * Replaced by a new adapter on every successful response, so pages from an earlier report are
     * dropped.
     */
    private ReportPagerAdapter pagerAdapter;
    private ReportPageChangeListener pageChangeListener;

    /**
     * Validates the form, then posts the report request and returns at once; all display work
     * happens later in the response callback. Nothing is sent if a mobile number has the wrong
     * length, the dates fail validation or there is no connection.
     */
    private void submitReport(){
        // Dates go out as day/month/year without zero padding, so the 5th of March is sent as
        // "5/3/" followed by the year. The month is already 1-based here.
        String fromDate = startDay + "/" + startMonth + "/" + startYear;
        String toDate = endDay + "/" + endMonth + "/" + endYear;
        int position = (statusSpinner.getSelectedItemPosition()-1);
        String mmob = senderMobile.getText().toString();
        String rmob = recipientMobile.getText().toString();
        // An empty field skips the length check and is sent as an empty element. A non-empty one
        // must have exactly 10 characters, or the method stops after the error dialog.
        if(!mmob.isEmpty()){
            if(mmob.length() != 10){
                showErrorDialog(this,"Please Enter 10 Digit Sender Mobile No");
                return;
            }
        }
        if(!rmob.isEmpty()){
            if(rmob.length() != 10){
                showErrorDialog(this,"Please Enter 10 Digit Recepient Mobile No");
                return;
            }
        }
        // For each end of the range the arguments go month, year, day, which differs from the
        // order the fields are declared in. A false result stops the submit.
        boolean isValidateDate = new BasePage().validateDate(this,
                startMonth, startYear,
                startDay, endMonth,
                endYear, endDay, "validatebothFromToDate");
        if(isValidateDate) {
            try {
                // Checked before the progress dialog is shown, so this early return leaves no
                // dialog open.
                if (!BasePage.isInternetConnected(this)) {
                    new DMRCMNBasePage().showErrorDialog(this,getResources().getString(StringRes.checkinternet));
                    return;
                }
                String reqXml;
                final ArrayList<TransactionReportItem> items = new ArrayList<>();
                // The request carries the logged-in user's mobile number and SMS password, the
                // range, the shifted status code and both mobile filters. TRNID and ACNO are
                // always sent empty.
                reqXml = "<MRREQ><REQTYPE>DMRTRP</REQTYPE><MOBILENO>" + UserInfo.getMobileNo()
                        + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPassword()
                        + "</SMSPWD><FDT>" + fromDate
                        + "</FDT><TDT>" + toDate + "</TDT>"
                        + "<ST>"+position+"</ST>"
                        + "<SMN>"+mmob+"</SMN>"
                        + "<RMN>"+rmob+"</RMN>"
                        + "<TRNID></TRNID>"
                        + "<ACNO></ACNO>"
                        + "<SPTP>"+com.norvalia.AppConstants.serviceProviderType+"</SPTP>"
                        + "</MRREQ>";
                // Wraps the XML in a SOAP envelope for the DMRCMN_TransactionReport operation; the
                // same name is used as the request tag below.
                String soapBody = new BasePage().buildSoapRequest(reqXml,"DMRCMN_TransactionReport");

                // Every later path has to close this dialog: the error callback, an empty
                // response, the parse right after the STCODE read, and the catch for parse
                // failures.
                BasePage.showProgressDialog(this);

                ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(AppConfig.getServiceUrl() + "AppService.asmx");
                requestBuilder.setContentType("application/soap+xml");
                // getBytes with no argument encodes with the platform default charset.
                requestBuilder.addByteBody(soapBody.getBytes());
                requestBuilder.setTag("DMRCMN_TransactionReport");
                requestBuilder.setPriority(Priority.HIGH);
                // The listener runs after submitReport has returned. The surrounding try therefore
                // covers only building and queuing the request, not handling the reply.
                requestBuilder.build().getAsString(new StringRequestListener() {

                    @Override
                    public void onError(ANError anError) {
                        BasePage.closeProgressDialog();
                        new DMRCMNBasePage().showErrorDialog(DMRCMNMTReport.this, getResources().getString(StringRes.common_error));
                    }

                    @Override
                    public void onResponse(final String response) {
                        // An empty response closes the progress dialog and shows the common error.
                        if (!response.isEmpty()) {
                            try {
                                JSONObject jsonObj, mmmObj;
                                String jsonstring, ac, an, amount, bn, bb,
                                        fee, tc, trnDt, trnID, stcomm, ccn,
                                        utr, crcm, rcn, rcm, em;
                                int status;
                                long rrn;

                                // Keeps only the text from the first '{' to the last '}', which
                                // drops the SOAP wrapping around the JSON. If the reply has no
                                // '{', indexOf gives -1, substring throws, and the catch below
                                // shows the common error.
                                jsonstring = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                jsonObj = new JSONObject(jsonstring);
                                mmmObj = jsonObj.getJSONObject("MRRESP");

                                // STCODE 0 leads to the report; any other code shows STMSG as the
                                // error text. If STCODE is missing, getInt throws before the
                                // dialog is closed two lines down, and the catch closes it
                                // instead.
                                status = mmmObj.getInt("STCODE");
                                em = mmmObj.toString();
                                BasePage.closeProgressDialog();
                                Log.d("Jordan",em);
                                if (status == 0) {
                                    TransactionReportItem ti;

                                    totalAmount = 0;
                                    // STMSG is a JSON array when there are several records and a
                                    // single object when there is one. Any other type adds no
                                    // items, so the pager is rebuilt empty and the total shows
                                    // ₹0.00.
                                    Object resData = mmmObj.get("STMSG");
                                    if (resData instanceof JSONArray) {
                                        JSONArray transactionReport = mmmObj.getJSONArray("STMSG");
                                        for (int i = 0; i < transactionReport.length(); i++) {
                                            JSONObject jsonObject = transactionReport.getJSONObject(i);
                                            ti = new TransactionReportItem();

                                            // The sixteen keys from TID through RNO are required.
                                            // If one is missing, getString or getLong throws,
                                            // which abandons the whole report and shows the common
                                            // error.
                                            trnID = jsonObject.getString("TID");
                                            ti.setTransactionId(trnID);

                                            trnDt = jsonObject.getString("TD");
                                            ti.setTransactionDate(trnDt);

                                            ccn = jsonObject.getString("CN");
                                            ti.setCustomerName(ccn);

                                            crcm = jsonObject.getString("CM");
                                            ti.setCustomerMobile(crcm);

                                            rcn = jsonObject.getString("RN");
                                            ti.setRecipientName(rcn);

                                            rcm = jsonObject.getString("RM");
                                            ti.setRecipientMobile(rcm);

                                            bn = jsonObject.getString("BN");
                                            ti.setBankName(bn);

                                            ac = jsonObject.getString("AC");
                                            ti.setAccountNo(ac);

                                            amount = jsonObject.getString("AMT");
                                            ti.setAmount(amount);

                                            utr = jsonObject.getString("UTR");
                                            ti.setUtr(utr);

                                            fee = jsonObject.getString("FEE");
                                            ti.setFee(fee);

                                            tc = jsonObject.getString("CH");
                                            ti.setCharge(tc);

                                            stcomm = jsonObject.getString("STC");
                                            ti.setStatusCode(stcomm);

                                            an = jsonObject.getString("ST");
                                            ti.setStatus(an);

                                            bb = jsonObject.getString("REM");
                                            ti.setRemarks(bb);

                                            rrn = jsonObject.getLong("RNO");
                                            ti.setRecordNo(rrn);

                                            // The four B-prefixed keys are optional; when one is
                                            // absent its setter is not called and the item keeps
                                            // its own default.
                                            if (jsonObject.has("BTID"))
                                                ti.setBtid(jsonObject.getString("BTID"));

                                            if (jsonObject.has("BUTR"))
                                                ti.setButr(jsonObject.getString("BUTR"));

                                            if (jsonObject.has("BAMT"))
                                                ti.setBamt(jsonObject.getString("BAMT"));

                                            if (jsonObject.has("BNO"))
                                                ti.setBno(jsonObject.getString("BNO"));

                                            // The record is kept even when its amount cannot be
                                            // added to the total.
                                            items.add(ti);
                                            // Empty or non-numeric amounts are left out of the
                                            // total. AMT values "100", "" and "50.5" sum to 150.5,
                                            // shown later as ₹150.50; "abc" would throw
                                            // NumberFormatException, be printed, and add nothing.
                                            if(!amount.isEmpty()) {
                                                try {
                                                    double amount1 = Double.parseDouble(amount);
                                                    totalAmount = totalAmount + amount1;
                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    } else if (resData instanceof JSONObject) {
                                        // Uses the same field mapping as the array branch, for a
                                        // single record; a change to one branch has to be made in
                                        // the other as well.
                                        JSONObject jsonObject = mmmObj.getJSONObject("STMSG");
                                        ti = new TransactionReportItem();

                                        trnID = jsonObject.getString("TID");
                                        ti.setTransactionId(trnID);

                                        trnDt = jsonObject.getString("TD");
                                        ti.setTransactionDate(trnDt);

                                        ccn = jsonObject.getString("CN");
                                        ti.setCustomerName(ccn);

                                        crcm = jsonObject.getString("CM");
                                        ti.setCustomerMobile(crcm);

                                        rcn = jsonObject.getString("RN");
                                        ti.setRecipientName(rcn);

                                        rcm = jsonObject.getString("RM");
                                        ti.setRecipientMobile(rcm);

                                        bn = jsonObject.getString("BN");
                                        ti.setBankName(bn);

                                        ac = jsonObject.getString("AC");
                                        ti.setAccountNo(ac);

                                        amount = jsonObject.getString("AMT");
                                        ti.setAmount(amount);

                                        utr = jsonObject.getString("UTR");
                                        ti.setUtr(utr);

                                        fee = jsonObject.getString("FEE");
                                        ti.setFee(fee);

                                        tc = jsonObject.getString("CH");
                                        ti.setCharge(tc);

                                        stcomm = jsonObject.getString("STC");
                                        ti.setStatusCode(stcomm);

                                        an = jsonObject.getString("ST");
                                        ti.setStatus(an);

                                        bb = jsonObject.getString("REM");
                                        ti.setRemarks(bb);

                                        rrn = jsonObject.getLong("RNO");
                                        ti.setRecordNo(rrn);

                                        if (jsonObject.has("BTID"))
                                            ti.setBtid(jsonObject.getString("BTID"));

                                        if (jsonObject.has("BUTR"))
                                            ti.setButr(jsonObject.getString("BUTR"));

                                        if (jsonObject.has("BAMT"))
                                            ti.setBamt(jsonObject.getString("BAMT"));

                                        if (jsonObject.has("BNO"))
                                            ti.setBno(jsonObject.getString("BNO"));

                                        items.add(ti);
                                        if(!amount.isEmpty()) {
                                            try {
                                                double amount1 = Double.parseDouble(amount);
                                                totalAmount = totalAmount + amount1;
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    viewPager.setVisibility(View.VISIBLE);
                                    // The adapter is built only after parsing finishes, so a
                                    // failure partway through leaves the previous pages on screen.
                                    pagerAdapter = new ReportPagerAdapter(DMRCMNMTReport.this);
                                    for (int i=0;i<items.size();i++) {
                                        // The ReportPageItem arguments are positional, so their
                                        // order here has to match that constructor's parameter
                                        // order.
                                        pagerAdapter.addItem(new ReportPageItem(items.get(i).getTransactionId(), items.get(i).getStatusCode(),
                                                items.get(i).getCustomerName(), items.get(i).getRecipientName(), items.get(i).getBankName(), items.get(i).getAccountNo(),
                                                items.get(i).getTransactionDate(), items.get(i).getCharge(), items.get(i).getStatus(), items.get(i).getRemarks(),
                                                items.get(i).getAmount(), items.get(i).getUtr(), items.get(i).getCustomerMobile(), items.get(i).getRecipientMobile(),
                                                items.get(i).getRecordNo(), items.get(i).getButr(), items.get(i).getBtid(),items.get(i).getBamt(),items.get(i).getBno()));
                                    }
                                    // The listener gets both the pager and the adapter and is
                                    // installed as the page transformer below.
                                    pageChangeListener = new ReportPageChangeListener(viewPager, pagerAdapter);
                                    viewPager.setAdapter(pagerAdapter);
                                    viewPager.setPageTransformer(false, pageChangeListener);
                                    // Keeps up to three pages alive on each side of the current
                                    // one, instead of the ViewPager default of one.
                                    viewPager.setOffscreenPageLimit(3);

                                    // The total shows two decimals; for example, a total of 1500.5
                                    // displays as "₹1500.50".
                                    if(items.isEmpty()){
                                        totalAmount = 0;
                                        totalText.setText("₹0.00");
                                    }else{
                                        // Locale.US fixes the decimal separator as '.', whatever
                                        // the device locale.
                                        totalText.setText("₹" + String.format(java.util.Locale.US, "%.2f", totalAmount));
                                    }
                                    // Returning here skips the error dialog below, which only
                                    // non-zero codes reach.
                                    return;
                                }

                                // Reached for a non-zero STCODE. The progress dialog is already
                                // closed, and STMSG is read as text for the message.
                                new DMRCMNBasePage().showErrorDialog(DMRCMNMTReport.this, mmmObj.getString("STMSG"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.closeProgressDialog();
                                new DMRCMNBasePage().showErrorDialog(DMRCMNMTReport.this, getResources().getString(StringRes.common_error));
                            }
                        } else {
                            BasePage.closeProgressDialog();
                            new DMRCMNBasePage().showErrorDialog(DMRCMNMTReport.this, getResources().getString(StringRes.common_error));
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the range to today through today, shows it, and opens the range picker when the date
     * text is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dmrcmn_mtreportinput);
        dateText = findViewById(IdRes.fromDate);
        statusSpinner = findViewById(IdRes.mtStatus);
        recipientMobile = findViewById(IdRes.recepientMob);
        senderMobile = findViewById(IdRes.senderMob);
        totalText = findViewById(IdRes.tv_total);
        viewPager = findViewById(IdRes.viewPager);
        calendar = Calendar.getInstance();
        /*Get the Current Date to display*/
        startYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so March gives 2 and is stored as 3; onDateSet applies the
        // same shift.
        startMonth = calendar.get(Calendar.MONTH) + 1;
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        endYear = startYear;
        endMonth = startMonth;
        endDay = startDay;
        dateRangeText = startDay + "/" + startMonth + "/" + startYear+ " - " +endDay + "/" + endMonth + "/" + endYear;
        dateText.setText(dateRangeText);
        // The spinner starts at position 0, All Status, which is sent as -1.
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(DMRCMNMTReport.this, LayoutRes.dmrcmn_report_status_row, statusItems);
        statusSpinner.setAdapter(statusAdapter);

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the date captured in onCreate, not at the last chosen range,
                // and takes the 0-based month straight from Calendar.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(DMRCMNMTReport.this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                datePickerDialog.setAutoHighlight(true);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    datePickerDialog.setAllowEnterTransitionOverlap(true);
                    datePickerDialog.setAllowReturnTransitionOverlap(true);
                }
                // The tag lets onResume find this dialog again.
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuRes.menu_ntdmt_report, menu);
        return true;
    }
    /**
     * Returns true for every item, so every item counts as handled, but only action_submit does
     * anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == IdRes.action_submit) {
            submitReport();
        }
        return true;
    }

    /**
     * Runs on each return to the screen; the lookup uses the tag given when the date text opens
     * the picker.
     */
    @Override
    public void onResume() {
        super.onResume();
        /*Re-attach the listener to a date picker that is still showing*/
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
    }

    /**
     * The picker reports 0-based months, so both months are shifted by one to match onCreate. The
     * new range goes into the static fields that submitReport reads and is shown in the date text.
     * For example, a range in the first month comes from the picker as month 0 and is stored as 1.
     */
    @Override
    public void onDateSet(DatePickerDialog view,
                          int startFromYear,int startFromMonthOfYear,int startFromDayOfMonth,
                          int endToYear,int endToMonthOfYear,int endToDayOfMonth) {
        startDay = startFromDayOfMonth;
        startMonth = (startFromMonthOfYear+1);
        startYear = startFromYear;
        endDay = endToDayOfMonth;
        endMonth = (endToMonthOfYear+1);
        endYear = endToYear;
        String dateRange = startDay + "/" + startMonth + "/" + startYear+ " - " +endDay + "/" + endMonth + "/" + endYear;
        dateText.setText(dateRange);
    }
}
