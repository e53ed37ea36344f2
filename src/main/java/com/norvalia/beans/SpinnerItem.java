/*
 * Adds no behaviour: both constructors pass straight to StateInfo, so the id and name work as in
 * StateItem.
 */
package com.norvalia.beans;

import com.norvalia.model.StateInfo;

/**
 * UserSession.StateItem under the name Registration uses; BasePage.getStateList makes its rows as
 * this, the lowest of the state row classes, so they serve a list of any of them.
 */
public class SpinnerItem extends StateInfo {
    public SpinnerItem() {}

    public SpinnerItem(int id, String name) {
        super(id, name);
    }
}
