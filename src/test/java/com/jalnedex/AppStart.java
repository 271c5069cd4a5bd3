package com.jalnedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here, where Robolectric is the Android host: it does the device's part of a tap
 * on the app's icon (starts the MAIN/LAUNCHER activity, lets the main looper run) and prints what
 * that screen shows. It asserts nothing. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's MAIN/LAUNCHER entry; with none it is null and the next line
        // throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // idle runs only tasks already due; the clock does not move, so delayed ones such as the
        // splash's handover stay pending.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getTitle() + ": " + launcher.getSimpleName());
        print(activity.getWindow().getDecorView(), context);
    }

    private static void print(View view, Context context) {
        // Hidden views are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only the app's own ids carry package 0x7f in the top byte, e.g. 0x7f0a0012 >>> 24 =
        // 0x7f; framework and generated ids print without a name, and NO_ID (-1) fails the first
        // test.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? context.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            // A CheckBox is a TextView, so its state is printed ahead of its label.
            String box = view instanceof CheckBox ? (((CheckBox) view).isChecked() ? "[x] " : "[ ] ") : "";
            System.out.println(view.getClass().getSimpleName() + " " + id + ": " + box + ((TextView) view).getText());
        } else if (!id.isEmpty()) {
            System.out.println(view.getClass().getSimpleName() + " " + id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), context);
            }
        }
    }
}
