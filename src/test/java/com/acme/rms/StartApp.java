/*
 * Resolves the launcher activity from the manifest with an ACTION_MAIN, CATEGORY_LAUNCHER intent
 * limited to this package. It builds that activity with the intent through a full Robolectric
 * lifecycle, runs queued main-thread work and prints every visible text or hint in its window.
 */
package com.acme.rms;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The host's part of starting the app (not a test; the README's start command runs it): with the
 * stand-in server up, it launches the manifest's launcher activity as Android would and prints
 * what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // The first match is taken, and with no launcher activity get(0) throws.
        String name = found.get(0).activityInfo.name;
        // The class name is set on the intent so the built activity receives an explicit intent
        // naming itself.
        launch.setClassName(RuntimeEnvironment.getApplication(), name);
        Activity first = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch)
                .setup().get();
        // Work posted during setup runs before the texts are read.
        Ui.idle();
        System.out.println("Started " + name + "; the screen shows:");
        for (String text : Ui.texts(first.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
