/*
 * Requests the group list and lets ListTask store each reply row's idKey and nameKey values as
 * GroupID and GroupName.
 */
package com.norvalia.tasks;

import android.content.Context;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.MrRequestBuilder;
import com.norvalia.interfaces.ListCallback;

/** Loads the member groups into DatabaseHelper.TABLE_GROUP; idKey/nameKey name the reply's fields. */
public class GroupListTask extends ListTask {
    public GroupListTask(Context context, ListCallback callback, String idKey, String nameKey) {
        super(context, callback, idKey, nameKey);
    }

    public void loadGroups(String method) {
        // A successful non-empty reply replaces GroupMaster's rows; method names the service call.
        load(method, MrRequestBuilder.buildGetGroupListRequest(), DatabaseHelper.TABLE_GROUP, "GroupID", "GroupName");
    }
}
