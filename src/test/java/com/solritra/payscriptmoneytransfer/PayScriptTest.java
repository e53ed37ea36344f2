/*
 * Drives the PayScript money-transfer screens through Robolectric against the StubServer that the
 * AppRun rule starts for each test. Each test opens PSMTSend from HomePage and types a sender
 * mobile. It then spins the main looper with waitFor until a reply shows, and checks dialog texts,
 * beneficiary rows and the server's recorded balance and SMS codes. The helpers next, row and find
 * locate the newest real dialog, a bound list row and a view of a given class. The expected values
 * (sender 9812345678 with three beneficiaries, balance 10000.00, limit 25000.00) are the server's
 * seeded state, so each test relies on the rule giving it a fresh server.
 */
package com.solritra.payscriptmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRun.message;
import static support.AppRun.nextDialog;
import static support.AppRun.type;
import static support.AppRun.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.kmpautotextview.KMPAutoComplTextView;

import com.norvalia.UserSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import support.AppRun;

/** The PayScript screens from HomePage, on a screen tall enough to show every beneficiary row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PayScriptTest {

    /**
     * Before each test the rule starts a StubServer on a free port, clears the static UserSession
     * and builds HomePage; after the test it stops the server, so server state never carries
     * between tests.
     */
    @Rule
    public AppRun run = new AppRun();

    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Returns straight after the tap without waiting, so the caller chooses what to wait for: the
     * details layout, a not-registered notice or an OTP alert.
     */
    private PSMTSend lookUp(String mobile) {
        PSMTSend screen = run.open("PayScript Money Transfer", PSMTSend.class);
        type(screen, R.id.senderMob, mobile);
        screen.findViewById(R.id.btnSubmit).performClick();
        return screen;
    }

    /**
     * A visible senderDetailLayout is taken as the sign that a known sender's details arrived; for
     * an unregistered number this waits until waitFor's 10 s timeout fails the test.
     */
    private PSMTSend loaded(String mobile) {
        PSMTSend screen = lookUp(mobile);
        waitFor(() -> screen.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The newest shown dialog that is no progress dialog, once it is a showing one other than previous. */
    private static Dialog next(Dialog previous) {
        // A one-element array, because the lambda cannot assign a local variable but must hand
        // back the dialog it matched.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Only the newest non-progress dialog is considered; if it is previous or not yet
            // showing, the check fails and waitFor retries rather than falling back to an older
            // dialog, and a null previous accepts any showing dialog.
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (!(shown.get(i) instanceof ProgressDialog)) {
                    found[0] = shown.get(i);
                    return found[0] != previous && found[0].isShowing();
                }
            }
            return false;
        });
        // Holds the dialog from the last, passing check.
        return found[0];
    }

    /**
     * Activity, Dialog and View each declare their own findViewById, hence the dispatch; any other
     * root throws ClassCastException, and the found view must be a TextView, which EditText and
     * Button both are.
     */
    private static String text(Object root, int id) {
        View view = root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static RecyclerView list(PSMTSend screen) {
        return screen.findViewById(R.id.recycler_view_recycler_view);
    }

    /**
     * RecyclerView creates holders only for positions it has laid out, so a non-null holder means
     * the adapter data arrived and layout ran; the h1600dp config keeps all four rows on screen so
     * each position gets one.
     */
    private static View row(PSMTSend screen, int position) {
        waitFor(() -> list(screen).findViewHolderForAdapterPosition(position) != null);
        // The holder is looked up again because the lambda's result is only a boolean.
        return list(screen).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first, parent before children, returning the first match or null; used to dig the
     * DatePicker out of the picker dialog's decor view.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the popup entry with this name, as a user picks a bank. */
    private static void pick(KMPAutoComplTextView box, String name) {
        box.setText(name);
        for (int i = 0; i < box.getAdapter().getCount(); i++) {
            // Calls the listener directly with a null parent and the position as both position and
            // id, so the listener must not use its parent argument; with no matching entry only
            // the text changes, and each duplicate entry fires the listener again.
            if (box.getAdapter().getItem(i).equals(name)) box.getOnItemClickListener().onItemClick(null, box, i, i);
        }
    }

    @Test
    public void knownSenderShowsBeneficiariesAndAnUnknownOneRegisters() {
        // 9812345678 is a seeded sender with three beneficiaries.
        PSMTSend known = loaded("9812345678");
        assertEquals("Ravi Kumar", text(known, R.id.sender_name));
        assertEquals(3, list(known).getAdapter().getItemCount());
        // Rows show "name - bank".
        assertEquals("Anil Sharma - State Bank of India", text(row(known, 0), R.id.recepient_name));

        // An unregistered number first gets a notice dialog; tapping its OK opens the registration
        // form.
        PSMTSend screen = lookUp("9800011122");
        Dialog notice = next(null);
        assertEquals("Sender not registered. Kindly register the sender; OTP sent to 9800011122", text(notice, R.id.txt_errormsg));
        click(notice, R.id.btn_ok);
        Dialog form = next(notice);
        click(form, R.id.bottomDialog_register);
        // Submitting before a date is chosen is refused locally with a DOB prompt.
        assertEquals("Please select Date of Birth", message(nextDialog(null)));

        fill(form.findViewById(R.id.SenderFName), "Asha");
        fill(form.findViewById(R.id.SenderLName), "Rao");
        click(form, R.id.FromToDate);
        // The date picker is a platform DialogFragment tagged "Datepickerdialog", so the test
        // waits until it has been added.
        waitFor(() -> screen.getFragmentManager().findFragmentByTag("Datepickerdialog") != null);
        AlertDialog picker = (AlertDialog) ((android.app.DialogFragment) screen.getFragmentManager()
                .findFragmentByTag("Datepickerdialog")).getDialog();
        // DatePicker months are zero-based, so (1990, 4, 14) is 14 May 1990, which the form shows
        // unpadded as "14/5/1990".
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(1990, 4, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the OK click run before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("14/5/1990", text(form, R.id.FromToDate));
        // The OTP is read from the server's record of the SMS sent to this number.
        fill(form.findViewById(R.id.editotp), run.server.state().sms.get("9800011122"));
        Spinner state = form.findViewById(R.id.senderState);
        // Keeps whatever position the spinner started at, so that it can be restored after
        // position 0 is shown to be refused as "Invalid State".
        int agentState = state.getSelectedItemPosition();
        state.setSelection(0);
        click(form, R.id.bottomDialog_register);
        // Passing the latest alert makes nextDialog wait for a newer one and not return the DOB
        // prompt again.
        AlertDialog refused = nextDialog(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Invalid State", message(refused));
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        state.setSelection(agentState);
        click(form, R.id.bottomDialog_register);

        Dialog done = next(refused);
        assertEquals("Sender registered successfully", text(done, R.id.txt_errormsg));
        click(done, R.id.btn_ok);
        waitFor(() -> screen.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Asha Rao", text(screen, R.id.sender_name));
        // A new sender has no beneficiaries, so the nofound view is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nofound).getVisibility());
    }

    @Test
    public void sendMoneyShowsTheServersChargeAndMovesTheBalance() {
        PSMTSend screen = loaded("9812345678");
        row(screen, 0).findViewById(R.id.sendButton).performClick();
        Dialog send = next(null);
        fill(send.findViewById(R.id.send_amount), "2500");
        fill(send.findViewById(R.id.smsPin), "1234");
        click(send, R.id.bottomDialog_send);

        Dialog confirm = next(send);
        // The IMPS charge of 25.00 for 2500 comes from the server's reply, not from the app.
        assertEquals("Recpient Name : Anil Sharma\nBank Name : State Bank of India\nA/c no : 30012345678\n"
                + "Mobile No : 9898989898\nAmount : 2500\nTrnMode : IMPS\nCharge : 25.00", text(confirm, R.id.txt_errormsg));
        click(confirm, R.id.btn_ok);
        assertTrue(message(nextDialog(null)).startsWith("Transaction Successful. Txn Id: PS"));
        // 10000.00 − 2500 − 25.00 = 7475.00, checked both in the session and on the server; the
        // sender limit falls from 25000.00 to 22500.00 by the amount alone.
        assertEquals("7475.00", UserSession.getBalance());
        assertEquals("7475.00", run.server.state().balance.toPlainString());
        assertEquals("22500.00", text(screen, R.id.sender_limit));
    }

    @Test
    public void beneficiaryRowsVerifyActivateAndDelete() {
        PSMTSend screen = loaded("9812345678");
        // Verifying row 1 is a paid account check: the reply's holder name replaces the row name,
        // and the server balance drops by 3.00.
        row(screen, 1).findViewById(R.id.verify).performClick();
        assertEquals("Account holder: Sunita Devi", message(nextDialog(null)));
        waitFor(() -> text(row(screen, 1), R.id.recepient_name).equals("Sunita Devi - HDFC Bank"));
        assertEquals("9997.00", run.server.state().balance.toPlainString());

        // Row 2 is an unverified beneficiary; its verify button opens an OTP dialog whose benOTP
        // box fills itself from the reply.
        row(screen, 2).findViewById(R.id.verifyButton).performClick();
        Dialog otp = next(null);
        waitFor(() -> !text(otp, R.id.benOTP).isEmpty());
        click(otp, R.id.bottomDialog_submit);
        AlertDialog added = nextDialog(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Beneficiary Added Successfully", message(added));
        // Once added, the row shows its send button.
        waitFor(() -> row(screen, 2).findViewById(R.id.sendButton).getVisibility() == View.VISIBLE);

        row(screen, 0).findViewById(R.id.deleteButton).performClick();
        // Passing otp keeps next from returning the earlier OTP dialog, if it is still the newest.
        Dialog ask = next(otp);
        assertEquals("Are you sure you want to delete Anil Sharma?", text(ask, R.id.txt_errormsg));
        click(ask, R.id.btn_ok);
        Dialog deleteOtp = next(ask);
        assertEquals(run.server.state().sms.get("9812345678"), text(deleteOtp, R.id.benOTP));
        // A resent OTP fills this dialog's box, not the sender's OTP box behind it.
        int toasts = ShadowToast.shownToastCount();
        // The toast count taken before the tap is the baseline; a new toast shows the resend reply
        // has been handled.
        click(deleteOtp, R.id.resendDBOTPTxt);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(run.server.state().sms.get("9812345678"), text(deleteOtp, R.id.benOTP));
        click(deleteOtp, R.id.bottomDialog_submit);
        assertEquals("Beneficiary Deleted Successfully", message(nextDialog(added)));
        // After the delete only two rows remain, so Sunita Devi moves up to position 0.
        waitFor(() -> list(screen).getAdapter().getItemCount() == 2);
        assertEquals("Sunita Devi - HDFC Bank", text(row(screen, 0), R.id.recepient_name));

        // The rows rebuilt from the delete reply keep their mobile, bank and verified mark.
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.verify).getVisibility());
        // Former row 2, Kiran Patil, is now at position 1; its check must also leave no progress
        // dialog showing.
        row(screen, 1).findViewById(R.id.verify).performClick();
        AlertDialog holder = nextDialog(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Account holder: Kiran Patil", message(holder));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        row(screen, 0).findViewById(R.id.sendButton).performClick();
        // The send summary's "name - mobile" shows that the rebuilt row kept its mobile number.
        assertEquals("Sunita Devi - 9797979797", text(next(holder), R.id.summary_recepient_name));
    }

    @Test
    public void addBeneficiaryScreenChecksSearchesAndAdds() {
        PSMTSend screen = loaded("9812345678");
        shadowOf(screen).clickMenuItem(R.id.action_add_beneficiary);
        // Robolectric only records the started activity, so the test builds PSAddRecipient itself
        // from the captured intent.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        PSAddRecipient add = Robolectric.buildActivity(PSAddRecipient.class, intent).setup().get();
        KMPAutoComplTextView bank = add.findViewById(R.id.autoCompleteBank);
        // The bank box gets its adapter once the bank list has arrived.
        waitFor(() -> bank.getAdapter() != null);
        pick(bank, "HDFC Bank");
        // Picking HDFC Bank fills that bank's IFSC from the list entry.
        assertEquals("HDFC0000001", text(add, R.id.ifsc));
        type(add, R.id.acno, "70700700700");
        add.findViewById(R.id.btnVerify).performClick();
        assertEquals("Account holder: Meena Iyer", message(nextDialog(null)));
        assertEquals("Meena Iyer", text(add, R.id.rec_name));

        // Searching by account number lists existing beneficiaries; tapping a result copies its
        // name and IFSC into the form.
        add.findViewById(R.id.btnoldbeneficiary).performClick();
        Dialog search = next(null);
        fill(search.findViewById(R.id.acno), "60700800900");
        click(search, R.id.btnSubmit);
        Dialog found = next(search);
        RecyclerView results = found.findViewById(R.id.benlist_lv);
        waitFor(() -> results.findViewHolderForAdapterPosition(0) != null);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Rahul Verma", text(add, R.id.rec_name));
        assertEquals("HDFC0000789", text(add, R.id.ifsc));

        add.findViewById(R.id.btnSubmit).performClick();
        Dialog otp = next(found);
        // The OTP box fills itself with the code the server sent to the sender's mobile.
        waitFor(() -> text(otp, R.id.benOTP).equals(run.server.state().sms.get("9812345678")));
        click(otp, R.id.bottomDialog_submit);
        Dialog done = next(otp);
        assertEquals("Beneficiary added successfully", text(done, R.id.txt_errormsg));
        click(done, R.id.btn_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Hands the result back to PSMTSend with the same intent, which reloads the list; the new
        // beneficiary is the fourth row.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> list(screen).getAdapter().getItemCount() == 4);
        assertEquals("Rahul Verma - HDFC Bank", text(row(screen, 3), R.id.recepient_name));
    }

    @Test
    public void aSenderWithAnUnverifiedMobileConfirmsItWithItsOtp() {
        PSMTSend screen = lookUp("9823456789");
        // An unverified mobile gets an OTP alert, and the senderOTP box fills itself with the sent
        // code.
        assertEquals("Sender mobile not verified. Kindly enter the OTP sent to 9823456789", message(nextDialog(null)));
        waitFor(() -> text(screen, R.id.senderOTP).equals(run.server.state().sms.get("9823456789")));
        // Overwriting it with 000000 shows that a wrong code is refused before the real one is
        // tried.
        type(screen, R.id.senderOTP, "000000");
        screen.findViewById(R.id.btnSubmit).performClick();
        AlertDialog wrong = nextDialog(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Invalid OTP", message(wrong));

        type(screen, R.id.senderOTP, run.server.state().sms.get("9823456789"));
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Sender verified successfully", message(nextDialog(wrong)));
        waitFor(() -> screen.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Priya Nair", text(screen, R.id.sender_name));
    }

    @Test
    public void aWrongPinAnOverLimitAmountAndACancelBookNothing() {
        PSMTSend screen = loaded("9812345678");
        row(screen, 0).findViewById(R.id.sendButton).performClick();
        Dialog send = next(null);
        fill(send.findViewById(R.id.send_amount), "1000");
        fill(send.findViewById(R.id.smsPin), "9999");
        click(send, R.id.bottomDialog_send);
        // Read at once, without waiting, so this refusal is shown during the click itself, before
        // any reply.
        assertEquals("Kindly Check SMS Pin", message(ShadowAlertDialog.getLatestAlertDialog()));

        fill(send.findViewById(R.id.smsPin), "1234");
        // 30000 is over the seeded 25000.00 remaining limit.
        fill(send.findViewById(R.id.send_amount), "30000");
        click(send, R.id.bottomDialog_send);
        AlertDialog refused = nextDialog(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Amount exceeds the sender's remaining limit of 25000.00", message(refused));

        fill(send.findViewById(R.id.send_amount), "1000");
        ((RadioButton) send.findViewById(R.id.radioNEFT)).setChecked(true);
        click(send, R.id.bottomDialog_send);
        Dialog confirm = next(refused);
        assertTrue(text(confirm, R.id.txt_errormsg).endsWith("TrnMode : NEFT\nCharge : 5.00"));
        click(confirm, R.id.btn_cancel);
        // Cancelling sends nothing; settle leaves 300 ms for any stray request before both
        // balances are shown to be unchanged.
        AppRun.settle();
        assertEquals("10000.00", run.server.state().balance.toPlainString());
        assertEquals("25000.00", text(screen, R.id.sender_limit));
    }

    @Test
    public void theAddFormWantsABankAndTheServerRefusesAKnownAccount() {
        PSMTSend screen = loaded("9812345678");
        shadowOf(screen).clickMenuItem(R.id.action_add_beneficiary);
        PSAddRecipient add = Robolectric.buildActivity(PSAddRecipient.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        KMPAutoComplTextView bank = add.findViewById(R.id.autoCompleteBank);
        waitFor(() -> bank.getAdapter() != null);
        // Submitting without a bank is refused at once with a prompt.
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select Bank", message(ShadowAlertDialog.getLatestAlertDialog()));

        pick(bank, "Punjab National Bank");
        // The verify button is disabled for Punjab National Bank.
        assertFalse(add.findViewById(R.id.btnVerify).isEnabled());
        pick(bank, "HDFC Bank");
        type(add, R.id.acno, "50100200300");
        type(add, R.id.rec_name, "Sunita");
        add.findViewById(R.id.btnSubmit).performClick();
        // 50100200300 at HDFC Bank is already a beneficiary of this sender, so the server refuses
        // it.
        assertEquals("Beneficiary already added", message(nextDialog(ShadowAlertDialog.getLatestAlertDialog())));
    }

    /**
     * Unlike AppRun.type, this takes the view itself, so it also works for fields inside dialogs.
     */
    private static void fill(View field, String text) {
        ((TextView) field).setText(text);
    }
}
