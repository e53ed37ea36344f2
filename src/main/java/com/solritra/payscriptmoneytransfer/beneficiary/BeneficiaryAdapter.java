/*
 * Shows a remitter's beneficiaries in a RecyclerView, one row per Beneficiary plus an optional
 * blank footer row, and runs the row actions against the DMRService SOAP endpoint: deleting a
 * beneficiary, checking the account holder's name, and requesting and submitting an OTP for a
 * beneficiary whose status is 0. Every network action follows the same path. It builds a body with
 * MrRequestBuilder, wraps it with BasePage.buildSoapEnvelope and posts it through
 * AndroidNetworking. It then cuts the JSON out of the reply and reads its MRRESP object, where
 * STCODE 0 means success. Results go back to the hosting Context, which must implement
 * BeneficiaryListener. The OTP dialog's view, input, resend link and BottomDialog live in shared
 * fields, so one OTP dialog is handled at a time, and showOtpDialog must run before resendOtp and
 * before the dialog is built.
 */
package com.solritra.payscriptmoneytransfer.beneficiary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.LibIconRes;
import com.norvalia.LibIdRes;
import com.norvalia.LibLayoutRes;
import com.norvalia.LibStringRes;
import com.norvalia.MrRequestBuilder;
import com.norvalia.UserSession;
import com.solritra.payscriptmoneytransfer.AnimRes;
import com.solritra.payscriptmoneytransfer.DrawableRes;
import com.solritra.payscriptmoneytransfer.IdRes;
import com.solritra.payscriptmoneytransfer.LayoutRes;
import com.solritra.payscriptmoneytransfer.PSBasePage;
import com.solritra.payscriptmoneytransfer.PrefsHelper;
import com.solritra.payscriptmoneytransfer.StringRes;
import com.solritra.payscriptmoneytransfer.listener.BeneficiaryListener;
import com.solritra.payscriptmoneytransfer.model.Beneficiary;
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
 * Rows of view type 1 use BeneficiaryViewHolder and the ps_item_recycler_view layout. View type 2
 * is the footer and gets an empty View, so it counts as a row but shows nothing and binds nothing.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the row most recently bound, and each onBindViewHolder call overwrites it. The click
     * listeners capture their own position and item instead of reading this field.
     */
    BeneficiaryViewHolder viewHolder;
    /**
     * Created anew on every bind of a beneficiary row and read by verifyBeneficiaryName for the
     * session id. That method therefore relies on a row having been bound, which is the case
     * whenever it is reached from a row's button.
     */
    PrefsHelper sessionPrefs;

    private String logTag = BeneficiaryAdapter.class.getSimpleName();
    private Context context;
    /**
     * Backing list for every row, footer included. Each mutator below changes it and then notifies
     * RecyclerView, so positions and the count stay in step.
     */
    private ArrayList<Beneficiary> items;
    /**
     * Built in the verifyAcButton click handler from dialogView, and replaced by a new instance on
     * every such click. It is dismissed by the cancel button or after a successful OTP submit.
     */
    private BottomDialog otpDialog;
    /**
     * Inflated afresh by showOtpDialog and handed to the BottomDialog as its custom view.
     */
    private View dialogView;
    /**
     * Set by showOtpDialog and so always points at the input of the newest dialog. resendOtp
     * writes the server's OTP into it, and the submit button reads it.
     */
    private EditText otpInput;
    /**
     * Wired by showOtpDialog to request another OTP, and disabled by resendOtp when a reply
     * carries STCODE 0.
     */
    private TextView resendOtpView;
    /**
     * One shared placeholder marked by the recipient name Footer, which is how getItemViewType
     * recognises it. addFooter adds this same object each time it is called.
     */
    private final Beneficiary footerItem = new Beneficiary();

    /**
     * Starts with an empty list. The context is kept for inflating, dialogs, preferences and the
     * listener callbacks, so it must be able to host dialogs and must implement
     * BeneficiaryListener.
     */
    public BeneficiaryAdapter(Context context) {

        this.context = context;
        items = new ArrayList<>();
        footerItem.setRecipientName("Footer");
    }

    /**
     * Appends the footer and reports the insert at the new last index, for example index 3 when
     * the list then holds four items.
     */
    public void addFooter() {
        items.add(footerItem);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Removes whatever item is last, footer or not. On an empty list the index is -1, and
     * ArrayList.remove throws IndexOutOfBoundsException.
     */
    public void removeLastItem() {
        int position = items.size() - 1;
        items.remove(position);
        // After removal the size equals the removed index, so this names the row that was taken
        // out. With four items, index 3 is removed and notifyItemRemoved(3) is sent.
        notifyItemRemoved(items.size());
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row, which reruns the button visibility rules in onBindViewHolder for all
     * items.
     */
    public void refreshList(int position) {

        notifyDataSetChanged();
    }

    /**
     * Appends after whatever is already present, including a footer if one was added, and then
     * rebinds everything.
     */
    public void addItems(ArrayList<Beneficiary> beneficiaries) {
        items.addAll(beneficiaries);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Includes the footer when one has been added.
        return items.size();
    }

    /**
     * The values 2 and 1 must match the check in onCreateViewHolder, which builds the footer view
     * for 2 and a beneficiary row otherwise.
     */
    @Override
    public int getItemViewType(int position) {
        // The footer row is marked by its recipient name and gets its own view type
        return items.get(position).getRecipientName().equals("Footer") ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are plain RecyclerView.ViewHolder instances, so this test skips them and
        // leaves the blank view untouched.
        if (holder instanceof BeneficiaryViewHolder) {
            viewHolder = (BeneficiaryViewHolder) holder;
            // Every bind replays the item-show animation, including rebinds caused by
            // notifyDataSetChanged or notifyItemChanged.
            Animation animation = AnimationUtils.loadAnimation(this.context, AnimRes.anim_recycler_item_show);
            viewHolder.itemView.startAnimation(animation);
            final Beneficiary item = items.get(position);
            // Example: a name of A and a bank of B display as "A - B". The second line joins the
            // account number and IFSC the same way.
            viewHolder.recipientNameView.setText(item.getRecipientName() + " - " + item.getBankName());
            viewHolder.recipientAcnoView.setText(item.getAccountNo() + " - " + item.getIfsc());

            // Listeners are reattached on each bind, so a recycled holder acts on the position it
            // was last bound to rather than on an earlier one.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteDialog(position);
                }
            });
            // The host Context is cast to BeneficiaryListener here, so a host that does not
            // implement it throws ClassCastException on tap.
            viewHolder.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BeneficiaryListener) context).onBeneficiarySelected(position);
                }
            });
            sessionPrefs = new PrefsHelper(context);
            // The name check runs verifyBeneficiaryName, which needs the sessionPrefs set just
            // above.
            viewHolder.verifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    verifyBeneficiaryName(position);
                }
            });

            // The order here matters. showOtpDialog inflates dialogView and sets otpInput and
            // resendOtpView. resendOtp then asks the server for an OTP, and its reply later writes
            // into those fields. Only then is the BottomDialog built around dialogView; building
            // it first would give it a missing or stale custom view.
            viewHolder.verifyAcButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOtpDialog(position);
                    resendOtp(item.getBeneficiaryId());

                    // The dialog is not cancelable, so it closes only through its cancel button or
                    // a successful submit wired in showOtpDialog.
                    otpDialog = new BottomDialog.Builder(context)
                            .setTitle("Add Beneficiary OTP")
                            .setIcon(UserSession.Config.getDialogColor())
                            .setCancelable(false)
                            .setCustomView(dialogView)
                            .build();
                    otpDialog.show();
                }
            });

            // A verify flag of 1 hides the name-check button; any other value shows it.
            if (item.getVerifyFlag() == 1) {
                viewHolder.verifyButton.setVisibility(View.GONE);
            } else {
                viewHolder.verifyButton.setVisibility(View.VISIBLE);
            }
            // Status 0 shows only the OTP button and hides send and delete. Any other status shows
            // send and delete and hides the OTP button. This check is separate from the verify
            // flag, so the name-check button can appear with either set.
            if (item.getStatus() == 0) {
                viewHolder.sendButton.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.verifyAcButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sendButton.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.verifyAcButton.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 2 from getItemViewType gets an empty anonymous holder with no layout and no
        // listeners.
        if (viewType == 2) return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.ps_item_recycler_view, parent,false);
        return new BeneficiaryViewHolder(view);
    }

    /**
     * Asks for confirmation in the library's error-dialog layout. On OK, it posts the delete
     * request for the row's beneficiary id and passes the parsed reply to the host's
     * onBeneficiaryDelete. The outer catch covers reading the item and building the dialog, and
     * only prints the stack trace.
     */
    private void showDeleteDialog(int position) {
        try {
            Beneficiary item = items.get(position);
            // Read before the dialog opens, so the request uses the id of the item at this
            // position when delete was tapped.
            final String beneficiaryId = item.getBeneficiaryId();

            try {
                final Dialog dialog = new Dialog(this.context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(LibLayoutRes.toast_error_dialog);
                // A transparent window background lets the layout's own background show.
                // requireNonNull throws if the dialog has no window, and the outer catch then
                // prints it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView text = dialog.findViewById(LibIdRes.txt_errormsg);
                Button btnDialog = dialog.findViewById(LibIdRes.btn_ok);
                Button btnCancel = dialog.findViewById(LibIdRes.btn_cancel);

                ImageView errorIcon = dialog.findViewById(LibIdRes.error_icon);
                // The error layout is reused as a confirmation: its icon is set to the information
                // drawable and the cancel button is made visible.
                errorIcon.setBackgroundResource(DrawableRes.information);
                text.setText("Are you sure you want to delete " + item.getRecipientName() + "?");
                btnCancel.setVisibility(View.VISIBLE);

                btnDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed before any work starts. Later failures are reported through
                        // separate error dialogs from PSBasePage.
                        dialog.dismiss();
                        try {
                            // When offline, no request is sent and the checkinternet message is
                            // shown without any progress indicator.
                            if (BasePage.isOnline(context)) {
                                BasePage.showProgress(context);

                                // The remitter lookup builder is used here with the delete request
                                // code, the stored session id (an empty string when none is
                                // stored) and the captured beneficiary id.
                                String requestBody = MrRequestBuilder.buildRemitterLookupRequest(
                                        "DLDC",
                                        new PrefsHelper(context).getString(PrefsHelper.KEY_SESSION_ID, ""),
                                        beneficiaryId);

                                String soapEnvelope = new BasePage().buildSoapEnvelope(requestBody,
                                        "PS_DeleteBeneficiary");
                                // Every call in this class posts to DMRService.asmx under the
                                // configured base URL as a SOAP 1.2 byte body. The tag matches the
                                // action name given to buildSoapEnvelope.
                                ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post(UserSession.Config.getBaseUrl() + "DMRService.asmx");
                                anRequest.setContentType("application/soap+xml");
                                anRequest.addByteBody(soapEnvelope.getBytes());
                                anRequest.setTag("PS_DeleteBeneficiary");
                                anRequest.setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                                    @Override
                                    public void onError(ANError anError) {
                                        // A nonzero error code also has its body logged; with code
                                        // 0 only the detail is logged. Both paths hide the
                                        // progress and show the common error.
                                        if (anError.getErrorCode() != 0) {

                                            Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        BasePage.hideProgress();
                                        new PSBasePage().showError(context,context.getResources().getString(StringRes.common_error));

                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        // An empty body goes to the else branch below and is
                                        // reported as the common error.
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.hideProgress();
                                                // Keeps the text from the first { through the last }
                                                // so that only the JSON inside the SOAP reply
                                                // remains. For example,
                                                // <r>{"MRRESP":{"STCODE":0}}</r> becomes
                                                // {"MRRESP":{"STCODE":0}}. A reply with no braces
                                                // makes substring throw, and the catch turns that
                                                // into the common error.
                                                String cleanedResult = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject jsonObject = new JSONObject(cleanedResult);
                                                JSONObject mrResp = jsonObject.getJSONObject("MRRESP");
                                                // STCODE 0 is success. Any other code shows the
                                                // server's STMSG as the error text.
                                                int stCode = mrResp.getInt("STCODE");
                                                // Stays empty when OTPREQ is 1, so the host receives
                                                // an empty list in that case.
                                                ArrayList<Beneficiary> beneficiaries = new ArrayList<>();

                                                if (stCode == 0) {
                                                    // On success there are three outcomes. OTPREQ of 1
                                                    // passes 1, the OTP text or an empty string, and the
                                                    // empty list. Any other OTPREQ value parses STMSG
                                                    // into beneficiaries and passes that value. No
                                                    // OTPREQ at all parses STMSG the same way and passes
                                                    // 0.
                                                    if (mrResp.has("OTPREQ")) {
                                                        int otpReq = mrResp.getInt("OTPREQ");
                                                        if (otpReq == 1) {
                                                            ((BeneficiaryListener) context).onBeneficiaryDelete(beneficiaryId,otpReq,(mrResp.has("OTP") ? mrResp.getString("OTP") : ""),beneficiaries);
                                                        } else {
                                                            JSONObject stMsgObj;
                                                            // STMSG may be an array of objects, a single object,
                                                            // or another type such as a string. Only the first
                                                            // two yield beneficiaries; otherwise the list stays
                                                            // empty.
                                                            Object strTxnDatetime = mrResp.get("STMSG");
                                                            if (strTxnDatetime instanceof JSONArray) {
                                                                JSONArray stMsgArray = mrResp.getJSONArray("STMSG");
                                                                // Each element maps key by key onto a Beneficiary,
                                                                // following the setter names: RNO, RID, RNM, RBNM,
                                                                // RIFSC, RACNO, ASTATUS, RMNO, RBID and VERIFY. A
                                                                // missing key throws JSONException, and the whole
                                                                // reply falls to the common error.
                                                                for (int j = 0; j < stMsgArray.length(); j++) {
                                                                    stMsgObj = stMsgArray.getJSONObject(j);

                                                                    Beneficiary bn = new Beneficiary();
                                                                    bn.setRemitterNo(stMsgObj.getString("RNO"));
                                                                    bn.setBeneficiaryId(stMsgObj.getString("RID"));
                                                                    bn.setRecipientName(stMsgObj.getString("RNM"));
                                                                    bn.setBankName(stMsgObj.getString("RBNM"));
                                                                    bn.setIfsc(stMsgObj.getString("RIFSC"));
                                                                    bn.setAccountNo(stMsgObj.getString("RACNO"));
                                                                    bn.setStatus(stMsgObj.getInt("ASTATUS"));
                                                                    bn.setRecipientMobile(stMsgObj.getString("RMNO"));
                                                                    bn.setBankId(stMsgObj.getString("RBID"));
                                                                    bn.setVerified(stMsgObj.getInt("VERIFY"));
                                                                    beneficiaries.add(bn);

                                                                }
                                                            } else if (strTxnDatetime instanceof JSONObject) {
                                                                stMsgObj = mrResp.getJSONObject("STMSG");
                                                                // A single object counts as a beneficiary only when
                                                                // it has RNO. An object without that key yields an
                                                                // empty list rather than an error.
                                                                if (stMsgObj.has("RNO")) {
                                                                    Beneficiary bn = new Beneficiary();
                                                                    bn.setRemitterNo(stMsgObj.getString("RNO"));
                                                                    bn.setBeneficiaryId(stMsgObj.getString("RID"));
                                                                    bn.setRecipientName(stMsgObj.getString("RNM"));
                                                                    bn.setBankName(stMsgObj.getString("RBNM"));
                                                                    bn.setIfsc(stMsgObj.getString("RIFSC"));
                                                                    bn.setAccountNo(stMsgObj.getString("RACNO"));
                                                                    bn.setStatus(stMsgObj.getInt("ASTATUS"));
                                                                    bn.setRecipientMobile(stMsgObj.getString("RMNO"));
                                                                    bn.setBankId(stMsgObj.getString("RBID"));
                                                                    bn.setVerified(stMsgObj.getInt("VERIFY"));
                                                                    beneficiaries.add(bn);
                                                                }

                                                            }
                                                            ((BeneficiaryListener) context).onBeneficiaryDelete(beneficiaryId,otpReq,(mrResp.has("OTP") ? mrResp.getString("OTP") : ""),beneficiaries);
                                                        }
                                                    } else {
                                                        // Same parsing as in the OTPREQ branch, for replies
                                                        // that carry no OTPREQ key.
                                                        JSONObject stMsgObj;
                                                        Object strTxnDatetime = mrResp.get("STMSG");
                                                        if (strTxnDatetime instanceof JSONArray) {
                                                            JSONArray stMsgArray = mrResp.getJSONArray("STMSG");
                                                            for (int j = 0; j < stMsgArray.length(); j++) {
                                                                stMsgObj = stMsgArray.getJSONObject(j);

                                                                Beneficiary bn = new Beneficiary();
                                                                bn.setRemitterNo(stMsgObj.getString("RNO"));
                                                                bn.setBeneficiaryId(stMsgObj.getString("RID"));
                                                                bn.setRecipientName(stMsgObj.getString("RNM"));
                                                                bn.setBankName(stMsgObj.getString("RBNM"));
                                                                bn.setIfsc(stMsgObj.getString("RIFSC"));
                                                                bn.setAccountNo(stMsgObj.getString("RACNO"));
                                                                bn.setStatus(stMsgObj.getInt("ASTATUS"));
                                                                bn.setRecipientMobile(stMsgObj.getString("RMNO"));
                                                                bn.setBankId(stMsgObj.getString("RBID"));
                                                                bn.setVerified(stMsgObj.getInt("VERIFY"));
                                                                beneficiaries.add(bn);

                                                            }
                                                        } else if (strTxnDatetime instanceof JSONObject) {
                                                            stMsgObj = mrResp.getJSONObject("STMSG");
                                                            if (stMsgObj.has("RNO")) {
                                                                Beneficiary bn = new Beneficiary();
                                                                bn.setRemitterNo(stMsgObj.getString("RNO"));
                                                                bn.setBeneficiaryId(stMsgObj.getString("RID"));
                                                                bn.setRecipientName(stMsgObj.getString("RNM"));
                                                                bn.setBankName(stMsgObj.getString("RBNM"));
                                                                bn.setIfsc(stMsgObj.getString("RIFSC"));
                                                                bn.setAccountNo(stMsgObj.getString("RACNO"));
                                                                bn.setStatus(stMsgObj.getInt("ASTATUS"));
                                                                bn.setRecipientMobile(stMsgObj.getString("RMNO"));
                                                                bn.setBankId(stMsgObj.getString("RBID"));
                                                                bn.setVerified(stMsgObj.getInt("VERIFY"));
                                                                beneficiaries.add(bn);
                                                            }

                                                        }
                                                        ((BeneficiaryListener) context).onBeneficiaryDelete(beneficiaryId,0,
                                                                (mrResp.has("OTP") ? mrResp.getString("OTP") : ""),beneficiaries);
                                                    }
                                                } else {
                                                    BasePage.hideProgress();
                                                    // The text comes straight from the server's STMSG
                                                    // field.
                                                    new PSBasePage().showError(context,mrResp.getString("STMSG"));

                                                }
                                            } catch (Exception e) {
                                                // Any parsing failure ends here with the common
                                                // error, including a missing key, a missing MRRESP,
                                                // or a reply without braces.
                                                e.printStackTrace();
                                                BasePage.hideProgress();
                                                new PSBasePage().showError(context,context.getResources().getString(StringRes.common_error));
                                            }
                                        } else {
                                            BasePage.hideProgress();
                                            new PSBasePage().showError(context,context.getResources().getString(StringRes.common_error));
                                        }
                                    }
                                });
                            } else {
                                new PSBasePage().showError(context,context.getResources().getString(StringRes.checkinternet));

                            }
                        } catch (Exception e) {
                            // Catches failures while building or sending the request. It only
                            // hides progress and prints, so no message reaches the user on this
                            // path.
                            BasePage.hideProgress();
                            e.printStackTrace();
                        }
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Back presses and outside taps do not close this dialog; only OK or cancel do.
                dialog.setCancelable(false);
                dialog.show();

            } catch (ClassCastException e) {
                // Setup that throws ClassCastException is reported as a toast rather than a
                // dialog.
                e.printStackTrace();
                BasePage.showErrorToast(context,context.getResources().getString(LibStringRes.error_occured),
                        LibIconRes.error);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for a fresh OTP for the beneficiary. On reply, it writes the returned OTP
     * into otpInput and toasts STMSG. It relies on showOtpDialog having set otpInput and
     * resendOtpView. The first call comes from the verifyAcButton handler and later calls come
     * from the resend link, which shows progress first.
     */
    private void resendOtp(final String beneficiaryId) {
        try {
            // Both trailing arguments are empty here. The submit path in showOtpDialog fills the
            // first of them with the typed OTP.
            String requestBody = MrRequestBuilder.buildOtpVerifyRequest(
                    "NROTP",
                    new PrefsHelper(context).getString(PrefsHelper.KEY_SESSION_ID, ""),
                    beneficiaryId,
                    "",
                    "");
            String soapEnvelope = new BasePage().buildSoapEnvelope(requestBody,
                    "PS_ResendROTP");
            ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post(UserSession.Config.getBaseUrl() + "DMRService.asmx");
            anRequest.setContentType("application/soap+xml");
            anRequest.addByteBody(soapEnvelope.getBytes());
            anRequest.setTag("PS_ResendROTP");
            anRequest.setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                // A failed request hides progress and shows the common error, leaving the dialog
                // open and the input unchanged.
                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.hideProgress();
                    new PSBasePage().showError(context,context.getResources().getString(StringRes.common_error));


                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            BasePage.hideProgress();
                            String cleanedResult = response.substring(response.indexOf("{"),
                                    response.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(cleanedResult);
                            JSONObject mrResp = jsonObject.getJSONObject("MRRESP");

                            final int stCode = mrResp.getInt("STCODE");
                            try {
                                // STCODE 0 disables the resend link of the current dialog. A later
                                // dialog gets a newly inflated link.
                                if (stCode == 0) {
                                    resendOtpView.setEnabled(false);
                                }
                                // A reply without an OTP sets the input to an empty string,
                                // replacing anything typed. A reply with an OTP fills the input
                                // for the user.
                                String otpReq = mrResp.has("OTP") ? mrResp.getString("OTP") : "";
                                otpInput.setText(otpReq);
                                // STMSG is toasted whatever the STCODE, so failure messages also
                                // appear here.
                                Toast.makeText(context, mrResp.getString("STMSG"), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                new PSBasePage().showError(context,context.getResources().getString(StringRes.common_error));
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            new PSBasePage().showError(context,context.getResources().getString(StringRes.common_error));

                        }
                    } else {
                        BasePage.hideProgress();
                        new PSBasePage().showError(context,context.getResources().getString(StringRes.common_error));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            new PSBasePage().showError(context,context.getResources().getString(StringRes.common_error));
        }
    }

    /**
     * Sends the row's name, bank id, account number, IFSC, mobile and beneficiary id for a name
     * check. On success, it replaces the row's recipient name with RNM from the reply and rebinds
     * only that row.
     */
    private void verifyBeneficiaryName(int position) {
        try {

            final Beneficiary item = items.get(position);
            String recipientName = item.getRecipientName();
            String bankId = item.getBankId();
            String ifsc = item.getIfsc();
            String accountNo = item.getAccountNo();
            String mobile = item.getRecipientMobile();
            String beneficiaryId = item.getBeneficiaryId();
            BasePage basePage = new BasePage();
            final PSBasePage psBasePage = new PSBasePage();
            // When offline, nothing is sent and no message is shown.
            if (basePage.isOnline(context)) {
                BasePage.showProgress(context);

                // bankId is parsed to an int here. A non-numeric or null bank id throws
                // NumberFormatException before any request, and the outer catch hides progress and
                // shows the common error.
                String requestBody = MrRequestBuilder.buildBeneficiaryUpdateRequest(
                        "BCVRY",
                        sessionPrefs.getString(PrefsHelper.KEY_SESSION_ID, ""),
                        recipientName,
                        Integer.parseInt(bankId),
                        accountNo,
                        ifsc,
                        mobile,
                        beneficiaryId);

                String soapEnvelope = BasePage.buildSoapEnvelope(requestBody,
                        "PS_BenenameVerify");
                // Only this call uses its own OkHttpClient, with three-minute connect, read and
                // write timeouts. The other requests in this class set no client of their own.
                OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
                builder.connectTimeout(3, TimeUnit.MINUTES);
                builder.readTimeout(3, TimeUnit.MINUTES);
                builder.writeTimeout(3, TimeUnit.MINUTES);

                final OkHttpClient client = builder.build();
                ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post(UserSession.Config.getBaseUrl() + "DMRService.asmx");
                anRequest.setContentType("application/soap+xml");
                anRequest.addByteBody(soapEnvelope.getBytes());
                anRequest.setTag("PS_BenenameVerify");
                anRequest.setOkHttpClient(client);
                anRequest.setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                            Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                            Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.hideProgress();
                        psBasePage.showError(context,context.getResources().getString(StringRes.common_error));

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, response);
                        if (!response.isEmpty()) {
                            try {
                                BasePage.hideProgress();
                                String cleanedResult = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(cleanedResult);
                                Log.d(logTag, jsonObject + "");
                                JSONObject mrResp = jsonObject.getJSONObject("MRRESP");
                                int sc_code = mrResp.getInt("STCODE");
                                // On success the message is shown, the local item's name becomes
                                // RNM, and notifyItemChanged rebinds that row. The rebind replays
                                // the animation and reruns the visibility rules.
                                if (sc_code == 0) {
                                    psBasePage.showMessage(context,mrResp.getString("STMSG"));
                                    item.setRecipientName(mrResp.getString("RNM"));
                                    notifyItemChanged(position);
                                } else {
                                    psBasePage.showError(context,mrResp.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.hideProgress();
                                psBasePage.showError(context,context.getResources().getString(StringRes.common_error));
                            }
                        } else {
                            BasePage.hideProgress();
                            psBasePage.showError(context,context.getResources().getString(StringRes.common_error));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.hideProgress();
            new PSBasePage().showError(context,context.getResources().getString(StringRes.common_error));
        }
    }


    /**
     * Inflates the OTP layout into dialogView and stores its input and resend link in fields. It
     * then wires three actions: cancel clears the input and dismisses, submit sends the typed OTP,
     * and resend asks for another OTP. It shows nothing itself; the verifyAcButton handler builds
     * and shows the BottomDialog from dialogView afterwards.
     */
    private void showOtpDialog(final int position) {
        try {
            Beneficiary item = items.get(position);
            final String beneficiaryId = item.getBeneficiaryId();


            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent because the BottomDialog attaches it as its custom view.
            dialogView = inflater.inflate(LayoutRes.ps_otp_custom_layout, null);

            Button cancelButton = dialogView.findViewById(IdRes.bottomDialog_cancel);
            Button submitButton = dialogView.findViewById(IdRes.bottomDialog_submit);
            otpInput = dialogView.findViewById(IdRes.benOTP);
            resendOtpView = dialogView.findViewById(IdRes.resendOTPTxt);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    otpInput.setText("");
                    // otpDialog is assigned by the caller right after this method returns, which
                    // happens before the user can tap any button.
                    otpDialog.dismiss();
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage basePage = new BasePage();
                    PrefsHelper preferenceHelper = new PrefsHelper(context);
                    String sessionId = preferenceHelper.getString(
                            PrefsHelper.KEY_SESSION_ID, "");

                    String otpInputStr = otpInput.getText().toString();
                    // Empty input shows "Kindly Enter OTP" and returns before any progress or
                    // request.
                    if (otpInputStr.isEmpty() || otpInputStr.equals("")) {
                        PSBasePage psBasePage = new PSBasePage();
                        psBasePage.showError(context,"Kindly Enter OTP");
                        return;
                    }


                    BasePage.showProgress(context);

                    // The typed OTP goes in the fourth argument, along with the stored session id
                    // and the captured beneficiary id.
                    String requestBody = MrRequestBuilder.buildOtpVerifyRequest(
                            "NSABOTP",
                            sessionId,
                            beneficiaryId,
                            otpInputStr,
                            "");

                    String soapEnvelope = BasePage.buildSoapEnvelope(requestBody,
                            "PS_SubmitABOTP");
                    ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post(UserSession.Config.getBaseUrl() + "DMRService.asmx");
                    anRequest.setContentType("application/soap+xml");
                    anRequest.addByteBody(soapEnvelope.getBytes());
                    anRequest.setTag("PS_SubmitABOTP");
                    anRequest.setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                        // A network failure keeps the dialog open with the typed OTP still in
                        // place, so the user can submit again.
                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {

                                Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.hideProgress();
                            new PSBasePage().showError(context,context.getResources().getString(StringRes.common_error));


                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(logTag, response);
                            if (!response.isEmpty()) {
                                try {
                                    // Progress is hidden before parsing, so every later path,
                                    // success or error, already has it hidden.
                                    BasePage.hideProgress();
                                    String cleanedResult = response.substring(response.indexOf("{"),
                                            response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(cleanedResult);
                                    Log.d(logTag, jsonObject + "");
                                    JSONObject mrResp = jsonObject.getJSONObject("MRRESP");

                                    final int stCode = mrResp.getInt("STCODE");
                                    try {
                                        // On STCODE 0, the reply's STMSG becomes the refreshed
                                        // beneficiary list. On any other code the dialog stays
                                        // open with STMSG shown, so the user can retry.
                                        if (stCode == 0) {
                                            ArrayList<Beneficiary> beneficiaries = new ArrayList<>();
                                            JSONObject stMsgObj;
                                            Object strTxnDatetime = mrResp.get("STMSG");
                                            if (strTxnDatetime instanceof JSONArray) {
                                                JSONArray stMsgArray = mrResp.getJSONArray("STMSG");
                                                for (int j = 0; j < stMsgArray.length(); j++) {
                                                    stMsgObj = stMsgArray.getJSONObject(j);

                                                    Beneficiary bn = new Beneficiary();
                                                    bn.setRemitterNo(stMsgObj.getString("RNO"));
                                                    bn.setBeneficiaryId(stMsgObj.getString("RID"));
                                                    bn.setRecipientName(stMsgObj.getString("RNM"));
                                                    bn.setBankName(stMsgObj.getString("RBNM"));
                                                    bn.setIfsc(stMsgObj.getString("RIFSC"));
                                                    bn.setAccountNo(stMsgObj.getString("RACNO"));
                                                    bn.setStatus(stMsgObj.getInt("ASTATUS"));
                                                    bn.setRecipientMobile(stMsgObj.getString("RMNO"));
                                                    bn.setBankId(stMsgObj.getString("RBID"));
                                                    bn.setVerified(stMsgObj.getInt("VERIFY"));
                                                    beneficiaries.add(bn);

                                                }
                                            } else if (strTxnDatetime instanceof JSONObject) {
                                                // Here a single object is parsed without an RNO
                                                // check. An object missing any key throws, and the
                                                // common error is shown with the dialog still open.
                                                stMsgObj = mrResp.getJSONObject("STMSG");

                                                Beneficiary bn = new Beneficiary();
                                                bn.setRemitterNo(stMsgObj.getString("RNO"));
                                                bn.setBeneficiaryId(stMsgObj.getString("RID"));
                                                bn.setRecipientName(stMsgObj.getString("RNM"));
                                                bn.setBankName(stMsgObj.getString("RBNM"));
                                                bn.setIfsc(stMsgObj.getString("RIFSC"));
                                                bn.setAccountNo(stMsgObj.getString("RACNO"));
                                                bn.setStatus(stMsgObj.getInt("ASTATUS"));
                                                bn.setRecipientMobile(stMsgObj.getString("RMNO"));
                                                bn.setBankId(stMsgObj.getString("RBID"));
                                                bn.setVerified(stMsgObj.getInt("VERIFY"));
                                                beneficiaries.add(bn);
                                            }

                                            // Clears and closes the dialog before handing the list
                                            // to the host's onBeneficiaryAdded.
                                            otpInput.setText("");
                                            otpDialog.dismiss();
                                            ((BeneficiaryListener) context).onBeneficiaryAdded(beneficiaries);
                                        } else {
                                            new PSBasePage().showError(context,mrResp.getString("STMSG"));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        new PSBasePage().showError(context,context.getResources().getString(StringRes.common_error));
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                    new PSBasePage().showError(context,context.getResources().getString(StringRes.common_error));
                                }
                            } else {
                                BasePage.hideProgress();
                                new PSBasePage().showError(context,context.getResources().getString(StringRes.common_error));
                            }
                        }
                    });
                }
            });
            // Shows progress first; resendOtp hides it when the reply or an error arrives.
            resendOtpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgress(context);
                    resendOtp(beneficiaryId);

                }
            });
        } catch (Exception e) {
            // Failures while inflating or wiring the dialog are reported with the common error.
            e.printStackTrace();
            PSBasePage psBasePage=new PSBasePage();
            psBasePage.showError(context,context.getResources().getString(StringRes.common_error));
        }
    }

    /**
     * Holds the two text lines and four buttons of one beneficiary row; the footer never uses this
     * holder.
     */
    private class BeneficiaryViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        TextView recipientNameView, recipientAcnoView;
        Button sendButton, verifyAcButton, deleteButton, verifyButton;

        private BeneficiaryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            sendButton = itemView.findViewById(IdRes.sendButton);
            deleteButton = itemView.findViewById(IdRes.deleteButton);
            // The name-check button is found by IdRes.verify and the OTP button by
            // IdRes.verifyButton, so the field names and id names do not pair up one to one.
            verifyButton = itemView.findViewById(IdRes.verify);
            verifyAcButton = itemView.findViewById(IdRes.verifyButton);
            recipientNameView = itemView.findViewById(IdRes.recepient_name);
            recipientAcnoView = itemView.findViewById(IdRes.recepient_acno);
        }
    }


}
