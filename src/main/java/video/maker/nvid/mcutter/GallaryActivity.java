/*
 * Shows the device's videos from MediaStore, newest first, in a list, and lets the user either
 * pick one or record a new one with a camera app. loadVideos opens one shared cursor, and both the
 * adapter and the click listener move it to the row they need; onDestroy closes it, and a tap on a
 * video whose file is missing closes and re-queries it. A tap on a video whose file still exists
 * opens Mp3Activity when NewMergeVideoActivity.fromGallery is set, and EditorActivity otherwise. A
 * finished recording comes back through onActivityResult and also opens the editor. From API 23
 * on, storage and camera permissions are requested at runtime, and granting them resumes loading
 * or capture.
 */
package video.maker.nvid.mcutter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GallaryActivity extends Activity {
    /**
     * Request code that onRequestPermissionsResult checks to resume capture once camera and
     * microphone access are granted.
     */
    int cameraRequestCode = 101;
    String currentPath;
    /**
     * Scratch column index written by both the click listener and the adapter; it only holds a
     * valid value right after it is set.
     */
    public int columnIndex;
    /**
     * Backs the adapter, which reads this field on every call, so replacing it in loadVideos
     * changes what the list shows.
     */
    public Cursor cursor;
    VideoAdapter adapter;
    ImageView captureButton;
    int captureRequestCode = 2;
    /**
     * From API 23 on, onActivityResult reads the recorded file's path from this field instead of
     * the returned intent.
     */
    String capturedPath;
    private View rootView;
    SharedPreferences prefs;

    CardView emptyCard;
    ListView videoList;
    private Uri outputUri;
    ImageView thumbnailView;
    int storageRequestCode = 4;

    public GallaryActivity() {
        new Handler();
    }

    /**
     * Row positions map directly onto cursor positions, because the adapter uses the position
     * itself as item and id.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            System.gc();
            columnIndex = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToPosition(position);
            String videoPath = cursor.getString(columnIndex);
            // The file behind the MediaStore row is gone, so the row is deleted by its _id at the
            // cursor's current position.
            if (!new File(videoPath).exists()) {
                ContentResolver contentResolver = getContentResolver();
                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                Cursor cursor = GallaryActivity.this.cursor;
                contentResolver.delete(uri, "_id=" + cursor.getInt(cursor.getColumnIndexOrThrow("_id")), null);
                // Queried again, so the removed row leaves the list.
                cursor.close();
                // loadVideos opens a new cursor and, when the new query has rows, a new adapter
                // that the notify call then refreshes.
                loadVideos();
                adapter.notifyDataSetChanged();
                Toast.makeText(GallaryActivity.this.getApplicationContext(), R.string.error_file_not_exist, Toast.LENGTH_SHORT).show();
            } else if (NewMergeVideoActivity.fromGallery) {
                Intent intent = new Intent(GallaryActivity.this, Mp3Activity.class);
                intent.putExtra("videofilename", videoPath);
                intent.putExtra("position", 13);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                openVideo(videoPath);
            }
        }
    };

    /**
     * Does nothing when no app handles the capture action or the output file can't be created.
     */
    private void startVideoCapture() {
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        if (intent.resolveActivity(getPackageManager()) != null) {
            File videoFile = createVideoFile(3);
            if (videoFile != null) {
                capturedPath = videoFile.getAbsolutePath();
                Uri uri;
                // Below API 23 a plain file URI is passed; later versions use a FileProvider
                // content URI with a read grant, and the authority must match a provider declared
                // for this app or getUriForFile throws.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    uri = Uri.fromFile(videoFile);
                    outputUri = uri;
                } else {
                    outputUri = FileProvider.getUriForFile(this, "video.maker.nvid.mcutter.fileprovider", videoFile);
                    uri = outputUri;
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // "output" is the extra that tells the capture app where to write the recording.
                intent.putExtra("output", uri);
                startActivityForResult(intent, captureRequestCode);
            }
        }
    }

    /**
     * Builds a path under DCIM/MyVideo named "VID_" plus a local yyyyMMdd_HHmmss timestamp and
     * ".mp4". It returns null when the folder can't be made or mediaType isn't 3, and two captures
     * within the same second get the same name.
     */
    private static File createVideoFile(int mediaType) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "MyVideo");
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                return null;
            }
            folder.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(Long.valueOf(new Date().getTime()));
        if (mediaType == 3) {
            return new File(folder.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        }
        return null;
    }

    private void requestCameraPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, cameraRequestCode);
    }

    @TargetApi(16)
    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, storageRequestCode);
    }

    /**
     * Returns false only when the device has no camera; true means capture was attempted, not that
     * a recorder opened.
     */
    public boolean tryOpenCamera(Context context) {
        if (!context.getPackageManager().hasSystemFeature("android.hardware.camera")) {
            return false;
        }
        startVideoCapture();
        return true;
    }

    /**
     * Sorted by date_modified descending, so the newest video is row 0.
     */
    public void loadVideos() {
        System.gc();
        cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "_display_name", "_size", "duration", "date_modified"}, null, null, "date_modified DESC");
        // A null or empty result shows the empty card and leaves any earlier adapter in place.
        if (cursor == null || !cursor.moveToFirst()) {
            emptyCard.setVisibility(View.VISIBLE);
            return;
        }
        adapter = new VideoAdapter(getApplicationContext());
        videoList = (ListView) findViewById(R.id.PhoneVideoList);
        videoList.setAdapter(adapter);
        videoList.setOnItemClickListener(itemClickListener);
        if (adapter.getCount() > 0) {
            emptyCard.setVisibility(View.GONE);
        } else {
            emptyCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finishing after the launch keeps the gallery off the back stack, so back from the editor
     * skips it.
     */
    public void openEditor(String videoPath) {
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("videofilename", videoPath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    public void openVideo(String videoPath) {
        openEditor(videoPath);
    }

    /**
     * Calls super.onBackPressed directly, because this class's onBackPressed leads here through
     * goBack and calling it would recurse.
     */
    public void exitWithBackAnimation() {
        super.onBackPressed();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

    public void goBack() {
        exitWithBackAnimation();
    }

    /**
     * The icon goes through onBackPressed so that the merge-picking result is still sent.
     */
    public void setupBackButton() {
        ((ImageView) findViewById(R.id.imgicon)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void checkCameraPermissionsAndOpen() {
        // If either the camera or microphone permission is missing, both are requested again.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermissions();
        } else {
            tryOpenCamera(getApplicationContext());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent or data URI below API 23 ends in the NullPointerException handler.
        if (resultCode == RESULT_OK && requestCode == captureRequestCode) {
            try {
                // The returned data URI is used only below API 23, where it is a file URI whose
                // path is the file's real path.
                openEditor(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? data.getData().getPath() : capturedPath);
            } catch (NullPointerException unused) {
                Toast.makeText(getApplicationContext(), R.string.error_file_not_exist, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * While MergeVideoActivity is picking, back returns result code 2 with "videofilemerge" set to
     * "0" instead of a path.
     */
    public void onBackPressed() {
        if (MergeVideoActivity.pickingFromGallery) {
            Intent intent = new Intent();
            intent.putExtra("videofilemerge", "" + 0);
            setResult(2, intent);
            finish();
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
            return;
        }

        goBack();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is drawn without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallary);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.prefs.getString("AppPremiumAddremove", "free");
        this.captureButton = findViewById(R.id.cap_video);
        rootView = findViewById(R.id.gallary_activity);
        emptyCard = findViewById(R.id.cv_wc_screen);

        this.captureButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    tryOpenCamera(getApplicationContext());
                } else {
                    checkCameraPermissionsAndOpen();
                }
            }
        });
        // Below API 23, permissions are granted at install time, so videos load at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        } else {
            requestStoragePermissions();
        }
        setupBackButton();
        // This shared flag is reset each time this screen is created.
        MediaUtils.isLoaded = false;
    }

    /**
     * Closing here releases the latest cursor; cursors replaced before it are closed only in the
     * missing-file path.
     */
    public void onDestroy() {
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }

    @SuppressLint({"NewApi"})
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == cameraRequestCode) {
            // Only the first result is checked, so camera access alone lets capture go ahead even
            // if audio was denied.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                tryOpenCamera(getApplicationContext());
                return;
            }
        } else if (requestCode == storageRequestCode) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadVideos();
                return;
            }
        } else {
            // Unknown request codes are passed to the superclass and skip the denial snackbar.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Reached when a camera or storage request comes back denied or with fewer or more than
        // two results.
        Snackbar.make(this.rootView, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();
    }

    public void onResume() {
        super.onResume();
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * Reads the activity's cursor field directly instead of keeping its own copy.
     */
    public class VideoAdapter extends BaseAdapter {
        private Context context;

        public VideoAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            return cursor.getCount();
        }

        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Each position is its own view type, with a type count equal to the row count, so rows
         * are never recycled across positions.
         */
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * A new row is inflated on every call, and the view passed in is ignored.
         */
        public View getView(int position, View view, ViewGroup parent) {
            view = LayoutInflater.from(this.context).inflate(R.layout.list_native_ads, null);
            try {
                TextView titleText = (TextView) view.findViewById(R.id.txtTitle);
                TextView sizeText = (TextView) view.findViewById(R.id.txtSize);

                thumbnailView = (ImageView) view.findViewById(R.id.imgIcon);
                columnIndex = cursor.getColumnIndexOrThrow("_data");
                cursor.moveToPosition(position);
                currentPath = cursor.getString(columnIndex);
                columnIndex = cursor.getColumnIndexOrThrow("_display_name");
                cursor.moveToPosition(position);
                String name = cursor.getString(columnIndex);
                // Names longer than 26 characters are cut to 25 plus "...", so a 30-character name
                // becomes 28 characters.
                if (name.length() > 26) {
                    name = name.substring(0, 25) + "...";
                }
                titleText.setText(name);
                columnIndex = cursor.getColumnIndexOrThrow("_size");
                cursor.moveToPosition(position);
                // Integer division truncates to whole kilobytes before the float conversion, e.g.
                // 5,242,880 bytes gives 5120 KB, shown as "5MB". A size that is not a number
                // throws NumberFormatException, which the catch below absorbs.
                float sizeKb = (float) (Long.parseLong(cursor.getString(columnIndex)) / 1024);
                // Under 1024 KB the size is shown in KB; otherwise the MB value is truncated, so
                // 1536 KB shows as "1MB".
                if (sizeKb < 1024.0f) {
                    sizeText.setText(((int) sizeKb) + "KB");
                } else {
                    sizeText.setText(((int) (sizeKb / 1024.0f)) + "MB");
                }
                // Glide builds the thumbnail from the file path and shows the loading drawable
                // until it is ready.
                Glide.with(context).load(currentPath).placeholder(R.drawable.loading_indicator).centerCrop().into(thumbnailView);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return view;
        }

        public int getViewTypeCount() {
            return cursor.getCount();
        }
    }
}
