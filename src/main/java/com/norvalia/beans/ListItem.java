/*
 * Holds one id and one name. All three id getters return the same id, and toString gives the name
 * that spinners show.
 */
package com.norvalia.beans;

/** One row of a registration list (discount pattern, group or scheme): its id and name. */
public class ListItem {
    private final String id;
    private final String name;

    public ListItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getPatternId() { return id; }
    public String getGroupId() { return id; }
    public String getSchemeId() { return id; }

    @Override
    public String toString() { return name; }
}
