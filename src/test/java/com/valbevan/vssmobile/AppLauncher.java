package com.valbevan.vssmobile;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here, and does the host's part and no more: it builds
 * SplashActivity, lets its 2 s pass, follows each activity it starts, and prints the screen it reaches
 * (the activity and the texts shown). A name surefire does not pick up by itself: run it with
 * {@code stubs/run mvn -q test -Dtest=AppLauncher}.
 */
@RunWith(Runner.class)
public class AppLauncher {

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets the splash screen's 2 s delay pass so that it starts its next screen.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Intent next;
        // Each activity started is built in turn. The one that starts nothing more is the screen
        // that gets printed.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(classOf(next), next).setup();
            // Runs what the new activity posts during setup before asking what it started.
            ShadowLooper.idleMainLooper();
            activity = c.get();
        }
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getName());
        for (String t : texts) {
            System.out.println("  " + t);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The intent must name its component explicitly, since an implicit intent has none.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collect(View v, List<String> texts) {
        // A hidden or gone view is skipped together with all of its children. Empty texts are left
        // out.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
