/*
 * Builds a 4-second test clip, records its 160x120 size with the metadata shadow and opens the
 * crop screen on it. The test then drags the crop frame's corner and works out the expected output
 * size from the static crop edges and the trimmer's view size. It checks that Done hands the
 * creations screen a video of that size, with video and audio and a length of about 4 s. The
 * activity reads static fields that the test sets before building it: MediaUtils.outputPath and
 * EditorActivity.videoDuration.
 */
package video.maker.nvid.mcutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

import video.maker.nvid.mcutter.cropper.CropImageView;
import video.maker.nvid.mcutter.trimvideo.K4LVideoTrimmer;

/** Crop to the frame drawn over the editor's 4 s clip. */
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cropKeepsTheFrameDrawnOverTheVideo() throws Exception {
        // The encoder must be in place before Done starts the crop job.
        Clips.installFfmpeg(app);
        File clip = Clips.video(app.getCacheDir(), "in.mp4", 4);
        // The size only: with no length known the trim window stays 0 to 0, and Done takes the
        // whole video (the length the editor read).
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        // Set before the activity is built; outputs go under VEditor/Videos, which must already
        // exist.
        MediaUtils.outputPath = Environment.getExternalStorageDirectory().getPath();
        new File(MediaUtils.outputPath, "VEditor/Videos").mkdirs();
        // Stands in for the length the editor would have read, in seconds.
        EditorActivity.videoDuration = 4;
        Intent intent = new Intent(app, CropActivity.class).putExtra("videofilename", clip.getPath());
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // Lets posted layout run, so the frame has a width and height to touch.
        idle();

        // The frame's bottom-right corner dragged up and left to the view's middle.
        View frame = activity.findViewById(R.id.CropImage);
        float w = frame.getWidth();
        float h = frame.getHeight();
        touch(frame, MotionEvent.ACTION_DOWN, w * 7 / 8, h * 7 / 8);
        touch(frame, MotionEvent.ACTION_MOVE, w / 2, h / 2);
        // The release is at the same point as the move, so the corner stays where it was dragged.
        touch(frame, MotionEvent.ACTION_UP, w / 2, h / 2);
        // Each edge is scaled from view pixels to the 160-pixel video width and truncated on its
        // own before the subtraction. With viewWidth 320, cropLeft 41 and cropRight 163, that
        // gives 20 and 81, so the width is 61.
        int width = (int) (CropImageView.cropRight * 160 / K4LVideoTrimmer.viewWidth) - (int) (CropImageView.cropLeft * 160 / K4LVideoTrimmer.viewWidth);
        int height = (int) (CropImageView.cropBottom * 120 / K4LVideoTrimmer.viewHeight) - (int) (CropImageView.cropTop * 120 / K4LVideoTrimmer.viewHeight);
        assertNotEquals(120, width);

        // Runs the crop task inline on the calling thread, so the job is finished when the click
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.btnDone).performClick();
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CreationMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("video", next.getStringExtra("for"));
        File out = new File(next.getStringExtra("videofilename"));
        // 4:2:0 video takes even sizes: an odd one loses its last pixel.
        assertEquals((width & ~1) + "x" + (height & ~1), Clips.size(out));
        assertEquals("video\naudio", Clips.streams(out));
        // Allows 0.3 s either way for encoder rounding at the clip's ends.
        assertEquals(4.0, Clips.duration(out), 0.3);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time 0 and meta state 0; only the action and the point change between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static void idle() {
        // Advances the paused main looper's clock by 100 ms and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
