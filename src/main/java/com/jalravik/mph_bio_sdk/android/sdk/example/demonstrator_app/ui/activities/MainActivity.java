/*
 * Start-screen activity. It inflates its layout, then places a new main menu fragment into the
 * fragment container, but only on a fresh start.
 */
package com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.activities;

import android.os.Bundle;

import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.fragments.MainMenuFragment;

import idemia.nl.checkid.R;

import unnamed.BaseActivity;

/**
 * The app's start screen: it shows the main menu.
 */
public class MainActivity extends BaseActivity {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before the transaction runs, because the fragment is added
        // into the fragmentContainer view.
        setContentView(R.layout.activity_main);

        // A restored state brings its own fragment back.
        if (savedInstanceState == null) {
            // Adding it after a restore as well would stack a second menu on top of the restored
            // one.
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, new MainMenuFragment()).commit();
        }
    }
}
