/*
 * Tests the KSD money-transfer screen and its add-recipient screen against the fake server from
 * the AppRun rule. Each lookUp opens a fresh KSDMTSend from the home screen, types a sender mobile
 * and taps submit. shown() then waits for the sender panel, row() for a laid-out recipient row and
 * next() for the next dialog that is not a progress dialog. OTPs are read from the server's sms
 * map, keyed by the bare mobile, and money checks compare the server's balance with UserSession
 * and the action bar.
 */
package com.solritra.ksdmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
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
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import support.AppRun;

/** The KSD screens from HomePage, on a screen tall enough to show every recipient row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class KsdSendTest {

    @Rule
    public AppRun run = new AppRun();

    @Before
    public void grantLocation() {
        // Granted before each test, so every flow starts with location access already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private KSDMTSend lookUp(String mobile) {
        // A new screen is opened for every lookup, so a test that looks up two senders works with
        // two screens.
        KSDMTSend screen = run.open("KSD Money Transfer", KSDMTSend.class);
        type(screen, R.id.senderMob, mobile);
        screen.findViewById(R.id.btnSubmit).performClick();
        return screen;
    }

    private static KSDMTSend shown(KSDMTSend screen) {
        waitFor(() -> screen.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static String text(Object root, int id) {
        // Activity, Dialog and View each declare their own findViewById, so the root's runtime
        // type picks the call; any other root is treated as a View, and the cast fails if it is
        // not one.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void enter(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private static RecyclerView list(KSDMTSend screen) {
        return screen.findViewById(R.id.recycler_view_recycler_view);
    }

    private static View row(KSDMTSend screen, int position) {
        // A view holder exists only once its position is laid out, so this waits for it.
        waitFor(() -> list(screen).findViewHolderForAdapterPosition(position) != null);
        return list(screen).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The newest showing dialog other than previous that is no progress dialog. */
    private static Dialog next(Dialog previous) {
        // Progress dialogs and the dialog passed in are skipped; null accepts the first showing
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    private static void yes(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aKnownSenderShowsAndAnUnknownOneEnrolsWithItsOtp() {
        KSDMTSend known = shown(lookUp("9700000001"));
        assertEquals("Vikram Singh", text(known, R.id.sender_name));
        // Cut_Pin shows the sender's four-digit pin, the same value later passed to the
        // add-recipient screen.
        assertEquals("4821", text(known, R.id.Cut_Pin));
        assertEquals("25000.00", text(known, R.id.sender_limit));
        // Each row's name view reads "name - mobile" and its account view reads "bank - account".
        assertEquals("Suresh Patil - 9811111111", text(row(known, 0), R.id.recepient_name));
        assertEquals("ICICI Bank - 66778899001", text(row(known, 1), R.id.recepient_acno));

        KSDMTSend screen = lookUp("9700000055");
        AlertDialog unknown = nextDialog(null);
        assertEquals("Sender not registered. Kindly register the sender.", message(unknown));
        yes(unknown);
        Dialog form = next(unknown);
        assertEquals("9700000055", text(form, R.id.SenderMob));
        // The form opens with the mobile and a state already filled in, so only the names are
        // entered.
        assertEquals("Maharashtra", text(form, R.id.SenderAddr3));
        enter(form, R.id.SenderFName, "Asha");
        enter(form, R.id.SenderLName, "Rao");
        form.findViewById(R.id.bottomDialog_register).performClick();

        Dialog otp = next(form);
        // The OTP sent to the new sender is stored under the bare mobile in the server's sms map.
        enter(otp, R.id.benOTP, run.server.state().sms.get("9700000055"));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        shown(screen);
        assertEquals("Sender verified successfully", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals("Asha Rao", text(screen, R.id.sender_name));
        // A new sender gets a four-digit pin with no leading zero.
        assertTrue(text(screen, R.id.Cut_Pin).matches("[1-9]\\d{3}"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nofound).getVisibility());
    }

    @Test
    public void aSenderWhoseMobileAwaitsItsOtpGetsItAndAFreshOneOnResend() {
        KSDMTSend screen = lookUp("9700000002");
        assertEquals("Sender mobile not verified. Kindly verify it with the OTP.", message(nextDialog(null)));
        // The screen fills the OTP field itself from the reply, so the test waits for the server's
        // current value to appear there.
        waitFor(() -> text(screen, R.id.senderOTP).equals(run.server.state().sms.get("9700000002")));
        String first = text(screen, R.id.senderOTP);
        screen.findViewById(R.id.resendOTPTxt).performClick();
        // Resend replaces the OTP, and the field then shows the server's newest one.
        waitFor(() -> !text(screen, R.id.senderOTP).equals(first));
        assertEquals(run.server.state().sms.get("9700000002"), text(screen, R.id.senderOTP));

        // Submitting with the filled OTP verifies the sender, and a verified sender with no
        // recipients shows the empty-list view.
        screen.findViewById(R.id.btnSubmit).performClick();
        shown(screen);
        assertEquals("Farah Khan", text(screen, R.id.sender_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nofound).getVisibility());
    }

    private static Dialog sendForm(KSDMTSend screen, String amount, String pin) {
        row(screen, 0).findViewById(R.id.sendButton).performClick();
        // This form has no transfer-mode choice; the confirmation always shows IMPS in these
        // tests.
        Dialog form = next(null);
        enter(form, R.id.send_amount, amount);
        enter(form, R.id.smsPin, pin);
        return form;
    }

    @Test
    public void sendMoneyConfirmsTheServersChargeAndMovesBalanceAndLimit() {
        KSDMTSend screen = shown(lookUp("9700000001"));
        Dialog form = sendForm(screen, "2500", "1234");
        assertEquals("Suresh Patil - 9811111111", text(form, R.id.summary_recepient_name));
        form.findViewById(R.id.bottomDialog_send).performClick();
        AlertDialog confirm = nextDialog(null);
        // The 25.00 charge for 2500 comes from the server and is shown before the transfer is
        // confirmed.
        assertEquals("Recpient Name : Suresh Patil\nBank Name : Canara Bank\nA/c no : 11223344556"
                + "\nMobile No : 9811111111\nAmount : 2500\nTrnMode : IMPS\nCharge : 25.00", message(confirm));
        yes(confirm);
        assertTrue(message(nextDialog(confirm)).startsWith("Transaction Successful. Txn Id: KSD"));
        // The balance of 10000.00 less 2500 and the 25.00 charge gives 7475.00, the same in
        // UserSession, on the server and in the action bar; the limit drops by the amount alone,
        // from 25000.00 to 22500.00.
        assertEquals("7475.00", UserSession.getBalance());
        assertEquals("7475.00", run.server.state().balance.toPlainString());
        assertEquals("22500.00", text(screen, R.id.sender_limit));
        assertEquals("Balance: 7475.00", screen.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void anEmptyAmountAWrongPinAndAnOverLimitAmountSendNothing() {
        KSDMTSend screen = shown(lookUp("9700000001"));
        // One form serves every case, and each case is checked on the device before any request is
        // made.
        Dialog form = sendForm(screen, "", "1234");
        String[][] cases = {{"", "1234", "Kindly Enter Amount"}, {"100", "9999", "Kindly Check SMS Pin"}};
        for (String[] c : cases) {
            enter(form, R.id.send_amount, c[0]);
            enter(form, R.id.smsPin, c[1]);
            form.findViewById(R.id.bottomDialog_send).performClick();
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(c[2], message(shown));
            AppRun.settle();
            // Finding the same alert still the latest after settling proves that no further dialog
            // followed, so nothing was sent.
            assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        }
        enter(form, R.id.send_amount, "26000");
        enter(form, R.id.smsPin, "1234");
        form.findViewById(R.id.bottomDialog_send).performClick();
        // 26000 exceeds the sender's remaining limit of 25000.00, so the transfer is refused with
        // that limit in the message.
        assertEquals("Amount exceeds the sender's remaining limit of 25000.00",
                message(nextDialog(ShadowAlertDialog.getLatestAlertDialog())));
        // The server balance stays at its starting 10000.00, so none of the refused transfers
        // moved money.
        assertEquals("10000.00", run.server.state().balance.toPlainString());
    }

    @Test
    public void verifyNamesARecipientAndDeleteTakesTheSendersOtp() {
        KSDMTSend screen = shown(lookUp("9700000001"));
        // The first recipient has no verify button, while the second can still be verified.
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.verifyButton).getVisibility());
        row(screen, 1).findViewById(R.id.verifyButton).performClick();
        AlertDialog verified = nextDialog(null);
        assertEquals("Verify Beneficiary Successfully", message(verified));
        // The row name is replaced by the holder name from the reply, and the row's verify button
        // then hides.
        waitFor(() -> text(row(screen, 1), R.id.recepient_name).equals("LATA DESAI - 9822222222"));
        assertEquals(View.GONE, row(screen, 1).findViewById(R.id.verifyButton).getVisibility());
        // The balance falling from 10000.00 to 9998.00 shows that verification is charged 2.00.
        assertEquals("9998.00", run.server.state().balance.toPlainString());

        row(screen, 0).findViewById(R.id.deleteButton).performClick();
        AlertDialog ask = nextDialog(verified);
        assertEquals("Are you sure you want to delete Suresh Patil?", message(ask));
        yes(ask);
        Dialog otp = next(ask);
        // The delete OTP goes to the sender's mobile, and the dialog opens with it already filled
        // in.
        assertEquals(run.server.state().sms.get("9700000001"), text(otp, R.id.benOTP));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        assertEquals("Beneficiary Deleted Successfully", message(nextDialog(ask)));
        // The list is polled because it refreshes only after the delete reply; the remaining row
        // is the verified recipient.
        waitFor(() -> list(screen).getAdapter().getItemCount() == 1);
        assertEquals("LATA DESAI - 9822222222", text(row(screen, 0), R.id.recepient_name));
    }

    @Test
    public void aBeneficiaryAddedFromTheMenuIsInTheListBack() {
        KSDMTSend screen = shown(lookUp("9700000001"));
        shadowOf(screen).clickMenuItem(R.id.action_add_beneficiary);
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The add screen is started for a result and carries the sender's pin as the cpin extra.
        assertEquals("4821", intent.getStringExtra("cpin"));
        // Robolectric records the started activity without launching it, so the test builds it
        // from the same intent.
        KSDAddRecipient add = Robolectric.buildActivity(KSDAddRecipient.class, intent).setup().get();
        Spinner bank = add.findViewById(R.id.bankSpinner);
        // The bank list loads from the server, so the test waits for its three entries.
        waitFor(() -> bank.getAdapter().getCount() == 3);
        add.findViewById(R.id.btnSubmit).performClick();
        // Submitting with no bank chosen stops at this check.
        assertEquals("Please Select Bank", message(ShadowAlertDialog.getLatestAlertDialog()));

        bank.setSelection(2);
        type(add, R.id.acno, "55500011122");
        type(add, R.id.ifsc, "ICIC0009876");
        type(add, R.id.rec_name, "Neha Gupta");
        type(add, R.id.rec_mobno, "9833333333");
        add.findViewById(R.id.btnSubmit).performClick();
        // A successful add finishes the screen with RESULT_OK.
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Handing RESULT_OK back with no data makes the send screen reload its list, which then
        // holds three rows with the new recipient last.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> list(screen).getAdapter().getItemCount() == 3);
        assertEquals("Neha Gupta - 9833333333", text(row(screen, 2), R.id.recepient_name));
        assertEquals("ICICI Bank - 55500011122", text(row(screen, 2), R.id.recepient_acno));
    }
}
