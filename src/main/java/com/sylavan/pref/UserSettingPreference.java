/*
 * Stores per-user switches in a private preferences file whose name ends with
 * MyApplication.userId, so each user id gets its own file. It currently holds one boolean, the
 * auto-send switch, which reads as on until it is first written.
 */
package com.sylavan.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylavan.app.MyApplication;

public class UserSettingPreference {
    
    /**
     * The file is looked up on every call, so a change of userId applies from the next read or
     * write.
     */
    private static SharedPreferences getPreference() {
        SharedPreferences sp = MyApplication.APP_CONTEXT.getSharedPreferences(
                "preference_user_setting_" + MyApplication.userId, Context.MODE_PRIVATE);
        return sp;
    }
    
    private static final String KEY_IS_MYY_AUTO_SEND = "isMyyAutoSend";
    
    public static void putMyyAutoSendSwitch(boolean isMyyAutoSend) {
        SharedPreferences preference = getPreference();
        SharedPreferences.Editor et = preference.edit();
        et.putBoolean(KEY_IS_MYY_AUTO_SEND, isMyyAutoSend);
        et.commit();
    }
    
    /**
     * @return true为开启，false为关闭
     */
    public static boolean getMyyAutoSendSwitch() {
        return getPreference().getBoolean(KEY_IS_MYY_AUTO_SEND, true);
    }
    
}
