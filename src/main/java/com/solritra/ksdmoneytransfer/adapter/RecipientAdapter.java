/*
 * Binds each recipient to a row with send, delete and verify buttons, and runs the delete and
 * verify calls itself. The context passed in is used for inflating, dialogs and preferences, and
 * it is also cast to RecipientListener, so it must be an activity that implements that interface.
 * send() posts the request and then either shows an error or passes the outcome back to the
 * screen: a new recipient list, or, for a delete that needs confirmation, an OTP. The adapter
 * never changes its own rows after a call; the screen decides what to show next.
 */
package com.solritra.ksdmoneytransfer.adapter;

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

import com.norvalia.BasePage;
import com.norvalia.MrRequestBuilder;
import com.norvalia.model.AppConfig;
import com.solritra.ksdmoneytransfer.CustomerSession;
import com.solritra.ksdmoneytransfer.KSDBasePage;
import com.solritra.ksdmoneytransfer.R;
import com.solritra.ksdmoneytransfer.listener.RecipientListener;
import com.solritra.ksdmoneytransfer.model.RecipientDetail;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The KSD sender's recipients: send, delete (with the sender's OTP when the server asks for it) and
 * verify each row. The context is the KSD send screen, which hears the results as a RecipientListener.
 */
public class RecipientAdapter extends RecyclerView.Adapter<RecipientAdapter.RecipientHolder> {

    private final String tag = RecipientAdapter.class.getSimpleName();
    private final Context context;
    /**
     * Owned by the adapter. Callers add to it through setRecipients and empty it through
     * clearRecipients.
     */
    private final ArrayList<RecipientDetail> recipients = new ArrayList<>();
    /**
     * Null until prepareItems() runs, so rows bound before that appear without animation.
     */
    private Animation rowAnimation;

    public RecipientAdapter(Context context) {
        this.context = context;
    }

    /** Shows these recipients after the ones shown; the adapter keeps its own copy of the list. */
    public void setRecipients(ArrayList<RecipientDetail> list) {
        // Appends to the list, so calling this twice without clearRecipients() shows both lists,
        // duplicates included.
        recipients.addAll(list);
        notifyDataSetChanged();
    }

    public void clearRecipients() {
        recipients.clear();
        notifyDataSetChanged();
    }

    /** Loads the rows' entry animation; showItems() then binds every row with it. */
    public void prepareItems() {
        rowAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
    }

    public void showItems() {
        notifyDataSetChanged();
    }

    /** A pull to refresh: the list is shown again from its top (the page number is not used). */
    public void setPage(int page) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return recipients.size();
    }

    @Override
    public RecipientHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, as RecyclerView requires.
        return new RecipientHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecipientHolder holder, int position) {
        final RecipientDetail recipient = recipients.get(position);
        if (rowAnimation != null) {
            // The same Animation object is started on every bound row, so rows that scroll in
            // later play it again.
            holder.itemView.startAnimation(rowAnimation);
        }
        holder.name.setText(recipient.getRecipientName() + " - " + recipient.getMobileNo());
        holder.account.setText(recipient.getBankName() + " - " + recipient.getAccountNo());
        // ASTATUS 1: the account's holder is verified.
        holder.verifyButton.setVisibility(recipient.getStatus() == 1 ? View.GONE : View.VISIBLE);
        // The adapter position is read when the button is tapped, not when the row is bound, so it
        // stays correct after rows move. It is NO_POSITION (-1) while the row is being removed.
        holder.sendButton.setOnClickListener(v -> ((RecipientListener) context).onRecipientSelected(holder.getBindingAdapterPosition()));
        // recipient is captured when the row is bound. When the holder is bound to another row,
        // new listeners replace these.
        holder.deleteButton.setOnClickListener(v -> confirmDelete(recipient));
        // Verify posts at once with no confirmation, unlike delete.
        holder.verifyButton.setOnClickListener(v -> send("KVB", "KSD_VerifyBeneficiary", recipient));
    }

    private void confirmDelete(final RecipientDetail recipient) {
        // Only the yes button sends the delete; the no button and cancelling do nothing.
        new AwesomeInfoDialog(context)
                .setTitle(AppConfig.getAppTitle())
                .setMessage("Are you sure you want to delete " + recipient.getRecipientName() + "?")
                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(true)
                .setPositiveButtonText(context.getString(R.string.dialog_yes_button)).setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor).setPositiveButtonTextColor(R.color.white)
                .setNegativeButtonText(context.getString(R.string.dialog_no_button)).setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor).setNegativeButtonTextColor(R.color.white)
                .setPositiveButtonClick(() -> send("KDB", "KSD_DeleteBeneficiary", recipient))
                .setNegativeButtonClick(() -> {})
                .show();
    }

    /** Sends the delete (KDB) or verify (KVB) request for the recipient and hands the reply to the screen. */
    private void send(final String type, final String method, final RecipientDetail recipient) {
        // Returns before the progress dialog is shown, so no dialog is left open when the device
        // is offline.
        if (!BasePage.isNetworkAvailable(context)) {
            // A new KSDBasePage is created only to reach its showError, which is given the
            // adapter's context.
            new KSDBasePage().showError(context, context.getString(R.string.checkinternet));
            return;
        }
        BasePage.showProgress(context);
        // Delete and verify build the same request: the type code, the stored sender number ("" if
        // none) and the recipient's RID.
        String request = MrRequestBuilder.buildRemitterLookupRequest(type,
                new CustomerSession(context).getString(CustomerSession.CUSTOMER_NO, ""), recipient.getRecipientId());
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
                        new KSDBasePage().showError(context, context.getString(R.string.common_error));
                    }

                    @Override
                    public void onResponse(String result) {
                        BasePage.hideProgress();
                        try {
                            JSONObject root = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1))
                                    .getJSONObject("MRRESP");
                            // The cast happens inside the try, so a context that is not a
                            // RecipientListener ends in the common error dialog instead of an
                            // uncaught exception.
                            RecipientListener listener = (RecipientListener) context;
                            if (root.getInt("STCODE") != 0) {
                                new KSDBasePage().showError(context, root.getString("STMSG"));
                            } else if (type.equals("KVB")) {
                                // A successful verify passes on the recipients parsed from STMSG.
                                listener.onRecipientVerified(recipients(root));
                            } else if (root.optInt("OTPREQ") == 1) {
                                listener.onRecipientDeleted(recipient.getRecipientId(), 1, root.optString("OTP"), new ArrayList<>());
                            } else {
                                listener.onRecipientDeleted(recipient.getRecipientId(), 0, "", recipients(root));
                            }
                        } catch (Exception e) {
                            Log.d(tag, "reply not understood", e);
                            new KSDBasePage().showError(context, context.getString(R.string.common_error));
                        }
                    }
                });
    }

    /** The recipients in the reply's STMSG: an array, or one object. */
    private static ArrayList<RecipientDetail> recipients(JSONObject root) throws Exception {
        // optJSONArray returns null when STMSG is an object, which is then wrapped in a
        // one-element array so both shapes share the loop. If STMSG is a plain string,
        // getJSONObject throws and the caller shows the common error.
        JSONArray rows = root.optJSONArray("STMSG");
        if (rows == null) {
            rows = new JSONArray().put(root.getJSONObject("STMSG"));
        }
        ArrayList<RecipientDetail> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            RecipientDetail recipient = new RecipientDetail();
            // Every key is required. One missing key throws, the whole list is discarded and the
            // common error is shown.
            recipient.setRecipientNo(row.getString("RNO"));
            recipient.setRecipientId(row.getString("RID"));
            recipient.setRecipientName(row.getString("RNM"));
            recipient.setMobileNo(row.getString("RMNO"));
            recipient.setBankName(row.getString("RBNM"));
            recipient.setIfsc(row.getString("RIFSC"));
            recipient.setAccountNo(row.getString("RACNO"));
            // ASTATUS must be numeric; a value of 1 hides the verify button when the row is bound.
            recipient.setStatus(row.getInt("ASTATUS"));
            list.add(recipient);
        }
        return list;
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding only sets text and
     * listeners.
     */
    static class RecipientHolder extends RecyclerView.ViewHolder {
        final TextView name, account;
        final Button sendButton, deleteButton, verifyButton;

        RecipientHolder(View view) {
            super(view);
            name = view.findViewById(R.id.recepient_name);
            account = view.findViewById(R.id.recepient_acno);
            sendButton = view.findViewById(R.id.sendButton);
            deleteButton = view.findViewById(R.id.deleteButton);
            verifyButton = view.findViewById(R.id.verifyButton);
        }
    }
}
