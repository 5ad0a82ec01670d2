/*
 * A minimal game activity that shows the floating icon from onCreate, after super.onCreate has
 * run.
 */
package com.tencent.ysdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.ysdk.module.icon.impl.IconManager;

/**
 * Stands for the game: it shows the floating icon when it starts.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this makes it SdkRuntime's current activity before anything reads it.
        IconManager.getInstance().showIcon(this);
    }
}
