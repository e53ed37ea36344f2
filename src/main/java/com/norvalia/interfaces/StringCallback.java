/*
 * Single-method callback that hands a task's string result back.
 */
package com.norvalia.interfaces;

/** Called by MemberRegistrationTask with the server's message. */
public interface StringCallback {
    void onResult(String result);
}
