package com.gh.plugin.iiii;

import android.app.Activity;

/**
 * The activity base that the plug-in's test activity extends: a plain Activity.
 */
public class u extends Activity {
}
