/*
 * Holds static state and helpers shared by the media screens. These cover one progress dialog,
 * recursive deletion, snapshot saving and folder creation on external storage. Three scanners
 * append a directory's files newest first into the static lists mp3Files, imageFiles and
 * videoFiles, deleting files at or below a size threshold instead of listing them. Nothing in this
 * class clears those lists, so scanning the same directory twice lists its files twice. The class
 * also carries editing flags and crop, scale and timing values read across activities, plus two
 * time formatters.
 */
package video.maker.nvid.mcutter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class MediaUtils {

    /**
     * Only one instance is held: showProgress replaces it, so dismissProgress can close only the
     * most recently shown dialog.
     */
    public static SweetAlertDialog progressDialog;

    public static String appName = "Video Editor";

    static {
        String prefName = appName + "_PREF";
    }

    /**
     * Does nothing when no dialog has been shown.
     */
    public static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismissWithAnimation();
            progressDialog.dismissWithAnimation();
        }
    }

    /**
     * Deletes children first because File.delete does not remove a non-empty directory; a path
     * that does not exist is left alone.
     */
    public static void deleteRecursive(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                for (File child : file.listFiles()) {
                    deleteRecursive(child);
                }
            }
            file.delete();
        }
    }

    public static void showProgress(Context context, String msg) {
        progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.dialogProg));
        progressDialog.setTitleText(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    /**
     * Writes a JPEG at quality 80 into VEditor/Images under external storage, creating the folder
     * when needed. The name comes from the time to the second, so two snapshots in the same second
     * share a name and the later replaces the earlier. Write errors are only printed, and the
     * caller cannot tell a save failed.
     */
    public static void saveSnapshot(Bitmap bmp) {
        String stamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date());

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/VEditor/Images/");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File file = new File(myDir, String.format("SnapShot_" + stamp + ".jpg"));
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The path is resolved against the external storage root. Returns true when the folder already
     * existed or was created, and false when it still does not exist after mkdirs.
     */
    public static boolean createFolder(String directoryPath)
    {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), directoryPath);
        if (!file.exists()) {
            file.mkdirs();
            if (!file.exists()) {
                Log.e("Problem :: ", "Problem creating Image folder");
                return false;
            }
            Log.v("Done directory ", "Path - "+directoryPath);
        }
        return true;
    }


    public static String currentName;
    public static String currentPath;
    /**
     * Filled by scanMp3Files and shown by AudioListFragment's adapter.
     */
    public static ArrayList<String> mp3Files = new ArrayList<>();
    public static ArrayList<String> folderList = new ArrayList<>();
    public static ArrayList<String> tempList = new ArrayList<>();
    /**
     * Filled by scanImageFiles and shown by PhotoListFragment's adapter.
     */
    public static ArrayList<String> imageFiles = new ArrayList<>();
    public static String selectedName;
    public static String outputPath;
    public static int selectedIndex;
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    public static float startTime;
    public static float endTime;
    public static int durationLimit;
    public static ArrayList<String> clipPaths = new ArrayList<>();

    /**
     * Returns the "ffmpeg" path inside the app's private files directory without creating the
     * directory.
     */
    public static String getOutputDirectory(Context context) {
        String path=new File(context.getFilesDir(), "ffmpeg").getAbsolutePath();
        Log.e("Path","-"+path);
        return path;
    }

    /**
     * Accepts only names ending in lowercase ".mp3", sorted newest first. Files of 256 bytes or
     * less are deleted instead of listed. listFiles returns null for a non-directory or a read
     * error, which prints "Empty Folder"; an existing empty directory prints nothing.
     */
    public static void scanMp3Files(File directory)
    {
        File[] listOfFiles = directory.listFiles(new Mp3FileFilter());
        if (listOfFiles != null) {
            Arrays.sort(listOfFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (File file : listOfFiles) {
                String fileName = file.toString();
                File oldFile = new File(fileName);
                if (oldFile.length() > 256) {
                    mp3Files.add(fileName);
                } else {
                    deleteRecursive(oldFile);
                }
                System.out.println(fileName);
            }
            return;
        }
        System.out.println("Empty Folder");
    }

    public static ArrayList<String> videoFiles = new ArrayList<>();

    /**
     * Takes every entry without a name filter, newest first; entries of 100 bytes or less are
     * deleted rather than added to imageFiles.
     */
    public static void scanImageFiles(File directory)
    {
        File[] listOfFiles = directory.listFiles();
        if (listOfFiles != null) {
            Arrays.sort(listOfFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (File file : listOfFiles) {
                String fileName = file.toString();
                File oldFile = new File(fileName);
                if (oldFile.length() > 100) {
                    imageFiles.add(fileName);
                } else {
                    deleteRecursive(oldFile);
                }
                System.out.println(fileName);
            }
            return;
        }
        System.out.println("Empty Folder");
    }

    public static void scanVideoFiles(File directory)
    {
        File[] listOfFiles = directory.listFiles();
        if (listOfFiles != null) {
            try {
                // If sorting throws a RuntimeException, the scan still goes on over the array in
                // whatever order the sort left it.
                Arrays.sort(listOfFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            } catch (RuntimeException e) {
            }
            for (File file : listOfFiles) {
                String fileName = file.toString();
                File oldFile = new File(fileName);
                if (oldFile.length() > 256) {
                    videoFiles.add(fileName);
                } else {
                    deleteRecursive(oldFile);
                    Log.i("Invalid Video", "Delete Video");
                }
                System.out.println(fileName);
            }
            return;
        }
        System.out.println("Empty Folder");
    }

    public static boolean isEditing;
    public static boolean isPlaying;
    public static boolean isMuted;
    public static boolean isStarted;
    /**
     * Set when the editor is opened from a creation (EditVideoClickListener) and cleared by the
     * gallery; EditorActivity's back reads it.
     */
    public static boolean isLoaded;
    public static int quality;

    public static float scaleX;
    public static float scaleY;
    public static float cropLeft;
    public static float cropTop;
    public static float positionX;
    public static float positionY;
    /**
     * End of the sped-up part in seconds: FastMotionActivity sets it from cropTop and the speed.
     */
    public static float fastEndTime;

    public static int frameCount;

    /**
     * Example: 3725000 ms gives 1 hour, then 125000 ms left gives 2 minutes, then 5000 ms gives 5
     * seconds, so the result is "1:02:05". Below an hour the hour part is omitted, so 65000
     * becomes "01:05"; hours are never padded.
     */
    public static String formatTime(long millis) {
        String timecode;
        int hr = (int) (millis / 3600000);
        millis %= 3600000;
        int min = (int) (millis / 60000);
        millis %= 60000;
        int sec = (int) (millis / 1000);
        if (hr > 0) {
            timecode = hr + ":";
        } else {
            timecode = "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(timecode);
        stringBuilder.append(min < 10 ? "0" : "");
        stringBuilder.append(min);
        timecode = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(timecode);
        stringBuilder.append(":");
        stringBuilder.append(sec < 10 ? "0" + sec : "" + sec);
        return stringBuilder.toString();
    }

    /**
     * Same split as formatTime, for the time left (position minus duration, zero or negative):
     * integer division truncates toward zero, so the fields are negative, hours appear when below
     * zero, minutes and seconds above -10 take the pad, and the callers strip the minus signs.
     */
    public static String formatTimeShort(long millis) {
        String timecode;
        int hr = (int) (millis / 3600000);
        millis %= 3600000;
        int min = (int) (millis / 60000);
        millis %= 60000;
        int sec = (int) (millis / 1000);
        // Example: -3725000 gives hours -1, minutes -2 and seconds -5, building "-1:0-2:0-5",
        // which becomes "1:02:05" once the minus signs are stripped. Minutes of -12 get no pad,
        // giving "-12".
        if (hr < 0) {
            timecode = hr + ":";
        } else {
            timecode = "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(timecode);
        stringBuilder.append(min > -10 ? "0" : "");
        stringBuilder.append(min);
        timecode = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(timecode);
        stringBuilder.append(":");
        stringBuilder.append(sec > -10 ? "0" + sec : "" + sec);
        return stringBuilder.toString();
    }
}
