package com.jaltetro.shihuimiao;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {
    @Override
    protected String getMainComponentName() {
        return "shihuimiao";
    }
}
