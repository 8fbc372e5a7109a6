/*
 * Boots MainActivity under Robolectric, takes the React context the app's host created, and
 * records every JS event that context emits. Tests then call native modules as the script would
 * and check the started intents, the screens built from those intents, and the recorded events.
 * startApp drains the splash start, so next() sees only starts the test itself caused.
 */
package com.mitevex.train.sdjnts.js;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.mitevex.train.sdjnts.MainActivity;
import com.mitevex.train.sdjnts.MainApplication;
import com.mitevex.train.sdjnts.R;
import com.mitevex.train.sdjnts.ui.BlankActivity;
import com.mitevex.train.sdjnts.ui.LandActivity;
import com.mitevex.train.sdjnts.ui.LoginActivity;
import com.mitevex.train.sdjnts.ui.VideoActivity;
import com.mitevex.train.sdjnts.ui.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The script side's view of the app: modules from the context the app made, and its events. */
@RunWith(RobolectricTestRunner.class)
public class ScriptSideTest {
    private MainActivity main;
    private ReactContext ctx;
    private ActivityStarterModule starter;
    /**
     * names and maps run in parallel: maps.get(i) is the payload of the event names.get(i). The
     * listener casts every payload to ReadableMap.
     */
    private final List<String> names = new ArrayList<>();
    private final List<ReadableMap> maps = new ArrayList<>();

    @Before
    public void startApp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ctx = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        ctx.addJSEventListener((name, data) -> {
            names.add(name);
            maps.add((ReadableMap) data);
        });
        starter = ctx.getNativeModule(ActivityStarterModule.class);
        shadowOf(main).getNextStartedActivity(); // the splash screen MainActivity opens
    }

    /**
     * Pops the next started intent and fails unless it targets screen; when nothing was started,
     * the null intent fails the test.
     */
    private Intent next(Class<?> screen) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertKeys(Intent intent, String... keys) {
        // The extras' key set must equal the given keys exactly, so an extra key fails just as a
        // missing one does.
        assertEquals(new HashSet<>(Arrays.asList(keys)), intent.getExtras().keySet());
    }

    private static ReactRootView content(Activity activity) {
        // The React root is taken as the first child of the activity's content frame.
        return (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void starterOpensEachScreenWithTheGivenExtras() {
        // JSON fields keep their types as extras: isFace and type arrive as booleans,
        // buyPatternNum as an int.
        starter.startVideoActivity("{\"name\":\"PlayClass\",\"bussId\":\"b1\",\"isFace\":true,"
                + "\"type\":true,\"vid\":\"v1\",\"buyPatternNum\":2}");
        Intent video = next(VideoActivity.class);
        assertKeys(video, "name", "bussId", "isFace", "type", "vid", "buyPatternNum");
        assertEquals("PlayClass", video.getStringExtra("name"));
        assertTrue(video.getBooleanExtra("isFace", false) && video.getBooleanExtra("type", false));
        assertEquals("v1", video.getStringExtra("vid"));
        assertEquals(2, video.getIntExtra("buyPatternNum", -1));

        starter.startBlankActivity("PayPage", "2020");
        Intent blank = next(BlankActivity.class);
        assertKeys(blank, "moduleName", "bussId");
        assertEquals("PayPage", blank.getStringExtra("moduleName"));
        assertEquals("2020", blank.getStringExtra("bussId"));

        starter.startLoginActivity("LoginPage", "2021");
        assertEquals("LoginPage", next(LoginActivity.class).getStringExtra("moduleName"));

        // The empty title still arrives as an extra, as the exact key set below requires.
        starter.startWebActivity("", "http://localhost/live", "t", "i", "l");
        Intent web = next(WebActivity.class);
        assertKeys(web, "title", "url", "shareTitle", "shareImg", "shareLink");
        assertEquals("http://localhost/live", web.getStringExtra("url"));
        // A WebActivity built from that very intent must refuse mixed content.
        WebView page = Robolectric.buildActivity(WebActivity.class, web).setup().get().findViewById(R.id.webView);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());

        starter.startLandActivity();
        assertNull(next(LandActivity.class).getExtras());
    }

    @Test
    public void blankAndLoginShowTheirComponentFollowTheHostAndGoBack() {
        // Both screens get the same module name and bussId. The bussId comes back as both the
        // bussId and the year property, the new screen becomes the context's current activity, and
        // back finishes it.
        for (Class<? extends Activity> screen : Arrays.asList(BlankActivity.class, LoginActivity.class)) {
            if (screen == BlankActivity.class) {
                starter.startBlankActivity("PayPage", "2020");
            } else {
                starter.startLoginActivity("PayPage", "2020");
            }
            Activity activity = Robolectric.buildActivity(screen, next(screen)).setup().get();
            ReactRootView root = content(activity);
            assertEquals("PayPage", root.getJSModuleName());
            assertEquals("2020", root.getAppProperties().getString("bussId"));
            assertEquals("2020", root.getAppProperties().getString("year"));
            assertSame(activity, ctx.getCurrentActivity());
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void loginSuccessThroughTheBlankModuleReachesTheScript() {
        starter.startBlankActivity("PayPage", "2020");
        Robolectric.buildActivity(BlankActivity.class, next(BlankActivity.class)).setup();
        // With the BlankActivity in front, the module sends exactly one event, loginResult, with
        // result true.
        ctx.getNativeModule(BlankActivityModule.class).sendLoginSuccessEvent();
        assertEquals(Arrays.asList("loginResult"), names);
        assertTrue(maps.get(0).getBoolean("result"));
    }

    @Test
    public void blankModuleDoesNothingWhileAnotherScreenIsInFront() {
        // Only MainActivity is in front here, so none of these four calls may send an event or
        // start a screen.
        BlankActivityModule blank = ctx.getNativeModule(BlankActivityModule.class);
        blank.sendLoginSuccessEvent();
        blank.startPay("{}");
        blank.startAliPay("order");
        blank.startWXPay("{}");
        assertTrue(names.isEmpty());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void everyJsEventSenderEventReachesTheListener() throws Exception {
        int sent = 0;
        // Calls every public void method of JsEventSender with arguments built from the parameter
        // types: the React context, "s" plus the parameter's index for a String, 7 for an int, and
        // Boolean.TRUE for any other type. Each call must add exactly one event, with the method
        // name labelling a failure, and 48 such methods are expected.
        for (Method method : JsEventSender.class.getDeclaredMethods()) {
            if (!Modifier.isPublic(method.getModifiers()) || method.getReturnType() != void.class) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = types[i] == ReactContext.class ? ctx : types[i] == String.class ? "s" + i
                        : types[i] == int.class ? 7 : Boolean.TRUE;
            }
            method.invoke(JsEventSender.getInstance(), args);
            assertEquals(method.getName(), ++sent, names.size());
        }
        assertEquals(48, sent);
        int image = names.indexOf("onLoadImage");
        assertEquals("s0", maps.get(image).getString("url"));
        assertEquals("file:///s1", maps.get(image).getString("imagePath"));
    }
}
