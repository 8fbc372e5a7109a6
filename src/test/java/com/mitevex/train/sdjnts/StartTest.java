/*
 * Checks the cold start: the application has its DAO session, MainActivity stays open with a live
 * React context, the first activity it starts is SplashActivity, and the splash closes only after
 * a delay.
 */
package com.mitevex.train.sdjnts;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mitevex.train.sdjnts.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appAndLauncherComeUpAndSplashClosesAfterItsDelay() throws Exception {
        // The DAO session exists as soon as the application is up, before any activity has been
        // built.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getDaoSession());

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertFalse(main.isFinishing());
        assertNotNull(app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext());

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isFinishing());

        // Sleeps 1.7 s of wall time and then idles, so the work the splash scheduled can run; the
        // splash must have closed by then.
        Thread.sleep(1700);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
