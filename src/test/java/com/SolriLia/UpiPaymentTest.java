/*
 * Drives DMRUPIActivity under Robolectric through the AppRun rule and its server. fill() opens a
 * fresh screen and types every field, then each test taps Submit and walks through the dialogs
 * that follow. A payment is judged by the server's recorded upiTransactions and by the session
 * balance; a refusal is judged by the dialog text and by no later dialog replacing it.
 */
package com.SolriLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRun.message;
import static support.AppRun.nextDialog;
import static support.AppRun.type;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;

import com.norvalia.UserSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import support.AppRun;

@RunWith(RobolectricTestRunner.class)
public class UpiPaymentTest {

    @Rule
    public AppRun run = new AppRun();

    /**
     * Opens a new screen on every call, so each loop case starts from a clean screen; the sender
     * fields are always the same.
     */
    private DMRUPIActivity fill(String upiId, String amount, String pin) {
        DMRUPIActivity screen = run.open("UPI Payment", DMRUPIActivity.class);
        type(screen, R.id.sender_mobile, "9876543210");
        type(screen, R.id.sender_name, "Asha Rao");
        type(screen, R.id.et_upi, upiId);
        type(screen, R.id.et_name, "Corner Shop");
        type(screen, R.id.et_amount, amount);
        type(screen, R.id.pPin, pin);
        return screen;
    }

    @Test
    public void homeOpensTheUpiScreenUnderItsTitleAndReadsTheLocationOnceGranted() {
        DMRUPIActivity screen = run.open("UPI Payment", DMRUPIActivity.class);
        assertEquals("UPI Payment", screen.getSupportActionBar().getTitle().toString());

        // The user allows the screen's request in the system dialog.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.86);
        // The same location is set for all three providers, so whichever provider the screen reads
        // returns 18.52, 73.86.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            shadowOf(screen.getSystemService(LocationManager.class)).setLastKnownLocation(provider, here);
        }
        // Grants exactly the permissions the screen asked for, then delivers the result directly;
        // new int[n] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(screen.getApplication()).grantPermissions(asked);
        screen.onRequestPermissionsResult(1, asked, new int[asked.length]);
        assertEquals("18.52 73.86", UserSession.getLatitude() + " " + UserSession.getLongitude());
    }

    @Test
    public void paymentShowsTheServersChargeAndUpdatesTheBalance() {
        DMRUPIActivity screen = fill("shop@bank", "250", "1234");
        screen.findViewById(R.id.btnSubmit).performClick();
        AlertDialog charge = nextDialog(null);
        // The amount typed as 250 shows as 250.0, the way a parsed double prints, and the charge
        // of 10.00 is shown before anything is paid.
        assertEquals("UPI ID : shop@bank\nName : Corner Shop\nAmount :250.0\nCharge :10.00", message(charge));

        charge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog done = nextDialog(charge);
        assertTrue(message(done).startsWith("Transaction Successful"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits for a balance to arrive after OK before reading 9740.00; exactly one
        // recorded transaction shows the payment was made once.
        AppRun.waitFor(() -> !UserSession.getBalance().isEmpty());
        assertEquals("9740.00", UserSession.getBalance());
        assertEquals(1, run.server.state().upiTransactions.size());
    }

    @Test
    public void noSendsNothingAndAShortBalanceIsRefused() {
        DMRUPIActivity screen = fill("shop@bank", "250", "1234");
        screen.findViewById(R.id.btnSubmit).performClick();
        // Tapping No on the charge dialog ends the attempt, and nothing is recorded.
        nextDialog(null).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(0, run.server.state().upiTransactions.size());

        // Only the amount is retyped. At 20000 the charge dialog still appears, and the refusal
        // comes only after Yes, with still nothing recorded.
        type(screen, R.id.et_amount, "20000");
        screen.findViewById(R.id.btnSubmit).performClick();
        AlertDialog charge = nextDialog(ShadowAlertDialog.getLatestAlertDialog());
        charge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Insufficient Balance", message(nextDialog(charge)));
        assertEquals(0, run.server.state().upiTransactions.size());
    }

    @Test
    public void mistakesTheFormChecksSendNothing() {
        // Rows hold UPI ID, amount, PIN and refusal: an empty ID, an ID without @, an amount of
        // only "." and PIN 9999, which is refused where 1234 passes.
        String[][] cases = {
                {"", "250", "1234", "Please Enter UPI ID"},
                {"shopbank", "250", "1234", "Please Enter Valid UPI ID"},
                {"shop@bank", ".", "1234", "Please Enter Correct Amount"},
                {"shop@bank", "250", "9999", "Invalid SMS PIN"},
        };
        for (String[] c : cases) {
            // Reset so that a dialog left from the previous case cannot pass as this case's
            // dialog.
            ShadowAlertDialog.reset();
            DMRUPIActivity screen = fill(c[0], c[1], c[2]);
            screen.findViewById(R.id.btnSubmit).performClick();
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(c[3], message(shown));
            AppRun.settle();
            // The refusal is still the latest dialog after settle(), so no charge dialog followed
            // it.
            assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        }
    }
}
