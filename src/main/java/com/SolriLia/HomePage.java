/*
 * Builds the home screen in code and gives the session its settings. onCreate reads
 * settings.properties from the assets into UserSession, then stacks a balance line, a fragment
 * container and one button per screen in a vertical layout inside a ScrollView. Each button starts
 * its screen with a title extra plus the name/value pairs passed to addScreen. onResume rewrites
 * the balance line every time the screen comes back to the front.
 */
package com.SolriLia;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.UserSession;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBMTSend;
import com.solritra.dmrcmnmoneytransfer.HorizontalCycleFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's start: loads the settings into the session and offers one button per screen, each
 * starting that screen with the extras it reads.
 */
public class HomePage extends BasePage {

    private LinearLayout screens;
    private TextView balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // try-with-resources closes the asset stream whether loading succeeds or fails.
        try (InputStream in = getAssets().open("settings.properties")) {
            Properties settings = new Properties();
            settings.load(in);
            UserSession.load(settings);
        } catch (IOException e) {
            // If the file cannot be read, UserSession.load is never called and the screen is still
            // built; the error dialog is the only sign of the failure.
            showMessage(this, getString(R.string.common_error), R.drawable.error);
        }
        // screens must exist before any addScreen call, because each button is added to it.
        screens = new LinearLayout(this);
        screens.setOrientation(LinearLayout.VERTICAL);
        balanceText = new TextView(this);
        screens.addView(balanceText);
        FrameLayout cycle = new FrameLayout(this);
        // The container needs an id because the fragment transaction places the fragment by that
        // id.
        cycle.setId(R.id.home_cycle);
        screens.addView(cycle);
        // After a recreation the fragment manager restores the fragment by itself, so adding it
        // only on a fresh start keeps a single copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.home_cycle, new HorizontalCycleFragment()).commit();
        }
        // The two UPI payment buttons open the same screen and differ only in the SPTP extra, "14"
        // or "15".
        addScreen("UPI Payment", DMRUPIActivity.class, "SPTP", "14");
        addScreen("UPI Payment with KYC", DMRUPIActivity.class, "SPTP", "15");
        addScreen("UPI Report", DMRUPIReportInput.class, "SPTP", "14");
        addScreen("AEPS", com.nornenix.NPAeps.class);
        addScreen("Aadhaar Pay", com.nornenix.NPAdharpay.class);
        addScreen("Self Bank Account", com.nornenix.NPSelfBank.class);
        addScreen("Member Registration", Registration.class);
        addScreen("DMR Money Transfer", DMRCMNBMTSend.class);
        addScreen("DMR Transfer Report", com.solritra.dmrcmnmoneytransfer.DMRCMNMTReport.class);
        addScreen("PayScript Money Transfer", com.solritra.payscriptmoneytransfer.PSMTSend.class);
        addScreen("KSD Money Transfer", com.solritra.ksdmoneytransfer.KSDMTSend.class);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(screens);
        setContentView(scroll);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty balance shows a blank line rather than "Balance: " with nothing after it.
        balanceText.setText(UserSession.getBalance().isEmpty() ? "" : "Balance: " + UserSession.getBalance());
    }

    /** Adds a button that starts the screen with its title and the given extra name/value pairs. */
    private void addScreen(String title, Class<?> screen, String... extras) {
        Button button = new Button(this);
        button.setText(title);
        button.setOnClickListener(v -> {
            Intent intent = new Intent(this, screen);
            intent.putExtra("title", title);
            // extras are read in pairs, name then value, so ("SPTP", "14") puts SPTP=14 on the
            // intent; a trailing name with no value is skipped, because i + 1 must still be in
            // range.
            for (int i = 0; i + 1 < extras.length; i += 2) {
                intent.putExtra(extras[i], extras[i + 1]);
            }
            startActivity(intent);
        });
        screens.addView(button);
    }
}
