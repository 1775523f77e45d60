/*
 * Resolves the launcher intent from the package manager, builds the activity it names under
 * Robolectric and prints the title and each visible list row, as a look at the start screen rather
 * than a check. It has no assertions, so it passes whenever the launch itself succeeds.
 */
package de.solvavo.wettkampf_funk_trainer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric as the launcher would and prints what the screen shows:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the activity that the manifest declares for launching; the class name then
        // comes from that intent instead of being hard-coded.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activityClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        ShadowLooper.idleMainLooper();

        System.out.println("== " + activity.getTitle() + " ==");
        ViewGroup list = activity.findViewById(R.id.list);
        // Walks laid-out children only, so rows scrolled off screen are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Prints each row as the bracketed label followed by the text, for example "[Lage]
            // Nach Alarmierung...".
            System.out.println("[" + ((TextView) row.findViewById(R.id.item_number)).getText() + "] "
                    + ((TextView) row.findViewById(R.id.content)).getText());
        }
    }
}
