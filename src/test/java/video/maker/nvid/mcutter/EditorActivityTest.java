/*
 * Drives the editor screen under Robolectric with native graphics, on a 4 s clip made before each
 * test. open() stores the ad settings, makes AsyncTasks run inline, grants storage permissions and
 * builds the activity through a controller. tool() clicks one tool grid position and idles. Tests
 * then check the files written under VEditor/Videos or VEditor/Images on the shadow storage root,
 * the next started intent, dialogs and toasts. idle() moves the paused main looper 100 ms forward
 * after each action, so posted work and delayed ticks run.
 */
package video.maker.nvid.mcutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import video.maker.nvid.mcutter.ads.AdPreferences;

/** The editor: the video with its seek bar and times, the tool grid, and the tools that run in it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Output folders are looked up under this root.
     */
    private final File root = Environment.getExternalStorageDirectory();
    private File clip;
    /**
     * Kept so a test can drive the editor through pause, stop and destroy.
     */
    private ActivityController<EditorActivity> controller;

    @Before
    public void clip() throws Exception {
        clip = Clips.describe(Clips.video(app.getCacheDir(), "in.mp4", 4));
        // The folders the home screen makes.
        MediaUtils.createFolder("/VEditor/Videos");
        MediaUtils.createFolder("/VEditor/Images");
    }

    @Test
    public void copiesFfmpegThenShowsPlaysAndSeeksTheVideo() throws Exception {
        EditorActivity editor = open();
        File ffmpeg = new File(app.getFilesDir(), "ffmpeg");
        // The editor copies ffmpeg into the app's files directory and marks it executable while it
        // opens.
        assertTrue(ffmpeg.canExecute());
        assertEquals("00:04", editor.durationText.getText().toString());

        // The shadow VideoView has no length of its own; 4000 ms is what the seek bar's max is
        // taken from once play starts.
        shadowOf(editor.videoView).setDuration(4000);
        editor.findViewById(R.id.btnPlay).performClick();
        idle();
        ShadowVideoView video = shadowOf(editor.videoView);
        assertEquals(clip.getPath(), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.tempImage).getVisibility());
        assertEquals(4000, editor.seekBar.getMax());

        // A tap three quarters along the bar seeks there.
        SeekBar bar = editor.seekBar;
        // The tap lands three quarters along the track, between the paddings. With width 400 and
        // 20 px padding on each side, x is 20 + 0.75 * 360 = 290, which maps to 3000 of 4000.
        float x = bar.getPaddingLeft() + 0.75f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        touch(bar, MotionEvent.ACTION_DOWN, x);
        touch(bar, MotionEvent.ACTION_UP, x);
        idle();
        // A 50 ms tolerance allows for the rounding from pixel to progress.
        assertEquals(3000, editor.videoView.getCurrentPosition(), 50);
        assertEquals("00:03", editor.timeText.getText().toString());
        assertEquals("00:04", editor.durationText.getText().toString());

        // A second tap on the video pauses it.
        touch(editor.videoView, MotionEvent.ACTION_DOWN, 10);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btnPlay).getVisibility());

        // Played again, then closed as a tool does: its ticks end with it.
        editor.findViewById(R.id.btnPlay).performClick();
        idle();
        controller.pause().stop().destroy();
        // Runs five seconds of anything still posted, so a repeating update would show up below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // ZERO means the looper has no task left scheduled once the editor is destroyed.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void eachGridToolOpensItsScreen() {
        EditorActivity editor = open();
        // By ToolIconAdapter's icons; null where the tool runs in the editor (tested below).
        Class<?> mp3 = Mp3Activity.class, fast = FastMotionActivity.class, drag = TouchDragActivity.class;
        // Indexed by grid position, 18 entries. The null positions 6, 7, 8 and 10 are the format,
        // snapshot, image-series and split tools tested below.
        Class<?>[] screens = {mp3, mp3, CropActivity.class, fast, fast, mp3, null, null, null, mp3, null, drag, drag, mp3,
                fast, fast, Mp3AddActivity.class, mp3};
        GridView grid = editor.findViewById(R.id.gvDrawable);
        // Fails if the adapter gains or loses a tool without this table changing.
        assertEquals(screens.length, grid.getAdapter().getCount());
        for (int position = 0; position < screens.length; position++) {
            if (screens[position] != null) {
                tool(editor, position);
                Intent next = shadowOf(app).getNextStartedActivity();
                assertEquals("position " + position, screens[position].getName(), next.getComponent().getClassName());
                assertEquals(clip.getPath(), next.getStringExtra("videofilename"));
                // A screen that gets a position must get its own; where the extra is absent, both
                // sides are -1.
                assertEquals(next.hasExtra("position") ? position : -1, next.getIntExtra("position", -1));
            }
        }
    }

    @Test
    public void convertsToTheChosenFormatThenOpensTheVideoCreations() throws Exception {
        EditorActivity editor = open();
        tool(editor, 6);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinnerFormat)).setSelection(3);
        idle();
        dialog.findViewById(R.id.btnDone).performClick();
        idle();

        File out = only(new File(root, "VEditor/Videos"), "VidFormat_");
        assertTrue(out.getName().endsWith(".vob"));
        assertEquals("video\naudio", Clips.streams(out));
        assertEquals(4.0, Clips.duration(out), 0.3);

        // The SweetAlert success dialog's confirm button is what leads to the creations screen.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CreationMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("video", next.getStringExtra("for"));
    }

    @Test
    public void snapshotSavesTheCurrentFrameWithTheShutterSound() throws Exception {
        // Registers the shutter sound resource with the MediaPlayer shadow: 300 ms long, with no
        // preparation delay, so it can be prepared and started.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.screen),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of each MediaPlayer the editor creates, so the test can check that
        // exactly one plays.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The retriever takes times in microseconds, so 2000 ms is 2,000,000 µs. The frame is
        // 160x120, the size the saved JPEG must have.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 2000 * 1000L, Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
        EditorActivity editor = open();
        // Puts the player at the 2000 ms where the frame was registered.
        editor.videoView.seekTo(2000);

        tool(editor, 7);

        File out = only(new File(root, "VEditor/Images"), "SnapShot_");
        assertTrue(out.getName().endsWith(".jpg"));
        assertEquals("160x120", Clips.size(out));
        assertEquals(1, players.size());
        assertEquals(R.raw.screen, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void imageSeriesTakesOneFrameEveryNSeconds() throws Exception {
        EditorActivity editor = open();
        tool(editor, 8);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText1)).setText("2");
        dialog.findViewById(R.id.button1).performClick();
        idle();

        File[] frames = new File(root, "VEditor/Images").listFiles((d, name) -> name.startsWith("SnapSeries_"));
        // Sorting by name lines index 0 up with number 1.
        Arrays.sort(frames);
        assertEquals(2, frames.length);
        assertTrue(frames[0].getName().startsWith("SnapSeries_1_") && frames[1].getName().startsWith("SnapSeries_2_"));
        assertEquals("160x120", Clips.size(frames[1]));
    }

    @Test
    public void splitCutsTheVideoIntoTheChosenNumberOfParts() throws Exception {
        EditorActivity editor = open();
        tool(editor, 10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's total ends with the video's 4 s.
        assertTrue(((TextView) dialog.findViewById(R.id.txtTimetotal)).getText().toString().endsWith("4"));
        ((Spinner) dialog.findViewById(R.id.spinnersplit)).setSelection(0);
        idle();
        dialog.findViewById(R.id.btnokk2).performClick();
        idle();

        File[] parts = new File(root, "VEditor/Videos").listFiles((d, name) -> name.startsWith("VidSeries_"));
        Arrays.sort(parts);
        assertEquals(2, parts.length);
        assertTrue(parts[0].getName().startsWith("VidSeries_0_"));
        assertEquals("video\naudio", Clips.streams(parts[1]));
        assertEquals(2.0, Clips.duration(parts[0]), 0.3);
    }

    @Test
    public void answersTheToolsMistakesAsItsCodeDoes() {
        EditorActivity editor = open();
        // The image series' count: empty, then longer than the video.
        tool(editor, 8);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText count = dialog.findViewById(R.id.editText1);
        // The empty count comes first, then 9, which exceeds the 4 s video.
        count.setText("");
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(app.getString(R.string.toast_enter_value), ShadowToast.getTextOfLatestToast());
        count.setText("9");
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(app.getString(R.string.toast_invalid), ShadowToast.getTextOfLatestToast());
        // An invalid count leaves the dialog open for another try.
        assertTrue(dialog.isShowing());

        // Converting to the video's own format.
        tool(editor, 6);
        dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinnerFormat)).setSelection(1);
        idle();
        dialog.findViewById(R.id.btnDone).performClick();
        assertEquals(app.getString(R.string.error_dia_format), ShadowToast.getTextOfLatestToast());

        // A snapshot where the video has no frame.
        tool(editor, 7);
        assertEquals(app.getString(R.string.error_something_goes_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new File(root, "VEditor/Images").list().length);
    }

    /** The editor as the gallery opens it, with the ad settings the splash screen stores; its tasks run as they are started. */
    private EditorActivity open() {
        AdPreferences ads = new AdPreferences(app);
        ads.setDisplayAdType("0");
        ads.setFbInterstitialId("stub-fb-interstitial-id");
        // AsyncTasks started from now on run inline on the calling thread, so each job ends within
        // its click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Granted before the activity is built, so the editor starts with both storage permissions
        // held.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        Intent intent = new Intent(app, EditorActivity.class).putExtra("videofilename", clip.getPath());
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private static void tool(EditorActivity editor, int position) {
        GridView grid = editor.findViewById(R.id.gvDrawable);
        // The item's view comes from the adapter, and its position doubles as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    private static File only(File dir, String prefix) {
        File[] files = dir.listFiles((d, name) -> name.startsWith(prefix));
        // Exactly one file with the prefix, so a repeated or missed save fails here.
        assertEquals(1, files.length);
        return files[0];
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are the same instant; y is the view's vertical middle.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    private static void idle() {
        // Moves the paused looper 100 ms forward, so delayed posts that fall due run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
