package com.gh.plugin.main.test;

import android.os.Bundle;

import com.gh.plugin.main.R;

public class TestActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keep this call first; Android requires onCreate to chain to its superclass.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
