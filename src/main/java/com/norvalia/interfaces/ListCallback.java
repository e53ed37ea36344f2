/*
 * Receives the parsed id/name rows when a list task finishes, after any table write.
 */
package com.norvalia.interfaces;

import com.norvalia.beans.ListItem;

import java.util.ArrayList;

/** Called by the pattern, group and scheme tasks with the rows received (empty on failure). */
public interface ListCallback {
    void onListLoaded(ArrayList<ListItem> items);
}
