package com.solritra.dmrcmnmoneytransfer.database;

import android.content.Context;

import com.norvalia.HelperLib.DatabaseHelper;

/** The DMR screens' access to the app's local tables. */
public class BeneficiaryDatabase {
    private final DatabaseHelper helper;

    public BeneficiaryDatabase(Context context) {
        helper = new DatabaseHelper(context);
    }

    public void close() {
        helper.close();
    }
}
