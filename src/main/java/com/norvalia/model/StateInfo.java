/*
 * Adds no behaviour: both constructors pass straight to StateItem, and SpinnerItem extends this
 * class further.
 */
package com.norvalia.model;

import com.norvalia.UserSession.StateItem;

/** UserSession.StateItem under the name the KSD screen's state list uses. */
public class StateInfo extends StateItem {
    public StateInfo() {}

    public StateInfo(int id, String name) {
        super(id, name);
    }
}
