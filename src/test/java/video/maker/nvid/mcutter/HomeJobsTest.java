/*
 * Drives the app's entry screens under Robolectric: each test builds a screen with a controller,
 * then reads what it started, showed or stored through shadows. splash() serves a JSON config from
 * a local ConfigServer, points SplashActivity at its url, runs the activity and returns the intent
 * it started. Later tests call it first so the config sits in shared preferences before the start,
 * more-apps or home screen is built. Dialogs are taken as the latest one shown, so each step reads
 * the dialog its own click just opened. List items are tapped with touch events and read back by
 * adapter position.
 */
package video.maker.nvid.mcutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import video.maker.editors.MainActivity1;
import video.maker.nvid.mcutter.ads.AdPreferences;
import video.maker.nvid.mcutter.stub.ConfigServer;
import video.maker.vidmake.slideshow.PhotoPickerActivity;
import video.maker.vidmake.slideshow.model.MoreAppItem;

/** Splash, start screen, more apps, rate prompt and home: each from its screen, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * The config served to the splash; its app list must yield the three NAMES below, in that
     * order.
     */
    static final File CONFIG = new File("stubs/app_detail.json");
    /**
     * Prefix of the store links the app lists open; each expected link is this plus a package
     * name.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=";
    /**
     * The app names from the stored config, in the order both the start strip and the more-apps
     * grid must show them.
     */
    static final List<String> NAMES = Arrays.asList("Photo Collage Maker", "Music Player", "Voice Recorder");
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void picasso() {
        // Registers Picasso's content provider so Picasso has its context in each test.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Runs the splash screen against the config server stand-in serving the file; returns what it started. */
    static Intent splash(File config, ActivityController<SplashActivity> splash) throws Exception {
        ConfigServer server = ConfigServer.start(config);
        try {
            // The url goes on the activity before setup(), which runs it through its lifecycle, so
            // the splash reads the server's address.
            splash.get().appDetailUrl = server.url();
            splash.setup();
            // The next screen is read while the server still runs; finally stops the server
            // whether or not this throws.
            return Start.nextStarted(splash.get());
        } finally {
            server.stop();
        }
    }

    @Test
    public void splashStoresEachConfigKeyAndOpensTheStartScreenThroughTheAdFlow() throws Exception {
        // The shipped config is rewritten so that each stored string can be traced back to its own
        // key.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(CONFIG.toPath())));
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = config.keys(); it.hasNext(); ) {
            String key = it.next();
            // Only string values count, and keys starting with an underscore stay out of both the
            // count and the stored check.
            if (config.get(key) instanceof String && !key.startsWith("_")) {
                keys.add(key);
                if (!key.equals("display_ad_type") && !key.equals("is_full")) {
                    config.put(key, "v-" + key); // a value of its own for each key, the ad flow's two kept
                }
            }
        }
        // The edited config goes to a cache file, so the shipped one stays as the other tests read
        // it.
        File file = new File(app.getCacheDir(), "config.json");
        Files.write(file.toPath(), config.toString().getBytes());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);

        Intent next = splash(file, splash);

        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // The splash must finish itself once it has started the start screen, and its loading
        // dialog must be dismissed by then.
        assertTrue(splash.get().isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
        SharedPreferences stored = app.getSharedPreferences(app.getPackageName(), 0);
        // The shipped config has 15 string keys outside the underscore ones; adding a key to the
        // file or dropping one changes this count.
        assertEquals(15, keys.size());
        for (String key : keys) {
            // Each key must be stored in the package-named preferences with exactly its rewritten
            // value; a missed or swapped key fails with that key as the message.
            assertEquals(key, config.getString(key), stored.getString(key, null));
        }
        // The app list is read back through AdPreferences, which shows the splash stored it in the
        // form that class parses.
        assertEquals(NAMES, names(new AdPreferences(app).getSlideshowItems()));

        // An ad type the code knows no ad for goes on to the start screen too.
        config.put("display_ad_type", "2");
        Files.write(file.toPath(), config.toString().getBytes());
        // A fresh controller, because the first splash has finished; the same file is served again
        // with only the ad type changed.
        next = splash(file, Robolectric.buildActivity(SplashActivity.class));
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashWithoutConfigOrConnectionOffersOnlyToCloseTheApp() throws Exception {
        // Started and stopped at once, the server leaves a url that nothing answers, so the config
        // fetch fails.
        ConfigServer gone = ConfigServer.start(CONFIG);
        gone.stop();
        ActivityController<SplashActivity> failing = Robolectric.buildActivity(SplashActivity.class);
        failing.get().appDetailUrl = gone.url();
        failing.setup();
        // The alert may come only after background work, so the looper is idled until one shows:
        // at most 200 rounds of 50 ms, about ten seconds.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        closeByDialog(failing.get());

        // Second case: with no active network the alert must already be showing when setup
        // returns, since no polling happens here.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        closeByDialog(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /**
     * The alert's positive button must be the only way out: the splash stays open until it is
     * pressed, then finishes without starting any screen. Resetting the shadow keeps this alert
     * from being found as the latest one in the next case.
     */
    void closeByDialog(SplashActivity splash) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(splash.isFinishing());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowAlertDialog.reset();
    }

    @Test
    public void startScreenShowsTheStoredAppsAndOpensThemHomeAndMoreApps() throws Exception {
        Intent start = splash(CONFIG, Robolectric.buildActivity(SplashActivity.class));
        // Built with the intent the splash started, so the start screen gets whatever the splash
        // passed on.
        StartActivity screen = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        RecyclerView strip = screen.findViewById(R.id.bottomrecycleview);
        assertEquals(NAMES, shown(strip));

        // Position 1 is the second app, whose store link must carry that app's package.
        tap(strip, 1);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(STORE + "com.example.musicplayer", opened.getDataString());
        // With no app to open the link, the error shows and the screen stays.
        shadowOf(app).checkActivities(true);
        tap(strip, 1);
        assertEquals(app.getString(R.string.error_something_goes_wrong), ShadowToast.getTextOfLatestToast());
        // Switched back so that later starts are recorded without any activity resolving them.
        shadowOf(app).checkActivities(false);

        screen.findViewById(R.id.btn_start).performClick();
        // Idling runs what the click posted, here the step past the ad, before the started screen
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity1.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Back on the start screen goes to more apps and finishes the start screen.
        screen.onBackPressed();
        assertEquals(ActivityMoreApps.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void moreAppsShowsTheGridAndOnBackAsksToShareThenOffersTheDeveloperPageOrLeaving() throws Exception {
        // Run only to leave the app list in preferences; the intent it started is not needed.
        splash(CONFIG, Robolectric.buildActivity(SplashActivity.class));
        ActivityMoreApps screen = Robolectric.buildActivity(ActivityMoreApps.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.moreapprec);
        assertEquals(NAMES, shown(grid));
        // Position 2 is the third app.
        tap(grid, 2);
        assertEquals(STORE + "com.example.voicerecorder", shadowOf(screen).getNextStartedActivity().getDataString());

        // The first back asks to share; yes opens a chooser whose wrapped intent carries the share
        // text, and it closes the dialog.
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.shareyes).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Edit your videos with Video Cutter: " + STORE + app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Declining the share brings up a second dialog; its yes opens a view intent and the
        // screen stays open.
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.shareno).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesbutton).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        assertFalse(screen.isFinishing());

        // Declining both leaves: only the second dialog's no button finishes the screen.
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.shareno).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.nobutton).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ratePromptComesAfterSevenLaunchesOrFiveDaysAndItsButtonsDecideWhetherItComesBack() throws Exception {
        // Launches one to six bring no prompt; the seventh must bring it.
        for (int i = 1; i < 7; i++) {
            assertNull(launchHome());
        }
        press(launchHome(), DialogInterface.BUTTON_NEUTRAL); // Later: counting starts again
        for (int i = 1; i < 7; i++) {
            assertNull(launchHome());
        }
        // The seventh launch since Later, built here so the activity whose started intent is read
        // is kept.
        MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
        // Rate now must open the market link for the app's own package, and the prompt must not
        // come back on the next launch.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        assertNull(launchHome());

        // RateThisApp holds the prompt's state; clearing it resets both the count and the earlier
        // answer, and an install date five days back must bring the prompt on the very next
        // launch.
        SharedPreferences rate = app.getSharedPreferences("RateThisApp", 0);
        // 5 * 24 * 3600 * 1000 ms = 432,000,000 ms, five days before now.
        rate.edit().clear().putLong("rta_install_date", System.currentTimeMillis() - 5 * 24 * 3600 * 1000L).commit();
        // No, pressed on that prompt, must keep it away on the following launch.
        press(launchHome(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(launchHome());
    }

    /**
     * Idles after the click so that whatever the button posted, a started screen or a dismissal,
     * has run before the caller checks.
     */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the home screen; returns the rate prompt if this launch brought it up. */
    AlertDialog launchHome() {
        // Cleared first, so a null result means this launch showed no alert, rather than an older
        // one being found.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity1.class).setup();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void homeMakesAndScansItsFoldersAndEachButtonOpensItsScreenPastTheAdStep() throws Exception {
        // Run for its stored config before the home screen is built.
        splash(CONFIG, Robolectric.buildActivity(SplashActivity.class));
        File videos = new File(Environment.getExternalStorageDirectory(), "VEditor/Videos");
        // One clip placed in the videos folder before home starts, for its scan to find.
        File clip = Clips.video(videos, "clip.mp4", 1);
        MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
        String[] storage = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        // Granted in the shadow and then reported through the result callback as the system would,
        // so home goes on to make its folders and scan them.
        shadowOf(app).grantPermissions(storage);
        home.onRequestPermissionsResult(4, storage, new int[] {0, 0}); // the user grants the prompt
        for (String folder : new String[] {"Videos", "Audios", "Images"}) {
            assertTrue(folder, new File(Environment.getExternalStorageDirectory(), "VEditor/" + folder).isDirectory());
        }
        // The scan must list exactly that clip, by path, in MediaUtils.videoFiles.
        assertEquals(Arrays.asList(clip.getPath()), MediaUtils.videoFiles);

        // Each pair is a button and the screen its click must start once idled past the ad step;
        // the create button comes twice, so a later press after other screens must still open the
        // picker.
        Object[][] buttons = {{R.id.imgCreateVideo, PhotoPickerActivity.class}, {R.id.imgVideoEdit, GallaryActivity.class},
                {R.id.imgCreation, CreationMenuActivity.class}, {R.id.imgCreateVideo, PhotoPickerActivity.class}};
        for (Object[] button : buttons) {
            home.findViewById((Integer) button[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(((Class<?>) button[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.imgShare).performClick();
        // The share button starts a chooser; the text is read from the intent it wraps.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Edit your videos with Video Cutter: " + STORE + app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        home.findViewById(R.id.imgRate).performClick();
        // The rate button opens an http store link, unlike the prompt's market scheme.
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
    }

    static List<String> names(List<MoreAppItem> items) {
        // Keeps list order, so comparing with NAMES checks order as well as content.
        List<String> names = new ArrayList<>();
        for (MoreAppItem item : items) {
            names.add(item.getAppName());
        }
        return names;
    }

    /** The names a more-apps list shows, by adapter position. */
    static List<String> shown(RecyclerView list) {
        // Idled first so that the adapter's rows are laid out as children.
        shadowOf(Looper.getMainLooper()).idle();
        // Sized by the adapter count; a position with no laid-out child stays null and fails the
        // comparison with NAMES.
        String[] names = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // Each name goes to its child's adapter position, since child order need not match it.
            names[list.getChildAdapterPosition(item)] = ((TextView) item.findViewById(R.id.txt_appname)).getText().toString();
        }
        return Arrays.asList(names);
    }

    /** A finger's tap on the list's item at that position. */
    static void tap(RecyclerView list, int position) {
        // The item must be laid out; findViewByPosition gives null for one that is not.
        View item = list.getLayoutManager().findViewByPosition(position);
        // The tap lands on the item's centre in the list's coordinates: an item at left 0 and
        // width 300 gives x = 150.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        // A down, then an up 50 ms later at the same point, go through the list to the child under
        // them, as a finger's would.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
