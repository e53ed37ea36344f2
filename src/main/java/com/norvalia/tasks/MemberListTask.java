/*
 * Posts the member list request and turns each reply row into a MemberInfo that holds only the
 * keys given at construction.
 */
package com.norvalia.tasks;

import android.content.Context;

import com.norvalia.MrRequestBuilder;
import com.norvalia.beans.MemberInfo;
import com.norvalia.interfaces.MemberListCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Loads the members registered by the user, keeping the values of the given keys of each row. */
public class MemberListTask extends ServiceTask {
    private final MemberListCallback callback;
    private final String[] keys;

    public MemberListTask(Context context, MemberListCallback callback, String... keys) {
        super(context);
        this.callback = callback;
        // With no keys, every member holds an empty map and every get returns "".
        this.keys = keys;
    }

    public void loadMembers(String method) {
        post(method, MrRequestBuilder.buildGetMemberListRequest());
    }

    @Override
    void done(Object message) {
        ArrayList<MemberInfo> members = new ArrayList<>();
        for (JSONObject row : rows(message)) {
            Map<String, String> values = new HashMap<>();
            for (String key : keys) {
                // optString stores "" for a key the row lacks.
                values.put(key, row.optString(key));
            }
            members.add(new MemberInfo(values));
        }
        // Called even when no rows arrived, with an empty list.
        callback.onMembersLoaded(members);
    }
}
