/*
 * Loads the bank list as soon as the screen is created, then checks the form field by field and
 * posts the add request. Both calls share post(), which branches on the method name to decide
 * whether a reply fills the spinner or closes the screen. A nonzero STCODE, a network error or an
 * unreadable reply shows an error dialog and leaves the screen open, so the user can try again.
 */
package com.solritra.ksdmoneytransfer;

import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.norvalia.BasePage;
import com.norvalia.MrRequestBuilder;
import com.norvalia.UserSession.StateItem;
import com.norvalia.adapter.StateAdapter;
import com.norvalia.model.AppConfig;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds a recipient for the KSD sender: a bank from the server's list, the account, IFSC, name and
 * mobile. The request carries the sender's CPIN, given by the send screen in the extra "cpin"; the
 * screen finishes with RESULT_OK once the server has added the recipient.
 */
public class KSDAddRecipient extends KSDBasePage {
    private final String tag = KSDAddRecipient.class.getSimpleName();
    /**
     * Position 0 holds a placeholder, so list positions match spinner positions and the server's
     * banks start at index 1.
     */
    private final ArrayList<StateItem> banks = new ArrayList<>();
    private StateAdapter bankAdapter;
    private Spinner bankSpinner;
    private EditText accountInput, ifscInput, nameInput, mobileInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksd_addrecepients);
        bankSpinner = findViewById(R.id.bankSpinner);
        accountInput = findViewById(R.id.acno);
        ifscInput = findViewById(R.id.ifsc);
        nameInput = findViewById(R.id.rec_name);
        mobileInput = findViewById(R.id.rec_mobno);
        // The placeholder has id 0. submit() rejects it because it requires a selected position
        // above 0.
        banks.add(new StateItem(0, "Select Bank"));
        bankAdapter = new StateAdapter(this, R.layout.listview_raw, banks);
        bankSpinner.setAdapter(bankAdapter);
        findViewById(R.id.btnSubmit).setOnClickListener(v -> submit());
        // Sent before any input is given. Until the reply arrives the spinner offers only the
        // placeholder, and it stays that way if the load fails.
        post(MrRequestBuilder.buildTypedRequest("KGBL"), "KSD_GetBankList");
    }

    private void submit() {
        String account = accountInput.getText().toString().trim();
        String ifsc = ifscInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        String mobile = mobileInput.getText().toString().trim();
        // The checks run in a fixed order and only the first failure is shown. The mobile number
        // must be exactly 10 characters after trimming, so 9 digits fails.
        if (bankSpinner.getSelectedItemPosition() <= 0) {
            showError(this, getString(R.string.plsselectbank));
        } else if (account.isEmpty()) {
            showError(this, "Please Enter Account No");
        } else if (ifsc.isEmpty()) {
            showError(this, "Please Enter IFSC Code");
        } else if (name.isEmpty()) {
            showError(this, "Please Enter Recepient Name");
        } else if (mobile.length() != 10) {
            showError(this, "Please Enter Recepient Mobile No");
        } else {
            // The sender number comes from the saved sender preferences and defaults to "".
            String customerNo = new CustomerSession(this).getString(CustomerSession.CUSTOMER_NO, "");
            // The spinner's position indexes banks directly, because the adapter shows that same
            // list.
            int bankId = banks.get(bankSpinner.getSelectedItemPosition()).getId();
            // A missing extra is sent as an empty CPIN rather than as the text null.
            String cpin = getIntent().getStringExtra("cpin");
            post(MrRequestBuilder.buildBankAccountAddRequest("KAB", customerNo, name, mobile, account, ifsc, bankId,
                    cpin == null ? "" : cpin), "KSD_AddBeneficiary");
        }
    }

    /** Posts the request; the bank list fills the spinner, an added recipient ends the screen. */
    private void post(String request, final String method) {
        // Shown before the call and hidden first thing in both callbacks.
        BasePage.showProgress(this);
        AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(BasePage.buildSoapEnvelope(request, method).getBytes())
                .setTag(method)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        Log.d(tag, "onError errorCode : " + anError.getErrorCode() + " errorDetail : " + anError.getErrorDetail());
                        BasePage.hideProgress();
                        showError(KSDAddRecipient.this, getString(R.string.common_error));
                    }

                    @Override
                    public void onResponse(String result) {
                        BasePage.hideProgress();
                        try {
                            // Drops the SOAP wrapper by taking the text from the first '{' to the
                            // last '}'. A reply without braces throws here and ends in the common
                            // error.
                            JSONObject root = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1))
                                    .getJSONObject("MRRESP");
                            // For either request, an error reply shows STMSG as the message.
                            if (root.getInt("STCODE") != 0) {
                                showError(KSDAddRecipient.this, root.getString("STMSG"));
                            } else if (method.equals("KSD_GetBankList")) {
                                // getInt and getString throw if a row lacks BKID or BKNM, and that
                                // ends in the common error.
                                JSONArray list = root.getJSONArray("STMSG");
                                for (int i = 0; i < list.length(); i++) {
                                    banks.add(new StateItem(list.getJSONObject(i).getInt("BKID"), list.getJSONObject(i).getString("BKNM")));
                                }
                                // Called once, after all rows have been added, so the spinner
                                // refreshes only once.
                                bankAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(KSDAddRecipient.this, root.getString("STMSG"), Toast.LENGTH_LONG).show();
                                // RESULT_OK is set only on this path, so the calling screen
                                // receives it only after a successful add.
                                setResult(RESULT_OK);
                                finish();
                            }
                        } catch (Exception e) {
                            Log.d(tag, "reply not understood", e);
                            showError(KSDAddRecipient.this, getString(R.string.common_error));
                        }
                    }
                });
    }
}
