/*
 * Forwards every read and write to UserSession and UserSession.AppConfig and holds no state of its
 * own, so a value changes here as soon as the session changes. Most values are available under two
 * or three names, and all of them call the same getter.
 */
package com.nornenix.data

import com.norvalia.UserSession

/** The AEPS screens' view of the session: the gateway session, theme and location. */
object AppSession {
    fun getThemeColor(): String = UserSession.AppConfig.getThemeColor()
    fun themeColor() = getThemeColor()
    fun getColor() = getThemeColor()
    fun getSessionId(): String = UserSession.getAepsSessionId()
    fun sessionId() = getSessionId()
    fun getSsnId() = getSessionId()
    fun getAsKey(): String = UserSession.getAepsKey()
    fun askey() = getAsKey()
    fun getAskey() = getAsKey()
    fun getLatitude(): String = UserSession.getLatitude()
    fun getLat() = getLatitude()
    fun getLongitude(): String = UserSession.getLongitude()
    fun getLng() = getLongitude()
    fun getSerType(): String = UserSession.getAepsServiceType()
    fun getSertype() = getSerType()
    /**
     * Writes straight into UserSession, so getSerType and getSertype return the new value from
     * then on.
     */
    fun setSerType(serType: String) = UserSession.setAepsServiceType(serType)
    /**
     * A session counts as active when the gateway session id is non-empty; isLoggedIn gives the
     * same answer.
     */
    fun isSessionActive() = getSessionId().isNotEmpty()
    fun isLoggedIn() = isSessionActive()
    fun getAppTitle(): String = UserSession.AppConfig.getDialogTitle()
    /**
     * getStyle returns the dialog title, the same string as getAppTitle.
     */
    fun getStyle() = getAppTitle()
    /** The AEPS gateway's base URL, ending in "/". */
    fun getAepsUrl(): String = UserSession.AppConfig.getAepsUrl()
}
