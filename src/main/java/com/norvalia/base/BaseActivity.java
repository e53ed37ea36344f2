/*
 * Gives the module screens a drawer field and a reader for DatabaseHelper's id/name tables.
 */
package com.norvalia.base;

import android.content.Context;
import android.database.Cursor;

import androidx.drawerlayout.widget.DrawerLayout;

import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.beans.ListItem;

import java.util.ArrayList;

/** Base of the module screens (money transfer, registration), on top of BasePage's helpers. */
public class BaseActivity extends BasePage {

    /** The screen's navigation drawer, when it has one (Back closes it first). */
    protected DrawerLayout drawerLayout;

    /** The id/name rows of a lookup table (discount patterns), in the order they were stored. */
    public ArrayList<ListItem> getPatternList(Context context, String table, String idColumn, String nameColumn) {
        ArrayList<ListItem> items = new ArrayList<>();
        // The cursor and then the helper are closed when the loop ends or throws.
        try (DatabaseHelper helper = new DatabaseHelper(context);
             Cursor cursor = helper.getReadableDatabase().query(table, new String[]{idColumn, nameColumn}, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                // Column 0 is idColumn and column 1 is nameColumn, following the projection's
                // order.
                items.add(new ListItem(cursor.getString(0), cursor.getString(1)));
            }
        }
        return items;
    }

    /**
     * Runs the same query, for example on TABLE_GROUP with GroupID and GroupName.
     */
    public ArrayList<ListItem> getGroupList(Context context, String table, String idColumn, String nameColumn) {
        return getPatternList(context, table, idColumn, nameColumn);
    }
}
