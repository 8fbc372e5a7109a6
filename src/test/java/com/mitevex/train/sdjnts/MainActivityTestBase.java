/*
 * Gives each test a MainActivity started with a launcher intent, the native module taken from the
 * React context that this start creates, and a map of the script-side events the module emits.
 * nextStarted and idleUntil help tests wait for started activities and for main-thread work.
 */
package com.mitevex.train.sdjnts;

import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.mitevex.train.sdjnts.js.MainActivityModule;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launches the app as the launcher does and listens to the script side's events. */
public abstract class MainActivityTestBase {
    MainActivity activity;
    MainActivityModule module;
    /**
     * Keyed by event name; a later event with the same name overwrites the earlier payload.
     */
    final Map<String, ReadableMap> events = new HashMap<>();

    @Before
    public void launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        ReactContext ctx = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext();
        ctx.addJSEventListener((name, data) -> events.put(name, (ReadableMap) data));
        module = ctx.getNativeModule(MainActivityModule.class);
    }

    /** The next started activity with the given action or class, skipping the splash screen. */
    Intent nextStarted(String actionOrClass) {
        // Pops started intents in order until one's action or component class matches; the match
        // must already have been started, because running out of intents yields null.
        Intent i;
        do {
            i = shadowOf(activity).getNextStartedActivity();
        } while (!actionOrClass.equals(i.getAction()) && !actionOrClass.equals(i.getComponent().getClassName()));
        return i;
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 400 times with 25 ms sleeps, about 10 s in all, idling the main looper
        // each round, then asserts the condition.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
