/*
 * Sends a member-registration request built from the positional field array and passes the
 * session's status message back to the caller once the service has replied.
 */
package com.norvalia.tasks;

import android.content.Context;

import com.norvalia.MrRequestBuilder;
import com.norvalia.beans.SessionData;
import com.norvalia.interfaces.StringCallback;

/**
 * Registers a member. The fields are, in order: first name, firm, last name, mobile, email, group id,
 * pattern id, scheme id, PAN, Aadhaar, (unused), state id, pincode, (unused), city id.
 */
public class MemberRegistrationTask extends ServiceTask {
    private final StringCallback callback;
    /**
     * Kept as passed; register() reads indexes 0 through 14, so an array of fewer than 15 fields
     * throws ArrayIndexOutOfBoundsException there.
     */
    private final String[] f;

    public MemberRegistrationTask(Context context, StringCallback callback, String... fields) {
        super(context);
        this.callback = callback;
        this.f = fields;
    }

    public void register(String method) {
        post(method, MrRequestBuilder.buildMemberRegistrationRequest(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7],
                f[8], f[9], f[11], f[12], f[14]));
    }

    @Override
    void done(Object message) {
        // Reads the status ServiceTask stored just before calling done(), so a failed call reports
        // the common error text instead of a server message.
        callback.onResult(SessionData.getStatusMessage());
    }
}
