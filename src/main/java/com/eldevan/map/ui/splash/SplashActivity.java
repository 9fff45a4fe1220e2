/*
 * Picks the first real screen at launch and closes itself.
 */
package com.eldevan.map.ui.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.model.AppPreferences;

import com.eldevan.map.ui.auth.AuthActivity;
import com.eldevan.map.ui.main.MainActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a null profile id opens sign-in, so any non-null id, even an empty one, opens the
        // main screen.
        Intent intent = AppPreferences.getProfileId() == null ? new Intent(this, AuthActivity.class) : new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
