/*
 * Asks the service for the discount patterns of one pattern id and hands the request to
 * ListTask.load(), together with the pattern table and the names PatternID and PatternName.
 */
package com.norvalia.tasks;

import android.content.Context;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.MrRequestBuilder;
import com.norvalia.interfaces.ListCallback;

/** Loads the discount patterns into DatabaseHelper.TABLE_PATTERN; idKey/nameKey name the reply's fields. */
public class PatternListTask extends ListTask {
    public PatternListTask(Context context, ListCallback callback, String idKey, String nameKey) {
        super(context, callback, idKey, nameKey);
    }

    /**
     * The request type is fixed, so only patternId changes between calls.
     */
    public void loadPatterns(String method, int patternId) {
        load(method, MrRequestBuilder.buildPatternRequest("GPTL", patternId), DatabaseHelper.TABLE_PATTERN,
                "PatternID", "PatternName");
    }
}
