/*
 * Drives the Registration screen under Robolectric through the AppRun rule. Tests fill the form
 * through the helpers, tap Register and check what follows: the loaded spinners, the dialog
 * raised, the member list MemberListTask fetches, and the session and started intent after
 * sign-out. The helpers depend on order: open() waits for the lists first, and address() must pick
 * each level before the next level has rows. Refusal tests also check that the refusal is still
 * the latest dialog after AppRun.settle().
 */
package com.SolriLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRun.message;
import static support.AppRun.nextDialog;
import static support.AppRun.type;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.UserSession;
import com.norvalia.beans.MemberInfo;
import com.norvalia.tasks.MemberListTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import support.AppRun;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Rule
    public AppRun run = new AppRun();

    /** Opens Registration and waits until its discount and group lists have come. */
    private Registration open() {
        // The group spinner getting rows is taken as the sign that the lists have loaded; settle()
        // follows before any test types or picks.
        Registration screen = run.open("Member Registration", Registration.class);
        AppRun.waitFor(() -> spinner(screen, R.id.sGroup).getCount() > 0);
        AppRun.settle();
        return screen;
    }

    private static Spinner spinner(Registration screen, int id) {
        return screen.findViewById(id);
    }

    /** Picks the item with this text and waits until the spinner below it has its rows. */
    private static void pick(Registration screen, int id, String item, int below, int rows) {
        Spinner spinner = spinner(screen, id);
        // Every item is compared, so if two items share the text the last one ends up selected,
        // and a missing text leaves the selection as it was. The wait is for an exact count (3
        // rows below, for example), so it ends only once the whole next level has arrived.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) spinner.setSelection(i);
        }
        if (below != 0) AppRun.waitFor(() -> spinner(screen, below).getCount() == rows);
    }

    private static void address(Registration screen) {
        // Order matters: each pick waits for the next level's rows, so district, taluka and city
        // can only be picked after their parents. City has no level below it, so 0 skips the wait.
        pick(screen, R.id.sState, "Maharashtra", R.id.sp_disctrict, 3);
        pick(screen, R.id.sp_disctrict, "Pune", R.id.sp_taluka, 3);
        pick(screen, R.id.sp_taluka, "Haveli", R.id.sp_city, 3);
        pick(screen, R.id.sp_city, "Pimpri", 0, 0);
    }

    private static void fill(Registration screen, String firm, String email) {
        // Every field is typed on each call, so a loop can refill the whole form with only firm
        // and email changing.
        type(screen, R.id.firm, firm);
        type(screen, R.id.fname, "Meena");
        type(screen, R.id.lname, "Patil");
        type(screen, R.id.mobile, "9822001122");
        type(screen, R.id.email, email);
        type(screen, R.id.pancard, "ABCPP1234K");
        type(screen, R.id.aadharno, "123412341234");
        type(screen, R.id.pincode, "411018");
    }

    /** Signs in one level below the retailer and opens Registration, whose scheme list then shows. */
    private Registration openAsDistributor() {
        Properties distributor = new Properties();
        // Loaded before open(), so the screen starts with usertype 3; with the default session
        // sScheme stays GONE, as the register test checks.
        distributor.setProperty("session.usertype", "3");
        UserSession.load(distributor);
        Registration screen = open();
        AppRun.waitFor(() -> spinner(screen, R.id.sScheme).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void openFillsDiscountsAndGroupsAndShowsSchemesOneLevelBelowRetailer() {
        Registration screen = openAsDistributor();
        assertEquals("Premium Discount", spinner(screen, R.id.sDiscount).getItemAtPosition(1).toString());
        assertEquals("Field Agents", spinner(screen, R.id.sGroup).getItemAtPosition(1).toString());
        assertEquals("Gold Membership", spinner(screen, R.id.sScheme).getItemAtPosition(1).toString());
    }

    @Test
    public void eachAddressLevelLoadsTheNext() {
        Registration screen = open();
        address(screen);
        // Each level holds rows that belong to the parent just picked: Nashik at district index 2,
        // Mulshi at taluka index 2 and Pune City at city index 1.
        assertEquals("Nashik", spinner(screen, R.id.sp_disctrict).getItemAtPosition(2).toString());
        assertEquals("Mulshi", spinner(screen, R.id.sp_taluka).getItemAtPosition(2).toString());
        assertEquals("Pune City", spinner(screen, R.id.sp_city).getItemAtPosition(1).toString());
    }

    @Test
    public void registerShowsTheServersMessageClearsTheFormAndRefusesTheSameMobile() {
        Registration screen = open();
        assertEquals(View.GONE, spinner(screen, R.id.sScheme).getVisibility());
        fill(screen, "Patil Stores", "meena@example.com");
        pick(screen, R.id.sDiscount, "Premium Discount", 0, 0);
        address(screen);
        screen.findViewById(R.id.btnRegister).performClick();

        // The success dialog is an androidx AlertDialog, which is why it is found through
        // ShadowDialog.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) done.findViewById(android.R.id.message)).getText().toString()
                .startsWith("Member registered successfully"));
        ((AlertDialog) done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button posted; after that the firm field must
        // be empty, which shows the form was cleared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) screen.findViewById(R.id.firm)).getText().toString());

        List<MemberInfo> members = new ArrayList<>();
        // Fetches GetMemberList and checks that the first member carries the typed mobile, the
        // firm and the picked discount under COMMISSION, so the registration was stored and not
        // only acknowledged.
        new MemberListTask(screen, members::addAll, "MOBILENO", "FIRMNAME", "COMMISSION").loadMembers("GetMemberList");
        AppRun.waitFor(() -> !members.isEmpty());
        assertEquals("9822001122 Patil Stores Premium Discount",
                members.get(0).get("MOBILENO") + " " + members.get(0).get("FIRMNAME") + " " + members.get(0).get("COMMISSION"));

        // The cleared form needs the address picked again. The email is left empty this time, and
        // the refusal that comes names the repeated mobile 9822001122.
        AppRun.settle();
        address(screen);
        fill(screen, "Patil Stores", "");
        screen.findViewById(R.id.btnRegister).performClick();
        assertEquals("Mobile No 9822001122 is already registered", message(nextDialog(null)));
    }

    @Test
    public void anAddressLeftOnSelectIsRefusedBeforeSendingAlsoWithASchemeShown() {
        Registration screen = openAsDistributor();
        fill(screen, "Patil Stores", "");
        screen.findViewById(R.id.btnRegister).performClick();
        // The state check comes first, even with the scheme spinner shown and left untouched.
        assertEquals("Please Select State", message(ShadowAlertDialog.getLatestAlertDialog()));

        pick(screen, R.id.sState, "Maharashtra", R.id.sp_disctrict, 3);
        pick(screen, R.id.sp_disctrict, "Pune", R.id.sp_taluka, 3);
        pick(screen, R.id.sp_taluka, "Haveli", R.id.sp_city, 3);
        // With state, district and taluka picked but city left unpicked, the refusal moves on to
        // the city.
        screen.findViewById(R.id.btnRegister).performClick();
        android.app.AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Select City", message(shown));
        AppRun.settle();
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anEmptyFirmOrAMalformedEmailIsRefusedBeforeSending() {
        Registration screen = open();
        address(screen);
        // Each row holds firm, email and the expected refusal; "meena@example" has no dot after
        // the @.
        String[][] cases = {{"", "meena@example.com", "Please Enter Firm Name"},
                {"Patil Stores", "meena@example", "Please Enter Email in the Correct Format"}};
        for (String[] c : cases) {
            fill(screen, c[0], c[1]);
            screen.findViewById(R.id.btnRegister).performClick();
            android.app.AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(c[2], message(shown));
            AppRun.settle();
            assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void backAndSignOutReturnHome() {
        Registration screen = open();
        // Sign-out empties the session's mobile; back must then start HomePage with
        // FLAG_ACTIVITY_CLEAR_TOP and finish this screen.
        shadowOf(screen).clickMenuItem(R.id.action_signout);
        assertEquals("", UserSession.getMobileNo());
        screen.onBackPressed();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }
}
