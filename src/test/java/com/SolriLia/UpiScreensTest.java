/*
 * Exercises the UPI payment screen in its plain and KYC forms. Tests type into its fields, tap
 * verify or submit, or feed it camera scans, then check the dialogs, field values and saved server
 * state. sender fills the two sender fields that verify checks first. typeUpiId waits out the
 * screen's delayed KYC lookup, and scan drives the barcode processor directly in place of the
 * camera. Dialogs are read in order through nextDialog, and each call is given the previous dialog
 * so that a newer one is awaited.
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
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.UserSession.StateItem;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import support.AppRun;

@RunWith(RobolectricTestRunner.class)
public class UpiScreensTest {

    @Rule
    public AppRun run = new AppRun();

    /**
     * Reads a field's current text as a String.
     */
    private static String text(DMRUPIActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static DMRUPIActivity sender(DMRUPIActivity screen) {
        // Verify refuses the form while either sender field is empty, as the table of cases
        // further down shows.
        type(screen, R.id.sender_mobile, "9876543210");
        type(screen, R.id.sender_name, "Asha Rao");
        return screen;
    }

    /** Types a UPI ID on the KYC screen and lets its lookup, sent 1.2 s after the last edit, go out. */
    private static void typeUpiId(DMRUPIActivity screen, String upiId) {
        type(screen, R.id.et_upi, upiId);
        // 1300 ms passes the 1.2 s delay with 100 ms to spare; a shorter idle would leave the
        // lookup unsent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
    }

    /**
     * Plays the camera: hands a detected code to the processor that the screen gave the detector
     * (reached through play-services-vision 19.0.0's private fields: camera source, its frame
     * processor, its detector).
     */
    private static void scan(DMRUPIActivity screen, String code) {
        CameraSource camera = ReflectionHelpers.getField(screen, "cameraSource");
        Detector<Barcode> detector = ReflectionHelpers.getField(ReflectionHelpers.getField(camera, "zzq"), "zzt");
        Detector.Processor<Barcode> processor = ReflectionHelpers.getField(detector, "zzai");
        // One barcode at key 0 stands for a single code in the frame. Only its displayValue is
        // set, so the fields the screen fills can come only from that value.
        Barcode barcode = new Barcode();
        barcode.displayValue = code;
        SparseArray<Barcode> codes = new SparseArray<>();
        codes.put(0, barcode);
        // The final true marks the detector as operational for this batch of detections.
        processor.receiveDetections(new Detector.Detections<>(codes, new Frame.Metadata(), true));
        // Settling lets the UI updates posted by the processor take effect before the caller reads
        // any field.
        AppRun.settle();
    }

    @Test
    public void verifyFillsThePayeeNameAndAnUnknownIdShowsTheServersAnswer() {
        DMRUPIActivity screen = sender(run.open("UPI Payment", DMRUPIActivity.class));
        type(screen, R.id.et_upi, "shop@bank");
        // A known UPI ID comes back with its holder's name, which is quoted in the dialog and also
        // copied into the name field.
        screen.findViewById(R.id.tv_verify).performClick();
        AlertDialog verified = nextDialog(null);
        assertEquals("Verify Successful \nUPI ID shop@bank belongs to Corner Shop", message(verified));
        assertEquals("Corner Shop", text(screen, R.id.et_name));

        // The unknown ID still reaches the server, which supplies the message shown.
        type(screen, R.id.et_upi, "nobody@bank");
        screen.findViewById(R.id.tv_verify).performClick();
        assertEquals("UPI ID not found: nobody@bank", message(nextDialog(verified)));
    }

    @Test
    public void kycPaymentSendsTheDetailsAndTheNextLookupFillsThem() {
        DMRUPIActivity screen = sender(run.open("UPI Payment with KYC", DMRUPIActivity.class));
        // The lookup finds nothing saved, so the screen asks for details. The city field already
        // holds a value, and the Aadhaar field is shown for entry.
        typeUpiId(screen, "ravi@upi");
        AlertDialog none = nextDialog(null);
        assertEquals("No KYC details saved for this UPI ID. Please enter them.", message(none));
        assertEquals("Pune", text(screen, R.id.et_city));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.et_aadhaar).getVisibility());

        type(screen, R.id.et_name, "Ravi Kumar");
        type(screen, R.id.et_amount, "500");
        type(screen, R.id.pPin, "1234");
        type(screen, R.id.et_aadhaar, "4321");
        type(screen, R.id.et_pan, "ABCDE1234F");
        // Every other KYC field is filled, so the empty email alone stops the submit before any
        // charge dialog.
        type(screen, R.id.et_email, "");
        screen.findViewById(R.id.btnSubmit).performClick();
        AlertDialog noEmail = nextDialog(none);
        assertEquals("Please Enter Email", message(noEmail));

        type(screen, R.id.et_email, "ravi@example.com");
        screen.findViewById(R.id.btnSubmit).performClick();
        AlertDialog charge = nextDialog(noEmail);
        // The first dialog after a valid submit shows the charge, and its positive button sends
        // the payment.
        charge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(message(nextDialog(charge)).startsWith("Transaction Successful"));
        // This payment is the only one in the server state, so index 0 is it. Its KYC map must
        // hold the typed Aadhaar, PAN and email next to the address fields the test never typed,
        // joined here for one comparison.
        Map<String, String> kyc = run.server.state().upiTransactions.get(0).kyc();
        assertEquals("4321 ABCDE1234F 12 Market Road Pune Maharashtra 411001 ravi@example.com",
                String.join(" ", kyc.get("BADNO"), kyc.get("BPNNO"), kyc.get("BADD"), kyc.get("BCT"),
                        kyc.get("BSTT"), kyc.get("BPCD"), kyc.get("BEML")));

        // A fresh screen looking up the same UPI ID must now get the saved KYC back.
        DMRUPIActivity again = run.open("UPI Payment with KYC", DMRUPIActivity.class);
        typeUpiId(again, "ravi@upi");
        // The lookup fills Aadhaar asynchronously, so the test waits on it before reading the
        // other fields.
        AppRun.waitFor(() -> text(again, R.id.et_aadhaar).equals("4321"));
        assertEquals("ABCDE1234F", text(again, R.id.et_pan));
        assertEquals("ravi@example.com", text(again, R.id.et_email));
        // The state spinner is positioned from the saved KYC, and the chosen item's id must be 27.
        assertEquals(27, ((StateItem) ((Spinner) again.findViewById(R.id.sp_state)).getSelectedItem()).getId());
    }

    @Test
    public void aScannedCodeFillsTheUpiIdAndNameAndTheCloseIconHidesThePanel() {
        DMRUPIActivity screen = run.open("UPI Payment", DMRUPIActivity.class);
        View panel = screen.findViewById(R.id.layout_scandata);
        // Tapping the scan text opens the scan panel.
        screen.findViewById(R.id.layout_scantext).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The pa and pn query values fill the UPI ID and the name, with %20 decoded to a space,
        // and a usable code hides the panel.
        scan(screen, "upi://pay?pa=corner@bank&pn=Corner%20Shop");
        assertEquals("corner@bank", text(screen, R.id.et_upi));
        assertEquals("Corner Shop", text(screen, R.id.et_name));
        assertEquals(View.GONE, panel.getVisibility());

        screen.findViewById(R.id.layout_scantext).performClick();
        // Reopening the panel and tapping the close icon hides it without any scan.
        screen.findViewById(R.id.imgclose).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void verifyChecksTheFormAndAScanWithoutUpiIdChangesNothing() {
        DMRUPIActivity screen = run.open("UPI Payment", DMRUPIActivity.class);
        // Each row holds sender mobile, sender name, UPI ID and the expected message, and each row
        // leaves exactly one field wrong.
        String[][] cases = {
                {"", "Asha Rao", "shop@bank", "Please Enter Sender Mobile No"},
                {"9876543210", "", "shop@bank", "Please Enter Sender Name"},
                {"9876543210", "Asha Rao", "shopbank", "Please Enter Valid UPI ID"},
        };
        for (String[] c : cases) {
            // All three fields are retyped each round, so no value carries over from the row
            // before.
            type(screen, R.id.sender_mobile, c[0]);
            type(screen, R.id.sender_name, c[1]);
            type(screen, R.id.et_upi, c[2]);
            screen.findViewById(R.id.tv_verify).performClick();
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(c[3], message(shown));
            // After settling, the local validation dialog is still the latest one, so no verify
            // request was sent.
            AppRun.settle();
            assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        }

        screen.findViewById(R.id.layout_scantext).performClick();
        // A code that is not a UPI payment link changes nothing: the UPI ID keeps the last row's
        // "shopbank" and the panel stays open.
        scan(screen, "https://example.com/menu");
        assertEquals("shopbank", text(screen, R.id.et_upi));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_scandata).getVisibility());
        // Upper-case PA and PN keys are read just as lower-case ones are.
        scan(screen, "upi://pay?PA=corner@bank&PN=Corner%20Shop");
        assertEquals("corner@bank", text(screen, R.id.et_upi));
        assertEquals("Corner Shop", text(screen, R.id.et_name));
    }
}
