/*
 * Runs the slideshow flow end to end: the photo picker, the arrangeable DynamicGridView, and
 * SlideShowImageActivity, which previews the slides and encodes the video with optional music.
 * setUp grants the permissions, stores the ad settings, creates the app's folders, installs
 * MediaStoreRows and resets the statics that MediaUtils, DynamicGridView and PhotoPickerActivity
 * share, because they persist between tests in one JVM. Photos are real JPEGs written by Clips,
 * each with a MediaStore row that carries its bucket and MIME type. Screens are chained by
 * building each activity from the intent the one before it started. next and await spin the main
 * looper with 50 ms sleeps, because picking, loading and encoding report back from other threads.
 */
package video.maker.vidmake.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import video.maker.nvid.mcutter.Clips;
import video.maker.nvid.mcutter.CreationMenuActivity;
import video.maker.nvid.mcutter.MediaStoreRows;
import video.maker.nvid.mcutter.MediaUtils;
import video.maker.nvid.mcutter.R;
import video.maker.nvid.mcutter.ads.AdPreferences;
import video.maker.vidmake.slideshow.adapter.DirectoryAdapter;
import video.maker.vidmake.slideshow.grid.GridItem;
import video.maker.vidmake.slideshow.picker.ImagePickerIntent;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowTest {
    /**
     * setUp assigns these fields for every test.
     */
    Application app;
    ContentResolver resolver;
    /**
     * The storage root under which the photos, the music and the VEditor folders are created.
     */
    File root;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        root = Environment.getExternalStorageDirectory();
        Clips.forgetFileProviderRoots();
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath()); // Pictures/ under the storage root, as on a device
        // The grants stop the picker from prompting, and the first test takes the camera grant
        // back to reach the prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AdPreferences ads = new AdPreferences(app); // as the splash stores the stand-in config
        ads.setDisplayAdType("0");
        ads.setFbInterstitialId("stub-fb-interstitial-id");
        MediaUtils.createFolder("/VEditor/Videos"); // the home screen makes the app's folders
        // The rows that photo, row and the songs insert go through the resolver after this
        // install.
        MediaStoreRows.install();
        // The statics a new process starts with (earlier tests ran in this JVM).
        MediaUtils.isEditing = false;
        DynamicGridView.isEditorLaunch = false;
        MediaUtils.selectedPaths.clear();
        MediaUtils.folderList.clear();
        // A new list is assigned, so selections from an earlier test cannot carry over.
        PhotoPickerActivity.selectedPaths = new ArrayList<>();
    }

    @Test
    public void pickArrangeAndCreateWithMusic() throws Exception {
        // a and b share bucket 1, Camera, and c is alone in bucket 2, Download.
        String a = photo("DCIM/Camera", "a.jpg", "1", "Camera");
        String b = photo("DCIM/Camera", "b.jpg", "1", "Camera");
        String c = photo("Download", "c.jpg", "2", "Download");

        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, homeIntent()).setup().get();
        idle();
        picker.findViewById(R.id.linDrop).performClick();
        ListView albums = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // The album list starts with all images at 0, then Camera at 1 and Download at 2, so this
        // opens Download.
        albums.performItemClick(null, 2, 0);
        idle();
        assertEquals("Download", ((TextView) picker.findViewById(R.id.tvTitle)).getText().toString());
        // A picture of the cell before it is picked, compared with one drawn after.
        Bitmap unpicked = drawn(cell(picker, 0));
        select(picker, 0);
        assertFalse(unpicked.sameAs(drawn(cell(picker, 0)))); // a picked photo shows its mark

        picker.findViewById(R.id.linDrop).performClick();
        // Position 0 goes back to the all-images album, whose first cell is the camera tile.
        albums.performItemClick(null, 0, 0);
        idle();
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA); // first use: the camera asks
        cell(picker, 0).findViewById(R.id.iv_photo).performClick(); // the camera tile
        // The request is kept so the test can answer it with its own code and permissions.
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(picker).getNextStartedActivity().getAction()); // the prompt, not yet the camera
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA); // Allow
        // The answer is delivered by hand with the grant, after which the picker starts the
        // capture intent.
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera is given a content Uri to write into, not a file path.
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        String shot = picker.photoPickerFragment.captureHelper.getCurrentPhotoPath();
        // A 240x320 JPEG is written where the capture helper expects the shot, before RESULT_OK is
        // returned as a camera would.
        Clips.jpeg(new File(shot).getParentFile(), new File(shot).getName(), 240, 320);
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        // After the capture, position 1 holds the new shot, as the next assertion's order c, shot
        // shows.
        select(picker, 1);
        picker.findViewById(R.id.lindone).performClick();

        DynamicGridView grid = Robolectric.buildActivity(DynamicGridView.class, next(picker)).setup().get();
        // The grid keeps the selection in order: c was picked first, then the shot.
        assertEquals(Arrays.asList(c, shot), MediaUtils.clipPaths);
        grid.findViewById(104).performClick(); // add more
        picker = Robolectric.buildActivity(PhotoPickerActivity.class, next(grid)).setup().get();
        idle();
        select(picker, 1);
        picker.findViewById(R.id.lindone).performClick();
        grid = Robolectric.buildActivity(DynamicGridView.class, next(picker)).setup().get();
        // a is added after the paths the grid already held.
        assertEquals(Arrays.asList(c, shot, a), MediaUtils.clipPaths);
        grid.findViewById(105).performClick(); // back asks first
        assertTrue(grid.alertDialog.dialog.isShowing());
        // The negative button must leave the grid open.
        grid.alertDialog.negativeButton.performClick();
        assertFalse(grid.isFinishing());
        // 102 starts the slideshow screen, whose intent next returns.
        grid.findViewById(102).performClick();

        SlideShowImageActivity show = Robolectric.buildActivity(SlideShowImageActivity.class, next(grid)).setup().get();
        show.findViewById(R.id.linTime).performClick();
        AlertDialog seconds = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) seconds.findViewById(R.id.ed_number)).setText("1");
        seconds.findViewById(R.id.buttonAccept).performClick();
        // The accepted 1 becomes the shown seconds per slide.
        assertEquals("1", ((TextView) show.findViewById(R.id.tvSlideCount)).getText().toString());

        View play = show.findViewById(R.id.ivBtnPreview);
        play.performClick(); // 3 slides of 1 s, then back to the first and the play icon
        assertEquals(R.drawable.pause, icon(play));
        // The callable returns null until the icon is back to playbtn, and await keeps polling
        // until then.
        await(() -> icon(play) == R.drawable.playbtn ? true : null);
        play.performClick(); // plays again, then pauses
        assertEquals(R.drawable.pause, icon(play));
        play.performClick();
        assertEquals(R.drawable.playbtn, icon(play));

        // A 10 s song is written under Music and given an audio row, so a pick can return its Uri.
        File song = Clips.sound(new File(root, "Music"), "song.m4a", 10);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, song.getPath());
        Uri songUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        // ShadowMediaPlayer is told the song lasts 10000 ms with no preparation delay, so loading
        // it succeeds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        show.findViewById(R.id.ivBtnAddMusic).performClick();
        Intent pick = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is answered with the row's Uri, and the screen must show the song's file name.
        shadowOf(show).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(songUri));
        assertEquals("song.m4a", ((TextView) show.findViewById(R.id.txtAudioTitle)).getText().toString());

        show.findViewById(R.id.tvDone).performClick();
        await(() -> new File(root, "VEditor/temp").exists() ? null : true); // the task's end deletes its frames
        idle();
        File video = new File(show.outputVideoPath);
        assertEquals("video\naudio", Clips.streams(video));
        // 3 slides of 1 s make 3 s within 0.5 s, and the 10 s song does not lengthen the video.
        assertEquals(3.0, Clips.duration(video), 0.5);
        // The confirm button leads on to the creations screen, whose list must hold only this
        // video.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Robolectric.buildActivity(CreationMenuActivity.class, next(show)).setup();
        assertEquals(Arrays.asList(video.getPath()), MediaUtils.videoFiles); // the videos list
    }

    @Test
    public void sharedImageMakesVideoWithoutMusic() throws Exception {
        Clips.installFfmpeg(app); // as the picker and the editor do
        // row returns the Uri of the new image row, which the share intent carries.
        Uri shared = row(Clips.jpeg(new File(root, "Download"), "a.jpg", 320, 240).getPath(), "2", "Download", "image/jpeg");
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, shared);
        // The manifest must route a shared JPEG to DynamicGridView.
        assertEquals(DynamicGridView.class.getName(), app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        DynamicGridView grid = Robolectric.buildActivity(DynamicGridView.class, share).setup().get();
        assertEquals(1, grid.gridView.getAdapter().getCount());
        // Each slide fits the display in its own proportions: a 3:4 photo takes the width, a
        // taller one the height less 150 px.
        Display display = grid.getWindowManager().getDefaultDisplay();
        File upright = Clips.jpeg(new File(root, "Download"), "b.jpg", 300, 400);
        Bitmap fitted = BitmapFactory.decodeFile(grid.resizeAndSave(upright.getPath(), display));
        // A 300x400 photo takes the display width, and its height scales by width / 300 * 400, so
        // a 320 px wide display gives 320 x 426 after the int cast.
        assertEquals(display.getWidth() + "x" + (int) (display.getWidth() / 300f * 400), fitted.getWidth() + "x" + fitted.getHeight());
        File tall = Clips.jpeg(new File(root, "Download"), "c.jpg", 200, 800);
        fitted = BitmapFactory.decodeFile(grid.resizeAndSave(tall.getPath(), display));
        float height = display.getHeight() - 150f;
        // A 200x800 photo takes the height less 150 px, and its width scales by height / 800 *
        // 200, so a 470 px high display gives 320 high by 80 wide.
        assertEquals((int) (height / 800 * 200) + "x" + (int) height, fitted.getWidth() + "x" + fitted.getHeight());
        grid.findViewById(102).performClick();
        SlideShowImageActivity show = Robolectric.buildActivity(SlideShowImageActivity.class, next(grid)).setup().get();
        show.findViewById(R.id.tvDone).performClick();
        await(() -> new File(root, "VEditor/temp").exists() ? null : true); // the task's end deletes its frames
        File video = new File(show.outputVideoPath);
        // With no song picked, the video has no audio stream.
        assertEquals("video", Clips.streams(video));
        // One slide at the default of 2 s per slide gives 2 s within 0.5 s.
        assertEquals(2.0, Clips.duration(video), 0.5);
    }

    @Test
    public void dropsReorderAndRemoveClipPaths() throws Exception {
        ArrayList<Uri> shared = new ArrayList<>();
        String[] names = {"a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.gif"};
        String[] paths = new String[5];
        for (int i = 0; i < 5; i++) {
            paths[i] = Clips.jpeg(new File(root, "Download"), names[i], 320, 240).getPath();
            // Only the fifth file is given the GIF type.
            shared.add(row(paths[i], "2", "Download", i < 4 ? "image/jpeg" : "image/gif"));
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, shared);
        assertEquals(DynamicGridView.class.getName(), app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        DynamicGridView grid = Robolectric.buildActivity(DynamicGridView.class, share).setup().get();
        assertEquals(Arrays.asList(paths[0], paths[1], paths[2], paths[3]), MediaUtils.clipPaths); // no GIF

        drag(grid, grid.gridView.getChildAt(0), grid.gridView.getChildAt(2));
        // Dropping cell 0 on cell 2 swaps them: a, b, c, d becomes c, b, a, d, and nothing shifts.
        assertEquals(Arrays.asList(paths[2], paths[1], paths[0], paths[3]), MediaUtils.clipPaths);
        drag(grid, grid.gridView.getChildAt(1), grid.deleteView);
        // Dropping cell 1 (b) on the delete view removes its path.
        assertEquals(Arrays.asList(paths[2], paths[0], paths[3]), MediaUtils.clipPaths);
        drag(grid, grid.gridView.getChildAt(2), grid.gridView.getChildAt(1));
        // Dropping cell 2 (d) on cell 1 (a) swaps them again, giving c, d, a.
        assertEquals(Arrays.asList(paths[2], paths[3], paths[0]), MediaUtils.clipPaths);
        assertEquals(3, grid.gridView.getAdapter().getCount());
        // The adapter must match the static list, both in its count and in the path at each moved
        // position.
        assertEquals(paths[3], ((GridItem) grid.gridView.getAdapter().getItem(1)).path);
    }

    @Test
    public void albumsGroupPhotosByBucket() throws Exception {
        String a = photo("DCIM/Camera", "a.jpg", "1", "Camera");
        String b = photo("Download", "b.jpg", "2", "Download");
        String c = photo("DCIM/Camera", "c.jpg", "1", "Camera");
        // The GIF row lies in Camera but must not be listed, which the counts below check.
        row(new File(root, "DCIM/Camera/d.gif").getPath(), "1", "Camera", "image/gif");

        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, new ImagePickerIntent(app)).setup().get();
        idle();
        DirectoryAdapter albums = picker.photoPickerFragment.folderAdapter;
        // Three albums: all images, then Camera and Download.
        assertEquals(3, albums.getCount());
        assertEquals(app.getString(R.string.picker_images), albums.getItem(0).getBucketName());
        assertEquals(Arrays.asList(a, b, c), albums.getItem(0).getPhotoPaths());
        assertEquals("Camera", albums.getItem(1).getBucketName());
        assertEquals(Arrays.asList(a, c), albums.getItem(1).getPhotoPaths());
        assertEquals("Download", albums.getItem(2).getBucketName());
        assertEquals(Arrays.asList(b), albums.getItem(2).getPhotoPaths());
        // The two buckets must have distinct item ids.
        assertNotEquals(albums.getItemId(1), albums.getItemId(2));
    }

    @Test
    public void mistakesAreAnswered() throws Exception {
        String a = photo("DCIM/Camera", "a.jpg", "1", "Camera");
        // 100 more rows point at the same file, so the picker shows 101 photos after the camera
        // tile at 0.
        for (int i = 0; i < 100; i++) {
            row(a, "1", "Camera", "image/jpeg");
        }
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, homeIntent()).setup().get();
        idle();
        for (int i = 1; i <= 101; i++) {
            // Positions 1 to 101 are picked, and the 101st is refused at the limit of 100.
            select(picker, i);
        }
        assertEquals(app.getString(R.string.picker_over_max_count_tips, 100), ShadowToast.getTextOfLatestToast());
        // The counter must stop at the limit.
        assertEquals("100/100", ((TextView) picker.findViewById(R.id.tvDoneTotal)).getText().toString());

        picker = Robolectric.buildActivity(PhotoPickerActivity.class, homeIntent()).setup().get();
        // Done works with nothing picked, and the refusal comes later, at the grid's 102.
        picker.findViewById(R.id.lindone).performClick(); // no photo selected
        DynamicGridView grid = Robolectric.buildActivity(DynamicGridView.class, next(picker)).setup().get();
        grid.findViewById(102).performClick();
        assertEquals(app.getString(R.string.lbl_atleast_select_one_pic), ShadowToast.getTextOfLatestToast());
        // The refusal is a toast only, and no activity is started.
        assertNull(shadowOf(grid).getNextStartedActivity());

        // The screen is built without an intent, so no slides are passed in.
        SlideShowImageActivity show = Robolectric.buildActivity(SlideShowImageActivity.class).setup().get();
        show.findViewById(R.id.linTime).performClick();
        AlertDialog seconds = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) seconds.findViewById(R.id.ed_number)).setText(""); // an empty slide count
        seconds.findViewById(R.id.buttonAccept).performClick();
        // The empty input leaves the count at its default of 2.
        assertEquals("2", ((TextView) show.findViewById(R.id.tvSlideCount)).getText().toString());

        // A song the player cannot open: the error, and back still closes the screen.
        File song = Clips.sound(new File(root, "Music"), "bad.m4a", 1);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, song.getPath());
        Uri songUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        // The shadow player throws this IOException when the song is given as its data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(song.getPath()), new IOException("unsupported"));
        show.findViewById(R.id.ivBtnAddMusic).performClick();
        shadowOf(show).receiveResult(shadowOf(show).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(songUri));
        assertEquals(app.getString(R.string.error_audio_load_failed), ShadowToast.getTextOfLatestToast());
        show.findViewById(R.id.imgBack).performClick();
        // The back button must finish the screen even after the failed load.
        assertTrue(show.isFinishing());
    }

    /** The intent the home screen's photo button starts: up to 100 photos, several at once. */
    Intent homeIntent() {
        ImagePickerIntent intent = new ImagePickerIntent(app);
        // setLimit(100) is the limit that mistakesAreAnswered reaches.
        intent.setLimit(100);
        intent.setMultiSelect(true);
        return intent;
    }

    /** A long press on one view, then a move to the other's centre and the release, as a finger does. */
    static void drag(Activity screen, View from, View to) {
        touch(screen, MotionEvent.ACTION_DOWN, from);
        // The looper clock moves past the tap and long-press timeouts plus 100 ms, so the long
        // press has fired before the move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        touch(screen, MotionEvent.ACTION_MOVE, to);
        touch(screen, MotionEvent.ACTION_UP, to);
        idle();
    }

    static void touch(Activity screen, int action, View at) {
        int[] xy = new int[2];
        at.getLocationOnScreen(xy);
        long now = android.os.SystemClock.uptimeMillis();
        // The event lands at the view's centre in screen coordinates and is sent to the activity,
        // so the window decides which view gets it.
        MotionEvent event = MotionEvent.obtain(now, now, action, xy[0] + at.getWidth() / 2f, xy[1] + at.getHeight() / 2f, 0);
        screen.dispatchTouchEvent(event);
        // recycle returns the event to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    /** A JPEG under the storage root and its MediaStore row. */
    String photo(String folder, String name, String bucketId, String bucketName) throws Exception {
        String path = Clips.jpeg(new File(root, folder), name, 320, 240).getPath();
        row(path, bucketId, bucketName, "image/jpeg");
        return path;
    }

    Uri row(String path, String bucketId, String bucketName, String mimeType) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, path);
        row.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
        row.put(MediaStore.Images.Media.DATE_ADDED, 1);
        row.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        // The Uri of the new row is returned so share intents can carry it.
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    static int icon(View button) {
        // getCreatedFromResId gives the resource id the background was loaded from, which tells
        // pause apart from playbtn.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    static View cell(PhotoPickerActivity picker, int position) {
        RecyclerView photos = picker.findViewById(R.id.rv_photos);
        // Scrolling and idling let the RecyclerView bind the holder, because
        // findViewHolderForAdapterPosition gives null for a position that is not laid out.
        photos.scrollToPosition(position);
        idle();
        return photos.findViewHolderForAdapterPosition(position).itemView;
    }

    static Bitmap drawn(View view) {
        // The bitmap takes the view's size, so the view must be laid out with a non-zero width and
        // height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void select(PhotoPickerActivity picker, int position) {
        cell(picker, position).findViewById(R.id.v_selected).performClick();
        idle();
    }

    static void idle() {
        // Unlike idleFor, this runs only the messages already due and does not move the clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent the activity started next, once its background work has come back to the main thread. */
    static Intent next(Activity activity) throws Exception {
        // getNextStartedActivity gives null until an intent has been started, and await keeps
        // polling until then.
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    static <T> T await(Callable<T> done) throws Exception {
        // 1200 rounds of 50 ms sleep allow about 60 s.
        for (int i = 0; i < 1200; i++) {
            idle();
            T result = done.call();
            // A null result means not done yet, so callables signal completion with any non-null
            // value.
            if (result != null) {
                return result;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
