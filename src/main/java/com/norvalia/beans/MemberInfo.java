/*
 * Wraps one member's key/value map; get returns "" instead of null for keys the map lacks.
 */
package com.norvalia.beans;

import java.util.Map;

/** One member of GetMemberList's reply: the values of the keys MemberListTask was asked for. */
public class MemberInfo {
    private final Map<String, String> values;

    public MemberInfo(Map<String, String> values) {
        this.values = values;
    }

    public String get(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
