/*
 * Opens the private "Gid" shared preferences on the first call and caches them in a static field.
 * Later calls return that cached instance, whatever context they pass.
 */
package com.gh.plugin.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.Charset;

/**
 * Gid配置文件
 */
public final class GidPreferences {
    public static final Charset UTF_8_CHARSET = Charset.forName("UTF-8");
    public static SharedPreferences preferences;

    public static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getApplicationContext().getSharedPreferences("Gid",
                    Context.MODE_PRIVATE);
        }
        return preferences;
    }
}
