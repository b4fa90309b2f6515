/*
 * Tests TouchDragActivity, which places a text or emoji overlay on a clip and burns it into a new
 * video, and also tests PointerTracker's handling of finger ids. The "position" extra picks the
 * tool: 11 in the text test and 12 in the emoji tests. clip writes a 4 s clip with ffmpeg, and
 * open sets the MediaUtils and EditorActivity statics before it builds the activity with the
 * clip's path. The tests type and style text or pick an emoji, then drive the overlay with
 * synthetic MotionEvents built by event. burnIn then runs the export with AsyncTask work done
 * inline, checks the creations intent and returns the single output file. changed compares a 32x24
 * grey frame at 2 s from the input and the output to show that the overlay reached the pixels.
 */
package video.maker.nvid.mcutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import video.maker.nvid.mcutter.gestures.PointerTracker;

/** Text and emoji watermarks, placed over the video and burnt in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchDragActivityTest {
    /**
     * This is the application instance Robolectric sets up for the test, and it is used for
     * strings, the cache directory and started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * burnIn looks for the export in this folder, and open creates it.
     */
    private final File videos = new File(Environment.getExternalStorageDirectory(), "VEditor/Videos");

    @Test
    public void textIsTypedStyledMovedAndBurntIn() throws Exception {
        File clip = clip();
        // Tool 11 opens the screen in its text mode, which has the text dialog and the btnokDone
        // button.
        TouchDragActivity activity = open(clip, 11);

        activity.findViewById(R.id.btnadd).performClick();
        // The add button opens this dialog, and the test reads it back as the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtAddText)).setText("Hi");
        dialog.findViewById(R.id.btnAddText).performClick();
        ((Spinner) dialog.findViewById(R.id.spinnerFont)).setSelection(3);
        dialog.findViewById(R.id.imgbtnSelect).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idleFor moves the paused clock on by 100 ms, so the work the click posted, including
        // delayed messages, runs.
        idle();
        // The text made longer after it was shown: the overlay takes the longer text's width.
        ((EditText) dialog.findViewById(R.id.edtAddText)).setText("Hi there");
        dialog.findViewById(R.id.btnokDone).performClick();
        idle();
        TextView preview = dialog.findViewById(R.id.txtTextView);
        // A MeasureSpec of 0 is UNSPECIFIED, so the preview measures to the full width of "Hi
        // there", and the overlay bitmap must match that width.
        preview.measure(0, 0);
        assertEquals(preview.getMeasuredWidth(), activity.overlayBitmap.getWidth());

        // One finger drags it, then two fingers spread and turn it.
        ViewGroup surface = activity.findViewById(R.id.layout_surface_view);
        // The overlay was added last, so it is the surface's last child.
        View overlay = surface.getChildAt(surface.getChildCount() - 1);
        // One finger goes down at (100, 100) and moves to (130, 110), which drags the overlay by
        // 30 and 10.
        touch(overlay, MotionEvent.ACTION_DOWN, 100, 100);
        touch(overlay, MotionEvent.ACTION_MOVE, 130, 110);
        touch(overlay, MotionEvent.ACTION_UP, 130, 110);
        touch(overlay, MotionEvent.ACTION_DOWN, 100, 100);
        // OR-ing 1 << 8 puts pointer index 1 into the action's index bits, so this is the second
        // finger going down at (140, 100), 40 px from the first.
        touch(overlay, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 100, 100, 140, 100);
        // The fingers now span (95, 95) to (150, 120), that is dx 55 and dy 25, so their distance
        // grows from 40 to about 60.4 and the line between them turns by about 24 degrees.
        touch(overlay, MotionEvent.ACTION_MOVE, 95, 95, 150, 120);
        // Index 1 in the action means the second finger lifts first, and the last ACTION_UP
        // carries only the first finger.
        touch(overlay, MotionEvent.ACTION_POINTER_UP | (1 << 8), 95, 95, 150, 120);
        touch(overlay, MotionEvent.ACTION_UP, 95, 95);

        // Text exports are found by the VidWatermark_ prefix.
        File out = burnIn(activity, "VidWatermark_");
        // The export must keep both the video and the audio stream, and its length must stay at
        // the clip's 4 s within 0.3 s.
        assertEquals("video\naudio", Clips.streams(out));
        assertEquals(4.0, Clips.duration(out), 0.3);
        // Moving and burning in the text must change the 2 s frame by more than the threshold in
        // changed.
        assertTrue(changed(clip, out));
    }

    @Test
    public void emojiIsPickedAndBurntIn() throws Exception {
        File clip = clip();
        // Tool 12 opens the emoji mode, in which the add button shows a grid of smileys.
        TouchDragActivity activity = open(clip, 12);

        // Done with nothing added only asks for an emoji.
        activity.findViewById(R.id.btnDone).performClick();
        assertEquals(app.getString(R.string.toast_first_add_emoji), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        activity.findViewById(R.id.btnadd).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridSmiley);
        // The main looper runs before the click so that the grid can lay out the children that
        // getChildAt reads.
        idle();
        // The click picks the emoji at position 1, passing that item's view, its position and an
        // id of 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        idle();

        File out = burnIn(activity, "VidEmoji_");
        assertEquals("video\naudio", Clips.streams(out));
        assertEquals(4.0, Clips.duration(out), 0.3);
        assertTrue(changed(clip, out));

        // A video the retriever gives no frame of: the error shows, not the success.
        TouchDragActivity bare = open(Clips.video(app.getCacheDir(), "bare.mp4", 4), 12);
        bare.findViewById(R.id.btnadd).performClick();
        grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridSmiley);
        idle();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        bare.findViewById(R.id.btnDone).performClick();
        idle();
        // For this clip the error toast must be the latest one, not a success.
        assertEquals(app.getString(R.string.error_something_goes_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOverlaysFingersAreTrackedByTheirIds() {
        PointerTracker fingers = new PointerTracker(2);
        fingers.updatePointers(event(MotionEvent.ACTION_DOWN, 0, 100, 100));
        fingers.updatePointers(event(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 0, 100, 100, 140, 100));
        // No index bits here means index 0, so the finger with id 0 lifts and the finger with id 1
        // is left.
        fingers.updatePointers(event(MotionEvent.ACTION_POINTER_UP, 0, 100, 100, 140, 100));
        // The second finger (id 1) is left alone at index 0: it stays tracked as it moves.
        fingers.updatePointers(event(MotionEvent.ACTION_MOVE, 1, 150, 100));
        assertTrue(fingers.isActive(1));
        assertEquals(10, fingers.lastDelta(1).getX(), 0.01);
    }

    /** A 4 s clip whose details the host's retriever gives, as a device would. */
    private File clip() throws Exception {
        // ffmpeg must be installed before Clips.video can write the clip.
        Clips.installFfmpeg(app);
        return Clips.describe(Clips.video(app.getCacheDir(), "in.mp4", 4));
    }

    /** The screen as the editor's tool grid opens it. */
    private TouchDragActivity open(File clip, int tool) {
        // What the editor (and the creations screen, which makes the folders) have set up.
        MediaUtils.outputPath = Environment.getExternalStorageDirectory().getPath();
        // mkdirs does nothing when the folder is already there, so the tests can run open more
        // than once.
        videos.mkdirs();
        // The duration set here matches the 4 s clip.
        EditorActivity.videoDuration = 4;
        Intent intent = new Intent(app, TouchDragActivity.class)
                .putExtra("position", tool).putExtra("videofilename", clip.getPath());
        TouchDragActivity activity = Robolectric.buildActivity(TouchDragActivity.class, intent).setup().get();
        // The main looper runs up to 100 ms, so work posted during setup finishes before the test
        // goes on.
        idle();
        return activity;
    }

    /** Done, the job, then the done dialog's OK, which opens the video creations. */
    private File burnIn(TouchDragActivity activity, String prefix) throws Exception {
        // AsyncTask work now runs inline on the calling thread, so by the time the click and idle
        // return, the export has finished.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.btnDone).performClick();
        idle();
        // The done dialog's confirm button is what starts CreationMenuActivity.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CreationMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("video", next.getStringExtra("for"));
        // Exactly one file in the folder may start with the prefix, so outs[0] is that export.
        File[] outs = videos.listFiles((dir, name) -> name.startsWith(prefix));
        assertNotNull(outs);
        assertEquals(1, outs.length);
        return outs[0];
    }

    /** Whether the frame at 2 s differs from the input's (averaged in 32x24 grey cells). */
    private boolean changed(File in, File out) throws Exception {
        // Each frame is 32 x 24 = 768 grey bytes.
        byte[] a = frame(in);
        byte[] b = frame(out);
        int most = 0;
        for (int i = 0; i < a.length; i++) {
            // Masking with 255 reads each byte as 0..255, so a cell at 200 against 160 differs by
            // 40.
            most = Math.max(most, Math.abs((a[i] & 255) - (b[i] & 255)));
        }
        // The result is true only when the largest difference of any cell is above 30.
        return most > 30;
    }

    private byte[] frame(File video) throws Exception {
        // The raw frame is written next to the video with a .gray suffix, and -y lets a rerun
        // overwrite it.
        File raw = new File(video.getPath() + ".gray");
        // Because -ss comes before -i, ffmpeg seeks the input to 2 s, takes one frame, scales it
        // to 32x24 grey and writes the raw bytes.
        Clips.run("ffmpeg", "-v", "error", "-y", "-ss", "2", "-i", video.getPath(), "-frames:v", "1",
                "-vf", "scale=32:24,format=gray", "-f", "rawvideo", raw.getPath());
        return Files.readAllBytes(raw.toPath());
    }

    private static void touch(View view, int action, float... xy) {
        // Pointers built here take ids from 0.
        view.dispatchTouchEvent(event(action, 0, xy));
    }

    /** A touch event whose pointers have the ids from firstId up. */
    private static MotionEvent event(int action, int firstId, float... xy) {
        // The coordinates come in x, y pairs, so each pair is one pointer and an odd trailing
        // value is dropped.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = firstId + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The event has down and event times of 0, no meta or button state, a precision of 1, and
        // 0 for the device, edge flags, source and flags.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }
}
