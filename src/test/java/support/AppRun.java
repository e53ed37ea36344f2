/*
 * A JUnit rule that, before each test, starts a StubServer on port 0 so the system picks a free
 * port. It then clears the static UserSession, builds HomePage and loads properties pointing
 * service.url and aeps.url at that port; after the test it stops the server. The static helpers
 * are all built on waitFor, which polls a condition while idling the main looper, so replies
 * handled on that looper get processed. open, findButton, message and type reach into screens and
 * dialogs.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.SolriLia.HomePage;
import com.norvalia.UserSession;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Runs the app from HomePage against the server stand-in, started on a free port that the
 * session's service URL is then pointed at.
 */
public class AppRun extends ExternalResource {

    /**
     * Public so that tests can read the server's recorded balance and SMS codes.
     */
    public StubServer server;
    public HomePage home;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0);
        // A fresh start: no balance left in the (static) session by an earlier run.
        UserSession.setBalance("");
        try {
            // Each test is a new start of the app: no session values from an earlier test.
            Field session = UserSession.class.getDeclaredField("values");
            session.setAccessible(true);
            ((Map<?, ?>) session.get(null)).clear();
            // HomePage is set up before UserSession.load, so it is built with session values that
            // are already cleared.
            home = Robolectric.buildActivity(HomePage.class).setup().get();
            Properties local = new Properties();
            local.setProperty("service.url", "http://127.0.0.1:" + server.port() + "/mRechargeWSA/");
            local.setProperty("aeps.url", "http://127.0.0.1:" + server.port() + "/");
            UserSession.load(local);
        } catch (Throwable e) {
            server.stop();
            throw e;
        }
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Taps the home button with this title and starts the screen it asks for. */
    public <T extends Activity> T open(String title, Class<T> screen) {
        // findButton gives null when no button has exactly this text, which fails the tap with a
        // NullPointerException.
        findButton(home.getWindow().getDecorView(), title).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Depth-first, returning the first Button whose text equals the given string exactly, or null.
     */
    public static Button findButton(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (the server's reply has been handled). */
    public static void waitFor(BooleanSupplier condition) {
        // A 10 s deadline; the condition is checked first, so one that already holds returns
        // without idling the looper at all.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Runs the tasks queued on the main looper, such as reply callbacks; the 10 ms sleep
            // gives other threads time to post them.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a dialog other than the given one and returns its message. */
    public static AlertDialog nextDialog(AlertDialog previous) {
        // ProgressDialog extends AlertDialog, so it is excluded here; otherwise a loading spinner
        // would be returned as the reply.
        waitFor(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && latest != previous && latest.isShowing()
                    && !(latest instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Gives a request that might have been sent the time to come back, and handles it. */
    public static void settle() {
        // Waits on time alone, 300 ms, while idling the looper throughout.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
