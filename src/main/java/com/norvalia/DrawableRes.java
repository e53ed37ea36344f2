/*
 * Re-exports the app icon's drawable id from the generated R class.
 */
package com.norvalia;

/** The app's icon, shown on dialogs (UserSession.AppConfig.getDialogIcon). */
public class DrawableRes {
    public static final int icon = R.drawable.icon;
}
