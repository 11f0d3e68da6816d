/*
 * Holds the shared-preference file name and key strings used across the app, a few
 * external-storage folder paths, and static SharedPreferences and editor references that callers
 * reassign before each read or write.
 */
package tps.callconfirm;

import android.content.SharedPreferences;
import android.os.Environment;

public class Var {

    public static final String INCOMING = "incoming";
    public static final String CHECKED = "checked";
    public static final String OUTGOING = "outgoing";
    public static final String AUTOSTART = "autostart";
    public static final String PIN = "pin";
    public static final String LOCKTYPE = "locktype";
    public static final String CHECK_ONE = "check_one";
    public static final String CHECK_TWO = "check_two";



    /**
     * Each path is built once when the class loads, from the external storage directory plus a
     * fixed subfolder.
     */
    public static final String IMG_FOLDER = Environment
            .getExternalStorageDirectory() + "/DCIM"
            .toString();
    public static final String APK_FOLDER = Environment
            .getExternalStorageDirectory() + "/Download"
            .toString();
    public static final String PDF_FOLDER = Environment
            .getExternalStorageDirectory() + "/Download"
            .toString();
    public static final String ImgSnt = IMG_FOLDER + "/.sent"
            .toString();
    public static final String PREF="PREF";
    public static final Boolean Attach = false;

    /**
     * Process-wide and null until first assigned; callers refresh share with getSharedPreferences
     * before using it.
     */
    public static SharedPreferences share = null;
    public static SharedPreferences.Editor editor = null;
}
