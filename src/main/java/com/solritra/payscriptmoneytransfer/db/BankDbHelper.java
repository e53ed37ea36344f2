/*
 * Stores and reads the cached bank list in the database that DatabaseHelper opens. clearTable
 * empties a table, insertBankList writes one row per BankInfo, and getData and query return a
 * cursor over the rows. insertBankList only adds rows, so replacing the list needs clearTable
 * first.
 */
package com.solritra.payscriptmoneytransfer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvalia.HelperLib.DatabaseHelper;
import com.solritra.payscriptmoneytransfer.model.BankInfo;

import java.util.List;

/** The bank list cache in the app's database (DatabaseHelper.bankListTable). */
public class BankDbHelper extends DatabaseHelper {

    public BankDbHelper(Context context) {
        super(context);
    }

    public void clearTable(String table) {
        // A null where clause deletes every row of the table.
        getWritableDatabase().delete(table, null, null);
    }

    public void insertBankList(String table, List<? extends BankInfo> banks) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction covers the whole list, so an exception before setTransactionSuccessful
        // rolls every row back. A row that insert rejects returns -1 and is skipped without
        // stopping the others.
        db.beginTransaction();
        try {
            for (BankInfo bank : banks) {
                ContentValues row = new ContentValues();
                row.put("BankID", bank.getBankId());
                row.put("BankName", bank.getBankName());
                row.put("IFSCStatus", bank.getMasterIfsc());
                row.put("ACC_VER", bank.getAccVerify());
                db.insert(table, null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Passes no grouping or having clause; the returned cursor belongs to the caller, who must
     * close it.
     */
    public Cursor getData(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return getData(table, columns, selection, selectionArgs, orderBy);
    }
}
