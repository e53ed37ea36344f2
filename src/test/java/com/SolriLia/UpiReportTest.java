/*
 * Drives the UPI report screens against the fake server that AppRun holds. Each test seeds
 * payments into the server state, opens the input screen by its title, sets dates and status, and
 * reads what the report list or a dialog shows. Robolectric only records the intent the input
 * screen fires, so the report screen is built by hand from that intent. paid and pick are the
 * shared setup steps: every payment has the same payer, payee, amount and charge, and differs only
 * in id, time and status.
 */
package com.SolriLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRun.message;
import static support.AppRun.nextDialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.norvalia.UserSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;

import server.State;
import support.AppRun;

@RunWith(RobolectricTestRunner.class)
public class UpiReportTest {

    @Rule
    public AppRun run = new AppRun();

    /**
     * Every seeded payment has amount 250 and charge 10.00, so report rows differ only in id, time
     * and status.
     */
    private void paid(String id, LocalDateTime when, String status) {
        run.server.state().upiTransactions.add(new State.UpiTxn(id, when, "9876543210", "Asha Rao", "shop@bank",
                "Corner Shop", new BigDecimal("250"), new BigDecimal("10.00"), status, "14", Map.of()));
    }

    /** Taps the date field and picks the day in its date picker. */
    private static void pick(DMRUPIReportInput screen, int field, LocalDate day) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so the month is lowered by one: March (3) is set as
        // 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date-set callback reaches the screen through the main looper, and idling it makes
        // the field hold the new date before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportListsThePaymentsOfThePickedRangeAndStatus() {
        // UPI2 fails the status filter, and UPI4, ten days back, falls before the from-date two
        // days back, so only UPI1 and UPI3 should be listed. The to-date keeps its default and
        // must still cover today.
        paid("UPI1", LocalDateTime.now(), "Success");
        paid("UPI2", LocalDateTime.now(), "Failed");
        paid("UPI3", LocalDateTime.now().minusDays(1), "Success");
        paid("UPI4", LocalDateTime.now().minusDays(10), "Success");
        DMRUPIReportInput screen = run.open("UPI Report", DMRUPIReportInput.class);
        pick(screen, R.id.setTrnFromdate, LocalDate.now().minusDays(2));
        ((Spinner) screen.findViewById(R.id.trn_status)).setSelection(1);
        // Status position 1 must stand for Success, the status both expected rows carry, and the
        // tap sends the report request.
        screen.findViewById(R.id.btn_trnreport).performClick();

        // Peeking leaves the intent queued so the next line can take it.
        AppRun.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent shown = shadowOf(screen).getNextStartedActivity();
        // Robolectric records started activities without launching them, so the report screen is
        // built from the recorded intent.
        DMRUPIReport report = Robolectric.buildActivity(DMRUPIReport.class, shown).setup().get();
        ListView list = report.findViewById(R.id.report_list);
        assertEquals(2, list.getCount());
        // Rows run newest first: today's UPI1 sits above yesterday's UPI3.
        assertTrue(list.getItemAtPosition(1).toString().startsWith("UPI3  "));
        String row = list.getItemAtPosition(0).toString();
        // The amount seeded as 250 is shown with two decimals, and each row joins id, payee name
        // with its UPI ID in brackets, amount, charge and status.
        assertTrue(row, row.startsWith("UPI1  ") && row.contains("Corner Shop (shop@bank)")
                && row.endsWith("Amount: 250.00  Charge: 10.00  Success"));
    }

    @Test
    public void anEmptyRangeShowsTheServersMessageAndNoStatusSendsNothing() {
        paid("UPI1", LocalDateTime.now(), "Success");
        DMRUPIReportInput screen = run.open("UPI Report", DMRUPIReportInput.class);
        // The range from 30 to 20 days back leaves out the only payment, made today, so the
        // message shown comes from the server.
        pick(screen, R.id.setTrnFromdate, LocalDate.now().minusDays(30));
        pick(screen, R.id.setTrnTodate, LocalDate.now().minusDays(20));
        screen.findViewById(R.id.btn_trnreport).performClick();
        AlertDialog none = nextDialog(null);
        assertEquals("No transactions found", message(none));

        ((Spinner) screen.findViewById(R.id.trn_status)).setSelection(Spinner.INVALID_POSITION);
        // INVALID_POSITION leaves no status chosen, and the screen stops before sending.
        screen.findViewById(R.id.btn_trnreport).performClick();
        AlertDialog noStatus = nextDialog(none);
        assertEquals("Please Select Status", message(noStatus));
        // After settling, the validation dialog is still the latest one, which shows that no
        // request went out and no server reply followed.
        AppRun.settle();
        assertSame(noStatus, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void menuOpensRechargeStatusAndSignsOut() {
        DMRUPIReportInput screen = run.open("UPI Report", DMRUPIReportInput.class);
        // The recharge-status item reopens the same input screen class, told apart only by its
        // title extra.
        shadowOf(screen).clickMenuItem(R.id.action_recharge_status);
        Intent status = shadowOf(screen).getNextStartedActivity();
        assertEquals(DMRUPIReportInput.class.getName(), status.getComponent().getClassName());
        assertEquals("Recharge Status", status.getStringExtra("title"));

        // Signing out returns to HomePage with CLEAR_TOP set and leaves the session's mobile
        // number empty.
        shadowOf(screen).clickMenuItem(R.id.action_signout);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("", UserSession.getMobileNo());
    }
}
