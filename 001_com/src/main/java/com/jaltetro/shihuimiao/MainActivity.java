/*
 * Hosts the React Native root component "shihuimiao" and, once the activity is created, shows the
 * launch splash screen over it.
 */
package com.jaltetro.shihuimiao;

import android.os.Bundle;

import com.brinotia.admodule.splash.SplashScreen;
import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {
    @Override
    protected String getMainComponentName() {
        return "shihuimiao";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashScreen.show(this);
    }
}
