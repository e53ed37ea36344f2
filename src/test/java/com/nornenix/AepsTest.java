/*
 * Runs the AEPS and Aadhaar Pay screens end to end against the fake server. The RD fingerprint
 * service is played through activity results, and printed receipts are caught by the PrintedPage
 * shadow. start, pickBank and fingerprint are shared, package-private steps. A typical flow is:
 * start, pick a bank, type an amount, capture, confirm, accept, then read the result dialog and
 * the server balance. The server balance starts at 10000.00 and the customer's account at
 * 25000.00, so receipts show what is left of the latter after each payment.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRun.message;
import static support.AppRun.nextDialog;
import static support.AppRun.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;

import support.AppRun;
import support.PrintedPage;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintedPage.class)
public class AepsTest {

    /**
     * A PID reply whose Resp has errCode 0, as a successful capture carries; the Data body is
     * treated as opaque.
     */
    static final String PID = "<PidData><Resp errCode=\"0\" errInfo=\"Success\" fCount=\"1\"/><Data type=\"X\">QUJD</Data></PidData>";

    @Rule
    public AppRun run = new AppRun();

    @Before
    public void noPageYet() {
        // PrintedPage.html is static, so it outlives a single test. Clearing it stops a wait for a
        // printed page from passing on an older receipt.
        PrintedPage.html = null;
    }

    /** Opens the screen, waits for the bank list, fills Aadhaar and mobile, picks a device and taps Start. */
    static <T extends Activity> T start(T screen, String mobile) {
        AutoCompleteTextView banks = screen.findViewById(R.id.bankList);
        // Waits until the bank box has an adapter, meaning the bank list is in place, before
        // filling the form.
        AppRun.waitFor(() -> banks.getAdapter() != null);
        type(screen, R.id.npet_uid, "123456789012");
        type(screen, R.id.npet_mobile, mobile);
        ((Spinner) screen.findViewById(R.id.npserviceOption)).setSelection(1);
        // A start with a bad field shows an error and keeps the bank section hidden, as the
        // short-mobile case shows.
        screen.findViewById(R.id.npaepsaddmoney_btn).performClick();
        return screen;
    }

    static void pickBank(Activity screen, String name) {
        AutoCompleteTextView banks = screen.findViewById(R.id.bankList);
        ListAdapter adapter = banks.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(name)) {
                // The listener is called directly with null parent and view, and with position and
                // id both i. A name not in the list leaves no bank picked. The loop has no break,
                // so every matching entry is clicked.
                banks.getOnItemClickListener().onItemClick(null, null, i, i);
            }
        }
    }

    static void fingerprint(Activity screen) {
        fingerprint(screen, PID);
    }

    /** Plays the RD service: the INFO reply, then the CAPTURE reply with this PID block. */
    static void fingerprint(Activity screen, String pid) {
        ShadowActivity shadow = shadowOf(screen);
        // The screen first asks the RD app for device info, and that request must be answered
        // before the capture request appears.
        ShadowActivity.IntentForResult info = shadow.getNextStartedActivityForResult();
        // A READY status plus a device param named sr with value 7 lets the screen go on to the
        // capture request.
        shadow.receiveResult(info.intent, Activity.RESULT_OK, new Intent()
                .putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\"/>")
                .putExtra("DEVICE_INFO", "<DeviceInfo><additional_info><Param name=\"sr\" value=\"7\"/></additional_info></DeviceInfo>"));
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        // The capture intent wraps the real request under EXTRA_INTENT, and its PID options must
        // carry the sr param copied from the device info into CustOpts.
        assertTrue(capture.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)
                .getStringExtra("PID_OPTIONS").contains("<CustOpts><Param name=\"sr\" value=\"7\"/></CustOpts>"));
        // The PID block comes back as PID_DATA, which completes the capture.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", pid));
    }

    @Test
    public void cashWithdrawalSucceedsAndPrintsItsReceipt() {
        NPAeps screen = start(run.open("AEPS", NPAeps.class), "9876543210");
        pickBank(screen, "Union Trust Bank");
        type(screen, R.id.npet_walletamount, "1000");
        screen.findViewById(R.id.buttoncustcap).performClick();
        // fingerprint answers the two requests that the capture tap started.
        fingerprint(screen);
        AlertDialog captured = nextDialog(null);
        assertEquals("Customer Finger Print Data Access Successfully.", message(captured));

        // Confirm shows a summary naming the picked bank, and its positive button sends the
        // withdrawal.
        screen.findViewById(R.id.buttonConfirm).performClick();
        AlertDialog confirm = nextDialog(captured);
        assertTrue(message(confirm).contains("Bank : Union Trust Bank"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog done = nextDialog(confirm);
        assertTrue(message(done).startsWith("Cash Withdrawal of Rs 1000.00 Successful. Txn Id : AEPS"));
        // The server balance rises from 10000.00 by the 1000 withdrawn.
        assertEquals(new BigDecimal("11000.00"), run.server.state().balance);

        // Accepting the success dialog prints the receipt.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> PrintedPage.html != null);
        // (?s) lets . cross line breaks, and the group keeps the word characters after "Txn Id :
        // ", that is, the id beginning with AEPS.
        String txnId = message(done).replaceAll("(?s).*Txn Id : (\\w+).*", "$1");
        // The receipt must hold the shop name, the txn id opening a cell, the bank, the amount,
        // and 24000.00, which is 25000.00 less the 1000 withdrawn.
        for (String part : new String[]{"Corner Store Agency", ">" + txnId + " | ", "Union Trust Bank", ">1000.00<", ">24000.00<"}) {
            assertTrue(part, PrintedPage.html.contains(part));
        }
    }

    @Test
    public void balanceEnquiryAndMiniStatementGiveTheServersAnswers() {
        NPAeps screen = start(run.open("AEPS", NPAeps.class), "9876543210");
        ((Spinner) screen.findViewById(R.id.sp_trntype)).setSelection(1);
        // Type position 1 gives a balance enquiry, and settling lets the spinner's selection
        // listener run.
        AppRun.settle();
        screen.findViewById(R.id.buttoncustcap).performClick();
        fingerprint(screen);
        AlertDialog captured = nextDialog(null);
        // A capture is in place but no bank is picked, so confirm stops on the screen.
        screen.findViewById(R.id.buttonConfirm).performClick();
        assertEquals("Please Select Bank", message(ShadowAlertDialog.getLatestAlertDialog()));
        pickBank(screen, "State Rural Bank");
        screen.findViewById(R.id.buttonConfirm).performClick();
        AlertDialog confirm = nextDialog(captured);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog balance = nextDialog(confirm);
        assertEquals("Balance Enquiry Successful. Account Balance : 25000.00\n DO you want receipt ?", message(balance));
        // Declining the receipt prints nothing, so the later wait can only be met by the mini
        // statement.
        balance.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        ((Spinner) screen.findViewById(R.id.sp_trntype)).setSelection(2);
        // Position 2 gives a mini statement, and the bank picked for the enquiry is kept.
        AppRun.settle();
        screen.findViewById(R.id.buttoncustcap).performClick();
        fingerprint(screen);
        captured = nextDialog(balance);
        screen.findViewById(R.id.buttonConfirm).performClick();
        // For a mini statement, accepting the confirm dialog leads straight to a printed page
        // headed by the bank and showing a balance of 25000.00.
        nextDialog(captured).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> PrintedPage.html != null);
        assertTrue(PrintedPage.html.contains("State Rural Bank Mini Statement</th></tr><tr><td colspan=\"3\">Balance : 25000.00"));
    }

    @Test
    public void aadhaarPayTakesThePaymentAndPrintsItsReceipt() {
        NPAdharpay screen = start(run.open("Aadhaar Pay", NPAdharpay.class), "9876543210");
        type(screen, R.id.npet_walletamount, "500");
        // Aadhaar Pay has no separate capture tap. Confirm checks the bank first, and once a bank
        // is picked it starts the RD requests itself.
        screen.findViewById(R.id.buttonConfirm).performClick();
        assertEquals("Please Select Bank", message(ShadowAlertDialog.getLatestAlertDialog()));
        pickBank(screen, "Western Cooperative Bank");
        screen.findViewById(R.id.buttonConfirm).performClick();
        fingerprint(screen);
        AlertDialog confirm = nextDialog(null);
        // The summary shows the amount as typed, 500, while the result dialog formats it as
        // 500.00.
        assertTrue(message(confirm).contains("Amount : 500\n                Bank : Western Cooperative Bank"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog done = nextDialog(confirm);
        assertTrue(message(done).startsWith("Aadhaar Pay of Rs 500.00 Successful."));

        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> PrintedPage.html != null);
        assertTrue(PrintedPage.html.contains(">Aadhaar Pay<"));
        // 24500.00 is 25000.00 less the 500 paid.
        assertTrue(PrintedPage.html.contains(">24500.00<"));
        // After the receipt, the bank section is hidden again.
        assertEquals(View.GONE, screen.findViewById(R.id.llbank).getVisibility());
    }

    @Test
    public void backClosesTheSessionAndGoesHome() {
        NPAeps screen = run.open("AEPS", NPAeps.class);
        // Back closes the AEPS session on the server, finishes the screen and starts the home
        // page.
        screen.onBackPressed();
        AppRun.waitFor(screen::isFinishing);
        assertFalse(run.server.state().aepsSessionOpen);
        assertEquals(com.SolriLia.HomePage.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShortMobileStopsAtStartAndConfirmNeedsACapture() {
        // A five-digit mobile stops the flow at start, so the bank section never shows.
        NPAeps screen = start(run.open("AEPS", NPAeps.class), "98765");
        assertEquals("Please Enter Valid 10 Digit Mobile Number", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(View.GONE, screen.findViewById(R.id.llbank).getVisibility());

        // Running start again on the same screen with a valid number gets past that check.
        start(screen, "9876543210");
        pickBank(screen, "Union Trust Bank");
        type(screen, R.id.npet_walletamount, "100");
        // Confirm with no capture taken is refused.
        screen.findViewById(R.id.buttonConfirm).performClick();
        assertEquals("Invalid Captured Data, Please Try Again", message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void aDeviceThatIsNotReadyOrAFailedCaptureLeavesNothingToSend() {
        NPAeps screen = start(run.open("AEPS", NPAeps.class), "9876543210");
        screen.findViewById(R.id.buttoncustcap).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // A NOTREADY status ends the flow after the info request, with the message held in the
        // nprdservicestatus string resource.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("RD_SERVICE_INFO", "<RDService status=\"NOTREADY\"/>"));
        assertEquals(screen.getString(R.string.nprdservicestatus), message(ShadowAlertDialog.getLatestAlertDialog()));

        screen.findViewById(R.id.buttoncustcap).performClick();
        // A cancelled info request with no data gives a fixed discovery-failure message.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Service Discovery Failed! , please try again", message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void aWithdrawalBeyondTheCustomersBalanceOrWithAFailedCaptureIsRefused() {
        NPAeps screen = start(run.open("AEPS", NPAeps.class), "9876543210");
        pickBank(screen, "Union Trust Bank");
        // 30000 is more than the 25000.00 the customer holds.
        type(screen, R.id.npet_walletamount, "30000");
        screen.findViewById(R.id.buttoncustcap).performClick();
        fingerprint(screen);
        AlertDialog captured = nextDialog(null);
        screen.findViewById(R.id.buttonConfirm).performClick();
        AlertDialog confirm = nextDialog(captured);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog refused = nextDialog(confirm);
        assertEquals("Insufficient Balance in Customer Account", message(refused));
        // A refused withdrawal leaves the server balance at 10000.00.
        assertEquals(new BigDecimal("10000.00"), run.server.state().balance);

        // The refused attempt used up the capture, so confirming again needs a new one.
        screen.findViewById(R.id.buttonConfirm).performClick();
        AlertDialog noCapture = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid Captured Data, Please Try Again", message(noCapture));

        // A capture the RD app reports as failed holds no biometric: the service refuses it.
        type(screen, R.id.npet_walletamount, "1200");
        screen.findViewById(R.id.buttoncustcap).performClick();
        // The screen still reports a capture for this block, so the errInfo text reaches the user
        // only through the server's reply.
        fingerprint(screen, "<PidData><Resp errCode=\"720\" errInfo=\"Capture timed out\"/></PidData>");
        captured = nextDialog(noCapture);
        screen.findViewById(R.id.buttonConfirm).performClick();
        confirm = nextDialog(captured);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Biometric capture failed: Capture timed out", message(nextDialog(confirm)));
        assertEquals(new BigDecimal("10000.00"), run.server.state().balance);
    }

    /** A recreated screen restores its device spinner, which then reports the choice with no view. */
    @Test
    public void aRecreatedScreenKeepsTheChosenDevice() {
        for (Activity opened : new Activity[]{run.open("AEPS", NPAeps.class), run.open("Aadhaar Pay", NPAdharpay.class)}) {
            // Each screen is rebuilt from its opened intent so that its controller can recreate
            // it.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(opened.getClass(), opened.getIntent()).setup();
            ((Spinner) screen.get().findViewById(R.id.npserviceOption)).setSelection(2);
            AppRun.settle();
            // recreate destroys the activity and rebuilds it from its saved state, so the spinner
            // must come back at position 2.
            screen.recreate();
            AppRun.settle();
            assertEquals(2, ((Spinner) screen.get().findViewById(R.id.npserviceOption)).getSelectedItemPosition());
        }
    }

    @Test
    public void theChosenDeviceIsOfferedAgainOnTheNextVisit() {
        // Position 2 chosen on one opening must come back on a fresh opening, with no saved
        // instance state passed between them.
        Spinner devices = run.open("AEPS", NPAeps.class).findViewById(R.id.npserviceOption);
        devices.setSelection(2);
        AppRun.settle();
        Spinner again = run.open("AEPS", NPAeps.class).findViewById(R.id.npserviceOption);
        assertEquals(2, again.getSelectedItemPosition());
    }
}
