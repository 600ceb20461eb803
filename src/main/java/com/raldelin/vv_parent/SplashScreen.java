/*
 * Opens Login_Activity at once with no layout, and finishes itself so that Back from the login
 * screen does not return here.
 */
package com.raldelin.vv_parent;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(SplashScreen.this, Login_Activity.class);
        startActivity(intent);
        finish();
    }
}
