/*
 * Starts the app inside Robolectric the way a launcher would and records each screen: MainActivity
 * from the package's launch intent, then whatever activity it starts first, each saved as a PNG
 * named after its class. Native graphics mode makes draw produce real pixels. After 1.7 s of wall
 * time and a looper idle, it prints whether that second screen has closed.
 */
package com.mitevex.train.sdjnts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host, Robolectric: the application from the manifest, then the launcher
 * activity and the splash it opens. Writes a PNG of each screen under target/screens. Not part of
 * the test suite; run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        System.out.println("started " + app.getClass().getName());

        // Uses the package manager's launch intent, the same one a launcher would send.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        System.out.println("started " + main.getClass().getName());
        screenshot(main);

        Intent next = shadowOf(app).getNextStartedActivity();
        // The class is taken from the started intent, so whatever MainActivity opens first gets
        // built, not a fixed class.
        Activity splash = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        System.out.println("started " + splash.getClass().getName());
        screenshot(splash);

        Thread.sleep(1700);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(splash.getClass().getSimpleName() + (splash.isFinishing() ? " closed" : " still open"));
    }

    private static void screenshot(Activity activity) throws Exception {
        // Idling first lets layout finish; a zero width or height would make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The folder comes from the screens.dir system property, target/screens by default, and a
        // file with the same name is overwritten.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + png.getPath());
    }
}
