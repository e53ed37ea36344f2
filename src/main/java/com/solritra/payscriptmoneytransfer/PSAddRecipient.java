/*
 * Runs the screen for adding a money-transfer recipient: it loads a bank list from a local table
 * or the server, collects recipient details, can check the account holder name, and submits the
 * recipient. Every server call posts a SOAP envelope to DMRService.asmx and reads a JSON object
 * cut out of the reply text, with STCODE 0 meaning success. Submitting either finishes at once or
 * opens an OTP bottom sheet, whose submit and resend handlers reuse the referenceNo stored from
 * the add reply. Picking a recipient from an account-number search fills the form and sets
 * ifscLocked, so the next bank pick keeps that IFSC. Recipient lists from successful replies are
 * kept in beneficiaries and returned to the caller on back press.
 */
package com.solritra.payscriptmoneytransfer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.kmpautotextview.KMPAutoComplTextView;

import com.norvalia.BasePage;
import com.norvalia.LibDrawableRes;
import com.norvalia.LibIdRes;
import com.norvalia.LibLayoutRes;
import com.norvalia.LibStringRes;
import com.norvalia.MrRequestBuilder;
import com.norvalia.HelperLib.TableNames;
import com.norvalia.UserSession.AppConfig;
import com.norvalia.UserSession.UserInfo;
import com.solritra.payscriptmoneytransfer.beneficiary.BeneficiaryListAdapter;
import com.solritra.payscriptmoneytransfer.listener.BeneficiaryPickListener;
import com.solritra.payscriptmoneytransfer.model.AccountSearchResult;
import com.solritra.payscriptmoneytransfer.model.Beneficiary;
import com.solritra.payscriptmoneytransfer.model.BankInfo;
import com.solritra.payscriptmoneytransfer.db.BankDbHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form screen built on PSBasePage, which supplies showErrorMessage and showSuccessMessage. It
 * implements BeneficiaryPickListener so that the search-result adapter created in
 * showBeneficiaryList can call onBeneficiaryPicked on this activity.
 */
public class PSAddRecipient extends PSBasePage implements BeneficiaryPickListener {
    /**
     * Tag for every Log.d call here, including full server replies and error bodies.
     */
    private final String logTag = PSAddRecipient.class.getSimpleName();
    /**
     * otpInput belongs to the inflated otpView, not to the activity layout. It is bound only
     * inside onCreate's second try block, and the add reply and OTP handlers write to it.
     */
    private EditText accountNoInput, ifscInput, recipientNameInput, recipientMobileInput, otpInput;
    /**
     * The submitButton field is the form's submit button. A local variable with the same name
     * inside onCreate refers to the OTP sheet's button instead.
     */
    private Button verifyButton, submitButton, oldBeneficiaryButton;
    /**
     * resendOtpText is part of otpView. chargeText shows the stored verify charge. updateBankText
     * triggers a fresh bank list download.
     */
    private TextView resendOtpText, chargeText, updateBankText;
    /**
     * Instance used only to call buildSoapRequest in the OTP submit, resend and verify handlers;
     * the other calls use the static form through BasePage.
     */
    private BasePage basePage;
    /**
     * Runs in the same order as bankList and supplies the autocomplete popup. Both lists are
     * filled and cleared together in onCreate and fetchBankList.
     */
    private ArrayList<String> bankNames;
    /**
     * selectedBankId stays 0 until a popup pick or a picked search result sets it, and both verify
     * and submit refuse to run while it is 0. requestMode is never changed here, so the add
     * request always carries 0.
     */
    private int selectedBankId, requestMode = 0;
    /**
     * Filled from the recipient list in a successful add or OTP reply, which clears it first.
     * onBackPressed returns it to the caller when it is not empty.
     */
    private ArrayList<Beneficiary> beneficiaries;
    private View otpView;
    /**
     * Built only when the add reply asks for an OTP. The OTP cancel and OTP success handlers
     * dismiss it, so they depend on that reply having come first.
     */
    private BottomDialog otpDialog;
    /**
     * Set from RNO when the add reply asks for an OTP, otherwise set to "0". The OTP submit and
     * resend requests both send it.
     */
    private String referenceNo;
    private KMPAutoComplTextView bankAutoComplete;
    private ArrayList<BankInfo> bankList;
    PrefsHelper prefs;
    /**
     * Kept as a field so that onBeneficiaryPicked can dismiss the result list the adapter was
     * built in.
     */
    Dialog beneficiaryDialog;
    /**
     * Set true when a search result fills the form. The next popup pick then keeps the filled IFSC
     * instead of writing the bank's master IFSC, and resets the flag.
     */
    boolean ifscLocked = false;
    /**
     * Replaced by a new list on each successful search and handed to showBeneficiaryList.
     */
    private ArrayList<AccountSearchResult> accountSearchResults;

    /**
     * Uses the oldbenlist layout, which showBeneficiaryList also uses, but makes the account field
     * and submit button visible because that method hides them. Submit closes the dialog and
     * searches with the trimmed text; an empty entry is sent as it is.
     */
    private void showAccountSearchDialog() {
        Dialog dialog = new Dialog(this, StyleRes.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutRes.oldbenlist);
        dialog.setCancelable(true);
        EditText accountNumber = dialog.findViewById(IdRes.acno);
        Button btnSubmit = dialog.findViewById(IdRes.btnSubmit);
        btnSubmit.setVisibility(View.VISIBLE);
        accountNumber.setVisibility(View.VISIBLE);
        btnSubmit.setOnClickListener(arg0 -> {
            dialog.dismiss();
            String ACNumber = accountNumber.getText().toString().trim();
            searchBeneficiary(ACNumber);
        });
        dialog.show();
    }

    /**
     * Checks the fields in order: bank text, selected bank id, account number, name, mobile, IFSC.
     * The first failed check shows a message, focuses that field and returns. Only after all
     * checks pass does it post the add request, whose reply either completes the add or opens the
     * OTP sheet.
     */
    private void submitBeneficiary() {
        String accountNumber = accountNoInput.getText().toString();
        String ifsc = ifscInput.getText().toString();
        String name = recipientNameInput.getText().toString();
        String mobile = recipientMobileInput.getText().toString();

        // Text typed into the autocomplete without choosing from the popup does not set
        // selectedBankId, so the next check is also needed even when this one passes.
        if (bankAutoComplete.getText().toString().isEmpty()) {
            showErrorMessage(this, getResources().getString(StringRes.plsselectbank));
            bankAutoComplete.requestFocus();
            return;
        }

        if (selectedBankId == 0) {
            showErrorMessage(this, getResources().getString(StringRes.plsselectbank));
            bankAutoComplete.requestFocus();
            return;
        }

        // Only emptiness is checked here. The account number's length and digits are not tested on
        // the device.
        if (accountNumber.length() <= 0) {
            showErrorMessage(this, "Please Enter Account No");
            accountNoInput.requestFocus();
            return;
        }

        if (name.length() <= 0) {
            showErrorMessage(this, "Please Enter Recepient Name");
            recipientNameInput.requestFocus();
            return;
        }

        // The mobile number must be exactly 10 characters, so an empty field fails too. For
        // example, "98765" fails and "9876543210" passes. The verify handler in onCreate accepts
        // an empty mobile instead.
        if (mobile.length() != 10) {
            showErrorMessage(this, "Please Enter Recepient Mobile No");
            recipientMobileInput.requestFocus();
            return;
        }

        if (ifsc.length() <= 0) {
            showErrorMessage(this, "Please Enter IFSC Code");
            ifscInput.requestFocus();
            return;
        }

        // If there is no network, nothing is sent and no message is shown.
        try {
            if (BasePage.isNetworkAvailable(this)) {
                BasePage.showProgressDialog(this);
                // The first mobile argument is the customer number saved in prefs, not the
                // recipient mobile typed into the form. The form values are passed without
                // trimming.
                String request_Data = MrRequestBuilder.buildAddBeneficiaryRequest("ADDBC", prefs.getString(PrefsHelper.CUSTOMER_MOBILE, ""), name, mobile, accountNumber, ifsc, selectedBankId, requestMode);
                // Wraps the request body in a SOAP envelope for the named method. The tag set
                // below uses the same name.
                String request = BasePage.buildSoapRequest(request_Data, "PS_AddBeneficiary");

                // The same endpoint serves all calls on this screen. Only the SOAP method name and
                // the tag change between them.
                ANRequest.PostRequestBuilder m_request = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                m_request.setContentType("application/soap+xml");
                m_request.addByteBody(request.getBytes());
                m_request.setTag("PS_AddBeneficiary");
                m_request.setPriority(Priority.HIGH);
                // getAsString delivers the reply text to the listener. The listener touches views
                // directly, which relies on the library calling back on the main thread.
                m_request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // An empty reply skips parsing and shows the common error after closing
                        // the progress dialog.
                        if (!response.isEmpty()) {
                            try {
                                // Closing the progress dialog before parsing keeps it from staying
                                // open when the parse throws into the catch below.
                                BasePage.closeProgressDialog();
                                // Takes the text from the first "{" to the last "}" inclusive, so
                                // a JSON object inside XML, such as <r>{"MRRESP":{...}}</r>,
                                // parses on its own. With no brace, indexOf gives -1, substring
                                // throws, and the catch shows the common error.
                                JSONObject json_root = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                JSONObject json_response = json_root.getJSONObject("MRRESP");
                                int responseCode = json_response.getInt("STCODE");
                                // Any STCODE other than 0 shows the server's STMSG text as the
                                // error.
                                if (responseCode == 0) {
                                    // OTPREQ is optional. When it is missing, the reply is handled
                                    // as a finished add, just like OTPREQ other than 1.
                                    if (json_response.has("OTPREQ")) {
                                        int isOTP = json_response.getInt("OTPREQ");
                                        if (isOTP == 1) {
                                            // The server wants an OTP before the beneficiary is added
                                            referenceNo = json_response.getString("RNO");
                                            // Prefills the OTP only when the reply includes one,
                                            // and otherwise clears any earlier OTP left in the
                                            // shared input.
                                            otpInput.setText(json_response.has("OTP") ? json_response.getString("OTP") : "");
                                            // The same otpView instance goes into each new dialog.
                                            // setCancelable(false) leaves the sheet's own cancel
                                            // and submit buttons as the only ways out.
                                            BottomDialog.Builder builder = new BottomDialog.Builder(PSAddRecipient.this)
                                                    .setTitle("Add Beneficiary OTP")
                                                    .setIcon(AppConfig.getAppIcon())
                                                    .setCustomView(otpView)
                                                    .setCancelable(false);
                                            otpDialog = builder.build();
                                            otpDialog.show();
                                            // Returning here skips the success dialog below. On
                                            // this path, success is shown by the OTP submit
                                            // handler instead.
                                            return;
                                        } else {
                                            // No OTP is pending, so the reference is reset to "0".
                                            referenceNo = "0";
                                            beneficiaries.clear();
                                            // STMSG holds either an array of recipients or a
                                            // single recipient object, and both shapes become
                                            // Beneficiary items. Any other type leaves the cleared
                                            // list empty.
                                            Object receiverObject = json_response.get("STMSG");
                                            if (receiverObject instanceof JSONArray) {
                                                JSONArray json_list = json_response.getJSONArray("STMSG");
                                                for (int j = 0; j < json_list.length(); j++) {
                                                    JSONObject json_data = json_list.getJSONObject(j);
                                                    Beneficiary beneficiary = new Beneficiary();
                                                    beneficiary.setRecipientNo(json_data.getString("RNO"));
                                                    beneficiary.setRecipientId(json_data.getString("RID"));
                                                    beneficiary.setRecipientName(json_data.getString("RNM"));
                                                    beneficiary.setBankName(json_data.getString("RBNM"));
                                                    beneficiary.setIfsc(json_data.getString("RIFSC"));
                                                    beneficiary.setAccountNo(json_data.getString("RACNO"));
                                                    beneficiary.setActiveStatus(json_data.getInt("ASTATUS"));
                                                    beneficiaries.add(beneficiary);
                                                }
                                            } else if (receiverObject instanceof JSONObject) {
                                                JSONObject json_data = json_response.getJSONObject("STMSG");
                                                Beneficiary beneficiary = new Beneficiary();
                                                beneficiary.setRecipientNo(json_data.getString("RNO"));
                                                beneficiary.setRecipientId(json_data.getString("RID"));
                                                beneficiary.setRecipientName(json_data.getString("RNM"));
                                                beneficiary.setBankName(json_data.getString("RBNM"));
                                                beneficiary.setIfsc(json_data.getString("RIFSC"));
                                                beneficiary.setAccountNo(json_data.getString("RACNO"));
                                                beneficiary.setActiveStatus(json_data.getInt("ASTATUS"));
                                                beneficiaries.add(beneficiary);
                                            }

                                            // Clears the form after a finished add. The bank text
                                            // is emptied but selectedBankId keeps its last value.
                                            bankAutoComplete.setText("");
                                            accountNoInput.setText("");
                                            ifscInput.setText("");
                                            recipientMobileInput.setText("");
                                            recipientNameInput.setText("");
                                            otpInput.setText("");
                                        }
                                    } else {
                                        // Same handling as the no-OTP branch above, for replies
                                        // that carry no OTPREQ field at all.
                                        referenceNo = "0";
                                        beneficiaries.clear();
                                        Object receiverObject = json_response.get("STMSG");
                                        if (receiverObject instanceof JSONArray) {
                                            JSONArray json_list = json_response.getJSONArray("STMSG");
                                            for (int j = 0; j < json_list.length(); j++) {
                                                JSONObject json_data = json_list.getJSONObject(j);
                                                Beneficiary beneficiary = new Beneficiary();
                                                beneficiary.setRecipientNo(json_data.getString("RNO"));
                                                beneficiary.setRecipientId(json_data.getString("RID"));
                                                beneficiary.setRecipientName(json_data.getString("RNM"));
                                                beneficiary.setBankName(json_data.getString("RBNM"));
                                                beneficiary.setIfsc(json_data.getString("RIFSC"));
                                                beneficiary.setAccountNo(json_data.getString("RACNO"));
                                                beneficiary.setActiveStatus(json_data.getInt("ASTATUS"));
                                                beneficiaries.add(beneficiary);
                                            }
                                        } else if (receiverObject instanceof JSONObject) {
                                            JSONObject json_data = json_response.getJSONObject("STMSG");
                                            Beneficiary beneficiary = new Beneficiary();
                                            beneficiary.setRecipientNo(json_data.getString("RNO"));
                                            beneficiary.setRecipientId(json_data.getString("RID"));
                                            beneficiary.setRecipientName(json_data.getString("RNM"));
                                            beneficiary.setBankName(json_data.getString("RBNM"));
                                            beneficiary.setIfsc(json_data.getString("RIFSC"));
                                            beneficiary.setAccountNo(json_data.getString("RACNO"));
                                            beneficiary.setActiveStatus(json_data.getInt("ASTATUS"));
                                            beneficiaries.add(beneficiary);
                                        }

                                        bankAutoComplete.setText("");
                                        accountNoInput.setText("");
                                        ifscInput.setText("");
                                        recipientMobileInput.setText("");
                                        recipientNameInput.setText("");
                                        otpInput.setText("");
                                    }

                                    // The dialog's OK button sets RESULT_OK and finishes without
                                    // an intent. The beneficiaries extra is only attached on back
                                    // press.
                                    showSuccessDialog("Beneficiary added successfully");

                                } else {
                                    showErrorMessage(PSAddRecipient.this, json_response.getString("STMSG"));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                showErrorMessage(PSAddRecipient.this, getResources().getString(StringRes.common_error));
                            }
                        } else {
                            BasePage.closeProgressDialog();
                            showErrorMessage(PSAddRecipient.this, getResources().getString(StringRes.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A nonzero code means the server answered, so its code and body are
                        // logged. The error detail is always logged.
                        if (anError.getErrorCode() != 0) {
                            Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                            Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                        }
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                        BasePage.closeProgressDialog();
                        showErrorMessage(PSAddRecipient.this, getResources().getString(StringRes.common_error));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the given account number with the session user's credentials and the saved customer
     * mobile. On success it shows any matching recipients in a pickable list.
     */
    private void searchBeneficiary(String ACNum) {
        try {
            if (BasePage.isNetworkAvailable(this)) {
                BasePage.showProgressDialog(this);
                // Looks up beneficiaries already registered for the given account number
                String str_request_content = "<MRREQ><REQTYPE>DSB</REQTYPE><MOBILENO>" + UserInfo.getMobileNo().trim() +
                        "</MOBILENO><SMSPWD>" + UserInfo.getSmsPwd().trim() +
                        "</SMSPWD><CM>" + prefs.getString(PrefsHelper.CUSTOMER_MOBILE, "").trim() +
                        "</CM><AN>" + TextUtils.htmlEncode(ACNum) +
                        "</AN>" +
                        "<CTN>PS_DMTBeneficiary</CTN>" +
                        "</MRREQ>";

                String request = BasePage.buildSoapRequest(str_request_content, "DMR_SearchBeneficiary");
                ANRequest.PostRequestBuilder m_request = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                m_request.setContentType("application/soap+xml");
                m_request.addByteBody(request.getBytes());
                m_request.setTag("DMR_SearchBeneficiary");
                m_request.setPriority(Priority.HIGH);
                m_request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, response);
                        if (!response.isEmpty()) {
                            try {
                                BasePage.closeProgressDialog();
                                // Same JSON extraction as in submitBeneficiary: first "{" through
                                // last "}".
                                JSONObject json_root = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                Log.d(logTag, "" + json_root);
                                JSONObject json_response = json_root.getJSONObject("MRRESP");
                                int responseCode = json_response.getInt("STCODE");
                                if (responseCode == 0) {
                                    // A new list on each success, so results from an earlier
                                    // search are never mixed in.
                                    accountSearchResults = new ArrayList<>();
                                    // STMSG can be an array or a single object. BN, BKN, IFS, ACN,
                                    // VER and LTD are read as strings in both cases.
                                    Object detailsObject = json_response.get("STMSG");
                                    if (detailsObject instanceof JSONArray) {
                                        JSONArray json_list = json_response.getJSONArray("STMSG");
                                        for (int x = 0; x < json_list.length(); x++) {
                                            JSONObject json_data = json_list.getJSONObject(x);
                                            AccountSearchResult accountSearchResult = new AccountSearchResult();
                                            accountSearchResult.setBeneficiaryName(json_data.getString("BN"));
                                            accountSearchResult.setBankName(json_data.getString("BKN"));
                                            accountSearchResult.setIfsc(json_data.getString("IFS"));
                                            accountSearchResult.setAccountNo(json_data.getString("ACN"));
                                            accountSearchResult.setVerified(json_data.getString("VER"));
                                            accountSearchResult.setLtd(json_data.getString("LTD"));
                                            accountSearchResults.add(accountSearchResult);
                                        }
                                    } else if (detailsObject instanceof JSONObject) {
                                        JSONObject json_data = json_response.getJSONObject("STMSG");
                                        AccountSearchResult accountSearchResult = new AccountSearchResult();
                                        accountSearchResult.setBeneficiaryName(json_data.getString("BN"));
                                        accountSearchResult.setBankName(json_data.getString("BKN"));
                                        accountSearchResult.setIfsc(json_data.getString("IFS"));
                                        accountSearchResult.setAccountNo(json_data.getString("ACN"));
                                        accountSearchResult.setVerified(json_data.getString("VER"));
                                        accountSearchResult.setLtd(json_data.getString("LTD"));
                                        accountSearchResults.add(accountSearchResult);
                                    }
                                    // A successful search with no results shows neither a list nor
                                    // a message.
                                    if (accountSearchResults.size() > 0) {
                                        showBeneficiaryList(accountSearchResults);
                                    }
                                } else {
                                    // On failure, the server text is shown and
                                    // accountSearchResults keeps the list from any earlier search.
                                    showErrorMessage(PSAddRecipient.this, json_response.getString("STMSG"));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                showErrorMessage(PSAddRecipient.this, getResources().getString(StringRes.common_error));
                            }
                        } else {
                            BasePage.closeProgressDialog();
                            showErrorMessage(PSAddRecipient.this, getResources().getString(StringRes.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                            Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                        }
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                        BasePage.closeProgressDialog();
                        showErrorMessage(PSAddRecipient.this, getResources().getString(StringRes.common_error));
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reuses the library's error dialog layout and swaps its icon for the success drawable. The
     * dialog cannot be cancelled, so OK is the way out, and OK sets RESULT_OK and closes the whole
     * screen.
     */
    private void showSuccessDialog(String msg) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LibLayoutRes.toast_error_dialog);
            // A ColorDrawable of 0 is fully transparent, so only the layout's own background
            // shows. This runs only on KITKAT and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new
                        ColorDrawable(0));
            }
            TextView text = (TextView) dialog.findViewById(LibIdRes.txt_errormsg);
            Button btn_ok = (Button) dialog.findViewById(LibIdRes.btn_ok);
            Button btn_cancel = (Button) dialog.findViewById(LibIdRes.btn_cancel);
            ImageView icon = (ImageView) dialog.findViewById(LibIdRes.error_icon);
            // The icon is set as a background resource, not as the image source.
            icon.setBackgroundResource(DrawableRes.success);
            text.setText(msg);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            BasePage.showToast(this, getResources().getString(LibStringRes.error_occured), LibDrawableRes.error);
        }
    }

    /**
     * Shows the search results in a RecyclerView inside the shared oldbenlist layout. The adapter
     * gets this activity as its pick listener, so tapping a row leads to onBeneficiaryPicked,
     * which closes this dialog.
     */
    private void showBeneficiaryList(ArrayList<AccountSearchResult> accountSearchResultArrayList) {
        beneficiaryDialog = new Dialog(this, StyleRes.DialogSlideAnim);
        beneficiaryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        beneficiaryDialog.setContentView(LayoutRes.oldbenlist);
        beneficiaryDialog.setCancelable(true);
        RecyclerView lv = beneficiaryDialog.findViewById(IdRes.benlist_lv);
        Button btnSubmit = beneficiaryDialog.findViewById(IdRes.btnSubmit);
        EditText accountNumber = beneficiaryDialog.findViewById(IdRes.acno);

        BeneficiaryListAdapter beneficiaryListAdapter = new BeneficiaryListAdapter(this, accountSearchResultArrayList, LayoutRes.oldbeneficiary_list, this);
        lv.setLayoutManager(new LinearLayoutManager(this));
        lv.setItemAnimator(new DefaultItemAnimator());
        lv.setAdapter(beneficiaryListAdapter);

        // Hides the account field and submit button that showAccountSearchDialog makes visible in
        // the same layout.
        btnSubmit.setVisibility(View.GONE);
        accountNumber.setVisibility(View.GONE);

        beneficiaryDialog.show();
    }

    /**
     * Downloads the bank list, replaces bankList, bankNames and the local bank table with it, and
     * refreshes the autocomplete. It runs from onCreate when the cache is empty and from the
     * update link. Without network it does nothing.
     */
    private void fetchBankList() {
        // Opened before the request. It is closed in the finally block of the parse path.
        BankDbHelper db = new BankDbHelper(this);
        if (BasePage.isNetworkAvailable(PSAddRecipient.this)) {
            BasePage.showProgressDialog(PSAddRecipient.this);
            String request_content = MrRequestBuilder.buildTypeRequest("PSGB");
            String request = BasePage.buildSoapRequest(request_content, "PS_GetBankList");
            ANRequest.PostRequestBuilder m_request = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
            m_request.setContentType("application/soap+xml");
            m_request.addByteBody(request.getBytes());
            m_request.setTag("PS_GetBankList");
            m_request.setPriority(Priority.HIGH);
            m_request.build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    // The progress dialog is closed before the empty check, so both the empty and
                    // the parse paths start with it closed.
                    BasePage.closeProgressDialog();
                    if (!response.isEmpty()) {
                        try {
                            BasePage.closeProgressDialog();
                            JSONObject json_root = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            Log.d(logTag, "" + json_root);
                            JSONObject json_response = json_root.getJSONObject("MRRESP");
                            int responseCode = json_response.getInt("STCODE");
                            if (responseCode == 0) {
                                // The lists are cleared only after a successful reply, so a failed
                                // refresh keeps the banks already loaded. Clearing also stops a
                                // refresh from adding duplicates.
                                bankNames.clear();
                                bankList.clear();
                                Object responseObject = json_response.get("STMSG");
                                if (responseObject instanceof JSONArray) {
                                    JSONArray json_list = json_response.getJSONArray("STMSG");
                                    for (int x = 0; x < json_list.length(); x++) {
                                        JSONObject json_data = json_list.getJSONObject(x);
                                        BankInfo bankInfo = new BankInfo();
                                        // BANKID, BANKNAME, MASTERIFSC and ACCVERIFY are required.
                                        // A missing one throws, and the whole refresh falls to the
                                        // common error before the table is touched.
                                        bankInfo.setBankId(json_data.getInt("BANKID"));
                                        bankInfo.setBankName(json_data.getString("BANKNAME"));
                                        bankInfo.setMasterIfsc(json_data.getString("MASTERIFSC"));
                                        bankInfo.setAccVerify(json_data.getInt("ACCVERIFY"));
                                        bankList.add(bankInfo);
                                        // Appended in the same step as the bankList entry, so
                                        // indexes in the two lists match.
                                        bankNames.add(json_data.getString("BANKNAME"));
                                    }
                                } else if (responseObject instanceof JSONObject) {
                                    JSONObject json_data = json_response.getJSONObject("STMSG");
                                    BankInfo bankInfo = new BankInfo();
                                    bankInfo.setBankId(json_data.getInt("BANKID"));
                                    bankInfo.setBankName(json_data.getString("BANKNAME"));
                                    bankInfo.setMasterIfsc(json_data.getString("MASTERIFSC"));
                                    bankInfo.setAccVerify(json_data.getInt("ACCVERIFY"));
                                    bankList.add(bankInfo);
                                    bankNames.add(json_data.getString("BANKNAME"));
                                }
                                // Replace the cached bank table with the fresh list
                                db.clearTable(TableNames.BANKS_TABLE);
                                // Writes the same BankInfo list that now backs the screen, so the
                                // next onCreate can load it without a request.
                                db.insertBankList(TableNames.BANKS_TABLE, bankList);
                                // Hands the new names to the autocomplete popup.
                                bankAutoComplete.setDatas(bankNames);
                            } else {
                                showErrorMessage(PSAddRecipient.this, json_response.getString("STMSG").toString());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            showErrorMessage(PSAddRecipient.this, getResources().getString(StringRes.common_error));
                        } finally {
                            db.close();
                        }
                    } else {
                        BasePage.closeProgressDialog();
                        showErrorMessage(PSAddRecipient.this, getResources().getString(StringRes.common_error));
                    }
                }

                @Override
                public void onError(ANError anError) {
                    BasePage.closeProgressDialog();
                    if (anError.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                    }
                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    BasePage.closeProgressDialog();
                    showErrorMessage(PSAddRecipient.this, getResources().getString(StringRes.common_error));
                }
            });
        }
    }

    /**
     * Closes the result dialog, then looks for the first bank whose name contains the picked bank
     * name, ignoring case. For example, a picked "alpha bank" matches a stored "Alpha Bank Ltd".
     * On a match it fills the bank id, IFSC, account number, name and bank text, and locks the
     * IFSC. With no match the form stays unchanged.
     */
    @Override
    public void onBeneficiaryPicked(String bankName, String accountName, String accountNumber, String beneficiaryName, String IFSCCode, Boolean isActive) {
        beneficiaryDialog.dismiss();
        if (bankList.size() > 0) {
            for (int i = 0; i < bankList.size(); i++) {
                // A contains match, not equality, so a short picked name can match an earlier,
                // longer bank name first. The break keeps that first match.
                if (bankList.get(i).getBankName().toLowerCase().contains(bankName.toLowerCase())) {
                    selectedBankId = bankList.get(i).getBankId();
                    ifscInput.setText(IFSCCode);
                    accountNoInput.setText(accountNumber);
                    recipientNameInput.setText(beneficiaryName);
                    // The field shows the picked name, not the stored bankList name that supplied
                    // selectedBankId.
                    bankAutoComplete.setText(bankName);
                    // Keeps the IFSC filled here when the user next chooses a bank from the popup.
                    ifscLocked = true;
                    break;
                }
            }
        }
    }

    /**
     * Returns the recipient list from the last successful add or OTP reply under the key
     * "Beneficiary" with RESULT_OK, or RESULT_CANCELED when there is none.
     */
    @Override
    public void onBackPressed() {
        if (beneficiaries.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("Beneficiary", beneficiaries);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Binds the form, fills the bank list from the local table or the server, builds the OTP sheet
     * and its handlers, and wires the search, update, verify and submit actions. prefs is created
     * before the cache load and listeners because they read the customer mobile and charge from
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.ps_addrecepients);

        // Requests focus first so the bank is the first field the user fills.
        bankAutoComplete = findViewById(IdRes.autoCompleteBank);
        bankAutoComplete.requestFocus();

        accountNoInput = findViewById(IdRes.acno);
        ifscInput = findViewById(IdRes.ifsc);
        recipientNameInput = findViewById(IdRes.rec_name);
        recipientMobileInput = findViewById(IdRes.rec_mobno);
        verifyButton = findViewById(IdRes.btnVerify);
        submitButton = findViewById(IdRes.btnSubmit);
        oldBeneficiaryButton = findViewById(IdRes.btnoldbeneficiary);
        chargeText = findViewById(IdRes.txt_verifycharge);
        updateBankText = findViewById(IdRes.updateBank);
        // Lists and helpers are created before the cache load below, which fills bankList and
        // bankNames.
        bankList = new ArrayList<>();
        basePage = new BasePage();
        beneficiaries = new ArrayList<>();
        bankNames = new ArrayList<>();
        prefs = new PrefsHelper(this);
        // Shows the stored verify charge. With no saved value, the text ends after "Rs. ".
        chargeText.setText("A/c Verify Charge Rs. " + prefs.getString(PrefsHelper.VERIFY_CHARGE, ""));
        BankDbHelper db = new BankDbHelper(this);

        prefs.getString(PrefsHelper.CUSTOMER_MOBILE, "");
        // Prefills the recipient mobile with the saved customer mobile. The user can overwrite it
        // before submitting.
        recipientMobileInput.setText(prefs.getString(PrefsHelper.CUSTOMER_MOBILE, ""));

        try {
            // Load the cached bank list; fetch it from the server when the cache is empty
            String[] bankProjection = {
                    "BankID",
                    "BankName",
                    "IFSCStatus",
                    "ACC_VER",
            };
            // Sorting by BankID gives the cached banks a stable popup order.
            String bankSortOrder = "BankID ASC";
            Cursor c = db.getData(TableNames.BANKS_TABLE, bankProjection, null, null, bankSortOrder);
            // Any cached row means the cache is used and no request is made. The update link is
            // the way to refresh it.
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        BankInfo bankInfo = new BankInfo();
                        // Each column name must match the projection above. getColumnIndex returns
                        // -1 for a missing name, and the read then fails into the catch.
                        bankInfo.setBankId(c.getInt(c.getColumnIndex("BankID")));
                        bankInfo.setBankName(c.getString(c.getColumnIndex("BankName")));
                        // The IFSCStatus column fills masterIfsc, which a popup pick later copies
                        // into the IFSC field.
                        bankInfo.setMasterIfsc(c.getString(c.getColumnIndex("IFSCStatus")));
                        bankInfo.setAccVerify(c.getInt(c.getColumnIndex("ACC_VER")));
                        bankList.add(bankInfo);
                        bankNames.add(c.getString(c.getColumnIndex("BankName")));
                    } while (c.moveToNext());
                }
                bankAutoComplete.setDatas(bankNames);
            } else {
                fetchBankList();
            }
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // This helper is closed here. fetchBankList opens and closes its own helper.
            db.close();
        }
        getIntent().getStringExtra("sendmobileno");
        // When a popup item is chosen, every bank whose name equals the item text is applied, so
        // with duplicate names the last one wins. The pick sets selectedBankId, may fill the IFSC
        // and enables or disables verify.
        bankAutoComplete.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence charSequence, int i) {
                if (bankList.size() > 0) {
                    for (int j = 0; j < bankList.size(); j++) {
                        if (bankList.get(j).getBankName().equals(charSequence)) {
                            selectedBankId = bankList.get(j).getBankId();
                            // Keep the IFSC that was filled from a picked beneficiary
                            if (!ifscLocked) {
                                ifscInput.setText(bankList.get(j).getMasterIfsc());
                            }
                            // An ACCVERIFY value of 0 disables name verification for this bank.
                            // Any other value enables it.
                            if (bankList.get(j).getAccVerify() == 0) {
                                verifyButton.setEnabled(false);
                            } else {
                                verifyButton.setEnabled(true);
                            }
                            // The lock applies to one pick only. Later picks fill the bank's IFSC
                            // again.
                            ifscLocked = false;
                        }
                    }
                }
            }

        });
        try {
            // Inflated once. The same view, with the handlers wired below, is placed into each new
            // otpDialog.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            otpView = inflater.inflate(LayoutRes.ps_otp_custom_layout, null);
            Button cancelButton = otpView.findViewById(IdRes.bottomDialog_cancel);
            // This local button is the OTP sheet's submit and hides the submitButton field inside
            // this block. The form's submitButton gets its listener at the end of onCreate.
            Button submitButton = otpView.findViewById(IdRes.bottomDialog_submit);
            otpInput = otpView.findViewById(IdRes.benOTP);
            resendOtpText = otpView.findViewById(IdRes.resendOTPTxt);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling clears the OTP and closes the sheet. referenceNo stays as it was,
                    // and the form keeps its values so submit can be pressed again.
                    otpInput.setText("");
                    otpDialog.dismiss();
                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otp = otpInput.getText().toString();
                    // An empty OTP is refused before any request is made.
                    if (otp.isEmpty() || otp.equals("")) {
                        showErrorMessage(PSAddRecipient.this, "Kindly Enter OTP");
                    } else {
                        BasePage.showProgressDialog(PSAddRecipient.this);
                        // Sends the typed OTP together with the referenceNo from the add reply and
                        // the saved customer mobile. The last argument is empty.
                        String request_data = MrRequestBuilder.buildOtpRequest("NSABOTP",
                                prefs.getString(PrefsHelper.CUSTOMER_MOBILE, ""),
                                referenceNo,
                                otp,
                                "");
                        // This handler has no network check before posting, unlike submit and
                        // verify.
                        String request = basePage.buildSoapRequest(request_data, "PS_SubmitABOTP");

                        ANRequest.PostRequestBuilder m_request = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                        m_request.setContentType("application/soap+xml");
                        m_request.addByteBody(request.getBytes());
                        m_request.setTag("PS_SubmitABOTP");
                        m_request.setPriority(Priority.HIGH);
                        m_request.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                Log.d(logTag, response);
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.closeProgressDialog();
                                        JSONObject json_root = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        Log.d(logTag, "" + json_root);
                                        JSONObject json_response = json_root.getJSONObject("MRRESP");
                                        int responseCode = json_response.getInt("STCODE");
                                        // On success, the reply's recipient list replaces
                                        // beneficiaries. Its items also carry RMNO and VERIFY,
                                        // which the add reply does not read.
                                        if (responseCode == 0) {
                                            beneficiaries.clear();
                                            Object receiverObject = json_response.get("STMSG");
                                            if (receiverObject instanceof JSONArray) {
                                                JSONArray json_list = json_response.getJSONArray("STMSG");
                                                for (int j = 0; j < json_list.length(); j++) {
                                                    JSONObject json_data = json_list.getJSONObject(j);
                                                    Beneficiary beneficiary = new Beneficiary();
                                                    beneficiary.setRecipientNo(json_data.getString("RNO"));
                                                    beneficiary.setRecipientId(json_data.getString("RID"));
                                                    beneficiary.setRecipientName(json_data.getString("RNM"));
                                                    beneficiary.setRecipientMobile(json_data.getString("RMNO"));
                                                    beneficiary.setBankName(json_data.getString("RBNM"));
                                                    beneficiary.setIfsc(json_data.getString("RIFSC"));
                                                    beneficiary.setAccountNo(json_data.getString("RACNO"));
                                                    beneficiary.setActiveStatus(json_data.getInt("ASTATUS"));
                                                    beneficiary.setVerifyStatus(json_data.getInt("VERIFY"));
                                                    beneficiaries.add(beneficiary);
                                                }
                                            } else if (receiverObject instanceof JSONObject) {
                                                JSONObject json_data = json_response.getJSONObject("STMSG");
                                                Beneficiary beneficiary = new Beneficiary();
                                                beneficiary.setRecipientNo(json_data.getString("RNO"));
                                                beneficiary.setRecipientId(json_data.getString("RID"));
                                                beneficiary.setRecipientName(json_data.getString("RNM"));
                                                beneficiary.setRecipientMobile(json_data.getString("RMNO"));
                                                beneficiary.setBankName(json_data.getString("RBNM"));
                                                beneficiary.setIfsc(json_data.getString("RIFSC"));
                                                beneficiary.setAccountNo(json_data.getString("RACNO"));
                                                beneficiary.setActiveStatus(json_data.getInt("ASTATUS"));
                                                beneficiary.setVerifyStatus(json_data.getInt("VERIFY"));
                                                beneficiaries.add(beneficiary);
                                            }

                                            bankAutoComplete.setText("");
                                            accountNoInput.setText("");
                                            ifscInput.setText("");
                                            recipientMobileInput.setText("");
                                            recipientNameInput.setText("");
                                            otpInput.setText("");
                                            // The OTP sheet is closed before the success dialog,
                                            // whose OK then finishes the screen.
                                            otpDialog.dismiss();
                                            showSuccessDialog("Beneficiary added successfully");
                                        } else {
                                            // On failure, the sheet stays open with the OTP still
                                            // entered so it can be corrected or resent.
                                            showErrorMessage(PSAddRecipient.this, json_response.getString("STMSG"));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        showErrorMessage(PSAddRecipient.this, getResources().getString(StringRes.common_error));
                                    }
                                } else {
                                    BasePage.closeProgressDialog();
                                    showErrorMessage(PSAddRecipient.this, getResources().getString(StringRes.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                }
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                BasePage.closeProgressDialog();
                                showErrorMessage(PSAddRecipient.this, getResources().getString(StringRes.common_error));
                            }
                        });
                    }
                }
            });
            resendOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgressDialog(PSAddRecipient.this);
                    // Asks for a new OTP for the same referenceNo, with empty OTP fields.
                    String request_data = MrRequestBuilder.buildOtpRequest("NROTP",
                            prefs.getString(PrefsHelper.CUSTOMER_MOBILE, ""),
                            referenceNo,
                            "",
                            "");
                    String request = basePage.buildSoapRequest(request_data, "PS_ResendROTP");

                    ANRequest.PostRequestBuilder m_request = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                    m_request.setContentType("application/soap+xml");
                    m_request.addByteBody(request.getBytes());
                    m_request.setTag("PS_ResendROTP");
                    m_request.setPriority(Priority.HIGH);
                    m_request.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(logTag, response);
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    JSONObject json_root = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(logTag, "" + json_root);
                                    JSONObject json_response = json_root.getJSONObject("MRRESP");
                                    int responseCode = json_response.getInt("STCODE");
                                    if (responseCode == 0) {
                                        // After one successful resend the link stays disabled,
                                        // because nothing in this class enables it again.
                                        resendOtpText.setEnabled(false);
                                    }
                                    // The server's STMSG is shown as a toast whether the resend
                                    // succeeded or failed.
                                    Toast.makeText(PSAddRecipient.this, json_response.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    showErrorMessage(PSAddRecipient.this, getResources().getString(StringRes.common_error));
                                }
                            } else {
                                BasePage.closeProgressDialog();
                                showErrorMessage(PSAddRecipient.this, getResources().getString(StringRes.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                            }
                            Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            BasePage.closeProgressDialog();
                            showErrorMessage(PSAddRecipient.this, getResources().getString(StringRes.common_error));
                        }
                    });
                }
            });
        } catch (Exception ex) {
            // If building the OTP sheet fails, the common error is shown and the rest of onCreate
            // still wires the form actions.
            ex.printStackTrace();
            showErrorMessage(this, getResources().getString(StringRes.common_error));
        }


        // Opens the account-number search that can prefill the form from an earlier recipient.
        oldBeneficiaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountSearchDialog();
            }
        });

        // Downloads the bank list again, replacing both the lists in memory and the cached table
        // on success.
        updateBankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchBankList();
            }
        });

        // Checks the bank, account number, mobile and IFSC, but not the name. It then asks the
        // server to verify the account and writes the returned holder name into the name field.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String accountNumber = accountNoInput.getText().toString();
                String ifsc = ifscInput.getText().toString();
                String name = recipientNameInput.getText().toString();
                String mobile = recipientMobileInput.getText().toString();

                if (bankAutoComplete.getText().toString().isEmpty()) {
                    showErrorMessage(PSAddRecipient.this, getResources().getString(StringRes.plsselectbank));
                    bankAutoComplete.requestFocus();
                    return;
                }

                if (selectedBankId == 0) {
                    showErrorMessage(PSAddRecipient.this, getResources().getString(StringRes.plsselectbank));
                    bankAutoComplete.requestFocus();
                    return;
                }

                if (accountNumber.length() <= 0) {
                    showErrorMessage(PSAddRecipient.this, "Please Enter Account No");
                    accountNoInput.requestFocus();
                    return;
                }

                // An empty or one-character mobile passes, while any other length except 10 is
                // refused. For example, "" and "9" pass, "98765" fails.
                if (mobile.length() > 1 && mobile.length() != 10) {
                    showErrorMessage(PSAddRecipient.this, "Please Enter Recepient Mobile No");
                    recipientMobileInput.requestFocus();
                    return;
                }

                if (ifsc.length() <= 0) {
                    showErrorMessage(PSAddRecipient.this, "Please Enter IFSC Code");
                    ifscInput.requestFocus();
                    return;
                }

                try {
                    if (BasePage.isNetworkAvailable(PSAddRecipient.this)) {
                        BasePage.showProgressDialog(PSAddRecipient.this);
                        // The typed name and mobile are sent as they stand, even if empty.
                        String request_data = MrRequestBuilder.buildVerifyRequest("BCVRY", prefs.getString(PrefsHelper.CUSTOMER_MOBILE, ""), name, selectedBankId, accountNumber, ifsc, mobile);
                        String request = basePage.buildSoapRequest(request_data, "PS_BenenameVerify");
                        // Name verification can take long, so this request gets its own client with longer timeouts
                        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
                        builder.connectTimeout(3L, TimeUnit.MINUTES);
                        builder.readTimeout(3L, TimeUnit.MINUTES);
                        builder.writeTimeout(3L, TimeUnit.MINUTES);
                        OkHttpClient client = builder.build();
                        ANRequest.PostRequestBuilder m_request = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                        m_request.setContentType("application/soap+xml");
                        m_request.addByteBody(request.getBytes());
                        m_request.setTag("PS_BenenameVerify");
                        // Only this request uses the custom client. All other calls on the screen
                        // use the library's default client.
                        m_request.setOkHttpClient(client);
                        m_request.setPriority(Priority.HIGH);
                        m_request.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                Log.d(logTag, response);
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.closeProgressDialog();
                                        JSONObject json_root = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        Log.d(logTag, "" + json_root);
                                        JSONObject json_response = json_root.getJSONObject("MRRESP");
                                        int responseCode = json_response.getInt("STCODE");
                                        if (responseCode == 0) {
                                            showSuccessMessage(PSAddRecipient.this, json_response.getString("STMSG"));
                                            // Replaces the typed name with RNM from the reply, so
                                            // a later submit sends the name returned by the
                                            // verification.
                                            recipientNameInput.setText(json_response.getString("RNM"));
                                        } else {
                                            showErrorMessage(PSAddRecipient.this, json_response.getString("STMSG"));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        // The progress dialog was already closed before parsing;
                                        // closing it again here is harmless for the error path.
                                        BasePage.closeProgressDialog();
                                        showErrorMessage(PSAddRecipient.this, getResources().getString(StringRes.common_error));
                                    }
                                } else {
                                    BasePage.closeProgressDialog();
                                    showErrorMessage(PSAddRecipient.this, getResources().getString(StringRes.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                }
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                BasePage.closeProgressDialog();
                                showErrorMessage(PSAddRecipient.this, getResources().getString(StringRes.common_error));
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // The form's submit button runs the checks and the add request in submitBeneficiary.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBeneficiary();
            }
        });
    }
}
