package video.maker.nvid.mcutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The video gallery: the device's videos, newest first, and a new recording, each opened in the editor. */
@RunWith(RobolectricTestRunner.class)
public class GallaryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetFileProviderRoots() throws Exception {
        Clips.forgetFileProviderRoots();
    }

    @Test
    public void listsTheDevicesVideosNewestFirstAndOpensTheTappedOne() throws Exception {
        // Resolver calls on MediaStore URIs now reach VideoRows, which is created here with an
        // empty table.
        Robolectric.setupContentProvider(VideoRows.class, MediaStore.AUTHORITY);
        File old = Clips.video(app.getCacheDir(), "old.mp4", 1);
        File recent = Clips.video(app.getCacheDir(), "recent.mp4", 2);
        // The recent clip has the larger date_modified, 2000 against 1000, so it should come
        // first.
        row(old, 1000);
        row(recent, 2000);
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");

        GallaryActivity gallery = Robolectric.buildActivity(GallaryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = gallery.findViewById(R.id.PhoneVideoList);
        // One child per row, so the list shows both videos and nothing else.
        assertEquals(2, list.getChildCount());
        assertEquals("recent.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("old.mp4", ((TextView) list.getChildAt(1).findViewById(R.id.txtTitle)).getText().toString());

        // Position 1 is the older clip once the list is sorted newest first.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(old.getPath(), next.getStringExtra("videofilename"));
    }

    @Test
    public void recordsANewVideoThroughTheCameraThenOpensTheEditor() throws Exception {
        // The camera feature and a resolvable activity let the capture intent start instead of
        // finding no handler.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Record";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.media.action.VIDEO_CAPTURE"), camera);
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        // As on a device, DCIM lies under the storage root (which the FileProvider's paths name).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());

        GallaryActivity gallery = Robolectric.buildActivity(GallaryActivity.class).setup().get();
        gallery.findViewById(R.id.cap_video).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals("android.media.action.VIDEO_CAPTURE", capture.intent.getAction());

        // The camera records into the file behind the URI it was handed (the provider's "external" root).
        Uri output = capture.intent.getParcelableExtra("output");
        // Strips the provider's "/external/" root and puts the rest under the storage root. For
        // example, "/external/DCIM/v.mp4" becomes <root>/DCIM/v.mp4.
        File target = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        // Writes a 2 s clip where a real camera would write, before the result comes back.
        Clips.video(target.getParentFile(), target.getName(), 2);
        shadowOf(gallery).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        File opened = new File(next.getStringExtra("videofilename"));
        assertEquals("video\naudio", Clips.streams(opened));
        assertEquals(2.0, Clips.duration(opened), 0.3);
    }

    /**
     * Fills the columns VideoRows' table declares; duration is fixed at 1000 whatever the clip's
     * length.
     */
    private void row(File video, long modified) {
        ContentValues values = new ContentValues();
        values.put("_data", video.getPath());
        values.put("_display_name", video.getName());
        values.put("_size", video.length());
        values.put("duration", 1000);
        values.put("date_modified", modified);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The device's media provider: its table of videos, which the test fills. */
    public static class VideoRows extends ContentProvider {
        /**
         * Created in onCreate; it lives as long as the provider instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) gives an in-memory database, so each provider starts with an empty
            // video table.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER, duration INTEGER, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored, so every media URI reads the one table; the caller's sort order
            // is passed through.
            return db.query("video", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the URI, as MediaStore inserts return.
            return ContentUris.withAppendedId(uri, db.insert("video", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("video", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report 0 rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any URI.
            return null;
        }
    }
}
