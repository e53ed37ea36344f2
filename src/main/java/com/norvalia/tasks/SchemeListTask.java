/*
 * Requests the membership scheme list through ListTask.load().
 */
package com.norvalia.tasks;

import android.content.Context;

import com.norvalia.MrRequestBuilder;
import com.norvalia.interfaces.ListCallback;

/** Loads the membership schemes; idKey/nameKey name the reply's fields. */
public class SchemeListTask extends ListTask {
    public SchemeListTask(Context context, ListCallback callback, String idKey, String nameKey) {
        super(context, callback, idKey, nameKey);
    }

    public void loadSchemes(String method) {
        // Unlike the pattern list, this call passes no table and no field names, so load() gets
        // null for all three.
        load(method, MrRequestBuilder.buildGetSchemeListRequest(), null, null, null);
    }
}
