package video.maker.vidmake.slideshow.utils;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import video.maker.nvid.mcutter.R;
import video.maker.vidmake.slideshow.model.Album;

/**
 * Reads the device's images from MediaStore, newest first, and groups them by bucket. Album 0
 * holds every photo; the others follow in the order their newest photo appears. GIFs are left out
 * unless the bundle's "SHOW_GIF" is true.
 */
public class PhotoLoader {

	private static final String ALL_PHOTOS_BUCKET_ID = "ALL";

	public interface OnLoadListener {
		void onLoaded(List<Album> albums);
	}

	private static final String[] PROJECTION = new String[]{
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
			MediaStore.Images.Media.DATE_ADDED,
			MediaStore.Images.Media.MIME_TYPE};

	// The query runs on the calling thread; the result is posted to the main thread, so a
	// listener called from onCreate runs after the views are made.
	public void load(Activity activity, Bundle args, final OnLoadListener listener) {
		boolean showGif = args != null && args.getBoolean("SHOW_GIF", false);

		Album allPhotos = new Album();
		allPhotos.setBucketId(ALL_PHOTOS_BUCKET_ID);
		allPhotos.setBucketName(activity.getString(R.string.picker_images));
		Map<String, Album> buckets = new LinkedHashMap<String, Album>();

		Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
				if ("image/gif".equals(mimeType) && !showGif) {
					continue;
				}
				int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
				String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));

				Album album = buckets.get(bucketId);
				if (album == null) {
					album = new Album();
					album.setBucketId(bucketId);
					album.setBucketName(bucketName);
					album.setCover(path);
					album.setDateModified(dateAdded);
					buckets.put(bucketId, album);
				}
				album.addPhoto(id, path);

				if (allPhotos.getCover() == null) {
					allPhotos.setCover(path);
					allPhotos.setDateModified(dateAdded);
				}
				allPhotos.addPhoto(id, path);
			}
			cursor.close();
		}

		final List<Album> albums = new ArrayList<Album>();
		albums.add(allPhotos);
		albums.addAll(buckets.values());

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onLoaded(albums);
			}
		});
	}
}
