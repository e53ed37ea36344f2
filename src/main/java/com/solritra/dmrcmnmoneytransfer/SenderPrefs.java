/*
 * Keeps the current sender's details in a private SharedPreferences file. The constructor opens
 * the file, saveSenderDetails writes all fields in one batch, and getInt and getString read any
 * key with a fallback. Each key starts with the prefix from AppConfig, and the public keys let
 * other classes read single values.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.UserSession.AppConfig;

public class SenderPrefs {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * All keys are built once, when the class loads, so a later change to AppConfig's prefix does
     * not reach them. This first key also serves as the file name.
     */
    private static final String isSendTokenKey = AppConfig.getPrefPrefix()+"_isSendToken";
    public static final String senderNoKey = AppConfig.getPrefPrefix()+"_Sender_No_KEY";
    public static final String senderMobNoKey = AppConfig.getPrefPrefix()+"_Sender_Mob_No_KEY";
    private static final String senderNameKey = AppConfig.getPrefPrefix()+"_Sender_Name_KEY";
    private static final String senderLimitKey = AppConfig.getPrefPrefix()+"_Sender_Limit_KEY";
    public static final String verifyChargeKey = AppConfig.getPrefPrefix()+"_Verify_Charge_KEY";
    public static final String impsStatusKey = AppConfig.getPrefPrefix()+"_IMPS_Status_KEY";
    public static final String neftStatusKey = AppConfig.getPrefPrefix()+"_NEFT_Status_KEY";
    public static final String locationEnableKey = AppConfig.getPrefPrefix()+"_LOCATION_Enable_KEY";

    public SenderPrefs(Context context){
        prefs = context.getSharedPreferences(isSendTokenKey,Context.MODE_PRIVATE);
    }
    public int getInt(String key, int defaultValue){
        return prefs.getInt(key,defaultValue);
    }
    public String getString(String key, String defaultValue){
        return prefs.getString(key,defaultValue);
    }
    /**
     * Values keep the types written here: the three status flags are ints and everything else is a
     * string. A reader must use the matching getter, or SharedPreferences throws
     * ClassCastException.
     */
    public void saveSenderDetails(int sno, String smob, String sname, String slimit,
                                  String verifyChargeVal,int impsStatusVal,
                                  int neftStatusVal,int locationVal){
        editor = prefs.edit();
        // The sender number is kept as text: the screens that send it read it with getString.
        editor.putString(senderNoKey,String.valueOf(sno));
        editor.putString(senderMobNoKey,smob);
        editor.putString(senderNameKey,sname);
        editor.putString(SenderPrefs.senderLimitKey,slimit);
        editor.putString(SenderPrefs.verifyChargeKey,verifyChargeVal);
        editor.putInt(SenderPrefs.impsStatusKey,impsStatusVal);
        editor.putInt(SenderPrefs.neftStatusKey,neftStatusVal);
        editor.putInt(SenderPrefs.locationEnableKey,locationVal);
        // apply updates the in-memory values at once and writes to disk in the background, without
        // reporting failure.
        editor.apply();
    }
}
