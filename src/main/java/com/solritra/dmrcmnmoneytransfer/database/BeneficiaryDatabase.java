/*
 * Adds nothing to BankDbHelper; constructing it only passes the context to BankDbHelper's
 * constructor.
 */
package com.solritra.dmrcmnmoneytransfer.database;

import android.content.Context;

import com.solritra.payscriptmoneytransfer.db.BankDbHelper;

/** The DMR screens' name for the app's bank list cache. */
public class BeneficiaryDatabase extends BankDbHelper {
    public BeneficiaryDatabase(Context context) {
        super(context);
    }
}
