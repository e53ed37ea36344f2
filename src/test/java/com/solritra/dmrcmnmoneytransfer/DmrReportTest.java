/*
 * Drives the DMR transfer report screen and the home pager against the fake server behind the
 * AppRun rule. pickRange opens the date-range dialog from the date text, finds its two DatePickers
 * by walking the view tree, and confirms them. The tests then submit through the menu and read the
 * ViewPager of transfer cards, using card() to wait for the page they need. The PrintedPage shadow
 * keeps the last HTML handed to the WebView in a static field, so noPageYet clears it before each
 * test and the receipt checks see only what that test produced.
 */
package com.solritra.dmrcmnmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRun.message;
import static support.AppRun.nextDialog;
import static support.AppRun.type;
import static support.AppRun.waitFor;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.infinityScrollView.HorizontalInfiniteCycleViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import support.AppRun;
import support.PrintedPage;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintedPage.class)
public class DmrReportTest {

    @Rule
    public AppRun run = new AppRun();

    @Before
    public void noPageYet() {
        // Without this reset, a page left by an earlier test in the same process could satisfy the
        // receipt checks below.
        PrintedPage.html = null;
    }

    /**
     * The walk is depth-first with the parent before its children, so pickers are collected in
     * layout order; pickRange relies on the first being From and the second To.
     */
    private static void datePickers(View view, List<DatePicker> found) {
        if (view instanceof DatePicker) found.add((DatePicker) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) datePickers(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Opens the range picker from the date text and sets From and To (months from 0). */
    private static void pickRange(DMRCMNMTReport report, int[] from, int[] to) {
        report.findViewById(R.id.fromDate).performClick();
        // The dialog fragment is added after the click rather than at once, so its tag is polled
        // for before the dialog is read.
        waitFor(() -> report.getFragmentManager().findFragmentByTag("Datepickerdialog") != null);
        AlertDialog picker = (AlertDialog) ((DialogFragment) report.getFragmentManager()
                .findFragmentByTag("Datepickerdialog")).getDialog();
        List<DatePicker> pickers = new ArrayList<>();
        datePickers(picker.getWindow().getDecorView(), pickers);
        // updateDate takes a zero-based month, so month 0 is the first month and shows as 1 in the
        // date text, as the first test checks.
        pickers.get(0).updateDate(from[0], from[1], from[2]);
        pickers.get(1).updateDate(to[0], to[1], to[2]);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's work finish, so the date text and the chosen range are in
        // place before the caller submits.
        AppRun.settle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The card whose transaction id is this one, once the pager shows it. */
    private static View card(ViewPager pager, String trnId) {
        // A one-element array is used because the lambda can only capture an effectively final
        // local, yet it must hand the match back.
        View[] card = new View[1];
        waitFor(() -> {
            // Only pages the ViewPager has attached are its children, so the scan repeats until
            // the card with this id is laid out; if two children match, the last one wins.
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (text(pager.getChildAt(i), R.id.mt_trnid).equals(trnId)) card[0] = pager.getChildAt(i);
            }
            return card[0] != null;
        });
        return card[0];
    }

    @Test
    public void theReportListsTheRangesTransfersWithTheirTotalAndPrintsAReceipt() {
        DMRCMNMTReport report = run.open("DMR Transfer Report", DMRCMNMTReport.class);
        pickRange(report, new int[]{2025, 0, 1}, new int[]{2025, 0, 31});
        assertEquals("1/1/2025 - 31/1/2025", text(report.getWindow().getDecorView(), R.id.fromDate));
        type(report, R.id.senderMob, "98765");
        // "98765" has five digits, so the submit stops at the length check and the alert carries
        // its message.
        shadowOf(report).clickMenuItem(R.id.action_submit);
        AlertDialog shortMobile = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Enter 10 Digit Sender Mobile No", message(shortMobile));

        type(report, R.id.senderMob, "9876543210");
        shadowOf(report).clickMenuItem(R.id.action_submit);
        ViewPager pager = report.findViewById(R.id.viewPager);
        // The adapter is set only once the report reply is handled, so it is waited for before the
        // cards are counted.
        waitFor(() -> pager.getAdapter() != null);
        // Two transfers fall in the range; the total is their sum, so with this card's 2000.00 the
        // other contributes 1500.00.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("₹3500.00", text(report.getWindow().getDecorView(), R.id.tv_total));
        View card = card(pager, "DMR902");
        assertEquals("Meena Iyer (9833333333)", text(card, R.id.mt_rec_name));
        // The card joins bank, account number and mode with " - ".
        assertEquals("State Bank of India - 30200045678901 - NEFT", text(card, R.id.mt_bank_ac_mode));
        assertEquals("Failed", text(card, R.id.mt_status));

        // Tapping download builds the receipt HTML, which the PrintedPage shadow captures; each
        // part is wrapped in > and < so that it must be an element's whole text, not a piece of a
        // longer value.
        card.findViewById(R.id.download_btn).performClick();
        for (String part : new String[]{">DMR902<", ">Asha Rao<", ">9876543210<", ">Meena Iyer<", ">30200045678901<",
                ">2000.00<", ">12/01/2025 16:40<", ">UTR5002<", ">Failed<", ">NEFT<"}) {
            assertTrue(part, PrintedPage.html.contains(part));
        }
        // The page finishes loading: the screen hands it to the print service.
        PrintedPage.page.performSuccessfulPageLoadClientCallbacks();
        // Settling runs the work the load callback queued, so the test ends with no pending print
        // hand-off.
        AppRun.settle();
    }

    @Test
    public void statusAndRecipientNarrowTheReportAndAReversedRangeSendsNothing() {
        DMRCMNMTReport report = run.open("DMR Transfer Report", DMRCMNMTReport.class);
        // The From date here lies after the To date, so the submit is refused before any request
        // and the alert names the rule.
        pickRange(report, new int[]{2025, 1, 28}, new int[]{2025, 0, 1});
        shadowOf(report).clickMenuItem(R.id.action_submit);
        AlertDialog reversed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("From Date should not be after To Date", message(reversed));

        pickRange(report, new int[]{2025, 0, 1}, new int[]{2025, 1, 28});
        ((Spinner) report.findViewById(R.id.mtStatus)).setSelection(2);
        // Status position 2 and this recipient mobile together narrow the range to four transfers.
        type(report, R.id.recepientMob, "9822222222");
        shadowOf(report).clickMenuItem(R.id.action_submit);
        ViewPager pager = report.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        // Amounts with paise add up to a money value.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("₹2550.30", text(report.getWindow().getDecorView(), R.id.tv_total));

        ((Spinner) report.findViewById(R.id.mtStatus)).setSelection(3);
        // Status position 3 matches none of the range's transfers, so the empty reply becomes an
        // alert instead of cards.
        shadowOf(report).clickMenuItem(R.id.action_submit);
        // The earlier alert is passed in so that the message read belongs to a newer dialog.
        AlertDialog none = nextDialog(reversed);
        assertEquals("No transactions found", message(none));

        // With the server gone the request fails: the error shows and the screen is free again.
        run.server.stop();
        shadowOf(report).clickMenuItem(R.id.action_submit);
        // The message is compared with the app's own common_error resource, so rewording that
        // string keeps the test valid.
        assertEquals(report.getString(R.string.common_error), message(nextDialog(none)));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void theHomeScreenShowsTheCyclePagersPages() {
        HorizontalInfiniteCycleViewPager pager = run.home.findViewById(R.id.hicvp);
        // The cycle pager adds its pages after layout, so the test waits for the first child.
        waitFor(() -> pager.getChildCount() > 0);
        // The adapter reports three pages, and the first attached child is the Money Transfer
        // page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Money Transfer", ((TextView) pager.getChildAt(0)).getText().toString());
        // The test expects that jumping straight to the last page, without smooth scrolling,
        // leaves two pages attached, the second being the report page.
        pager.setCurrentItem(2, false);
        waitFor(() -> pager.getChildCount() == 2);
        assertEquals("Transfer Report", ((TextView) pager.getChildAt(1)).getText().toString());
    }
}
