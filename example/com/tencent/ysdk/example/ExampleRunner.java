/*
 * Drives the example game under Robolectric and prints where the icon window sits, once right
 * after start and once after the hide delay. GameActivity's setup shows the icon. printIcon then
 * scans every window root and reads the IconView's window layout params, before and after one
 * second of main-looper time has run.
 */
package com.tencent.ysdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.tencent.ysdk.module.icon.impl.floating.IconView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the game under Robolectric, lets the icon hide and prints the log and where the icon
 * window stands. Run it with: mvn test -Dtest=ExampleRunner
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void run() {
        // Sends android.util.Log output, including the SDK's Logger lines, to standard output.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(GameActivity.class).setup();
        printIcon("icon shown");
        // Runs the main-looper tasks due within one second, which covers the hide that showIcon
        // schedules.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        printIcon("icon after the hide delay");
    }

    private static void printIcon(String when) {
        // Only the IconView root is printed; its x and y are the window's offsets and width is its
        // laid-out size.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof IconView) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
                System.out.println(when + ": x=" + lp.x + " y=" + lp.y + " width=" + view.getWidth());
            }
        }
    }
}
