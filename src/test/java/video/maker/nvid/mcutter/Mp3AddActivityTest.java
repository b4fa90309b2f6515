/*
 * Drives Mp3AddActivity on the 4-second clip from Mp3ActivityTest's workspace: setUp opens the
 * screen with that video, and each test works the add-song, Done or back path. The song comes from
 * MediaStoreRows and its length from ShadowMediaPlayer, so the picker's result resolves to a real
 * file that ffmpeg then mixes under the video.
 */
package video.maker.nvid.mcutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** Adding a song under the video: pick it from MediaStore, choose its part, export. */
@RunWith(RobolectricTestRunner.class)
public class Mp3AddActivityTest {
    private File clip;
    private Mp3AddActivity screen;

    @Before
    public void setUp() throws Exception {
        clip = Clips.describe(Mp3ActivityTest.workspace());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mp3AddActivity.class).putExtra("videofilename", clip.getPath());
        screen = Robolectric.buildActivity(Mp3AddActivity.class, intent).setup().get();
    }

    @Test
    public void putsThePartOfTheSongChosenOnTheRangeBarUnderTheVideo() throws Exception {
        File song = Clips.sound(clip.getParentFile(), "song.mp3", 6);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, song.getPath());
        // The returned uri ends in the new row's _id; handing it back as the picker's result lets
        // the screen's query find the song's path.
        Uri picked = MediaStoreRows.install().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        // Gives the shadow player the song's 6000 ms length; the shadow player has no length for a
        // path it was not told about.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(6000, 0));

        screen.findViewById(R.id.btnAddAudioPlayer).performClick();
        // The screen starts the pick for a result, and the test answers it as the picker would.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
        // The range bar is the first child of its layout.
        View bar = ((ViewGroup) screen.findViewById(R.id.layoutRangeSeekbar)).getChildAt(0);
        Mp3ActivityTest.drag(bar, bar.getWidth() - 1, bar.getWidth() / 2f); // the song's first 3 seconds

        File out = Mp3ActivityTest.done(screen, "Videos", "video");
        assertTrue(out.getName(), out.getName().startsWith("VidAddMp3_"));
        // Two streams: the video's picture and the song's sound.
        assertEquals("video\naudio", Clips.streams(out));
        // The output keeps the video's 4 seconds, while its audio stream, read by ffprobe, must
        // last only the 3 seconds chosen.
        assertEquals(4.0, Clips.duration(out), 0.2);
        String audio = Clips.run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=duration", "-of", "csv=p=0", out.getPath());
        assertEquals(3.0, Double.parseDouble(audio.trim()), 0.2);
    }

    @Test
    public void backOpensTheEditorOnceForAPaidUser() {
        // The paid flag goes to the default preferences before a second screen is built, since the
        // one from setUp was created without it.
        PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("AppPremiumAddremove", "paid").commit();
        Intent intent = new Intent(screen, Mp3AddActivity.class).putExtra("videofilename", clip.getPath());
        Mp3AddActivity paid = Robolectric.buildActivity(Mp3AddActivity.class, intent).setup().get();
        paid.onBackPressed();
        assertEquals(EditorActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
        // A second started intent here would mean back opened the editor twice.
        assertNull(shadowOf(paid).getNextStartedActivity());
    }

    @Test
    public void doneWithoutASongAsksForOne() {
        screen.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Done with no song picked only shows this toast, and the videos folder made by workspace
        // stays empty.
        assertEquals(screen.getString(R.string.toast_first_select_audio), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new File(MediaUtils.outputPath, "VEditor/Videos").list().length);
    }
}
