/*
 * Follows one merge through the real screens: the editor opens the trimmer, the trimmer's Done
 * starts the merge screen with the cut, the merge screen's add button leads through the gallery
 * and the trimmer again, and Done joins both cuts into the creations list. started() reads the
 * intent the last screen started, and next() builds the following screen from it. AsyncTasks run
 * inline and ffmpeg works on real files, so durations, streams and size are checked on the joined
 * output.
 */
package video.maker.nvid.mcutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The editor's merge tool: trim, add a clip through the gallery and the trimmer, join, see it in the creations. */
@RunWith(RobolectricTestRunner.class)
public class NewMergeVideoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void joinsTheTrimmedClipsIntoTheCreations() throws Exception {
        // Granted up front so that the gallery and creations screens can read external storage.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // AsyncTasks run inline at execute, so each export has finished by the time the click
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Clips.installFfmpeg(app);
        MediaUtils.createFolder("/VEditor/Videos"); // as the home screen leaves it
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File first = Clips.describe(Clips.video(camera, "first.mp4", 4));
        // The second clip is shorter and of a different shape, so the join has to scale them to
        // one size.
        File second = Clips.describe(Clips.video(camera, "second.mp4", 3, "120x70"));
        ContentValues row = new ContentValues();
        // The gallery lists videos from MediaStore by these columns.
        row.put("_data", second.getPath());
        row.put("_display_name", second.getName());
        row.put("_size", second.length());
        // Installed before the insert so that the row lands in the in-memory tables.
        MediaStoreRows.install();
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);

        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("videofilename", first.getPath())).setup().get();
        ((GridView) editor.findViewById(R.id.gvDrawable)).performItemClick(null, 13, 13);
        Mp3Activity trimmer = next(Mp3Activity.class, editor);
        View bar = trimmer.findViewById(R.id.trimBar);
        // the start handle, dragged to 40% of the bar
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.4f, 10, 0));
        // MediaUtils.scaleY holds the trim start in seconds after the move; above 1 shows the drag
        // took effect, e.g. about 1.6 for 40% of 4 seconds.
        float start = MediaUtils.scaleY;
        assertTrue(start > 1);
        trimmer.findViewById(R.id.btnDone).performClick();
        // The trimmer's Done passes the cut's path to the merge screen in "videofilename".
        Intent cut = started(NewMergeVideoActivity.class, trimmer);
        File firstCut = Clips.describe(new File(cut.getStringExtra("videofilename")));
        NewMergeVideoActivity merge = Robolectric.buildActivity(NewMergeVideoActivity.class, cut).setup().get();

        // one clip only: the code's message, and nothing is made
        merge.findViewById(R.id.btnDone).performClick();
        assertEquals(app.getString(R.string.toast_at_least_two_videoselect), ShadowToast.getTextOfLatestToast());
        File videos = new File(Environment.getExternalStorageDirectory(), "VEditor/Videos");
        assertEquals(0, videos.list().length);

        merge.findViewById(R.id.btnaddvideo).performClick();
        GallaryActivity gallery = next(GallaryActivity.class, merge);
        ((ListView) gallery.findViewById(R.id.PhoneVideoList)).performItemClick(null, 0, 0);
        trimmer = next(Mp3Activity.class, gallery);
        Thread.sleep(1000); // the trims are named by the second
        trimmer.findViewById(R.id.btnDone).performClick();
        cut = started(NewMergeVideoActivity.class, trimmer);
        File secondCut = Clips.describe(new File(cut.getStringExtra("videofilename")));
        merge = Robolectric.buildActivity(NewMergeVideoActivity.class, cut).setup().get();
        // With a second clip held, its slot must show.
        assertEquals(View.VISIBLE, merge.findViewById(R.id.mvideopath2).getVisibility());

        merge.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the success dialog starts the creations screen.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        CreationMenuActivity creations = next(CreationMenuActivity.class, merge);
        RecyclerView list = creations.findViewById(R.id.video_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // The joined file is the one the creations screen listed in MediaUtils.videoFiles.
        File joined = new File(MediaUtils.videoFiles.get(0));
        assertTrue(joined.getName(), joined.getName().startsWith("VidMerge_"));
        double sum = Clips.duration(firstCut) + Clips.duration(secondCut);
        // E.g. a start of 1.6 gives 4 - 1.6 + 3 = 5.4 seconds.
        assertEquals(4 - start + 3, sum, 0.3); // each clip as trimmed
        assertEquals(sum, Clips.duration(joined), 0.3);
        // the picture too, not only the sound
        assertEquals(sum, Double.parseDouble(Clips.run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=duration", "-of", "csv=p=0", joined.getPath()).trim()), 0.3);
        assertEquals("video\naudio", Clips.streams(joined));
        // both scaled to the smallest height at the largest clip's shape, 70 x 4/3, made even
        assertEquals("92x70", Clips.size(joined));

        // A join that fails (here the videos folder is gone) shows the error, not the success.
        MediaUtils.deleteRecursive(videos);
        merge.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.error_something_goes_wrong), ShadowToast.getTextOfLatestToast());
    }

    /** Runs what is pending on the main looper, then starts the screen that the activity started. */
    static <T extends Activity> T next(Class<T> screen, Activity from) {
        return Robolectric.buildActivity(screen, started(screen, from)).setup().get();
    }

    static Intent started(Class<? extends Activity> screen, Activity from) {
        // Idled first, so that a start posted by the last click has happened.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the screen last started is of the expected class; the intent is returned
        // for its extras.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
