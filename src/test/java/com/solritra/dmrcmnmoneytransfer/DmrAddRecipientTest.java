/*
 * Covers adding a beneficiary in the money-transfer flow. A sender is looked up on the send
 * screen, and the add screen is opened from its menu. There, a bank and account are verified or an
 * old beneficiary is found, and the result is handed back so that the send screen re-reads its
 * list. openAdd sets the dmr.sptp session value first: under "2", a gateway must be chosen, and
 * verify and add ask for OTPs. The fields send and addIntent are set by openAdd and read by
 * addedRow, which needs both to return the add screen's result.
 */
package com.solritra.dmrcmnmoneytransfer;

import static org.junit.Assert.assertEquals;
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
import android.view.View;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Properties;

import support.AppRun;

@RunWith(RobolectricTestRunner.class)
public class DmrAddRecipientTest {

    @Rule
    public AppRun run = new AppRun();

    /**
     * The send screen, and the intent it used to start the add screen.
     */
    private DMRCMNBMTSend send;
    private Intent addIntent;

    @Before
    public void grantLocation() {
        // Fine and coarse location are granted to the app before each test, ahead of any screen
        // opening.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Looks the sender up on the send screen, then opens the add-beneficiary screen from its menu. */
    private DMRCMNAddRecipient openAdd(String sptp) {
        Properties p = new Properties();
        p.setProperty("dmr.sptp", sptp);
        // The session setting must be in place before the send screen opens.
        UserSession.load(p);
        send = run.open("DMR Money Transfer", DMRCMNBMTSend.class);
        if (sptp.equals("2")) {
            // Under sptp "2", the gateway list must arrive and an entry must be chosen before the
            // sender lookup.
            Spinner gateways = send.findViewById(R.id.Sp_Banklist);
            waitFor(() -> gateways.getAdapter() != null);
            gateways.setSelection(1);
            AppRun.settle();
        }
        type(send, R.id.senderMob, "9876543210");
        send.findViewById(R.id.btnSubmit).performClick();
        // The sender details panel becomes visible after the lookup, and the menu item is tapped
        // only then.
        waitFor(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        shadowOf(send).clickMenuItem(R.id.action_add_beneficiary);
        // The add screen is started for a result; keeping its intent lets addedRow deliver that
        // result back.
        addIntent = shadowOf(send).getNextStartedActivityForResult().intent;
        DMRCMNAddRecipient add = Robolectric.buildActivity(DMRCMNAddRecipient.class, addIntent).setup().get();
        KMPAutoComplTextView bank = add.findViewById(R.id.autoCompleteBank);
        // The bank suggestions must be loaded before pick can find an entry.
        waitFor(() -> bank.getAdapter() != null);
        return add;
    }

    /** Taps the popup entry with this name, as a user picks a bank. */
    private static void pick(KMPAutoComplTextView box, String name) {
        // The text is set first, as a user would type it, then the matching entry's click listener
        // is called with the box as its view.
        box.setText(name);
        for (int i = 0; i < box.getAdapter().getCount(); i++) {
            if (box.getAdapter().getItem(i).equals(name)) box.getOnItemClickListener().onItemClick(null, box, i, i);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Dialog latestDialog(Dialog previous) {
        // Waits for a showing dialog newer than previous that is not a ProgressDialog, which skips
        // loading indicators.
        waitFor(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /** Taps OK on the success dialog, hands the result back and waits for the re-read list's row. */
    private String addedRow(DMRCMNAddRecipient add, AlertDialog done, int position) {
        assertEquals("Beneficiary added successfully", message(done));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Robolectric does not deliver the add screen's result, so it is passed to the send screen
        // by hand.
        shadowOf(send).receiveResult(addIntent, Activity.RESULT_OK, null);
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        // The list reloads after the result, and waiting on the count keeps position within range.
        waitFor(() -> list.getAdapter().getItemCount() > position);
        // Scrolling makes the row's holder exist before it is read.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Returns the row's name text and account text, joined by " / ".
        return ((TextView) row.findViewById(R.id.recepient_name)).getText() + " / "
                + ((TextView) row.findViewById(R.id.recepient_acno)).getText();
    }

    @Test
    public void aVerifiedBeneficiaryIsAddedAndListedOnTheSendScreen() {
        DMRCMNAddRecipient add = openAdd("1");
        pick(add.findViewById(R.id.autoCompleteBank), "HDFC Bank");
        // Picking the bank fills its IFSC.
        assertEquals("HDFC0000001", text(add, R.id.ifsc));
        add.findViewById(R.id.btnVerify).performClick();
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Enter Account No", message(empty));

        type(add, R.id.acno, "50100099887");
        // Verify with an account number returns the holder's name and copies it into the name
        // field.
        add.findViewById(R.id.btnVerify).performClick();
        AlertDialog verified = nextDialog(empty);
        assertEquals("Account verified. Account holder: SURESH PATIL", message(verified));
        assertEquals("SURESH PATIL", text(add, R.id.rec_name));

        add.findViewById(R.id.btnSubmit).performClick();
        // Two beneficiaries are already listed, so the new one sits at position 2. Its name cell
        // carries name and mobile, and its account cell carries bank and number.
        assertEquals("SURESH PATIL - 9876543210 / HDFC Bank - 50100099887", addedRow(add, nextDialog(verified), 2));
    }

    @Test
    public void anOldBeneficiaryFoundByAccountFillsTheForm() {
        DMRCMNAddRecipient add = openAdd("1");
        // The old-beneficiary button opens a dialog that searches by account number.
        add.findViewById(R.id.btnoldbeneficiary).performClick();
        Dialog search = latestDialog(null);
        ((TextView) search.findViewById(R.id.acno)).setText("30200045678901");
        search.findViewById(R.id.btnSubmit).performClick();

        // The results come in a second dialog, where each row shows bank and IFSC.
        Dialog found = latestDialog(search);
        RecyclerView results = found.findViewById(R.id.benlist_lv);
        waitFor(() -> results.findViewHolderForAdapterPosition(0) != null);
        View row = results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("State Bank of India - SBIN0004567", ((TextView) row.findViewById(R.id.oldben_bank)).getText().toString());
        // Tapping a row copies name, bank, IFSC and account into the form.
        row.performClick();
        assertEquals("Meena Iyer", text(add, R.id.rec_name));
        assertEquals("State Bank of India", text(add, R.id.autoCompleteBank));
        assertEquals("SBIN0004567", text(add, R.id.ifsc));
        assertEquals("30200045678901", text(add, R.id.acno));
    }

    @Test
    public void underSptp2VerifyAndAddTakeTheSendersOtps() {
        DMRCMNAddRecipient add = openAdd("2");
        pick(add.findViewById(R.id.autoCompleteBank), "HDFC Bank");
        type(add, R.id.acno, "50100099887");
        add.findViewById(R.id.btnVerify).performClick();
        // Under sptp "2", verify opens an OTP dialog instead of answering at once.
        Dialog otp = latestDialog(null);
        ((TextView) otp.findViewById(R.id.et_otp)).setText("000000");
        otp.findViewById(R.id.tv_kyc_submit).performClick();
        // A wrong OTP is reported in an alert, while the OTP dialog stays open for a second try.
        AlertDialog wrong = nextDialog(null);
        assertEquals("Invalid OTP", message(wrong));

        ((TextView) otp.findViewById(R.id.et_otp)).setText(run.server.state().otps.get(add.otpReference));
        // The correct OTP is read from the server's map, using the reference the add screen keeps
        // in otpReference.
        otp.findViewById(R.id.tv_kyc_submit).performClick();
        AlertDialog verified = nextDialog(wrong);
        // The correct OTP completes the verify and fills the name.
        assertEquals("SURESH PATIL", text(add, R.id.rec_name));

        // Adding asks for the sender's OTP; the dialog fills in the one the reply carries.
        add.findViewById(R.id.btnSubmit).performClick();
        Dialog addOtp = latestDialog(otp);
        // The OTP box is filled asynchronously, so submit waits until it holds six characters.
        waitFor(() -> ((TextView) addOtp.findViewById(R.id.benOTP)).getText().length() == 6);
        addOtp.findViewById(R.id.bottomDialog_submit).performClick();
        assertEquals("SURESH PATIL - 9876543210 / HDFC Bank - 50100099887", addedRow(add, nextDialog(verified), 2));
    }
}
