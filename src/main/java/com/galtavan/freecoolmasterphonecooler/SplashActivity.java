package com.galtavan.freecoolmasterphonecooler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher's and the heat notification's entry: opens the scan and closes itself, so Back
 * does not return here.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen has no layout of its own and only forwards to HomeScreen.
        startActivity(new Intent(this, HomeScreen.class));
        finish();
    }
}
