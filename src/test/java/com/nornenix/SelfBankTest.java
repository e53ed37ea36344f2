/*
 * Covers the agent's own bank account screen: the list of accounts loaded from the fake server,
 * and the form that adds one. open waits for the list, and fill chooses a bank and types the
 * account number and IFSC. rows binds each list item to read its text, so a test can compare the
 * whole list as one string.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static support.AppRun.message;
import static support.AppRun.nextDialog;
import static support.AppRun.type;

import android.app.AlertDialog;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import support.AppRun;

@RunWith(RobolectricTestRunner.class)
public class SelfBankTest {

    @Rule
    public AppRun run = new AppRun();

    private NPSelfBank open() {
        NPSelfBank screen = run.open("Self Bank Account", NPSelfBank.class);
        RecyclerView list = screen.findViewById(R.id.rv_bankList);
        // Tests read rows only after the list has an adapter.
        AppRun.waitFor(() -> list.getAdapter() != null);
        return screen;
    }

    private static void fill(NPSelfBank screen, String ifsc) {
        AutoCompleteTextView banks = screen.findViewById(R.id.np_edtbankList);
        // Checking item 1 first guards the click that follows, which picks the bank by position.
        assertEquals("Western Cooperative Bank", banks.getAdapter().getItem(1).toString());
        // Position and id are both 1, and parent and view are passed as null.
        banks.getOnItemClickListener().onItemClick(null, null, 1, 1);
        type(screen, R.id.edt_npaccountno, "4455667788");
        type(screen, R.id.edt_npifsc, ifsc);
    }

    /** The names the agent's bank list shows, row by row. */
    @SuppressWarnings("unchecked")
    private static String rows(NPSelfBank screen) {
        RecyclerView list = screen.findViewById(R.id.rv_bankList);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder of view type 0 is made and bound for every position, so rows need not
            // be laid out on screen; each itemView is read as a TextView.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            // Each name ends with ';', so two rows read "A;B;".
            names.append(((TextView) row.itemView).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void anAddedAccountJoinsTheAgentsBankList() {
        NPSelfBank screen = open();
        // The list opens with a Select placeholder and the one account the server already holds.
        assertEquals("Select;Union Trust Bank - 30012345678;", rows(screen));
        fill(screen, "WCBK0004321");
        screen.findViewById(R.id.btn_npsumbit).performClick();
        AlertDialog added = nextDialog(null);
        assertEquals("Bank account added successfully", message(added));
        // The list reloads after the add, so the test waits for the new account number before
        // comparing.
        AppRun.waitFor(() -> rows(screen).contains("4455667788"));
        assertEquals("Select;Union Trust Bank - 30012345678;Western Cooperative Bank - 4455667788;", rows(screen));

        // The next account needs its bank picked again.
        type(screen, R.id.edt_npaccountno, "5566778899");
        type(screen, R.id.edt_npifsc, "SRBK0000456");
        screen.findViewById(R.id.btn_npsumbit).performClick();
        // Account number and IFSC are typed, but the add has cleared the bank pick.
        assertEquals("Please Select Bank", message(nextDialog(added)));
    }

    @Test
    public void noBankPickedIsRefusedOnTheScreenABadIfscByTheServer() {
        NPSelfBank screen = open();
        screen.findViewById(R.id.btn_npsumbit).performClick();
        AlertDialog noBank = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Select Bank", message(noBank));

        // This IFSC has only 8 characters; the screen passes it on and the server refuses it.
        fill(screen, "WCBK4321");
        screen.findViewById(R.id.btn_npsumbit).performClick();
        assertEquals("Invalid IFSC Code", message(nextDialog(noBank)));
        AppRun.settle();
        // The refused add leaves the list as it was.
        assertEquals("Select;Union Trust Bank - 30012345678;", rows(screen));
    }
}
