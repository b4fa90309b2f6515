/*
 * Drives the app's launch path under Robolectric, from splash through the start screen to
 * MainActivity1, and saves a picture of each screen. A local ConfigServer serves
 * stubs/app_detail.json, and the splash activity is pointed at its URL before it is set up. The
 * intent that the splash and start screens start is used to build the next screen, and nextStarted
 * waits for it by spinning the main looper. The server is stopped as soon as the splash has moved
 * on, so only the splash talks to it. After each screen is set up, show draws its decor view into
 * a PNG under target/screens and prints the path.
 */
package video.maker.nvid.mcutter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import video.maker.editors.MainActivity1;
import video.maker.nvid.mcutter.stub.ConfigServer;

/** The start command's host (not a test): launches the app and follows splash, start screen, home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        ConfigServer server = ConfigServer.start(new File("stubs/app_detail.json"));
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Robolectric.setupContentProvider(PicassoProvider.class); // the manifest's provider, as Android makes it
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch);
        // The URL is set between build and setup, so it is already in place when setup runs the
        // activity's lifecycle calls.
        splash.get().appDetailUrl = server.url();
        show(splash.setup().get());
        Intent next = nextStarted(splash.get());
        // The server is stopped only after the splash has started its next screen, so its request
        // has already been answered.
        server.stop();
        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        show(start);
        // The click must start MainActivity1's intent, which nextStarted returns for the last
        // build.
        start.findViewById(R.id.btn_start).performClick();
        show(Robolectric.buildActivity(MainActivity1.class, nextStarted(start)).setup().get());
    }

    /** Idles the main looper until the activity starts another (the config answer comes from a Volley thread). */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // 200 rounds with a 50 ms sleep give the answer roughly 10 s, plus idle time, before the
        // error is thrown.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // The sleep hands time to the background thread so that it can post its result to the
            // main looper.
            Thread.sleep(50);
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " started nothing");
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and Bitmap.createBitmap throws if
        // either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The name comes from the activity's simple class name, so showing the same class twice
        // overwrites the earlier picture.
        File png = new File("target/screens", activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, and the quality argument of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName() + " (" + png + ")");
    }
}
