package com.ralsadex.rideoapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's data, kept in SharedPreferences. VolleyRequestModule.getInstance hands it the
 * application context at start-up. Unset strings read as "" and unset filters as 0.
 */
public class UserData {

    public enum UserDataFields {
        access_token, account_icon, user_name, user_account, launch_image, tag_filter, favorite_tags_json
    }

    private static final String PREFERENCES_NAME = "user_data";
    private static SharedPreferences preferences;

    static void init(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void saveStringValue(UserDataFields field, String value) {
        preferences.edit().putString(field.name(), value).commit();
    }

    public static String getStringValue(UserDataFields field) {
        return preferences.getString(field.name(), "");
    }

    public static void removeStringValue(UserDataFields field) {
        preferences.edit().remove(field.name()).commit();
    }

    /**
     * Forgets the logged-in user. The cached launch image and the list filters stay.
     */
    public static void removeData() {
        SharedPreferences.Editor editor = preferences.edit();
        for (UserDataFields field : UserDataFields.values()) {
            if (field != UserDataFields.launch_image) {
                editor.remove(field.name());
            }
        }
        editor.commit();
    }

    public static boolean isUserLogin() {
        return !getStringValue(UserDataFields.access_token).isEmpty();
    }

    public static int getListviewFilter(String key) {
        return preferences.getInt(key, 0);
    }

    public static void saveListviewFilter(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }
}
