/*
 * Shows a sender's beneficiaries in a RecyclerView, with an optional footer row at the end, and
 * lets each row be deleted, verified or used to start a send. Delete and verify build an MRREQ XML
 * string from the session user, the stored sender mobile and the row's fields. They wrap it with
 * BasePage.buildSoapRequest, post it to AppService.asmx and parse the JSON inside the reply.
 * Results go back to the hosting context, which must implement BeneficiaryCallback, and failures
 * show an error dialog. A progress dialog opens before each request, and every branch of the
 * response listeners closes it before doing anything else.
 */
package com.solritra.dmrcmnmoneytransfer.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.UserSession.AppConfig;
import com.norvalia.UserSession.UserInfo;
import com.solritra.dmrcmnmoneytransfer.AnimResIds;
import com.solritra.dmrcmnmoneytransfer.ColorRes;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBMTSend;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBasePage;
import com.solritra.dmrcmnmoneytransfer.DrawableRes;
import com.solritra.dmrcmnmoneytransfer.IdRes;
import com.solritra.dmrcmnmoneytransfer.LayoutRes;
import com.solritra.dmrcmnmoneytransfer.SenderPrefs;
import com.solritra.dmrcmnmoneytransfer.StringRes;
import com.solritra.dmrcmnmoneytransfer.callbacks.BeneficiaryCallback;
import com.solritra.dmrcmnmoneytransfer.models.Beneficiary;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeneficiaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Backing list for the rows. When a footer is added, it is the same footerItem instance
     * appended at the end.
     */
    private ArrayList<Beneficiary> beneficiaries;
    private String tag = BeneficiaryAdapter.class.getSimpleName();
    /**
     * Footer row: only its recipient name "Footer" is set, and getItemViewType recognises footer
     * rows by that name alone.
     */
    private final Beneficiary footerItem = new Beneficiary();
    /**
     * Holds the most recent delete confirmation. The button closures read this field to hide the
     * dialog, so it is assigned before show() and replaced each time a delete starts.
     */
    private AwesomeInfoDialog deleteDialog = null;

    public BeneficiaryAdapter(Context context) {
        this.context = context;
        beneficiaries = new ArrayList<>();
        footerItem.setRecipientName("Footer");
    }

    /**
     * Appends the footer and notifies only the inserted index. For example, with 5 beneficiaries
     * the footer goes in at index 5.
     */
    public void addFooter() {
        beneficiaries.add(footerItem);
        notifyItemInserted(beneficiaries.size() - 1);
    }

    /**
     * Removes whatever element is last, on the assumption that it is the footer. After removal,
     * size() equals the removed index: with 6 items, index 5 is removed and 5 is notified. On an
     * empty list, remove(-1) throws.
     */
    public void removeFooter() {
        beneficiaries.remove(beneficiaries.size() - 1);
        notifyItemRemoved(beneficiaries.size());
    }

    public void clear() {
        beneficiaries.clear();
        notifyDataSetChanged();
    }

    public void refreshAt(int position) {
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, so replacing the rows needs clear() first. It posts a full
     * data-set change rather than a range insert.
     */
    public void addAll(ArrayList<Beneficiary> data) {
        beneficiaries.addAll(data);
        notifyDataSetChanged();

    }

    /**
     * Asks for confirmation before sending a DMRDB request for the beneficiary at position. The
     * beneficiary and its recipient number are read when the dialog opens, so the request uses
     * them even if the list changes before Yes is tapped. Any exception while building the dialog,
     * such as a position out of range, is only printed.
     */
    private void showDeleteDialog(int position) {
        try {
            final Beneficiary beneficiary = beneficiaries.get(position);
            final String bene_mob = beneficiary.getRecipientNo();
            AwesomeInfoDialog builder = new AwesomeInfoDialog(context)
                    .setTitle(AppConfig.getAppTitle())
                    .setMessage("Are you sure you want to delete " + beneficiary.getRecipientName() + "?")
                    .setColoredCircle(ColorRes.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(DrawableRes.ic_dialog_info, ColorRes.white)
                    .setCancelable(true);
            builder.setPositiveButtonText(context.getString(StringRes.dialog_yes_button))
                    .setPositiveButtonbackgroundColor(ColorRes.dialogInfoBackgroundColor).setPositiveButtonTextColor(ColorRes.white)
                    .setNegativeButtonText(context.getString(StringRes.dialog_no_button))
                    .setNegativeButtonbackgroundColor(ColorRes.dialogInfoBackgroundColor).setNegativeButtonTextColor(ColorRes.white)
                    .setPositiveButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // Hides the confirmation before the progress dialog appears.
                            if (deleteDialog != null) {

                                deleteDialog.hide();
                            }
                            try {
                                // Without a network, no progress dialog is opened and a
                                // check-internet error is shown instead.
                                if (BasePage.isNetworkAvailable(context)) {
                                    BasePage.showProgressDialog(context);

                                    SenderPrefs appPrefs = new SenderPrefs(context);
                                    String reqId = "DMRDB";
                                    // Reads the sender mobile saved in SenderPrefs; if none was
                                    // stored, an empty string goes out in CM.
                                    String sndnum = appPrefs.getString(SenderPrefs.senderMobNoKey, "");

                                    // CM carries the sender and RNO the recipient number captured
                                    // from the row. BNKPP carries the bank pipe held in the static
                                    // DMRCMNBMTSend.selectedBankPipe.
                                    String _REQXML = "<MRREQ><REQTYPE>" + reqId + "</REQTYPE><MOBILENO>" + UserInfo.getMobileNo()
                                            + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPwd() + "</SMSPWD>" +
                                            "<CM>" + sndnum + "</CM>" +
                                            "<RNO>" + bene_mob + "</RNO><SPTP>" + AppConstants.serviceProviderType + "</SPTP><BNKPP>" +
                                            DMRCMNBMTSend.selectedBankPipe + "</BNKPP>" +
                                            "</MRREQ>";

                                    BasePage bp = new BasePage();

                                    // The name DMRCMN_DeleteBeneficiary is passed to
                                    // buildSoapRequest and is also used as the request tag below.
                                    String enREQXML = bp.buildSoapRequest(_REQXML, "DMRCMN_DeleteBeneficiary");

                                    // Uses the library's default client and timeouts, unlike
                                    // verifyBeneficiary, which sets three-minute ones.
                                    AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx")
                                            .setContentType("application/soap+xml")
                                            .addByteBody(enREQXML.getBytes())
                                            .setTag("DMRCMN_DeleteBeneficiary")
                                            .setPriority(Priority.HIGH)
                                            .build()
                                            .getAsString(new StringRequestListener() {
                                                @Override
                                                public void onResponse(String response) {
                                                    Log.d(tag, response);
                                                    if (!(response.isEmpty())) {
                                                        try {
                                                            JSONObject jsonObject;
                                                            // Closed first, so every later branch, including the
                                                            // OTP path and parse failures, leaves the progress
                                                            // dialog closed.
                                                            BasePage.closeProgressDialog();
                                                            // Keeps only the text from the first '{' to the last
                                                            // '}', which drops the envelope around the JSON. For
                                                            // example, '<r>{"MRRESP":{"STCODE":0}}</r>' yields
                                                            // '{"MRRESP":{"STCODE":0}}'. With no '{', indexOf
                                                            // gives -1, substring throws and the catch shows the
                                                            // common error.
                                                            String chk_Response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                            jsonObject = new JSONObject(chk_Response);
                                                            Log.d(tag, jsonObject + "");
                                                            JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");
                                                            // STCODE 0 means success; any other value shows
                                                            // STMSG as the error text.
                                                            int RESPType = jsonObject1.getInt("STCODE");

                                                            // A new local list that shadows the adapter's field.
                                                            // The rows on screen are not changed here; the host
                                                            // receives this list instead.
                                                            ArrayList<Beneficiary> beneficiaries = new ArrayList<>();
                                                            if (RESPType == 0) {
                                                                // an OTP request only continues when OTPREQ is 1
                                                                if (jsonObject1.has("OTPREQ")) {
                                                                    // If OTPREQ is present but not 1, no callback is
                                                                    // made and the flow ends with the progress dialog
                                                                    // already closed.
                                                                    int otpreq = jsonObject1.getInt("OTPREQ");
                                                                    if (otpreq == 1) {
                                                                        // Callback status 1 tells the host an OTP step is
                                                                        // needed. OTP falls back to an empty string, and the
                                                                        // list passed is empty.
                                                                        String otp = jsonObject1.has("OTP") ? jsonObject1.getString("OTP") : "";
                                                                        ((BeneficiaryCallback) context).onBeneficiaryResult(bene_mob, otpreq, otp, beneficiaries);
                                                                    }
                                                                } else {
                                                                    // STMSG holds either a list of beneficiaries or a single one
                                                                    Object stmsg = jsonObject1.get("STMSG");
                                                                    JSONObject rno = null;
                                                                    // A JSONArray gives one Beneficiary per element.
                                                                    // Every listed key is required, so a missing one
                                                                    // throws and ends in the common error dialog.
                                                                    if (stmsg instanceof JSONArray) {
                                                                        JSONArray jsonArrRESP = jsonObject1.getJSONArray("STMSG");
                                                                        for (int i = 0; i < jsonArrRESP.length(); i++) {
                                                                            JSONObject jsonObjdata = jsonArrRESP.getJSONObject(i);

                                                                            Beneficiary item = new Beneficiary();
                                                                            item.setRecipientNo(jsonObjdata.getString("RNO"));
                                                                            item.setRecipientId(jsonObjdata.getString("RID"));
                                                                            item.setRecipientName(jsonObjdata.getString("RNM"));
                                                                            item.setRecipientMobile(jsonObjdata.getString("RMNO"));
                                                                            item.setBankId(jsonObjdata.getString("BKID"));
                                                                            item.setBankName(jsonObjdata.getString("RBNM"));
                                                                            item.setIfsc(jsonObjdata.getString("RIFSC"));
                                                                            item.setAccountNo(jsonObjdata.getString("RACNO"));
                                                                            item.setAccountStatus(jsonObjdata.getInt("ASTATUS"));

                                                                            beneficiaries.add(item);
                                                                        }
                                                                    } else if (stmsg instanceof JSONObject) {
                                                                        // A single object is used only when it has RNO.
                                                                        // Otherwise the list stays empty and the host still
                                                                        // gets status 0 with an empty list.
                                                                        rno = jsonObject1.getJSONObject("STMSG");
                                                                        if (rno.has("RNO")) {
                                                                            Beneficiary item = new Beneficiary();
                                                                            item.setRecipientNo(rno.getString("RNO"));
                                                                            item.setRecipientId(rno.getString("RID"));
                                                                            item.setRecipientName(rno.getString("RNM"));
                                                                            item.setRecipientMobile(rno.getString("RMNO"));
                                                                            item.setBankId(rno.getString("BKID"));
                                                                            item.setBankName(rno.getString("RBNM"));
                                                                            item.setIfsc(rno.getString("RIFSC"));
                                                                            item.setAccountNo(rno.getString("RACNO"));
                                                                            item.setAccountStatus(rno.getInt("ASTATUS"));
                                                                            beneficiaries.add(item);
                                                                        }
                                                                    }
                                                                    ((BeneficiaryCallback) context).onBeneficiaryResult(bene_mob, 0, jsonObject1.has("OTP") ? jsonObject1.getString("OTP") : "", beneficiaries);
                                                                }
                                                            } else {
                                                                BasePage.closeProgressDialog();
                                                                new DMRCMNBasePage().showErrorDialog(context, jsonObject1.getString("STMSG"));
                                                            }

                                                        } catch (Exception e) {
                                                            // Covers JSON parse errors, missing keys and a host
                                                            // context that is not a BeneficiaryCallback, whose
                                                            // cast fails with a ClassCastException.
                                                            e.printStackTrace();
                                                            BasePage.closeProgressDialog();
                                                            new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(StringRes.common_error));
                                                        }
                                                    } else {
                                                        BasePage.closeProgressDialog();
                                                        new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(StringRes.common_error));
                                                    }
                                                }

                                                @Override
                                                public void onError(ANError anError) {
                                                    // Logs the code and body only for a non-zero error
                                                    // code; the detail is always logged.
                                                    if (anError.getErrorCode() != 0) {
                                                        Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                                                        Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                                                    }
                                                    Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                                                    BasePage.closeProgressDialog();
                                                    new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(StringRes.common_error));
                                                }
                                            });
                                } else {
                                    new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(StringRes.checkinternet));
                                }
                            } catch (Exception e) {
                                // Closes the progress dialog in case the failure happened after it
                                // was shown.
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // Uses the field, which refers to this same dialog by the time either
                            // button can be tapped.
                            deleteDialog.hide();
                        }
                    });
            deleteDialog = builder;
            deleteDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the DMRVB verification XML from the holder name, account, IFSC, bank id and
     * beneficiary id, plus session and location values. PID, OTPREF, OTP and BNKPP go out empty,
     * KYCTYPE is fixed at 0 and TMOD at APP.
     */
    private String buildVerifyRequest(String accHolderName, String bankAccountNo,
                                      String ifscCode, String bankId, String recepBeneid) {


        SenderPrefs appPrefs = new SenderPrefs(context);
        String reqId = "DMRVB";
        String sndnum = appPrefs.getString(SenderPrefs.senderMobNoKey, "");
        return "<MRREQ><REQTYPE>" + reqId + "</REQTYPE><MOBILENO>" + UserInfo.getMobileNo() + "</MOBILENO><SMSPWD>" + UserInfo.getSmsPwd() + "</SMSPWD>" +
                "<CM>" + sndnum + "</CM>" +
                "<BN>" + accHolderName + "</BN>" +
                "<BKID>" + bankId + "</BKID>" +
                "<ACNO>" + bankAccountNo + "</ACNO>" +
                "<IFSC>" + ifscCode + "</IFSC>" +
                "<SPTP>" + AppConstants.serviceProviderType + "</SPTP>" +
                "<TMOD>APP</TMOD>" +
                "<LT>" + UserInfo.getLatitude() + "</LT>" +
                "<LG>" + UserInfo.getLongitude() + "</LG>" +
                "<GAC>" + UserInfo.getGac() + "</GAC>" +
                "<PID></PID>" +
                "<OTPREF></OTPREF>" +
                "<OTP></OTP>" +
                "<KYCTYPE>0</KYCTYPE>" +
                "<BNKPP></BNKPP>" +
                "<BENEID>" + recepBeneid + "</BENEID>" +
                "</MRREQ>";
    }

    /**
     * Sends a DMRVB request for one beneficiary and reports success to the host with status 2.
     * Being public, it can verify details that are not in the list. Without a network it does
     * nothing and shows no message.
     */
    public void verifyBeneficiary(final String accHolderName, final String bankAccountNo, final String ifscCode,
                                  final String bankId, final String recepBeneid) {
        try {
            if (BasePage.isNetworkAvailable(context)) {
                BasePage.showProgressDialog(context);

                String _REQXML = buildVerifyRequest(accHolderName, bankAccountNo, ifscCode,
                        bankId, recepBeneid);

                BasePage bp = new BasePage();

                String enREQXML = bp.buildSoapRequest(_REQXML, "DMRCMN_VerifyBeneficiary");

                // Builds a separate client for each call, with three-minute connect, read and
                // write timeouts, and attaches it through setOkHttpClient.
                OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
                builder.connectTimeout(3, TimeUnit.MINUTES);
                builder.readTimeout(3, TimeUnit.MINUTES);
                builder.writeTimeout(3, TimeUnit.MINUTES);
                OkHttpClient okHttpClient = builder.build();

                AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(enREQXML.getBytes())
                        .setTag("DMRCMN_VerifyBeneficiary")
                        .setOkHttpClient(okHttpClient)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                Log.d(tag, response);
                                if (!(response.isEmpty())) {
                                    try {
                                        JSONObject jsonObject;
                                        // Closed before parsing, so the success, server-error and
                                        // parse-failure branches all end with the progress dialog
                                        // closed.
                                        BasePage.closeProgressDialog();
                                        // Extracts the JSON between the first '{' and the last
                                        // '}', the same way as the delete response.
                                        String chk_Response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        jsonObject = new JSONObject(chk_Response);
                                        Log.d(tag, jsonObject + "");
                                        JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");
                                        int RESPType = jsonObject1.getInt("STCODE");

                                        // On STCODE 0 the host gets STMSG as the first argument,
                                        // status 2, the RNM name or an empty string, and a null
                                        // list. A host handling status 2 therefore must not
                                        // iterate the list.
                                        if (RESPType == 0) {
                                            ((BeneficiaryCallback) context).onBeneficiaryResult(jsonObject1.getString("STMSG"), 2, jsonObject1.has("RNM") ? jsonObject1.getString("RNM") : "", null);

                                        } else {
                                            new DMRCMNBasePage().showErrorDialog(context, jsonObject1.getString("STMSG"));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(StringRes.common_error));
                                    }
                                } else {
                                    BasePage.closeProgressDialog();
                                    new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(StringRes.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                                }
                                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                                BasePage.closeProgressDialog();
                                new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(StringRes.common_error));
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return beneficiaries.size();
    }

    // 2 marks the footer row, 1 a beneficiary row
    @Override
    public int getItemViewType(int position) {
        // Compares names only, so a beneficiary named exactly "Footer" is also drawn as the empty
        // footer row.
        if (beneficiaries.get(position).getRecipientName().equals("Footer")) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Binds only beneficiary rows; the footer holder is left as created.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        if (holder instanceof BeneficiaryViewHolder) {
            final BeneficiaryViewHolder viewHolder = (BeneficiaryViewHolder) holder;
            // The show animation restarts every time a row is bound, including when it scrolls
            // back into view.
            Animation animation = AnimationUtils.loadAnimation(context, AnimResIds.anim_recycler_item_show);
            viewHolder.rootView.startAnimation(animation);

            final Beneficiary beneficiary = beneficiaries.get(position);
            viewHolder.recipientName.setText(beneficiary.getRecipientName() + " - " + beneficiary.getRecipientMobile());
            viewHolder.recipientAccount.setText(beneficiary.getBankName() + " - " + beneficiary.getAccountNo());
            // The position and beneficiary are captured at bind time, and the listeners keep these
            // values until the row is bound again.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(position);
                }
            });

            // Send leaves the action to the host and passes only the adapter position.
            viewHolder.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BeneficiaryCallback) context).onSendClicked(position);
                }
            });
            // Set on every bind, not just in the holder constructor, so recycled holders follow
            // the current serviceProviderType; type "2" hides verification.
            viewHolder.verifyButton.setVisibility(AppConstants.serviceProviderType.equals("2") ? View.GONE : View.VISIBLE);
            viewHolder.verifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Verification uses this row's name, account number, IFSC, bank id and
                    // beneficiary id.
                    verifyBeneficiary(beneficiary.getRecipientName(), beneficiary.getAccountNo(), beneficiary.getIfsc(), beneficiary.getBankId(), beneficiary.getBeneficiaryId());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer row (viewType 2) gets a plain empty view with no buttons; every other row
        // uses the beneficiary layout and holder.
        if (viewType == 2) {
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
        }
        // Inflated without attaching; RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_recycler_view, parent, false);
        return new BeneficiaryViewHolder(view);
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat the
     * findViewById calls.
     */
    private class BeneficiaryViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        Button sendButton;
        Button deleteButton;
        Button verifyButton;
        TextView recipientName;
        TextView recipientAccount;

        private BeneficiaryViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.sendButton = (Button) itemView.findViewById(IdRes.sendButton);
            this.deleteButton = (Button) itemView.findViewById(IdRes.deleteButton);
            this.verifyButton = (Button) itemView.findViewById(IdRes.verifyButton);
            this.recipientName = (TextView) itemView.findViewById(IdRes.recepient_name);
            this.recipientAccount = (TextView) itemView.findViewById(IdRes.recepient_acno);
            // Only ever makes the button visible; hiding it for type "2" is done in
            // onBindViewHolder.
            if (!AppConstants.serviceProviderType.equals("2")) {
                verifyButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
