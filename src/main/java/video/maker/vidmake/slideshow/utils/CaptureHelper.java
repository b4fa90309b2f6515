package video.maker.vidmake.slideshow.utils;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the camera intent that writes a new JPEG into the public Pictures folder, and adds that
 * photo to MediaStore once the camera returns.
 */
public class CaptureHelper {

	private static final String AUTHORITY = "video.maker.nvid.mcutter.fileprovider";
	private static final String KEY_PHOTO_PATH = "capture_photo_path";

	private final Activity activity;
	private String currentPhotoPath;

	public CaptureHelper(Activity activity) {
		this.activity = activity;
	}

	private File createImageFile() throws IOException {
		String name = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File image = File.createTempFile(name, ".jpg", dir);
		currentPhotoPath = image.getAbsolutePath();
		return image;
	}

	public Intent createCaptureIntent() throws IOException {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
		return intent;
	}

	// From API 23 the file is shared through the FileProvider, with write access for the camera.
	public Intent createCaptureIntentV23() throws IOException {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, createImageFile());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return intent;
	}

	public void onCaptureCompleted() {
		MediaScannerConnection.scanFile(activity, new String[]{currentPhotoPath}, new String[]{"image/jpeg"}, null);
	}

	public String getCurrentPhotoPath() {
		return currentPhotoPath;
	}

	public void onSaveInstanceState(Bundle outState) {
		if (currentPhotoPath != null) {
			outState.putString(KEY_PHOTO_PATH, currentPhotoPath);
		}
	}

	// The fragment passes null when there is no saved state.
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PHOTO_PATH)) {
			currentPhotoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
		}
	}
}
