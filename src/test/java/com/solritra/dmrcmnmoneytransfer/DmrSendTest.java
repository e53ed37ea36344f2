/*
 * Exercises the DMR money-transfer screen end to end against the fake server that the AppRun rule
 * starts, and reads that server's state through run.server.state(). Most tests begin with lookUp,
 * which types a sender mobile and taps submit, and loggedIn, which then waits until the sender
 * detail panel is visible. Later steps reach beneficiary rows with row() and each new form or OTP
 * window with latestDialog(). OTPs the server issues are read from its otps map, with sender OTPs
 * stored under "COTP:" plus the mobile, so the tests can answer without a phone. Balance checks
 * compare UserSession, the server's balance and the action bar, which must all move together.
 */
package com.solritra.dmrcmnmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRun.message;
import static support.AppRun.nextDialog;
import static support.AppRun.type;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Properties;

import support.AppRun;

@RunWith(RobolectricTestRunner.class)
public class DmrSendTest {

    @Rule
    public AppRun run = new AppRun();

    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private DMRCMNBMTSend open() {
        return run.open("DMR Money Transfer", DMRCMNBMTSend.class);
    }

    private static void lookUp(DMRCMNBMTSend screen, String mobile) {
        type(screen, R.id.senderMob, mobile);
        // lookUp only types and taps and does not wait, so callers wait for the outcome they
        // expect, either a dialog or the sender panel.
        screen.findViewById(R.id.btnSubmit).performClick();
    }

    private static DMRCMNBMTSend loggedIn(DMRCMNBMTSend screen, String mobile) {
        lookUp(screen, mobile);
        // The panel becomes visible only once the lookup reply is handled, so this wait is what
        // marks a sender as logged in.
        AppRun.waitFor(() -> screen.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        return screen;
    }

    /**
     * Activity and Dialog share no type that declares findViewById, hence the two text overloads.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void enter(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** The beneficiary row at this position, once the list shows it. */
    private static View row(DMRCMNBMTSend screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recycler_view_recycler_view);
        // RecyclerView has a view holder only for laid-out positions and returns null for others,
        // including before the adapter data arrives, so the position is polled.
        AppRun.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(DMRCMNBMTSend screen, int position) {
        View row = row(screen, position);
        // The name view holds name and mobile and the account view holds bank and account number,
        // each joined with " - ", so a row reads "name - mobile / bank - account".
        return ((TextView) row.findViewById(R.id.recepient_name)).getText() + " / "
                + ((TextView) row.findViewById(R.id.recepient_acno)).getText();
    }

    private static Dialog latestDialog(Dialog previous) {
        // getLatestDialog also returns ProgressDialogs and the dialog passed in, so the wait skips
        // both and requires the new dialog to be showing; passing null accepts the first such
        // dialog.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    private static void useSptp(String sptp) {
        // Puts dmr.sptp into UserSession; the gateway test loads "2" before opening the screen, so
        // the screen starts with that value.
        Properties p = new Properties();
        p.setProperty("dmr.sptp", sptp);
        UserSession.load(p);
    }

    @Test
    public void lookupShowsTheSenderWithTheirBeneficiaries() {
        DMRCMNBMTSend screen = open();
        // An empty mobile is refused on the device with an alert, before any request is made.
        lookUp(screen, "");
        assertEquals("Kindly Provide Sender Mobile No.", message(ShadowAlertDialog.getLatestAlertDialog()));

        loggedIn(screen, "9876543210");
        assertEquals("Asha Rao", text(screen, R.id.sender_name));
        assertEquals("9876543210", text(screen, R.id.sender_mobile));
        // The limit is the sender's remaining limit, shown with two decimals.
        assertEquals("25000.00", text(screen, R.id.sender_limit));
        assertEquals("Ravi Kumar - 9822222222 / HDFC Bank - 50100012345678", rowText(screen, 0));
        assertEquals("Meena Iyer - 9833333333 / State Bank of India - 30200045678901", rowText(screen, 1));
    }

    @Test
    public void enrolmentTakesTheServersOtpAndResendGivesANewOne() {
        DMRCMNBMTSend screen = open();
        lookUp(screen, "9123456780");
        // "9123456780" is unknown to the server, so the lookup ends in an alert offering
        // registration, and its positive button opens the form.
        AlertDialog unknown = nextDialog(null);
        assertEquals("Sender not registered. Kindly register the sender.", message(unknown));
        unknown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Dialog form = latestDialog(unknown);
        // The form opens with the looked-up mobile and a city already filled in, so only the names
        // are entered.
        assertEquals("9123456780", text(form, R.id.SenderMob));
        assertEquals("Pune", text(form, R.id.SenderCity));
        enter(form, R.id.SenderFName, "Nila");
        enter(form, R.id.SenderLName, "Shah");
        form.findViewById(R.id.bottomDialog_register).performClick();

        Dialog otp = latestDialog(form);
        // The first OTP is kept so the wait below can see the server replace it after the resend.
        String sent = run.server.state().otps.get("COTP:9123456780");
        otp.findViewById(R.id.resendDBOTPTxt).performClick();
        AppRun.waitFor(() -> !sent.equals(run.server.state().otps.get("COTP:9123456780")));
        // The OTP is read again only after the resend has replaced the stored value, so the newest
        // one is entered.
        enter(otp, R.id.benOTP, run.server.state().otps.get("COTP:9123456780"));
        otp.findViewById(R.id.bottomDialog_submit).performClick();

        AppRun.waitFor(() -> screen.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Sender verified successfully", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals("Nila Shah", text(screen, R.id.sender_name));
        // A newly verified sender has no beneficiaries, so the empty-list view shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nofound).getVisibility());
    }

    @Test
    public void ekycWithAFingerprintCaptureLetsTheSenderLogIn() {
        DMRCMNBMTSend screen = open();
        // This mobile leads straight to the KYC dialog, with the mobile prefilled in it.
        lookUp(screen, "9898989898");
        Dialog kyc = latestDialog(null);
        assertEquals("9898989898", text(kyc, R.id.edt_cus_no));
        ((Spinner) kyc.findViewById(R.id.dmrcmn_serviceOption)).setSelection(2);
        // Settling lets the spinner's selection take effect before capture is tapped, so the
        // capture uses the chosen device type.
        AppRun.settle();
        kyc.findViewById(R.id.ll_capture_finger).performClick();

        // The RD service app answers: first its device information, then the capture.
        ShadowActivity.IntentForResult info = shadowOf(screen).getNextStartedActivityForResult();
        // The started intent carries the INFO request inside EXTRA_INTENT, as a chooser intent
        // does, so the action and package are read from that inner intent.
        Intent asked = info.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("in.gov.uidai.rdservice.fp.INFO", asked.getAction());
        assertEquals("com.mantra.rdservice", asked.getPackage());
        // The result is delivered against the outer started intent; a READY status in
        // RD_SERVICE_INFO is what lets the screen go on to request a capture.
        shadowOf(screen).receiveResult(info.intent, Activity.RESULT_OK, new Intent()
                .putExtra("DEVICE_INFO", "<DeviceInfo dpId=\"MANTRA.MSIPL\" mi=\"MFS100\"/>")
                .putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Mantra RD\"/>"));
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture.intent.getAction());
        // errCode 0 marks a successful capture, which shows the done mark on the fingerprint
        // control.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("PID_DATA",
                "<PidData><Resp errCode=\"0\" errInfo=\"Success\" fCount=\"1\"/><Data type=\"X\">ZmluZ2Vy</Data></PidData>"));
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.iv_done_finger).getVisibility());

        // The twelve-digit number is submitted with the captured data, and a fresh lookup of the
        // same mobile then shows the sender.
        enter(kyc, R.id.edt_aadhaarcard_no, "123412341234");
        kyc.findViewById(R.id.submitBtn).performClick();
        loggedIn(screen, "9898989898");
        assertEquals("Kiran Das", text(screen, R.id.sender_name));
    }

    /** Opens the send dialog for the first beneficiary and fills it in. */
    private static Dialog sendForm(DMRCMNBMTSend screen, String amount, int mode, String pin) {
        row(screen, 0).findViewById(R.id.sendButton).performClick();
        Dialog form = latestDialog(null);
        enter(form, R.id.send_amount, amount);
        // mode is the id of the radio button to tap, such as R.id.radioNEFT or R.id.radioIMPS.
        form.findViewById(mode).performClick();
        enter(form, R.id.smsPin, pin);
        return form;
    }

    @Test
    public void sendMoneyShowsTheChargeThenMovesBalanceAndLimit() {
        DMRCMNBMTSend screen = loggedIn(open(), "9876543210");
        Dialog form = sendForm(screen, "1000", R.id.radioNEFT, "9999");
        // PIN "9999" is rejected on the device.
        form.findViewById(R.id.bottomDialog_send).performClick();
        AlertDialog pin = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kindly Check SMS Pin", message(pin));
        // Settling and then finding the same alert still the latest proves that no further dialog
        // followed, so nothing was sent.
        AppRun.settle();
        assertSame(pin, ShadowAlertDialog.getLatestAlertDialog());

        enter(form, R.id.smsPin, "1234");
        form.findViewById(R.id.bottomDialog_send).performClick();
        AlertDialog confirm = nextDialog(pin);
        // The charge, 5.00 here for 1000 by NEFT, comes from the server and is shown before the
        // transfer is confirmed.
        assertEquals("Recipient Name : Ravi Kumar\nBank Name : HDFC Bank\nA/c no : 50100012345678"
                + "\nMobile No : 9822222222\nAmount : 1000\nTrnMode : NEFT\nCharge : 5.00", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AlertDialog done = nextDialog(confirm);
        assertTrue(message(done).startsWith("Transaction Successful. Txn Id: DMR"));
        // 8995.00 in UserSession, on the server and in the action-bar subtitle shows that all
        // three views of the balance moved together, while the sender limit drops by the amount
        // alone: 25000.00 less 1000 gives 24000.00.
        assertEquals("8995.00", UserSession.getBalance());
        assertEquals("8995.00", run.server.state().balance.toPlainString());
        assertEquals("24000.00", text(screen, R.id.sender_limit));
        assertEquals("Balance: 8995.00", screen.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void deleteAndVerifyShowTheServersResultInTheList() {
        DMRCMNBMTSend screen = loggedIn(open(), "9876543210");
        row(screen, 0).findViewById(R.id.deleteButton).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation names the beneficiary of the first row, whose delete button was tapped.
        assertEquals("Are you sure you want to delete Ravi Kumar?", message(sure));
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog deleted = nextDialog(sure);
        assertEquals("Beneficiary Deleted Successfully", message(deleted));
        RecyclerView list = screen.findViewById(R.id.recycler_view_recycler_view);
        // The list is polled rather than read at once, because it refreshes only when the delete
        // reply is handled, leaving the second beneficiary as the only row.
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 1);

        // The row now comes from the delete reply; its bank id must still reach the verification.
        row(screen, 0).findViewById(R.id.verifyButton).performClick();
        AlertDialog verified = nextDialog(deleted);
        assertEquals("Account verified. Account holder: MEENA S IYER", message(verified));
        // The row's name part is replaced by the account holder named in the verification reply.
        AppRun.waitFor(() -> rowText(screen, 0).startsWith("MEENA S IYER - "));
    }

    @Test
    public void gatewayChosenWithSptp2CarriesTheTransferAndOtps() {
        useSptp("2");
        DMRCMNBMTSend screen = open();
        Spinner gateways = screen.findViewById(R.id.Sp_Banklist);
        // With sptp 2 the screen loads a gateway list, which is waited for before its two entries
        // are counted.
        AppRun.waitFor(() -> gateways.getAdapter() != null);
        assertEquals(2, gateways.getAdapter().getCount());
        // Selecting the second gateway and settling lets the choice take effect before the sender
        // lookup.
        gateways.setSelection(1);
        AppRun.settle();
        loggedIn(screen, "9876543210");

        sendForm(screen, "500", R.id.radioIMPS, "1234").findViewById(R.id.bottomDialog_send).performClick();
        // With this gateway the confirmation is a custom dialog with its own message and OTP field
        // rather than an AlertDialog, so it is found through latestDialog.
        Dialog confirm = latestDialog(null);
        // IMPS at 500 costs 10.00 on this gateway.
        assertTrue(text(confirm, R.id.txt_msg).endsWith("\nTrnMode : IMPS\nCharge : 10.00"));
        // screen.otpReference is the key under which the server stored this transfer's OTP, so the
        // test answers with the matching entry.
        enter(confirm, R.id.edit_otp, run.server.state().otps.get(screen.otpReference));
        confirm.findViewById(R.id.btn_submit).performClick();
        AlertDialog done = nextDialog(null);
        assertTrue(message(done).startsWith("Transaction Successful via Gateway Two. Txn Id: DMR"));

        // Deleting now takes the OTP the server sends; the OTP dialog fills it in.
        row(screen, 0).findViewById(R.id.deleteButton).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dialog otp = latestDialog(sure);
        // The OTP dialog opens with a six-character OTP already filled in, so it is submitted
        // unchanged.
        assertEquals(6, text(otp, R.id.benOTP).length());
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        assertEquals("Beneficiary Deleted Successfully", message(nextDialog(sure)));
        // After the delete, the former second beneficiary is the first row.
        assertEquals("Meena Iyer - 9833333333 / State Bank of India - 30200045678901", rowText(screen, 0));
    }

    @Test
    public void aSenderWithAPendingOtpIsAskedForItOnTheScreen() {
        DMRCMNBMTSend screen = open();
        lookUp(screen, "9812345678");
        // This mobile is registered but unverified, so the lookup ends in this alert.
        assertEquals("Sender mobile not verified. Kindly verify it with the OTP.", message(nextDialog(null)));
        // The screen asks for a fresh OTP at once and fills in the one the reply carries.
        AppRun.waitFor(() -> text(screen, R.id.senderOTP).equals(run.server.state().otps.get("COTP:9812345678")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.senderOTP).getVisibility());
        String otp = text(screen, R.id.senderOTP);

        // A wrong OTP is refused with an alert, and the sender stays logged out.
        type(screen, R.id.senderOTP, "000000");
        screen.findViewById(R.id.btnSubmit).performClick();
        // The currently latest alert is passed in so that the message read comes from a newer
        // dialog.
        assertEquals("Invalid OTP", message(nextDialog(ShadowAlertDialog.getLatestAlertDialog())));
        // Retyping the OTP the screen had received and looking up again completes verification;
        // loggedIn types the mobile afresh but leaves the OTP field as it was set here.
        type(screen, R.id.senderOTP, otp);
        loggedIn(screen, "9812345678");
        assertEquals("Ravi Menon", text(screen, R.id.sender_name));
    }

    @Test
    public void kycCaptureProblemsAreShownAndNoKycIsSent() {
        DMRCMNBMTSend screen = open();
        lookUp(screen, "9898989898");
        Dialog kyc = latestDialog(null);
        enter(kyc, R.id.edt_aadhaarcard_no, "123412341234");
        kyc.findViewById(R.id.submitBtn).performClick();
        // Submitting before any capture is refused.
        assertEquals("Invalid Captured Data, Please Try Again", message(ShadowAlertDialog.getLatestAlertDialog()));
        kyc.findViewById(R.id.ll_capture_finger).performClick();
        // Tapping capture with no device type chosen stops with this alert and starts nothing.
        assertEquals("Please Select Device Type", message(ShadowAlertDialog.getLatestAlertDialog()));

        ((Spinner) kyc.findViewById(R.id.dmrcmn_serviceOption)).setSelection(1);
        AppRun.settle();
        kyc.findViewById(R.id.ll_capture_finger).performClick();
        // Only RD_SERVICE_INFO is returned here, and a NOTREADY status stops the flow with the
        // rdservicestatus message.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("RD_SERVICE_INFO", "<RDService status=\"NOTREADY\"/>"));
        assertEquals(screen.getString(R.string.rdservicestatus), message(ShadowAlertDialog.getLatestAlertDialog()));

        kyc.findViewById(R.id.ll_capture_finger).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\"/>"));
        // A READY reply leads to the capture request; a capture reply with a non-zero errCode
        // shows its errInfo text and leaves the done mark hidden.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("PID_DATA", "<PidData><Resp errCode=\"720\" errInfo=\"Capture timed out\"/></PidData>"));
        assertEquals("Capture timed out", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(View.GONE, kyc.findViewById(R.id.iv_done_finger).getVisibility());
        // After the failed capture there is still no usable data, so the submit is refused as
        // before.
        kyc.findViewById(R.id.submitBtn).performClick();
        assertEquals("Invalid Captured Data, Please Try Again", message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void theEnrolFormStopsAtItsFirstGap() {
        DMRCMNBMTSend screen = open();
        lookUp(screen, "9123456780");
        AlertDialog unknown = nextDialog(null);
        unknown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dialog form = latestDialog(unknown);
        // Each row holds mobile, first name and expected alert; the form stops at its first
        // failing check, first the five-digit mobile and then the empty first name.
        String[][] cases = {
                {"91234", "Nila", "Kindly Provide 10 Digit Sender Mobile No."},
                {"9123456780", "", "Kindly Provide Sender Name"},
        };
        for (String[] c : cases) {
            enter(form, R.id.SenderMob, c[0]);
            enter(form, R.id.SenderFName, c[1]);
            form.findViewById(R.id.bottomDialog_register).performClick();
            assertEquals(c[2], message(ShadowAlertDialog.getLatestAlertDialog()));
        }
        AppRun.settle();
        // An empty otps map after settling shows that the server never issued an OTP, so neither
        // invalid form reached it.
        assertTrue(run.server.state().otps.isEmpty());
    }
}
