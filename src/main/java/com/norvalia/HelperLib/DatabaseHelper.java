/*
 * Opens the app's SQLite database and, only when the file is first created, builds its four lookup
 * tables and seeds the state table from the session's states setting. The pattern, group and bank
 * tables start empty, and ListTask and other code fill them. The seeding runs only in onCreate, so
 * states loaded after the database file exists never reach the table.
 */
package com.norvalia.HelperLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvalia.UserSession;

/**
 * The app's local lookup tables. The state table is filled once, when the database is first
 * created, from the "states" setting ("id:name|id:name|..."). The bank table caches the money
 * transfer screens' bank list (BankID, BankName, IFSCStatus = master IFSC, ACC_VER = verify allowed).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String stateTable = "StateMaster";
    public static final String TABLE_STATE = stateTable;
    /** Registration's discount patterns and member groups, as the last list tasks received them. */
    public static final String TABLE_PATTERN = "PatternMaster";
    public static final String TABLE_GROUP = "GroupMaster";
    public static final String bankListTable = "BankMaster";

    public DatabaseHelper(Context context) {
        // Schema version 1; onCreate runs only when no database file exists yet.
        super(context, "retailagent.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + stateTable + " (StateID INTEGER, StateName TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_PATTERN + " (PatternID TEXT, PatternName TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_GROUP + " (GroupID TEXT, GroupName TEXT)");
        db.execSQL("CREATE TABLE " + bankListTable + " (BankID INTEGER, BankName TEXT, IFSCStatus TEXT, ACC_VER INTEGER)");
        // UserSession.getStates gives "" when unset; splitting that yields one empty entry, which
        // the length check skips, so the table stays empty.
        for (String state : UserSession.getStates().split("\\|")) {
            // The limit of 2 keeps any later colons in the name: "3:A:B" gives id 3 and name
            // "A:B".
            String[] parts = state.split(":", 2);
            if (parts.length == 2) {
                ContentValues row = new ContentValues();
                // A non-numeric id throws NumberFormatException out of onCreate.
                row.put("StateID", Integer.parseInt(parts[0].trim()));
                row.put("StateName", parts[1].trim());
                db.insert(stateTable, null, row);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
