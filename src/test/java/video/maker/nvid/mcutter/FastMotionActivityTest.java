package video.maker.nvid.mcutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

/** Fast and slow motion, resize and rotate, on the editor's 4 s clip. */
@RunWith(RobolectricTestRunner.class)
public class FastMotionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fastMotionKeepsTheWindowTheHandlesSet() throws Exception {
        FastMotionActivity activity = open(3, 1);
        // The start handle dragged to the middle of the bar: the window is 2 s to 4 s.
        drag(activity.findViewById(R.id.trimBar), 0, 0.5f);

        File out = done(activity, CreationMenuActivity.class);
        assertEquals("video", Clips.streams(out));
        assertEquals(1.0, Clips.duration(out), 0.2);
    }

    @Test
    public void slowMotionKeepsTheWindowTheHandlesSet() throws Exception {
        FastMotionActivity activity = open(4, 0);
        // The end handle dragged to the middle of the bar: the window is 0 s to 2 s, at 1/2x.
        drag(activity.findViewById(R.id.trimBar), 1, 0.5f);

        File out = done(activity, CreationMenuActivity.class);
        assertEquals("video", Clips.streams(out));
        assertEquals(4.0, Clips.duration(out), 0.3);
    }

    @Test
    public void resizeFitsTheDisplay() throws Exception {
        File out = done(open(14, 8), CreationMenuActivity.class);
        DisplayMetrics display = app.getResources().getDisplayMetrics();
        assertEquals(display.widthPixels + "x" + display.heightPixels, Clips.size(out));
    }

    @Test
    public void rotateGoesBackToTheEditor() throws Exception {
        File out = done(open(15, 0), null);
        assertEquals("120x160", Clips.size(out));
        assertEquals(4.0, Clips.duration(out), 0.3);
    }

    /** The screen as the editor's tool grid opens it, with one option picked on its spinner. */
    private FastMotionActivity open(int tool, int option) throws Exception {
        Clips.installFfmpeg(app);
        File clip = Clips.video(app.getCacheDir(), "in.mp4", 4);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        // What the editor (and the creations screen, which makes the folders) have set up.
        MediaUtils.outputPath = Environment.getExternalStorageDirectory().getPath();
        new File(MediaUtils.outputPath, "VEditor/Videos").mkdirs();
        EditorActivity.videoDuration = 4;
        Intent intent = new Intent(app, FastMotionActivity.class)
                .putExtra("videofilename", clip.getPath()).putExtra("position", tool);
        FastMotionActivity activity = Robolectric.buildActivity(FastMotionActivity.class, intent).setup().get();
        idle();
        ((Spinner) activity.findViewById(R.id.spinnerfast)).setSelection(option);
        idle();
        return activity;
    }

    /** Done, the job, and the screen it leads to (the editor through the done dialog's OK when null). */
    private File done(FastMotionActivity activity, Class<?> next) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.btnDone).performClick();
        idle();
        if (next == null) {
            ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            next = EditorActivity.class;
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return new File(intent.getStringExtra("videofilename"));
    }

    /** Drags the bar's handle at one end (0 left, 1 right) to a fraction of its width. */
    private static void drag(View bar, int from, float to) {
        touch(bar, MotionEvent.ACTION_DOWN, from * bar.getWidth());
        touch(bar, MotionEvent.ACTION_MOVE, to * bar.getWidth());
        touch(bar, MotionEvent.ACTION_UP, to * bar.getWidth());
    }

    private static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
