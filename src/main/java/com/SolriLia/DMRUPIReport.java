/*
 * Shows the UPI report as a list whose rows are built once, in onCreate, from the shared
 * transactions list.
 */
package com.SolriLia;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.SolriLia.model.UpiTransaction;
import com.norvalia.BasePage;

/** Lists the rows of the last UPI transaction report, which DMRUPIReportInput keeps in its static list. */
public class DMRUPIReport extends BasePage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrupi_report);
        ListView list = findViewById(R.id.report_list);
        // ArrayAdapter writes each UpiTransaction's toString into the R.id.desc TextView of
        // listview_raw, so the row text is whatever toString builds.
        list.setAdapter(new ArrayAdapter<UpiTransaction>(this, R.layout.listview_raw, R.id.desc, DMRUPIReportInput.transactions));
    }
}
