/*
 * Serves MediaStore queries in tests from rows held in memory: install() registers this provider
 * under the MediaStore authority, insert() files each row under its uri's path, and query() reads
 * rows back from the same map.
 */
package video.maker.nvid.mcutter;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's MediaStore in tests: the rows a test inserts (each gets an _id), answered in
 * insertion order to the app's queries on a table or on one row's uri; selection and sort are not
 * applied.
 */
public class MediaStoreRows extends ContentProvider {
    /**
     * Keyed by uri path, so each MediaStore table keeps its own rows and ids.
     */
    private final Map<String, List<ContentValues>> tables = new HashMap<>();

    public static MediaStoreRows install() {
        return Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = tables.computeIfAbsent(uri.getPath(), k -> new ArrayList<>());
        ContentValues row = new ContentValues(values);
        // Ids count from 1 within each table: the third row inserted gets _id 3, and the returned
        // uri ends in /3.
        row.put(MediaStore.MediaColumns._ID, rows.size() + 1);
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String last = uri.getLastPathSegment();
        // A last segment made of digits means one row: for a uri ending /2 the table is the path
        // without it, and only the row whose _id is "2" is returned.
        boolean one = last != null && last.matches("\\d+");
        String table = one ? uri.getPath().substring(0, uri.getPath().lastIndexOf('/')) : uri.getPath();
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : tables.getOrDefault(table, new ArrayList<>())) {
            // The _id is compared as a string with the uri's last segment.
            if (!one || row.getAsString(MediaStore.MediaColumns._ID).equals(last)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Values follow the projection's order; a column the row does not have comes
                    // back as null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
