/*
 * Posts a request through ServiceTask, and when done receives the reply it turns each row into a
 * ListItem using the caller's reply field names. load must store the table and column names before
 * posting, because done reads them. A non-empty result overwrites the table inside one
 * transaction, and the callback always receives the list afterwards.
 */
package com.norvalia.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.beans.ListItem;
import com.norvalia.interfaces.ListCallback;

import org.json.JSONObject;

import java.util.ArrayList;

/** Loads an id/name list; when given a table, a successful reply's rows replace the table's rows. */
class ListTask extends ServiceTask {
    private final ListCallback callback;
    private final String idKey, nameKey;
    private String table, idColumn, nameColumn;

    ListTask(Context context, ListCallback callback, String idKey, String nameKey) {
        super(context);
        this.callback = callback;
        this.idKey = idKey;
        this.nameKey = nameKey;
    }

    void load(String method, String request, String table, String idColumn, String nameColumn) {
        this.table = table;
        this.idColumn = idColumn;
        this.nameColumn = nameColumn;
        post(method, request);
    }

    @Override
    void done(Object message) {
        ArrayList<ListItem> items = new ArrayList<>();
        for (JSONObject row : rows(message)) {
            // optString gives "" for a missing field, so a row without idKey still becomes an
            // item.
            items.add(new ListItem(row.optString(idKey), row.optString(nameKey)));
        }
        // An empty result leaves the stored rows as they are, so a failed load keeps the last
        // list.
        if (table != null && !items.isEmpty()) {
            try (DatabaseHelper helper = new DatabaseHelper(context)) {
                SQLiteDatabase db = helper.getWritableDatabase();
                // The delete and the inserts commit together, so readers see either all the old
                // rows or all the new ones.
                db.beginTransaction();
                db.delete(table, null, null);
                for (ListItem item : items) {
                    ContentValues row = new ContentValues();
                    // ListItem exposes the id through getPatternId for every kind of list.
                    row.put(idColumn, item.getPatternId());
                    row.put(nameColumn, item.toString());
                    db.insert(table, null, row);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
        callback.onListLoaded(items);
    }
}
