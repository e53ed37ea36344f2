/*
 * Adds a bank account as a money-transfer beneficiary for the current sender, with optional
 * account verification and OTP steps. onCreate binds the form and fills the bank picker from the
 * local bank table, or from the server through loadBankList when that table is empty. It also
 * wires every button. Picking a bank sets the shared bankId, which the verify and add requests
 * both send. Every network call posts a SOAP-wrapped MRREQ XML payload, cuts the JSON out of the
 * reply and treats MRRESP.STCODE 0 as success, with STMSG as the error text otherwise. A
 * successful add stores the server's beneficiary list in beneficiaries, and onBackPressed hands
 * that list back to the calling screen.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.kmpautotextview.KMPAutoComplTextView;

import com.norvalia.BasePage;
import com.norvalia.UserSession.UserInfo;
import com.solritra.dmrcmnmoneytransfer.models.BankInfo;
import com.solritra.dmrcmnmoneytransfer.models.Beneficiary;
import com.solritra.dmrcmnmoneytransfer.models.SearchedBeneficiary;
import com.solritra.dmrcmnmoneytransfer.adapters.BeneficiaryListAdapter;
import com.solritra.dmrcmnmoneytransfer.database.BeneficiaryDatabase;
import com.solritra.dmrcmnmoneytransfer.callbacks.ResultCallback;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ResultCallback so BeneficiaryListAdapter can report a tapped search result back
 * through onResult.
 */
public class DMRCMNAddRecipient extends DMRCMNBasePage implements ResultCallback {

    /**
     * Tag used by the Log.d calls in this class, except the OTP-generation response, which logs
     * under "TAG".
     */
    private String logTag = DMRCMNAddRecipient.class.getSimpleName();
    /**
     * Form values captured when the verify or submit button is clicked. The verify listener trims
     * them and the submit listener does not, so the same field can hold different text depending
     * on which button set it last.
     */
    String recipientName;
    String recipientMobile;
    String ifscCode;
    String accountNo;
    /**
     * OTPREF from the latest successful requestOtp reply, sent back as OTPREF by
     * verifyBeneficiary. A resend overwrites it, so the OTP dialog always submits the newest
     * reference.
     */
    String otpReference = "";
    /**
     * OTP typed into the verification dialog, read trimmed just before verifyBeneficiary is
     * called.
     */
    String otpValue = "";
    /**
     * Sent as PID when the verification OTP is submitted; it starts as an empty string.
     */
    String customerPid = "";
    /**
     * Dialog listing searched beneficiaries. onResult dismisses it, so a row can only be picked
     * after showBeneficiaryList has created it.
     */
    Dialog bankListDialog;
    /**
     * Kept index-aligned with bankNames: both lists are filled together in the same order, from
     * the database in onCreate or from the server in loadBankList.
     */
    private ArrayList<BankInfo> bankList;
    /**
     * Bank chosen in the picker or matched in onResult. It stays 0 until one of those sets it, and
     * the verify and submit listeners refuse to continue while it is 0.
     */
    private int bankId;
    /**
     * Rebuilt from scratch on each successful beneficiary search and handed to
     * showBeneficiaryList.
     */
    private ArrayList<SearchedBeneficiary> oldBeneficiaries;
    /**
     * Replaced by the server's beneficiary list after a successful add, then returned to the
     * caller by onBackPressed.
     */
    private ArrayList<Beneficiary> beneficiaries;
    /**
     * Names shown by the autocomplete picker, in the same order as bankList.
     */
    private ArrayList<String> bankNames;
    /**
     * Instance used only by the onCreate listeners to build SOAP envelopes; the other methods call
     * createSoapRequest through the class.
     */
    private BasePage basePage;
    private KMPAutoComplTextView bankSearchView;
    private EditText otpInput;
    private Button verifyButton;
    private EditText accountNoInput;
    private EditText ifscInput;
    private EditText recipientNameInput;
    private EditText recipientMobileInput;
    private Button oldBeneficiaryButton;
    private Button submitButton;
    private TextView updateBankText;
    /**
     * Sender preferences; the sender mobile read from it goes into every request as CM or
     * CUSTOMERNO.
     */
    SenderPrefs appPreferences;
    /**
     * Built anew each time an add reply asks for an OTP; the OTP submit success path dismisses it.
     */
    private BottomDialog otpDialog;
    /**
     * Verification OTP dialog from showOtpDialog. It is kept so that a successful
     * verifyBeneficiary can close it.
     */
    private BottomDialog kycOtpDialog;
    /**
     * Inflated once in onCreate and reused as the custom view of every add-beneficiary OTP dialog,
     * so its OTP text and resend state carry over between dialogs.
     */
    private View otpDialogView;
    private View biometricDialogView;
    private TextView resendOtpText;
    private TextView verifyChargeText;
    /**
     * RNO from the add reply, sent by the OTP submit and resend requests. It is set to "0" when
     * the add completes without an OTP.
     */
    private String referenceNo;
    private EditText biometricOtpInput;
    TextView kycSubmitText;

    /**
     * Escapes the five XML special characters so user-typed values cannot break the request
     * markup. The ampersand is replaced first so the entities added by the later replacements are
     * not escaped again. For example, "A&B<C" becomes "A&amp;B&lt;C", while replacing "&" last
     * would turn "<" into "&amp;lt;". A null value is returned as null.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * Opens the account-number search dialog. Submit closes it and runs searchBeneficiary with the
     * trimmed account text, which may be empty.
     */
    private void showOldBeneficiaryDialog() {
        final Dialog d = new Dialog(this, StyleRes.DialogSlideAnim);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(LayoutRes.dmrcmn_oldbenlist);
        d.setCancelable(true);

        final EditText accountInput = (EditText) d.findViewById(IdRes.acno);
        final Button btnSubmit = (Button) d.findViewById(IdRes.btnSubmit);

        // showBeneficiaryList uses the same layout but hides these two views, so they are made
        // visible explicitly here.
        btnSubmit.setVisibility(View.VISIBLE);
        accountInput.setVisibility(View.VISIBLE);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the search starts so the progress dialog and the
                // result list show over the form rather than over this dialog.
                d.dismiss();
                searchBeneficiary(accountInput.getText().toString().trim());
            }
        });

        d.show();
    }

    /**
     * Looks up beneficiaries already known for this sender by account number. On STCODE 0 the
     * results go to oldBeneficiaries and the list dialog opens. With no network the method returns
     * without any message.
     */
    private void searchBeneficiary(String accountNumber) {
        try {
            if (BasePage.isNetworkAvailable(DMRCMNAddRecipient.this)) {
                BasePage.showProgressDialog(DMRCMNAddRecipient.this);
                // Only the account number is XML-escaped. Credentials and the sender mobile are
                // trimmed and inserted as they are.
                String dmrSearchRequest = "<MRREQ><REQTYPE>DSB</REQTYPE><MOBILENO>" + UserInfo.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPassword().trim() + "</SMSPWD><CM>" + appPreferences.getString(SenderPrefs.senderMobNoKey, "").trim() + "</CM><AN>" + escapeXml(accountNumber) + "</AN><CTN>DMRCMN_Beneficiary</CTN></MRREQ>";

                String deleteBenificiary = BasePage.createSoapRequest(dmrSearchRequest, "DMR_SearchBeneficiary");

                // This lookup posts to DMRService.asmx, while every other request in this class
                // posts to AppService.asmx.
                ANRequest.PostRequestBuilder searchRequest = AndroidNetworking.post(com.norvalia.UserSession.AppInfo.getBaseUrl() + "DMRService.asmx");
                searchRequest.setContentType("application/soap+xml");
                searchRequest.addByteBody(deleteBenificiary.getBytes());
                searchRequest.setTag("DMR_SearchBeneficiary");
                searchRequest.setPriority(Priority.HIGH);
                searchRequest.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        // A non-zero code comes with a server reply, so its code and body are
                        // logged; otherwise only the detail text is available.
                        if (error.getErrorCode() != 0) {

                            Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                            Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                            Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                        } else {

                            Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                        }
                        // The spinner is closed before the generic error dialog appears, so it
                        // does not stay over the message.
                        BasePage.closeProgressDialog();
                        showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.common_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, response);
                        try {
                            if (!response.isEmpty()) {
                                BasePage.closeProgressDialog();
                                // Cuts the JSON out of the SOAP envelope, from the first "{" to
                                // the last "}" inclusive. For example,
                                // "<r>{"MRRESP":{"STCODE":0}}</r>" yields {"MRRESP":{"STCODE":0}}.
                                // A reply without braces makes substring throw, which ends in the
                                // catch below.
                                String output = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject respObjMain = new JSONObject(output);
                                Log.d(logTag, respObjMain + "");

                                JSONObject respObj = respObjMain.getJSONObject("MRRESP");

                                int respCode = respObj.getInt("STCODE");

                                if (respCode == 0) {
                                    oldBeneficiaries = new ArrayList<>();
                                    // STMSG holds either a list of entries or a single entry
                                    Object msgOb = respObj.get("STMSG");
                                    // Both shapes feed the same list. If STMSG is any other type,
                                    // for example a plain string, the list stays empty.
                                    if (msgOb instanceof JSONArray) {
                                        JSONArray msgArray = respObj.getJSONArray("STMSG");
                                        for (int j = 0; j < msgArray.length(); j++) {
                                            JSONObject msgObj = msgArray.getJSONObject(j);

                                            SearchedBeneficiary searchedBeneficiary = new SearchedBeneficiary();
                                            // getString throws when a key is missing, so one
                                            // incomplete entry aborts the whole result and the
                                            // generic error is shown.
                                            searchedBeneficiary.setName(msgObj.getString("BN"));
                                            searchedBeneficiary.setBankName(msgObj.getString("BKN"));
                                            searchedBeneficiary.setIfsc(msgObj.getString("IFS"));
                                            searchedBeneficiary.setAccountNo(msgObj.getString("ACN"));
                                            searchedBeneficiary.setVerified(msgObj.getString("VER"));
                                            searchedBeneficiary.setLtd(msgObj.getString("LTD"));
                                            oldBeneficiaries.add(searchedBeneficiary);
                                        }
                                    } else if (msgOb instanceof JSONObject) {
                                        JSONObject msgObj = respObj.getJSONObject("STMSG");

                                        SearchedBeneficiary searchedBeneficiary = new SearchedBeneficiary();
                                        searchedBeneficiary.setName(msgObj.getString("BN"));
                                        searchedBeneficiary.setBankName(msgObj.getString("BKN"));
                                        searchedBeneficiary.setIfsc(msgObj.getString("IFS"));
                                        searchedBeneficiary.setAccountNo(msgObj.getString("ACN"));
                                        searchedBeneficiary.setVerified(msgObj.getString("VER"));
                                        searchedBeneficiary.setLtd(msgObj.getString("LTD"));
                                        oldBeneficiaries.add(searchedBeneficiary);
                                    }

                                    // A success with no entries opens nothing and shows no
                                    // message.
                                    if (oldBeneficiaries.size() > 0) {
                                        showBeneficiaryList(oldBeneficiaries);
                                    }
                                } else {
                                    // On a non-zero STCODE, STMSG is the server's error text and
                                    // is shown as it is.
                                    String msg = respObj.getString("STMSG");
                                    showErrorDialog(DMRCMNAddRecipient.this, msg);
                                }
                            } else {
                                BasePage.closeProgressDialog();
                                showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.common_error));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.common_error));
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the search results in a RecyclerView. The adapter receives this activity as its
     * ResultCallback, so tapping a row calls onResult, which fills the form and dismisses
     * bankListDialog.
     */
    private void showBeneficiaryList(ArrayList<SearchedBeneficiary> list) {
        bankListDialog = new Dialog(this, StyleRes.DialogSlideAnim);
        bankListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bankListDialog.setContentView(LayoutRes.dmrcmn_oldbenlist);
        bankListDialog.setCancelable(true);

        RecyclerView bankListLv = (RecyclerView) bankListDialog.findViewById(IdRes.benlist_lv);
        final Button btnSubmit = (Button) bankListDialog.findViewById(IdRes.btnSubmit);
        final EditText accountInput = (EditText) bankListDialog.findViewById(IdRes.acno);

        final BeneficiaryListAdapter adapter = new BeneficiaryListAdapter(DMRCMNAddRecipient.this, list, LayoutRes.oldbeneficiary_list, DMRCMNAddRecipient.this);
        bankListLv.setLayoutManager(new LinearLayoutManager(this));
        bankListLv.setItemAnimator(new DefaultItemAnimator());
        bankListLv.setAdapter(adapter);

        // Hides the account field and button that showOldBeneficiaryDialog displays in this shared
        // layout, leaving only the list.
        btnSubmit.setVisibility(View.GONE);
        accountInput.setVisibility(View.GONE);

        bankListDialog.show();
    }

    /**
     * Downloads the bank list. On success it replaces both in-memory lists, rewrites the cached
     * bank table and gives the picker the new names. With no network nothing happens. onCreate
     * calls it when the cache is empty, and the update-bank link calls it on request.
     */
    private void loadBankList() {
        final BeneficiaryDatabase benDb = new BeneficiaryDatabase(DMRCMNAddRecipient.this);
        if (BasePage.isNetworkAvailable(DMRCMNAddRecipient.this)) {
            BasePage.showProgressDialog(DMRCMNAddRecipient.this);
            // Unlike the search request, the credentials here are not trimmed.
            String bankListRequest = "<MRREQ><REQTYPE>DMRGBL</REQTYPE><MOBILENO>" + UserInfo.getMobileNo() + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPassword() + "</SMSPWD></MRREQ>";
            String bankListSoapRequest = BasePage.createSoapRequest(bankListRequest, "DMRCMN_GetBankList");

            ANRequest.PostRequestBuilder bankListReq = AndroidNetworking.post(com.norvalia.UserSession.AppInfo.getBaseUrl() + "AppService.asmx");
            bankListReq.setContentType("application/soap+xml");
            bankListReq.addByteBody(bankListSoapRequest.getBytes());
            bankListReq.setTag("DMRCMN_GetBankList");
            bankListReq.setPriority(Priority.HIGH);
            bankListReq.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    if (error.getErrorCode() != 0) {

                        Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                        Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                    } else {

                        Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                    }
                    BasePage.closeProgressDialog();
                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            BasePage.closeProgressDialog();
                            String output = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject respObjMain = new JSONObject(output);
                            Log.d(logTag, respObjMain + "");

                            JSONObject respObj = respObjMain.getJSONObject("MRRESP");
                            int respCode = respObj.getInt("STCODE");

                            if (respCode == 0) {
                                // Both lists are cleared before refilling so a reload does not
                                // duplicate entries and the two lists stay index-aligned.
                                bankNames.clear();
                                bankList.clear();
                                Object msgOb = respObj.get("STMSG");
                                if (msgOb instanceof JSONArray) {
                                    JSONArray msgArray = respObj.getJSONArray("STMSG");
                                    for (int i = 0; i < msgArray.length(); i++) {
                                        JSONObject msgObj = msgArray.getJSONObject(i);
                                        BankInfo bankInfo = new BankInfo();
                                        // getInt and getString throw on a missing key, which jumps
                                        // to the catch. The lists may then be cleared and partly
                                        // filled, and the cached table stays unchanged.
                                        bankInfo.setBankId(msgObj.getInt("BANKID"));
                                        bankInfo.setBankName(msgObj.getString("BANKNAME"));
                                        bankInfo.setMasterIfsc(msgObj.getString("MASTERIFSC"));
                                        bankInfo.setAccVerify(msgObj.getInt("ACCVERIFY"));

                                        bankList.add(bankInfo);
                                        bankNames.add(msgObj.getString("BANKNAME"));
                                    }
                                } else if (msgOb instanceof JSONObject) {
                                    JSONObject msgObj = respObj.getJSONObject("STMSG");
                                    BankInfo bankInfo = new BankInfo();
                                    bankInfo.setBankId(msgObj.getInt("BANKID"));
                                    bankInfo.setBankName(msgObj.getString("BANKNAME"));
                                    bankInfo.setMasterIfsc(msgObj.getString("MASTERIFSC"));
                                    bankInfo.setAccVerify(msgObj.getInt("ACCVERIFY"));

                                    bankList.add(bankInfo);
                                    bankNames.add(msgObj.getString("BANKNAME"));
                                }

                                // Replace the cached bank table with the fresh list
                                benDb.clearTable(com.norvalia.HelperLib.DatabaseHelper.bankListTable);
                                benDb.insertBankList(com.norvalia.HelperLib.DatabaseHelper.bankListTable, bankList);

                                // The picker suggests from this list only after this call; adding
                                // to bankNames alone does not refresh it.
                                bankSearchView.setDatas(bankNames);
                            } else {
                                String msg = respObj.getString("STMSG");
                                showErrorDialog(DMRCMNAddRecipient.this, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.common_error));
                        } finally {
                            // The finally block closes the database handle after a non-empty
                            // reply, even when parsing throws.
                            benDb.close();
                        }
                    } else {
                        BasePage.closeProgressDialog();
                        showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.common_error));
                    }
                }
            });
        }
    }

    /**
     * Receives a tapped search result. Each bank whose lowercased name is contained in the
     * lowercased bankName sets bankId and fills the form. For example, "State Bank of India Main"
     * matches a list entry "State Bank of India". The loop does not stop at a match, so the last
     * matching entry decides bankId. If nothing matches, bankId and the fields keep their earlier
     * values.
     */
    @Override
    public void onResult(String bankName, String bankCode, String acNo, String name, String ifsc) {
        bankListDialog.dismiss();
        if (bankList.size() > 0) {
            for (int i = 0; i < bankList.size(); i++) {
                if (bankName.toLowerCase().contains(bankList.get(i).getBankName().toLowerCase())) {
                    bankId = bankList.get(i).getBankId();

                    ifscInput.setText(ifsc);
                    accountNoInput.setText(acNo);
                    recipientNameInput.setText(name);
                    bankSearchView.setText(bankName);
                }
            }
        }
    }

    /**
     * Asks the server for an OTP for the sender. On a first request (isResend false) an OTPREQ of
     * 1 opens showOtpDialog. Any other OTPREQ goes straight to verifyBeneficiary with the new
     * reference, kycType 2 and empty PID and OTP. A resend only confirms with a success dialog and
     * leaves the open OTP dialog in place. The method does not check the network first.
     */
    public void requestOtp(final boolean isResend) {
        try {
            BasePage.showProgressDialog(DMRCMNAddRecipient.this);
            // Besides the credentials, the payload carries location from UserInfo and the static
            // DMRCMNBMTSend.selectedBankPipe, so the bank pipe chosen on that screen decides this
            // request.
            String otpRequest = "<MRREQ><REQTYPE>DMRGO</REQTYPE><MOBILENO>" + UserInfo.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPassword().trim() + "</SMSPWD><CUSTOMERNO>" + appPreferences.getString(SenderPrefs.senderMobNoKey, "").trim() + "</CUSTOMERNO><LT>" + UserInfo.getLatitude() + "</LT><LG>" + UserInfo.getLongitude() + "</LG><GAC>" + UserInfo.getGac() + "</GAC><SPTP>" + com.norvalia.AppConstants.serviceProviderType + "</SPTP><BNKPP>" + DMRCMNBMTSend.selectedBankPipe + "</BNKPP></MRREQ>";

            String generateOtpRequest = BasePage.createSoapRequest(otpRequest, "DMRCMN_GenerateOTP");

            ANRequest.PostRequestBuilder otpGenReq = AndroidNetworking.post(com.norvalia.UserSession.AppInfo.getBaseUrl() + "AppService.asmx");
            otpGenReq.setContentType("application/soap+xml");
            otpGenReq.addByteBody(generateOtpRequest.getBytes());
            otpGenReq.setTag("DMRCMN_GenerateOTP");
            otpGenReq.setPriority(Priority.HIGH);
            otpGenReq.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    if (error.getErrorCode() != 0) {

                        Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                        Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                    } else {

                        Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                    }
                    BasePage.closeProgressDialog();
                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.common_error));
                }

                @Override
                public void onResponse(String response) {
                    Log.d(logTag, response);
                    try {
                        if (!response.isEmpty()) {
                            BasePage.closeProgressDialog();
                            String output = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject respObjMain = new JSONObject(output);
                            Log.d("TAG", respObjMain + "");

                            JSONObject respObj = respObjMain.getJSONObject("MRRESP");
                            int respCode = respObj.getInt("STCODE");
                            if (respCode == 0) {
                                // Stored on both first request and resend, so the dialog's submit
                                // always sends the most recent reference.
                                otpReference = respObj.getString("OTPREF");
                                if (!isResend) {
                                    // getInt throws if OTPREQ is missing, which jumps to the catch
                                    // and shows the generic error.
                                    int otpreq = respObj.getInt("OTPREQ");
                                    if (otpreq == 1) {
                                        showOtpDialog();
                                    } else {
                                        verifyBeneficiary(recipientName, accountNo, ifscCode, otpReference, "", "", 2);
                                    }
                                } else {
                                    showSuccessDialog(DMRCMNAddRecipient.this, "OTP Send Successfully");
                                }
                            } else {
                                String msg = respObj.getString("STMSG");
                                showErrorDialog(DMRCMNAddRecipient.this, msg);
                            }
                        } else {
                            BasePage.closeProgressDialog();
                            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.common_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.common_error));
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inflates a fresh verification dialog on every call. Resend calls requestOtp(true). Submit
     * reads the trimmed OTP, marks the field with an inline error when it is empty, and otherwise
     * calls verifyBeneficiary with kycType 2, the stored reference and customerPid.
     */
    public void showOtpDialog() {
        final LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        biometricDialogView = factory.inflate(LayoutRes.dmrcmn_biometric_dialog, null);

        final TextView resendOtp = (TextView) biometricDialogView.findViewById(IdRes.tv_resend_otp);
        biometricOtpInput = (EditText) biometricDialogView.findViewById(IdRes.et_otp);
        kycSubmitText = (TextView) biometricDialogView.findViewById(IdRes.tv_kyc_submit);

        resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOtp(true);
            }
        });

        kycSubmitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpValue = biometricOtpInput.getText().toString().trim();
                // An empty OTP never reaches the server; the error appears on the field itself
                // rather than as a dialog.
                if (otpValue.isEmpty()) {
                    biometricOtpInput.setError("Please Enter OTP");
                } else {
                    verifyBeneficiary(recipientName, accountNo, ifscCode, otpReference, customerPid, otpValue, 2);
                }
            }
        });

        BottomDialog.Builder alertDialog = new BottomDialog.Builder(this);

        alertDialog.setTitle("Verify");
        alertDialog.setIcon(com.norvalia.DrawableRes.icon);
        alertDialog.setCancelable(true);
        alertDialog.setCustomView(biometricDialogView);
        // Kept in a field because verifyBeneficiary closes it after a successful verification.
        kycOtpDialog = alertDialog.build();
        kycOtpDialog.show();
    }

    /**
     * Verifies the account with the server. The bank comes from the bankId field, not from a
     * parameter. The other user-supplied strings are XML-escaped, and kycType is sent as a number:
     * 0 from the verify button, 2 from the OTP flow. On success it closes any verification dialog,
     * shows STMSG as success and, when the reply has RNM, overwrites the recipient-name field with
     * it.
     */
    public void verifyBeneficiary(String rName, String acNo, String ifscCode, String otpRef, String pId, String otpValue, int kycType) {
        try {
            if (BasePage.isNetworkAvailable(DMRCMNAddRecipient.this)) {
                BasePage.showProgressDialog(DMRCMNAddRecipient.this);
                String verifyBenRequest = "<MRREQ><REQTYPE>DMRVB</REQTYPE><MOBILENO>" + UserInfo.getMobileNo() + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPassword() + "</SMSPWD><CM>" + appPreferences.getString(SenderPrefs.senderMobNoKey, "") + "</CM><BN>" + escapeXml(rName) + "</BN><BKID>" + bankId + "</BKID><ACNO>" + escapeXml(acNo) + "</ACNO><IFSC>" + escapeXml(ifscCode) + "</IFSC><SPTP>" + com.norvalia.AppConstants.serviceProviderType + "</SPTP><TMOD>APP</TMOD><LT>" + UserInfo.getLatitude() + "</LT><LG>" + UserInfo.getLongitude() + "</LG><GAC>" + UserInfo.getGac() + "</GAC><PID>" + escapeXml(pId) + "</PID><OTPREF>" + escapeXml(otpRef) + "</OTPREF><OTP>" + escapeXml(otpValue) + "</OTP><KYCTYPE>" + kycType + "</KYCTYPE><BNKPP>" + DMRCMNBMTSend.selectedBankPipe + "</BNKPP></MRREQ>";

                String verifyBeneficiaryReq = BasePage.createSoapRequest(verifyBenRequest, "DMRCMN_VerifyBeneficiary");

                // Verification can take long, so this request uses a client with 3 minute timeouts
                OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
                TimeUnit timeUnit = TimeUnit.MINUTES;
                clientBuilder.connectTimeout(3L, timeUnit);
                clientBuilder.readTimeout(3L, timeUnit);
                clientBuilder.writeTimeout(3L, timeUnit);
                OkHttpClient okClient = clientBuilder.build();

                ANRequest.PostRequestBuilder verifyBeneficiary = AndroidNetworking.post(com.norvalia.UserSession.AppInfo.getBaseUrl() + "AppService.asmx");
                verifyBeneficiary.setContentType("application/soap+xml");
                verifyBeneficiary.addByteBody(verifyBeneficiaryReq.getBytes());
                verifyBeneficiary.setTag("DMRCMN_VerifyBeneficiary");
                // Without this client the request would use the library's default timeouts instead
                // of the three-minute ones built above.
                verifyBeneficiary.setOkHttpClient(okClient);
                verifyBeneficiary.setPriority(Priority.HIGH);
                verifyBeneficiary.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {

                            Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                            Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                            Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                        } else {

                            Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                        }
                        BasePage.closeProgressDialog();
                        showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.common_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, response);
                        try {
                            if (!response.isEmpty()) {
                                BasePage.closeProgressDialog();
                                String output = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject respObjMain = new JSONObject(output);
                                Log.d(logTag, respObjMain + "");

                                JSONObject respObj = respObjMain.getJSONObject("MRRESP");
                                int respCode = respObj.getInt("STCODE");

                                if (respCode == 0) {
                                    // The null check covers the kycType 0 path, where no
                                    // verification dialog has been created.
                                    if (kycOtpDialog != null) {
                                        kycOtpDialog.dismiss();
                                    }

                                    String msg = respObj.getString("STMSG");
                                    showSuccessDialog(DMRCMNAddRecipient.this, msg);

                                    // RNM is optional in the reply; only when it is present is the
                                    // typed recipient name replaced with it.
                                    if (respObj.has("RNM")) {
                                        recipientNameInput.setText(respObj.getString("RNM"));
                                    }
                                } else {
                                    String msg = respObj.getString("STMSG");
                                    showErrorDialog(DMRCMNAddRecipient.this, msg);
                                }
                            } else {
                                BasePage.closeProgressDialog();
                                showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.common_error));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            // This catch closes the spinner too, so a parse failure after the
                            // early close still leaves no spinner on screen.
                            BasePage.closeProgressDialog();
                            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.common_error));
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hands back the beneficiary list from the last successful add as the "Beneficiary" extra with
     * RESULT_OK, or RESULT_CANCELED when nothing was added. The success dialogs finish with
     * RESULT_OK but no extra, so the list reaches the caller only when the user leaves with back.
     */
    @Override
    public void onBackPressed() {
        if (beneficiaries.size() > 0) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Beneficiary", beneficiaries);
            setResult(RESULT_OK, returnIntent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the form views. Every listener below reads these fields, so they must be set
        // before any listener can fire.
        setContentView(LayoutRes.dmrcmnbp_addrecepients);
        bankSearchView = (KMPAutoComplTextView) findViewById(IdRes.autoCompleteBank);
        bankSearchView.requestFocus();
        accountNoInput = (EditText) findViewById(IdRes.acno);
        ifscInput = (EditText) findViewById(IdRes.ifsc);
        recipientNameInput = (EditText) findViewById(IdRes.rec_name);
        recipientMobileInput = (EditText) findViewById(IdRes.rec_mobno);
        verifyButton = (Button) findViewById(IdRes.btnVerify);
        submitButton = (Button) findViewById(IdRes.btnSubmit);
        oldBeneficiaryButton = (Button) findViewById(IdRes.btnoldbeneficiary);
        verifyChargeText = (TextView) findViewById(IdRes.txt_verifycharge);
        updateBankText = (TextView) findViewById(IdRes.updateBank);
        TextView accNoLength = (TextView) findViewById(IdRes.tv_acc_no_length);
        // When serviceProviderType is exactly "0", the verify button is hidden, so only adding is
        // possible.
        if (Objects.equals(com.norvalia.AppConstants.serviceProviderType, "0")) {
            verifyButton.setVisibility(View.GONE);
        }
        // The lists are created before the database read below, because that read and its fallback
        // loadBankList both add to them.
        bankList = new ArrayList<>();
        basePage = new BasePage();
        beneficiaries = new ArrayList<>();
        bankNames = new ArrayList<>();

        appPreferences = new SenderPrefs(this);
        // Shows the verification charge stored in preferences; when none is stored the text ends
        // after "Rs. ".
        verifyChargeText.setText("A/c Verify Charge Rs. " + appPreferences.getString(SenderPrefs.verifyChargeKey, ""));
        BeneficiaryDatabase benDb = new BeneficiaryDatabase(DMRCMNAddRecipient.this);

        // Prefills the recipient mobile with the sender's own mobile; the user can change it
        // before submitting.
        recipientMobileInput.setText(appPreferences.getString(SenderPrefs.senderMobNoKey, ""));

        try {
            // Cached columns mapped onto BankInfo in the loop below. The IFSCStatus column fills
            // masterIfsc, the same field that MASTERIFSC fills from the server.
            String[] benResultColumns = {"BankID", "BankName", "IFSCStatus", "ACC_VER"};
            final Cursor c = benDb.query(com.norvalia.HelperLib.DatabaseHelper.bankListTable, benResultColumns, null, null, "BankID ASC");
            // A missing or empty cache triggers a server fetch. That fetch fills the lists and the
            // table asynchronously, after onCreate returns.
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        BankInfo bankInfo = new BankInfo();
                        bankInfo.setBankId(c.getInt(c.getColumnIndex("BankID")));
                        bankInfo.setBankName(c.getString(c.getColumnIndex("BankName")));
                        bankInfo.setMasterIfsc(c.getString(c.getColumnIndex("IFSCStatus")));
                        bankInfo.setAccVerify(c.getInt(c.getColumnIndex("ACC_VER")));
                        bankList.add(bankInfo);

                        bankNames.add(c.getString(c.getColumnIndex("BankName")));
                    } while (c.moveToNext());
                }

                // Feeds the cached names to the picker right away, so no request is made while the
                // cache has rows.
                bankSearchView.setDatas(bankNames);
            } else {
                loadBankList();
            }

            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // This handle is closed whether or not the query threw; loadBankList opens its own.
            benDb.close();
        }

        // On a suggestion tap, the bank with exactly that name sets bankId and prefills the IFSC
        // with its master IFSC. The verify button is enabled only when accVerify is non-zero.
        // Typing a name without tapping a suggestion leaves bankId unchanged.
        bankSearchView.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence sequence, int i) {
                if (!bankList.isEmpty()) {
                    for (int j = 0; j < bankList.size(); j++) {
                        if (bankList.get(j).getBankName().contentEquals(sequence)) {
                            bankId = bankList.get(j).getBankId();
                            ifscInput.setText(bankList.get(j).getMasterIfsc());
                            verifyButton.setEnabled(bankList.get(j).getAccVerify() != 0);
                        }
                    }
                }
            }
        });

        // Builds the add-beneficiary OTP view once. The submit button handler sends the OTP with
        // referenceNo, and the resend link asks for a new OTP for the same reference.
        try {
            final LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            otpDialogView = factory.inflate(LayoutRes.dmrcmn_otp_custom_layout, null);

            Button btnCancel = (Button) otpDialogView.findViewById(IdRes.bottomDialog_cancel);
            Button btnSubmit = (Button) otpDialogView.findViewById(IdRes.bottomDialog_submit);
            otpInput = (EditText) otpDialogView.findViewById(IdRes.benOTP);
            resendOtpText = (TextView) otpDialogView.findViewById(IdRes.resendOTPTxt);

            // Cancel clears the typed OTP so a later dialog, which reuses this view, starts empty.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    otpInput.setText("");
                    otpDialog.dismiss();
                }
            });

            // Sends the add OTP. On STCODE 0 it replaces beneficiaries with the returned list,
            // clears the form, closes the OTP dialog and shows a success dialog whose button
            // finishes with RESULT_OK.
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String benOTP = otpInput.getText().toString();

                    // An empty OTP is reported in a dialog and nothing is sent.
                    if (!benOTP.isEmpty() && !benOTP.equals("")) {

                        BasePage.showProgressDialog(DMRCMNAddRecipient.this);
                        // referenceNo comes from the add reply and is inserted unescaped, while
                        // the typed OTP is escaped.
                        String submitOTPReq = "<MRREQ><REQTYPE>DMRSABO</REQTYPE><MOBILENO>" + UserInfo.getMobileNo() + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPassword() + "</SMSPWD><CM>" + appPreferences.getString(SenderPrefs.senderMobNoKey, "") + "</CM><RNO>" + referenceNo + "</RNO><OTP>" + escapeXml(benOTP) + "</OTP><SPTP>" + com.norvalia.AppConstants.serviceProviderType + "</SPTP><BNKPP>" + DMRCMNBMTSend.selectedBankPipe + "</BNKPP></MRREQ>";

                        String submitABOTPRequest = basePage.createSoapRequest(submitOTPReq, "DMRCMN_SubmitABOTP");

                        ANRequest.PostRequestBuilder submitOtpRequest = AndroidNetworking.post(com.norvalia.UserSession.AppInfo.getBaseUrl() + "AppService.asmx");
                        submitOtpRequest.setContentType("application/soap+xml");
                        submitOtpRequest.addByteBody(submitABOTPRequest.getBytes());
                        submitOtpRequest.setTag("DMRCMN_SubmitABOTP");
                        submitOtpRequest.setPriority(Priority.HIGH);
                        submitOtpRequest.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError error) {
                                if (error.getErrorCode() != 0) {

                                    Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                                    Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                                    Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                                } else {

                                    Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.common_error));
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.d(logTag, response);
                                try {
                                    if (!response.isEmpty()) {
                                        BasePage.closeProgressDialog();
                                        String output = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject respObjMain = new JSONObject(output);
                                        Log.d(logTag, respObjMain + "");

                                        JSONObject respObj = respObjMain.getJSONObject("MRRESP");
                                        int respCode = respObj.getInt("STCODE");
                                        if (respCode == 0) {
                                            // Cleared first so the list holds only the latest
                                            // server reply, which the caller receives if the user
                                            // goes back.
                                            beneficiaries.clear();

                                            Object msgOb = respObj.get("STMSG");
                                            if (msgOb instanceof JSONArray) {
                                                JSONArray msgArray = respObj.getJSONArray("STMSG");
                                                for (int i = 0; i < msgArray.length(); i++) {
                                                    JSONObject msgObj = msgArray.getJSONObject(i);
                                                    Beneficiary beneficiary = new Beneficiary();
                                                    beneficiary.setReferenceNo(msgObj.getString("RNO"));
                                                    beneficiary.setRecipientId(msgObj.getString("RID"));
                                                    beneficiary.setRecipientName(msgObj.getString("RNM"));
                                                    beneficiary.setRecipientMobile(msgObj.getString("RMNO"));
                                                    beneficiary.setBankId(msgObj.getString("BKID"));
                                                    beneficiary.setBankName(msgObj.getString("RBNM"));
                                                    beneficiary.setIfsc(msgObj.getString("RIFSC"));
                                                    beneficiary.setAccountNo(msgObj.getString("RACNO"));
                                                    beneficiary.setStatus(msgObj.getInt("ASTATUS"));
                                                    beneficiaries.add(beneficiary);
                                                }
                                            } else if (msgOb instanceof JSONObject) {
                                                JSONObject msgObj = respObj.getJSONObject("STMSG");
                                                Beneficiary beneficiary = new Beneficiary();
                                                beneficiary.setReferenceNo(msgObj.getString("RNO"));
                                                beneficiary.setRecipientId(msgObj.getString("RID"));
                                                beneficiary.setRecipientName(msgObj.getString("RNM"));
                                                beneficiary.setRecipientMobile(msgObj.getString("RMNO"));
                                                beneficiary.setBankId(msgObj.getString("BKID"));
                                                beneficiary.setBankName(msgObj.getString("RBNM"));
                                                beneficiary.setIfsc(msgObj.getString("RIFSC"));
                                                beneficiary.setAccountNo(msgObj.getString("RACNO"));
                                                beneficiary.setStatus(msgObj.getInt("ASTATUS"));
                                                beneficiaries.add(beneficiary);
                                            }

                                            // The form is emptied so nothing stale stays on screen
                                            // behind the success dialog.
                                            bankSearchView.setText("");
                                            accountNoInput.setText("");
                                            ifscInput.setText("");
                                            recipientMobileInput.setText("");
                                            recipientNameInput.setText("");
                                            otpInput.setText("");

                                            // otpDialog is set whenever this view is shown,
                                            // because the view is only attached to a dialog built
                                            // in the add reply handler.
                                            otpDialog.dismiss();
                                            AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(DMRCMNAddRecipient.this);
                                            dialog.setTitle(com.norvalia.UserSession.AppInfo.getAppName());
                                            dialog.setMessage("Beneficiary added successfully");
                                            dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                                            dialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                                            dialog.setCancelable(false);
                                            dialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
                                            dialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                                            dialog.setPositiveButtonTextColor(R.color.white);
                                            // The success dialog cannot be cancelled, so this
                                            // button is the only way out; it finishes without
                                            // putting the beneficiary list in the result.
                                            dialog.setPositiveButtonClick(new Closure() {
                                                @Override
                                                public void exec() {
                                                    setResult(RESULT_OK);
                                                    finish();
                                                }
                                            });
                                            dialog.show();
                                        } else {
                                            String msg = respObj.getString("STMSG");
                                            showErrorDialog(DMRCMNAddRecipient.this, msg);
                                        }
                                    } else {
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.common_error));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.common_error));
                                }
                            }
                        });
                    } else {
                        showErrorDialog(DMRCMNAddRecipient.this, "Kindly Enter OTP");
                    }
                }
            });

            // Asks the server to resend the add OTP for the current referenceNo.
            resendOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgressDialog(DMRCMNAddRecipient.this);
                    String resendOTPRequest = "<MRREQ><REQTYPE>DMRRABO</REQTYPE><MOBILENO>" + UserInfo.getMobileNo() + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPassword() + "</SMSPWD><CM>" + appPreferences.getString(SenderPrefs.senderMobNoKey, "") + "</CM><RNO>" + referenceNo + "</RNO><SPTP>" + com.norvalia.AppConstants.serviceProviderType + "</SPTP><BNKPP>" + DMRCMNBMTSend.selectedBankPipe + "</BNKPP></MRREQ>";

                    String resendABOTPRequest = basePage.createSoapRequest(resendOTPRequest, "DMRCMN_ResendABOTP");

                    ANRequest.PostRequestBuilder resendOtpRequest = AndroidNetworking.post(com.norvalia.UserSession.AppInfo.getBaseUrl() + "AppService.asmx");
                    resendOtpRequest.setContentType("application/soap+xml");
                    resendOtpRequest.addByteBody(resendABOTPRequest.getBytes());
                    resendOtpRequest.setTag("DMRCMN_ResendABOTP");
                    resendOtpRequest.setPriority(Priority.HIGH);
                    resendOtpRequest.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {

                                Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                                Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                            } else {

                                Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.common_error));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(logTag, response);
                            try {
                                if (!response.isEmpty()) {
                                    BasePage.closeProgressDialog();
                                    String output = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject respObjMain = new JSONObject(output);
                                    Log.d(logTag, respObjMain + "");

                                    JSONObject respObj = respObjMain.getJSONObject("MRRESP");
                                    int respCode = respObj.getInt("STCODE");
                                    if (respCode == 0) {
                                        // After one successful resend the link stays disabled. The
                                        // view is reused, so later OTP dialogs in this screen show
                                        // it disabled too.
                                        resendOtpText.setEnabled(false);
                                    }

                                    // STMSG is shown as a toast whether or not the resend
                                    // succeeded.
                                    String msg = respObj.getString("STMSG");
                                    Toast.makeText(DMRCMNAddRecipient.this, msg, Toast.LENGTH_LONG).show();
                                } else {
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.common_error));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.common_error));
                            }
                        }
                    });
                }
            });

        } catch (Exception ex) {
            // A failure while building the OTP view is reported, and onCreate still goes on to
            // wire the remaining buttons.
            ex.printStackTrace();
            showErrorDialog(this, getResources().getString(StringRes.common_error));
        }

        // Lets the user refresh the bank list from the server even when the cache is already
        // filled.
        updateBankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBankList();
            }
        });

        oldBeneficiaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOldBeneficiaryDialog();
            }
        });

        // Validates, in order, bank text, bankId, account number and IFSC, stopping at the first
        // failure and focusing that field. The name is not required here. When serviceProviderType
        // is "2" it goes through requestOtp(false); otherwise it calls verifyBeneficiary directly
        // with kycType 0 and empty reference, PID and OTP.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountNo = accountNoInput.getText().toString().trim();
                ifscCode = ifscInput.getText().toString().trim();
                recipientName = recipientNameInput.getText().toString().trim();
                recipientMobile = recipientMobileInput.getText().toString().trim();

                // Text in the picker is not enough; the bankId check below also needs a bank
                // picked from the suggestions or matched in onResult.
                if (bankSearchView.getText().toString().isEmpty()) {
                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.plsselectbank));
                    bankSearchView.requestFocus();
                } else if (bankId == 0) {
                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.plsselectbank));
                    bankSearchView.requestFocus();
                } else if (accountNo.length() <= 0) {
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter Account No");
                    accountNoInput.requestFocus();
                } else if (ifscCode.length() <= 0) {
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter IFSC Code");
                    ifscInput.requestFocus();
                } else {
                    if (!com.norvalia.AppConstants.serviceProviderType.equals("2")) {
                        verifyBeneficiary(recipientName, accountNo, ifscCode, "", "", "", 0);
                    } else {
                        requestOtp(false);
                    }
                }
            }
        });

        // Validates bank text, bankId, account number, name, a mobile of exactly 10 characters and
        // IFSC, in that order. Values are read untrimmed, so "9876543210 " with a trailing space
        // is 11 characters long and fails the mobile check.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountNo = accountNoInput.getText().toString();
                ifscCode = ifscInput.getText().toString();
                recipientName = recipientNameInput.getText().toString();
                recipientMobile = recipientMobileInput.getText().toString();

                if (bankSearchView.getText().toString().isEmpty()) {
                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.plsselectbank));
                    bankSearchView.requestFocus();
                } else if (bankId == 0) {
                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.plsselectbank));
                    bankSearchView.requestFocus();
                } else if (accountNo.length() <= 0) {
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter Account No");
                    accountNoInput.requestFocus();
                } else if (recipientName.length() <= 0) {
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter Recepient Name");
                    recipientNameInput.requestFocus();
                } else if (recipientMobile.length() != 10) {
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter Recepient Mobile No");
                    recipientMobileInput.requestFocus();
                } else if (ifscCode.length() <= 0) {
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter IFSC Code");
                    ifscInput.requestFocus();
                } else {
                    try {
                        // With no network the click does nothing and shows no message.
                        if (BasePage.isNetworkAvailable(DMRCMNAddRecipient.this)) {
                            BasePage.showProgressDialog(DMRCMNAddRecipient.this);
                            // User-typed values are escaped; bankId is inserted as a number.
                            String addRecInnerResult = "<MRREQ><REQTYPE>DMRAB</REQTYPE><MOBILENO>" + UserInfo.getMobileNo() + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPassword() + "</SMSPWD><CM>" + appPreferences.getString(SenderPrefs.senderMobNoKey, "") + "</CM><RNM>" + escapeXml(recipientName) + "</RNM><RMNO>" + escapeXml(recipientMobile) + "</RMNO><BKID>" + bankId + "</BKID><ACNO>" + escapeXml(accountNo) + "</ACNO><IFSC>" + escapeXml(ifscCode) + "</IFSC><SPTP>" + com.norvalia.AppConstants.serviceProviderType + "</SPTP><BNKPP>" + DMRCMNBMTSend.selectedBankPipe + "</BNKPP></MRREQ>";

                            String addBeneficiaryRequest = basePage.createSoapRequest(addRecInnerResult, "DMRCMN_AddBeneficiary");

                            ANRequest.PostRequestBuilder addBeneficiaryReq = AndroidNetworking.post(com.norvalia.UserSession.AppInfo.getBaseUrl() + "AppService.asmx");
                            addBeneficiaryReq.setContentType("application/soap+xml");
                            addBeneficiaryReq.addByteBody(addBeneficiaryRequest.getBytes());
                            addBeneficiaryReq.setTag("DMRCMN_AddBeneficiary");
                            addBeneficiaryReq.setPriority(Priority.HIGH);
                            addBeneficiaryReq.build().getAsString(new StringRequestListener() {
                                @Override
                                public void onError(ANError error) {
                                    if (error.getErrorCode() != 0) {

                                        Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                                        Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                                        Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                                    } else {

                                        Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.common_error));
                                }

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        if (!response.isEmpty()) {
                                            BasePage.closeProgressDialog();
                                            String output = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject respObjMain = new JSONObject(output);

                                            JSONObject respObj = respObjMain.getJSONObject("MRRESP");
                                            int respCode = respObj.getInt("STCODE");
                                            if (respCode == 0) {
                                                // When the reply has OTPREQ, the add waits for an
                                                // OTP. With a value of 1 it stores RNO and prefills
                                                // the OTP field from the reply when it carries an
                                                // OTP, then opens a dialog that cannot be cancelled
                                                // and uses the shared view. Any other OTPREQ value
                                                // only closes the spinner and shows nothing.
                                                if (respObj.has("OTPREQ")) {
                                                    int otpReq = respObj.getInt("OTPREQ");
                                                    if (otpReq == 1) {
                                                        referenceNo = respObj.getString("RNO");
                                                        otpInput.setText(respObj.has("OTP") ? respObj.getString("OTP") : "");

                                                        BottomDialog.Builder dialogBuilder = new BottomDialog.Builder(DMRCMNAddRecipient.this);
                                                        dialogBuilder.setTitle("Add Beneficiary OTP");
                                                        dialogBuilder.setIcon(com.norvalia.UserSession.AppInfo.getAppIcon());
                                                        dialogBuilder.setCancelable(false);
                                                        dialogBuilder.setCustomView(otpDialogView);
                                                        otpDialog = dialogBuilder.build();
                                                        otpDialog.show();
                                                    }
                                                } else {
                                                    // Without OTPREQ the add is already complete.
                                                    // referenceNo is reset and the returned beneficiary
                                                    // list is parsed exactly as in the OTP submit path.
                                                    referenceNo = "0";
                                                    beneficiaries.clear();
                                                    Object msgOb = respObj.get("STMSG");
                                                    if (msgOb instanceof JSONArray) {
                                                        JSONArray msgArray = respObj.getJSONArray("STMSG");
                                                        for (int i = 0; i < msgArray.length(); i++) {
                                                            JSONObject msgObj = msgArray.getJSONObject(i);
                                                            Beneficiary beneficiary = new Beneficiary();
                                                            beneficiary.setReferenceNo(msgObj.getString("RNO"));
                                                            beneficiary.setRecipientId(msgObj.getString("RID"));
                                                            beneficiary.setRecipientName(msgObj.getString("RNM"));
                                                            beneficiary.setRecipientMobile(msgObj.getString("RMNO"));
                                                            beneficiary.setBankId(msgObj.getString("BKID"));
                                                            beneficiary.setBankName(msgObj.getString("RBNM"));
                                                            beneficiary.setIfsc(msgObj.getString("RIFSC"));
                                                            beneficiary.setAccountNo(msgObj.getString("RACNO"));
                                                            beneficiary.setStatus(msgObj.getInt("ASTATUS"));

                                                            beneficiaries.add(beneficiary);
                                                        }
                                                    } else if (msgOb instanceof JSONObject) {
                                                        JSONObject msgObj = respObj.getJSONObject("STMSG");
                                                        Beneficiary beneficiary = new Beneficiary();
                                                        beneficiary.setReferenceNo(msgObj.getString("RNO"));
                                                        beneficiary.setRecipientId(msgObj.getString("RID"));
                                                        beneficiary.setRecipientName(msgObj.getString("RNM"));
                                                        beneficiary.setRecipientMobile(msgObj.getString("RMNO"));
                                                        beneficiary.setBankId(msgObj.getString("BKID"));
                                                        beneficiary.setBankName(msgObj.getString("RBNM"));
                                                        beneficiary.setIfsc(msgObj.getString("RIFSC"));
                                                        beneficiary.setAccountNo(msgObj.getString("RACNO"));
                                                        beneficiary.setStatus(msgObj.getInt("ASTATUS"));
                                                        beneficiaries.add(beneficiary);
                                                    }

                                                    // Clears the form before the success dialog,
                                                    // matching the OTP submit path.
                                                    bankSearchView.setText("");
                                                    accountNoInput.setText("");
                                                    ifscInput.setText("");
                                                    recipientMobileInput.setText("");
                                                    recipientNameInput.setText("");
                                                    otpInput.setText("");
                                                    AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(DMRCMNAddRecipient.this);
                                                    dialog.setTitle(com.norvalia.UserSession.AppInfo.getAppName());
                                                    dialog.setMessage("Beneficiary added successfully");
                                                    dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                                                    dialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                                                    dialog.setCancelable(false);
                                                    dialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
                                                    dialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                                                    dialog.setPositiveButtonTextColor(R.color.white);
                                                    dialog.setPositiveButtonClick(new Closure() {
                                                        @Override
                                                        public void exec() {
                                                            // Finishes with RESULT_OK but no extra, unlike the
                                                            // back press, which attaches the beneficiary list.
                                                            setResult(RESULT_OK);
                                                            finish();
                                                        }
                                                    });
                                                    dialog.show();

                                                }
                                            } else {
                                                String msg = respObj.getString("STMSG");
                                                showErrorDialog(DMRCMNAddRecipient.this, msg);
                                            }
                                        } else {
                                            BasePage.closeProgressDialog();
                                            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.common_error));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(StringRes.common_error));
                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }
}
