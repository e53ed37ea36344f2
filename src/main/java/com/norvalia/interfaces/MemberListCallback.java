/*
 * Receives the parsed members, one MemberInfo for each reply row.
 */
package com.norvalia.interfaces;

import com.norvalia.beans.MemberInfo;

import java.util.ArrayList;

/** Called by MemberListTask with the members received (empty on failure). */
public interface MemberListCallback {
    void onMembersLoaded(ArrayList<MemberInfo> members);
}
