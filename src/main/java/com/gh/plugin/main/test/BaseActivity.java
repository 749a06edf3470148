package com.gh.plugin.main.test;

import android.app.Activity;

/**
 * The activity base that the plug-in's test activity extends: a plain Activity.
 */
public class BaseActivity extends Activity {
}
