/*
 * Checks two of FfmpegCommands' static helpers. cutSegment receives a 4 s clip after
 * MediaUtils.scaleY and cropTop are set, and its output must last 2 s within 0.5 s. renameSequence
 * runs with frameCount at 0 on a daemon thread, so a hang cannot keep the JVM alive, and must
 * finish within 10 s while the only existing frame keeps its name.
 */
package video.maker.nvid.mcutter.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import video.maker.nvid.mcutter.Clips;
import video.maker.nvid.mcutter.MediaUtils;

@RunWith(RobolectricTestRunner.class)
public class FfmpegCommandsTest {
    @Test
    public void cutSegmentKeepsTheTrimWindow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Clips.installFfmpeg(context);
        File clip = Clips.video(context.getCacheDir(), "in.mp4", 4);
        File out = new File(context.getCacheDir(), "cut.mp4");
        MediaUtils.scaleY = 1;
        MediaUtils.cropTop = 2;

        FfmpegCommands.cutSegment(clip.getPath(), out.getPath(), context);

        assertEquals(2.0, Clips.duration(out), 0.5);
    }

    @Test
    public void renameSequenceWithNoFramesCountedRenamesNothing() throws Exception {
        File frame = new File(Environment.getExternalStorageDirectory(), "frames/image_1.jpg");
        frame.getParentFile().mkdirs();
        frame.createNewFile();
        FfmpegCommands.frameCount = 0;

        Thread rename = new Thread(() -> FfmpegCommands.renameSequence("/frames/image_%d.jpg", "/frames/out_%d.jpg"));
        rename.setDaemon(true);
        rename.start();
        // join returns after at most 10 s, and a thread still alive at that point means
        // renameSequence has not returned.
        rename.join(10000);

        assertFalse(rename.isAlive());
        // The frame must still exist under its first name.
        assertTrue(frame.exists());
    }
}
