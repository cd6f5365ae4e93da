package com.raltarix.talkspace.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ChatHelper;

/**
 * The launcher: opens onboarding or the permission gate and finishes.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatHelper.openInitialScreen(this);
        finish();
    }
}
