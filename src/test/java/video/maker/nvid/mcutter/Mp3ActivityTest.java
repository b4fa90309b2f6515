/*
 * Runs Mp3Activity's tools end to end with real ffmpeg on real files. workspace() prepares the
 * ffmpeg asset, the output folders and a 4-second clip; open() starts the screen at one tool's
 * grid position; drag() moves a bar's handle; done() waits for the finished export and returns the
 * single file it made. Each test then checks that file's name, its streams and its duration
 * through Clips. Mp3AddActivityTest uses these same helpers.
 */
package video.maker.nvid.mcutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Mp3Activity's tools, each on a 4-second clip, from the editor's intent to the done dialog. */
@RunWith(RobolectricTestRunner.class)
public class Mp3ActivityTest {
    private File clip;

    @Before
    public void setUp() throws Exception {
        clip = Clips.describe(workspace());
    }

    /** The ffmpeg asset, the output root and folders as the home screen and the editor leave them, a 4-second clip. */
    static File workspace() throws Exception {
        Clips.installFfmpeg(RuntimeEnvironment.getApplication());
        MediaUtils.outputPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The folders must exist before a tool writes, because done() lists the target folder and
        // expects exactly one file in it.
        MediaUtils.createFolder("/VEditor/Audios");
        MediaUtils.createFolder("/VEditor/Images");
        MediaUtils.createFolder("/VEditor/Videos");
        // Zeroed so the screen reads the clip's own duration; the last test sets it to take the
        // other path.
        EditorActivity.videoDuration = 0;
        // each task on a thread of its own, so that a task that never ends fails its test only
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            thread.start();
        });
        // The clip sits in DCIM, outside VEditor, so it never counts among the outputs.
        return Clips.video(new File(MediaUtils.outputPath, "DCIM"), "in.mp4", 4);
    }

    /** Opens the tool with the editor's extras: the video and the tool's grid position. */
    static Mp3Activity open(File video, int position) {
        // The position picks the tool: 0 extracts audio, 1 trims, 5 reverses, 9 mutes and 17 makes
        // a GIF, as the tests below check by file name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mp3Activity.class)
                .putExtra("videofilename", video.getPath()).putExtra("position", position);
        return Robolectric.buildActivity(Mp3Activity.class, intent).setup().get();
    }

    /** Drags over a bar from one x to another, as a finger does. */
    static void drag(View bar, float fromX, float toX) {
        // The three events share one timestamp; the move carries the handle to toX, e.g. from
        // width - 1 to width / 2, which on the 4-second clip ends the window at about 2 seconds.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Taps Done, waits a minute at most for the done dialog, confirms it: the one file made in folder. */
    static File done(android.app.Activity screen, String folder, String list) throws InterruptedException {
        screen.findViewById(R.id.btnDone).performClick();
        SweetAlertDialog dialog = null;
        // Polls every 100 ms for up to 600 rounds, one minute, idling the main looper so that
        // results posted from the task's thread show; it stops once the latest dialog is of
        // success type.
        for (int i = 0; i < 600 && (dialog == null || dialog.getAlertType() != SweetAlertDialog.SUCCESS_TYPE); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        }
        assertEquals("the done dialog", SweetAlertDialog.SUCCESS_TYPE, dialog.getAlertType());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The confirm button starts the creations screen, with "for" naming the list to show:
        // audio, video or Image.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CreationMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(list, next.getStringExtra("for"));
        File[] made = new File(MediaUtils.outputPath, "VEditor/" + folder).listFiles();
        // Exactly one file: a second output, or a file left from an earlier test, fails here.
        assertEquals(1, made.length);
        return made[0];
    }

    @Test
    public void extractsTheAudio() throws Exception {
        File out = done(open(clip, 0), "Audios", "audio");
        assertTrue(out.getName(), out.getName().matches("Audio_.*\\.mp3"));
        // Clips.streams gives the stream kinds one per line, so an mp3 must hold audio only.
        assertEquals("audio", Clips.streams(out));
        assertEquals(4.0, Clips.duration(out), 0.2);
    }

    @Test
    public void trimsToTheWindowOnTheTrimBar() throws Exception {
        Mp3Activity screen = open(clip, 1);
        View bar = screen.findViewById(R.id.trimBar);
        // Moves the end handle from the bar's right edge to its middle, so only the first half is
        // kept.
        drag(bar, bar.getWidth() - 1, bar.getWidth() / 2f);
        File out = done(screen, "Videos", "video");
        assertTrue(out.getName(), out.getName().startsWith("VidTrim_"));
        assertEquals(2.0, Clips.duration(out), 0.2);
    }

    @Test
    public void reversesTheFrames() throws Exception {
        File out = done(open(clip, 5), "Videos", "video");
        assertTrue(out.getName(), out.getName().startsWith("VidReverse_"));
        assertEquals(4.0, Clips.duration(out), 0.2);
        // the output's first frame is the clip's last one
        String stats = Clips.run("ffmpeg", "-nostdin", "-v", "error", "-i", out.getPath(), "-i", clip.getPath(),
                "-filter_complex", "[1:v]reverse[r];[0:v][r]psnr=stats_file=-", "-frames:v", "1", "-f", "null", "-");
        // The regex keeps the number after psnr_avg in ffmpeg's stats, e.g. psnr_avg:42.1 gives
        // 42.1; above 30 the two frames are taken as the same picture.
        assertTrue(stats, Double.parseDouble(stats.replaceAll("(?s).*psnr_avg:(\\S+).*", "$1")) > 30);
    }

    @Test
    public void mutes() throws Exception {
        File out = done(open(clip, 9), "Videos", "video");
        assertTrue(out.getName(), out.getName().startsWith("VidMute_"));
        assertEquals("video", Clips.streams(out));
        assertEquals(4.0, Clips.duration(out), 0.2);
    }

    @Test
    public void makesAGifThroughThePalette() throws Exception {
        // A GIF counts as an image, so it goes to the Images folder and the Image list.
        File out = done(open(clip, 17), "Images", "Image");
        assertTrue(out.getName(), out.getName().matches("GIF_.*\\.gif"));
        assertEquals("video", Clips.streams(out));
        assertEquals(4.0, Clips.duration(out), 0.2);
    }

    @Test
    public void doneBeforeTheVideoLoadsFirstTakesTheEditorsDuration() throws Exception {
        // The editor's duration is set to the clip's 4 seconds so that Done has a duration before
        // this screen has read the video.
        EditorActivity.videoDuration = 4;
        // A second clip, which this screen has not read before.
        File unread = Clips.video(clip.getParentFile(), "unread.mp4", 4);
        Mp3Activity screen = open(unread, 9);
        screen.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Right after the click nothing has been written; the export only shows once done() waits
        // for it.
        assertEquals(0, new File(MediaUtils.outputPath, "VEditor/Videos").list().length);
        assertEquals(4.0, Clips.duration(done(screen, "Videos", "video")), 0.2);
    }
}
