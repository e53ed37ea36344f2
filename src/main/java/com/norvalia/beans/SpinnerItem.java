package com.norvalia.beans;

import com.norvalia.UserSession.StateItem;

/** UserSession.StateItem under the name Registration uses; BasePage.getStateList makes its rows as this. */
public class SpinnerItem extends StateItem {
    public SpinnerItem() {}

    public SpinnerItem(int id, String name) {
        super(id, name);
    }
}
