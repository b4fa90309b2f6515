/*
 * Drives CreationMenuActivity under Robolectric over real media files that Clips makes with ffmpeg
 * in the VEditor folders of each test's external storage. Each test dates its files with made so
 * that the newest-first order it expects is fixed. It opens the screen through open, where the
 * "for" extra chooses the video, audio or Image list, and then reaches rows through row and dialog
 * buttons through tap. Both helpers idle the main looper first, so work queued there has run
 * before views are looked up. Sharing is checked by assertShared, which reads the shared content
 * uri back through the app's content resolver.
 */
package video.maker.nvid.mcutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import video.maker.nvid.mcutter.ads.AdPreferences;

/** The creations: each list shows its VEditor folder newest first, with its player or preview, share and delete. */
@RunWith(RobolectricTestRunner.class)
public class CreationMenuActivityTest {
    /**
     * The Robolectric application, used to build intents, read strings, resolve FileProvider uris
     * and reach system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so a FileProvider root cached while an earlier test had its own
     * storage cannot be used to resolve this test's files.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Clips.forgetFileProviderRoots();
    }

    /**
     * Walks the rows as they shift. After a is deleted, c is row 0 and b is row 1. After c is
     * deleted from the player, b is the only row.
     */
    @Test
    public void videosPlayShareAndDelete() throws Exception {
        File videos = folder("Videos");
        // Dates of 1, 2 and 3 seconds make c the newest, so the expected order is c, b, a.
        File a = made(Clips.describe(Clips.video(videos, "a.mp4", 1)), 1);
        File b = made(Clips.describe(Clips.video(videos, "b.mp4", 1)), 2);
        File c = made(Clips.describe(Clips.video(videos, "c.mp4", 1)), 3);
        CreationMenuActivity activity = open("video");
        RecyclerView list = activity.findViewById(R.id.video_list);
        // The static MediaUtils.videoFiles must hold the full paths in the same newest-first order
        // as the rows.
        assertArrayEquals(new Object[]{c.getPath(), b.getPath(), a.getPath()}, MediaUtils.videoFiles.toArray());
        assertEquals("c", title(row(list, 0)));
        // describe registered the clip's length in milliseconds, rounded from ffprobe's seconds;
        // the row must show it as 00:01.
        assertEquals("00:01", ((TextView) row(list, 0).findViewById(R.id.textDURATION)).getText().toString());

        row(list, 0).findViewById(R.id.imgIconshare).performClick();
        assertShared(activity, c, "video/*");
        // Row 2 is a, the oldest; btn_p is the confirming button of the delete dialog.
        row(list, 2).findViewById(R.id.imgIcondelete).performClick();
        tap(R.id.btn_p);
        assertFalse(a.exists());
        assertEquals(2, list.getAdapter().getItemCount());

        // the menu (rename: below): details, close, share, delete (cancelled)
        row(list, 0).performClick();
        // The menu's b5 opens the details alert, whose message names the file without its
        // extension and gives its duration.
        tap(R.id.b5);
        String details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(details, details.contains("Name: c\n") && details.contains("Duration: 00:01"));
        row(list, 0).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu must be reopened for each action; b6 closes it without doing anything.
        tap(R.id.b6);
        assertFalse(menu.isShowing());
        row(list, 0).performClick();
        tap(R.id.b4);
        assertShared(activity, c, "video/*");
        row(list, 0).performClick();
        // b1 asks to delete and btn_n cancels, so c must still exist.
        tap(R.id.b1);
        tap(R.id.btn_n);
        assertTrue(c.exists());

        // open: no player app answers, so the in-app player plays it
        shadowOf(app).checkActivities(true);
        row(list, 0).performClick();
        tap(R.id.b2);
        Dialog player = ShadowDialog.getLatestDialog();
        VideoView video = player.findViewById(R.id.vvVideo);
        // The in-app player gets c's plain file path as its uri and the name without ".mp4" as its
        // title.
        assertEquals(c.getPath(), shadowOf(video).getVideoURIString());
        assertEquals("c", ((TextView) player.findViewById(R.id.txtAudioTitle)).getText().toString());
        assertTrue(video.isPlaying());
        player.findViewById(R.id.btnPlay).performClick();
        assertFalse(video.isPlaying());
        // The player is given a 1000 ms length; idling 100 ms lets the dialog take it up as the
        // seek bar's max.
        shadowOf(video).setDuration(1000);
        SeekBar bar = player.findViewById(R.id.seekBarVideo);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1000, bar.getMax());
        // Setting 600 and ending a drag must seek the video to 600 ms.
        bar.setProgress(600);
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(600, video.getCurrentPosition());
        player.findViewById(R.id.btnPlay).performClick();
        assertTrue(video.isPlaying());
        // Deleting from the player's own button still asks first; after btn_p, only b is left.
        player.findViewById(R.id.btndeleteaudio).performClick();
        tap(R.id.btn_p);
        assertFalse(c.exists());
        assertEquals(1, list.getAdapter().getItemCount());

        // b, now row 0, is opened in the player again to reach its edit button.
        row(list, 0).performClick();
        tap(R.id.b2);
        ShadowDialog.getLatestDialog().findViewById(R.id.imgEdit).performClick();
        // The edit intent carries b's path as "videofilename", and this screen must finish behind
        // it.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(b.getPath(), edit.getStringExtra("videofilename"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anFlvRowShowsItsOwnNameWithAnUnknownLength() throws Exception {
        made(Clips.video(folder("Videos"), "clip.flv", 1), 1);
        RecyclerView list = open("video").findViewById(R.id.video_list);
        assertEquals("clip", title(row(list, 0)));
        assertEquals(app.getString(R.string.lbl_unknown), ((TextView) row(list, 0).findViewById(R.id.textDURATION)).getText().toString());
    }

    @Test
    public void audioThatCannotBeOpenedShowsTheErrorAndPlaybackEndsWithTheScreen() throws Exception {
        File audios = folder("Audios");
        // bad is dated 1 and good 2, so good is row 0 and bad is row 1.
        File bad = made(Clips.sound(audios, "bad.mp3", 1), 1);
        File good = made(Clips.sound(audios, "good.mp3", 3), 2);
        // Robolectric's MediaPlayer is keyed by each file's FileProvider content uri under this
        // authority. bad fails with this IOException and good is known as 3000 ms long.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, FileProvider.getUriForFile(app, "video.maker.nvid.mcutter.fileprovider", bad)), new IOException("unsupported"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, FileProvider.getUriForFile(app, "video.maker.nvid.mcutter.fileprovider", good)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Kept as a controller, not just the activity, so the test can later drive pause, stop and
        // destroy.
        ActivityController<CreationMenuActivity> screen = Robolectric.buildActivity(CreationMenuActivity.class, new Intent(app, CreationMenuActivity.class).putExtra("for", "audio")).setup();
        RecyclerView list = screen.get().findViewById(R.id.audio_list);
        // The failing row must report error_audio_load_failed in a toast; the good row must then
        // still play.
        row(list, 1).performClick();
        assertEquals(app.getString(R.string.error_audio_load_failed), ShadowToast.getTextOfLatestToast());
        row(list, 0).performClick();
        AudioListFragment fragment = (AudioListFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(fragment.mediaPlayer.isPlaying());

        // After the screen ends, a next task time of zero means nothing is left queued on the main
        // looper, so no progress update keeps running.
        screen.pause().stop().destroy();
        idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()); // no tick left
    }

    @Test
    public void audioPlaysInItsDialogAndIsSharedAndDeleted() throws Exception {
        File audios = folder("Audios");
        File one = made(Clips.sound(audios, "one.mp3", 3), 1);
        File two = made(Clips.sound(audios, "two.mp3", 3), 2);
        // Each file gets a 3000 ms length under its content uri, so MediaPlayer can prepare and
        // play either one.
        for (File sound : new File[]{one, two}) {
            android.net.Uri uri = FileProvider.getUriForFile(app, "video.maker.nvid.mcutter.fileprovider", sound);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        CreationMenuActivity activity = open("audio");
        RecyclerView list = activity.findViewById(R.id.audio_list);
        // two is newer, so it leads mp3Files. The row title keeps ".mp3", while the player dialog
        // shows "two".
        assertArrayEquals(new Object[]{two.getPath(), one.getPath()}, MediaUtils.mp3Files.toArray());
        assertEquals("two.mp3", title(row(list, 0)));
        row(list, 0).findViewById(R.id.imgIconshare).performClick();
        assertShared(activity, two, "audio/mp3");

        row(list, 0).performClick();
        AudioListFragment fragment = (AudioListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        Dialog player = ShadowDialog.getLatestDialog();
        assertEquals("two", ((TextView) player.findViewById(R.id.txtAudioTitle)).getText().toString());
        assertTrue(fragment.mediaPlayer.isPlaying());
        TextView time = player.findViewById(R.id.txttime);
        // After 1 s the label counts up to 00:01. After the tap and another second, it counts
        // down: 3000 - 2000 ms left is -00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:01", time.getText().toString());
        // a tap on the time shows what is left
        time.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("-00:01", time.getText().toString());
        SeekBar bar = player.findViewById(R.id.seekBarAudio);
        // The progress is set first, then a touch-down is sent to the bar; the player must end up
        // at 500 ms.
        bar.setProgress(500);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        assertEquals(500, fragment.mediaPlayer.getCurrentPosition());
        player.findViewById(R.id.btnplay).performClick();
        assertFalse(fragment.mediaPlayer.isPlaying());
        player.findViewById(R.id.btnplay).performClick();
        assertTrue(fragment.mediaPlayer.isPlaying());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The volume keys sent to the dialog must step STREAM_MUSIC by one, from 5 to 6 and back
        // to 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The dialog's delete button must close the dialog and stop playback before the
        // confirmation is answered.
        player.findViewById(R.id.btndeleteaudio).performClick();
        assertFalse(player.isShowing() || fragment.mediaPlayer.isPlaying());
        tap(R.id.btn_p);
        assertFalse(two.exists());
        assertEquals(1, list.getAdapter().getItemCount());

        // one is now the only row: btn_n keeps it, and btn_p deletes it and leaves the list empty.
        row(list, 0).findViewById(R.id.imgIcondelete).performClick();
        tap(R.id.btn_n);
        assertTrue(one.exists());
        row(list, 0).findViewById(R.id.imgIcondelete).performClick();
        tap(R.id.btn_p);
        assertFalse(one.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        // back1 must finish the screen.
        activity.findViewById(R.id.back1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagesPreviewZoomShareAndDelete() throws Exception {
        File images = folder("Images");
        File photo = made(Clips.jpeg(images, "photo.jpg", 64, 48), 1);
        File gif = new File(images, "moving.gif");
        // A one-second, 5 fps GIF made by ffmpeg, dated 2 so it comes before the photo.
        Clips.run("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "testsrc=size=32x24:rate=5", "-t", "1", gif.getPath());
        made(gif, 2);
        MediaStoreRows.install(); // the device's MediaStore, which has not indexed them
        // The image list is chosen by "Image" with a capital letter, unlike "video" and "audio",
        // and is shown in gridView2.
        CreationMenuActivity activity = open("Image");
        RecyclerView list = activity.findViewById(R.id.gridView2);
        assertArrayEquals(new Object[]{gif.getPath(), photo.getPath()}, MediaUtils.imageFiles.toArray());
        assertEquals("photo", title(row(list, 1)));

        // the photo's preview: two fingers zoom it
        row(list, 1).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        ImageView zoom = preview.findViewById(R.id.imgView);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        // Idled so the preview has fitted the image before its starting scale is read.
        idle();
        float fitted = scale(zoom);
        pinch(zoom);
        // The fingers go from 200 to 500 px apart, a factor of 2.5, so the scale must grow past
        // 1.5 times the fitted one.
        assertTrue(scale(zoom) > fitted * 1.5f);
        preview.findViewById(R.id.imgShare).performClick();
        assertShared(activity, photo, "image/*");
        // The back key sent to the dialog must close the preview.
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(preview.isShowing());

        // the GIF's preview plays it; its delete button deletes it
        row(list, 0).performClick();
        preview = ShadowDialog.getLatestDialog();
        ImageView moving = preview.findViewById(R.id.imgViewgif);
        // Glide decodes on its own threads, so this waits up to 100 × 50 ms = 5 s, idling each
        // time, until the GifDrawable is set.
        for (int i = 0; i < 100 && !(moving.getDrawable() instanceof GifDrawable); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(((GifDrawable) moving.getDrawable()).isRunning());
        preview.findViewById(R.id.btndeleteImage).performClick();
        // Idled so the delete and the dialog's dismissal have both run before they are checked.
        idle();
        assertFalse(gif.exists() || preview.isShowing());
        assertEquals(1, list.getAdapter().getItemCount());

        // With the GIF gone, the photo is row 0.
        row(list, 0).findViewById(R.id.imgIconshare).performClick();
        assertShared(activity, photo, "image/*");
        row(list, 0).findViewById(R.id.imgIcondelete).performClick();
        tap(R.id.btn_p);
        assertFalse(photo.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        activity.findViewById(R.id.back1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesAnEmptyOrTakenName() throws Exception {
        File videos = folder("Videos");
        File older = made(Clips.video(videos, "older.mp4", 2), 1);
        File newer = made(Clips.video(videos, "newer.mp4", 1), 2);
        // The size shows that a refused rename onto newer.mp4 did not overwrite it.
        long newerSize = newer.length();
        RecyclerView list = open("video").findViewById(R.id.video_list);

        // older is row 1, since it is dated earlier. A name of only a space is refused with
        // toast_enter_name.
        rename(list, 1, " ");
        assertEquals(app.getString(R.string.toast_enter_name), ShadowToast.getTextOfLatestToast());
        // newer.mp4 already exists, so the rename must fail with error_something_goes_wrong and
        // leave both files as they were.
        rename(list, 1, "newer");
        assertEquals(app.getString(R.string.error_something_goes_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(older.exists());
        assertEquals(newerSize, newer.length());
        // "kept" becomes kept.mp4, keeping the extension, and the file stays second, after newer.
        rename(list, 1, "kept");
        assertArrayEquals(new Object[]{newer.getPath(), new File(videos, "kept.mp4").getPath()}, MediaUtils.videoFiles.toArray());
        assertEquals("kept", title(row(list, 1)));
    }

    /** Renames the list's video at position through its menu. */
    private static void rename(RecyclerView list, int position, String name) {
        row(list, position).performClick();
        // b3 opens the rename alert; its custom view is the EditText that the positive button
        // reads.
        tap(R.id.b3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theMenusEmptyListsOfferTheGallery() {
        // the ad config as the splash screen stores it; no ad is ever filled
        AdPreferences ads = new AdPreferences(app);
        ads.setDisplayAdType("0");
        ads.setFbInterstitialId("stub-fb-interstitial-id");
        ads.setFbBannerId("stub-fb-banner-id");
        // A fresh screen without the "for" extra is opened for each button. On empty storage, each
        // button must show the cv_wc_screen card, whose tap opens GallaryActivity and finishes the
        // screen.
        for (int button : new int[]{R.id.imgVideo, R.id.imgAudio, R.id.imgGallery}) {
            CreationMenuActivity activity = open(null);
            activity.findViewById(button).performClick();
            idle();
            View card = activity.findViewById(R.id.cv_wc_screen);
            assertEquals(View.VISIBLE, card.getVisibility());
            card.performClick();
            assertEquals(GallaryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    private static float scale(ImageView view) {
        // The image matrix is 3×3 in row-major order, and MSCALE_X is its horizontal scale.
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers on the view's middle, moved apart (from 200 to 500 pixels). */
    private static void pinch(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP name
        // the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, x - 100, y));
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | second, x - 100, y, x + 100, y));
        // Each step moves both fingers 15 px further out; after 10 steps the gap is 200 + 2 × 150
        // = 500 px.
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(touch(t + step * 10, MotionEvent.ACTION_MOVE, x - 100 - step * 15, y, x + 100 + step * 15, y));
        }
        view.dispatchTouchEvent(touch(t + 110, MotionEvent.ACTION_POINTER_UP | second, x - 250, y, x + 250, y));
        view.dispatchTouchEvent(touch(t + 120, MotionEvent.ACTION_UP, x - 250, y));
    }

    /**
     * Builds a touchscreen event with one finger for each x,y pair. A pointer's id is its pair
     * index, so ids stay stable through the gesture.
     */
    private static MotionEvent touch(long time, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private File folder(String name) {
        // Under the external storage root, which Robolectric gives each test afresh.
        File folder = new File(Environment.getExternalStorageDirectory(), "VEditor/" + name);
        folder.mkdirs();
        return folder;
    }

    /** Dates the file, i seconds after the epoch. */
    private static File made(File file, int i) {
        // setLastModified takes milliseconds, so i = 2 dates the file at 2000 ms.
        file.setLastModified(i * 1000L);
        return file;
    }

    private CreationMenuActivity open(String list) {
        Intent intent = new Intent(app, CreationMenuActivity.class);
        // Without the extra, the screen opens on its menu buttons and shows no list.
        if (list != null) {
            intent.putExtra("for", list);
        }
        // setup takes the activity through create, start and resume; idling then runs what it
        // queued on the main looper.
        CreationMenuActivity activity = Robolectric.buildActivity(CreationMenuActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // the looper is idled first.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.txtAudioTitle)).getText().toString();
    }

    /** Taps a view of the dialog shown last. */
    private static void tap(int id) {
        // Idles after the click, so the dialogs and list updates it causes have run before the
        // next check.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** The activity offered the file to other apps through the chooser, by a content uri it can be read from. */
    private void assertShared(Activity activity, File file, String type) throws Exception {
        // Takes the next started intent, so each share must be checked before any other activity
        // is started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        android.net.Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Reading the whole stream through the resolver shows that the uri opens this file, by
        // matching its length.
        assertEquals(file.length(), app.getContentResolver().openInputStream(uri).readAllBytes().length);
    }
}
