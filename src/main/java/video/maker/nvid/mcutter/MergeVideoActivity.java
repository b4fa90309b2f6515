/*
 * Lets the user gather video clips, starting with the one named in the launching intent, and join
 * them into one MP4. Each clip lives in clipList as parallel entries: path, start position,
 * length, frame width (in ends) and frame height (in starts). readVideoMetadata must fill the size
 * and duration fields before applyTrimState records them. saveClipAt writes values from MediaUtils
 * into the selected clip before another clip is loaded or the merge starts. On Done, one even
 * output size is derived from all clips, and a chain of AsyncTasks re-encodes each clip into a
 * temp folder and then concatenates them into a timestamped file.
 */
package video.maker.nvid.mcutter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import cn.pedant.SweetAlert.SweetAlertDialog;
import video.maker.nvid.mcutter.ffmpeg.FfmpegCommands;
import video.maker.nvid.mcutter.trimvideo.K4LVideoTrimmer;
import video.maker.nvid.mcutter.trimvideo.view.TrimLists;

/**
 * Merge multiple videos to a single video.
 */
public class MergeVideoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static flag set just before the gallery is opened and cleared when a named result comes back
     * in onActivityResult.
     */
    static boolean pickingFromGallery;
    View slotContainer1, slotContainer2, slotContainer3, slotContainer4, slotContainer5;
    ImageView thumbView1, thumbView2, thumbView3, thumbView4, thumbView5;
    ImageButton addVideoButton;
    TextView doneButton;
    SharedPreferences prefs;
    String premiumStatus;
    /**
     * Frame size of the clip most recently read by readVideoMetadata; applyTrimState copies it
     * into clipList.
     */
    int videoWidth, videoHeight;
    /**
     * Index of the clip the encode chain is working on; the tasks advance it in onPostExecute.
     */
    int currentIndex;
    String pickedFileName, videoFileName;
    /**
     * outputPath is reused: each encode task sets it to its own output file, and MergeTask then
     * sets it to the final file. outputSize is the "WxH" string built on Done.
     */
    String outputPath, outputSize;
    double aspectRatio;
    float videoDuration;
    /**
     * Index of the clip now shown on the timeline; saveClipAt writes to this index.
     */
    int selectedSlot;
    Uri videoUri;
    /**
     * Nothing shown here changes this, so each new clip is recorded with start position 0.
     */
    float trimStart = 0;
    /**
     * Holds six lists that must stay aligned by clip index. Labels are filled only during
     * encoding, with the temp files to concatenate.
     */
    TrimLists clipList = new TrimLists();
    Context activityContext;
    private K4LVideoTrimmer videoTrimmer;

    /**
     * Appends one entry to each of five lists at once, so a clip's path, position, length, width
     * and height share one index. The width goes into ends and the height into starts, and the
     * Done handler reads them back from there.
     */
    public void applyTrimState(String filename) {
        clipList.addPath(filename);
        clipList.addPosition((int) trimStart);
        clipList.addSize((int) videoDuration);
        clipList.addEnd(videoWidth);
        clipList.addStart(videoHeight);
    }

    /**
     * Shows the clip on the trimmer view and makes it the selected slot. The trimmer's maximum
     * duration comes from the videoDuration field, which holds the duration of the clip last read
     * by readVideoMetadata.
     */
    public void loadClip(String filename, int index) {
        selectedSlot = index;
        videoUri = Uri.parse(filename);
        videoTrimmer = findViewById(R.id.timeLine);
        if (videoTrimmer != null) {
            videoTrimmer.setMaxDuration(videoDuration);
            videoTrimmer.setVideoURI(videoUri);
            videoTrimmer.setVideoInformationVisibility(true);
        }
    }

    /**
     * Sets the static EditorActivity.reloadVideo flag, then starts EditorActivity with the file
     * name this activity was opened with and finishes this activity.
     */
    public void openEditor() {
        EditorActivity.reloadVideo = true;
        Intent resultIntent = new Intent(MergeVideoActivity.this, EditorActivity.class);
        resultIntent.putExtra("videofilename", videoFileName);
        startActivity(resultIntent);
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }


    /**
     * Reached from the back key and the back icon. For "free" status a transition is also applied
     * here, before openEditor applies its own.
     */
    public void returnToEditor() {

        if (premiumStatus.equals("free")) {
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }
        openEditor();
    }

    /**
     * Routes the header icon to onBackPressed, so it leaves the same way as the system back key.
     */
    public void setupBackButton() {
        final ImageView backButton = findViewById(R.id.imgicon);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Copies MediaUtils.scaleY and MediaUtils.cropTop, cast to int, into the position and length
     * at index. The encode tasks later read these as the trim start and duration.
     */
    public void saveClipAt(int index) {
        clipList.setPosition(index, (int) MediaUtils.scaleY);
        clipList.setSize(index, (int) MediaUtils.cropTop);
    }

    /**
     * Fills videoWidth, videoHeight and videoDuration, which applyTrimState and loadClip read
     * next, so it must run before them. It first opens the name as a Uri and, on a runtime
     * failure, retries it as a plain path. NumberFormatException is caught first, so a bad
     * duration does not trigger the retry. A null name or a bad duration leaves the fields holding
     * the previous clip's values, on the retry too. A failure of the retry's data source is not
     * caught here.
     */
    public void readVideoMetadata(String filename) {
        MediaMetadataRetriever metaData = new MediaMetadataRetriever();
        long videoMilliSeconds;

        if (filename != null) {
            try {
                metaData.setDataSource(getApplicationContext(), Uri.parse(filename));
                // The duration arrives in milliseconds as a string; a null or non-numeric value
                // throws NumberFormatException.
                videoMilliSeconds = Long.parseLong(metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                videoWidth = metaData.getFrameAtTime().getWidth();
                videoHeight = metaData.getFrameAtTime().getHeight();
                // Converts milliseconds to seconds, for example 12500 ms gives 12.5.
                videoDuration = (float) (videoMilliSeconds) / 1000f;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (RuntimeException re) {
                metaData.setDataSource(filename);
                try {
                    videoMilliSeconds = Long.parseLong(metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    videoWidth = metaData.getFrameAtTime().getWidth();
                    videoHeight = metaData.getFrameAtTime().getHeight();
                    videoDuration = (float) (videoMilliSeconds) / 1000f;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            try {
                metaData.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 matches the gallery launch in onClick. A result without data or without
        // a name adds no clip.
        if (requestCode == 2 && data != null) {
            pickedFileName = data.getStringExtra("videofilemerge");
            // Names of six characters or fewer add no clip.
            if (pickedFileName != null && pickedFileName.length() > 6) {
                pickingFromGallery = false;
                readVideoMetadata(pickedFileName);
                applyTrimState(pickedFileName);
                // The clip just appended is at the last index, so it becomes the selected slot and
                // is shown on the timeline.
                loadClip(clipList.getPaths().get(clipList.getPaths().size() - 1), clipList.getPaths().size() - 1);
                // The branch follows the clip count: the slot for the new count is made visible
                // and every thumbnail up to that count is reloaded. For example, a third clip
                // shows slotContainer3 and redraws thumbView1 to thumbView3. Counts above five
                // match no branch.
                if (clipList.getPaths().size() == 1) {
                    Glide.with(getApplicationContext())
                            .load(clipList.getPaths().get(0))
                            .placeholder(R.drawable.overlay)
                            .centerCrop()
                            .into(thumbView1);
                } else if (clipList.getPaths().size() == 2) {

                    slotContainer2.setVisibility(View.VISIBLE);

                    Glide.with(getApplicationContext())
                            .load(clipList.getPaths().get(0))
                            .placeholder(R.drawable.overlay)
                            .centerCrop()
                            .into(thumbView1);
                    Glide.with(getApplicationContext())
                            .load(clipList.getPaths().get(1))
                            .placeholder(R.drawable.overlay)
                            .centerCrop()
                            .into(thumbView2);
                } else if (clipList.getPaths().size() == 3) {

                    slotContainer3.setVisibility(View.VISIBLE);

                    Glide.with(getApplicationContext())
                            .load(clipList.getPaths().get(0))
                            .placeholder(R.drawable.overlay)
                            .centerCrop()
                            .into(thumbView1);
                    Glide.with(getApplicationContext())
                            .load(clipList.getPaths().get(1))
                            .placeholder(R.drawable.overlay)
                            .centerCrop()
                            .into(thumbView2);
                    Glide.with(getApplicationContext())
                            .load(clipList.getPaths().get(2))
                            .placeholder(R.drawable.overlay)
                            .centerCrop()
                            .into(thumbView3);
                } else if (clipList.getPaths().size() == 4) {

                    slotContainer4.setVisibility(View.VISIBLE);

                    Glide.with(getApplicationContext())
                            .load(clipList.getPaths().get(0))
                            .placeholder(R.drawable.overlay)
                            .centerCrop()
                            .into(thumbView1);
                    Glide.with(getApplicationContext())
                            .load(clipList.getPaths().get(1))
                            .placeholder(R.drawable.overlay)
                            .centerCrop()
                            .into(thumbView2);
                    Glide.with(getApplicationContext())
                            .load(clipList.getPaths().get(2))
                            .placeholder(R.drawable.overlay)
                            .centerCrop()
                            .into(thumbView3);
                    Glide.with(getApplicationContext())
                            .load(clipList.getPaths().get(3))
                            .placeholder(R.drawable.overlay)
                            .centerCrop()
                            .into(thumbView4);
                } else if (clipList.getPaths().size() == 5) {

                    slotContainer5.setVisibility(View.VISIBLE);

                    Glide.with(getApplicationContext())
                            .load(clipList.getPaths().get(0))
                            .placeholder(R.drawable.overlay)
                            .centerCrop()
                            .into(thumbView1);
                    Glide.with(getApplicationContext())
                            .load(clipList.getPaths().get(1))
                            .placeholder(R.drawable.overlay)
                            .centerCrop()
                            .into(thumbView2);
                    Glide.with(getApplicationContext())
                            .load(clipList.getPaths().get(2))
                            .placeholder(R.drawable.overlay)
                            .centerCrop()
                            .into(thumbView3);
                    Glide.with(getApplicationContext())
                            .load(clipList.getPaths().get(3))
                            .placeholder(R.drawable.overlay)
                            .centerCrop()
                            .into(thumbView4);
                    Glide.with(getApplicationContext())
                            .load(clipList.getPaths().get(4))
                            .placeholder(R.drawable.overlay)
                            .centerCrop()
                            .into(thumbView5);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        returnToEditor();
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnDone) {

            // get min and max output resolution
            saveClipAt(selectedSlot);
            // The smallest and largest width and height are taken across all clips. get(0) needs
            // at least one clip, and onCreate always records the launching clip.
            try {
                int minWidth = clipList.getEnds().get(0);
                int maxWidth = clipList.getEnds().get(0);

                for (Integer wid : clipList.getEnds()) {
                    if (wid < minWidth) {
                        minWidth = wid;
                    }

                    if (wid > maxWidth) {
                        maxWidth = wid;
                    }
                }

                int minHeight = clipList.getStarts().get(0);
                int maxHeight = clipList.getStarts().get(0);

                for (Integer hei : clipList.getStarts()) {
                    if (hei < minHeight) {
                        minHeight = hei;
                    }

                    if (hei > maxHeight) {
                        maxHeight = hei;
                    }
                }

                // The ratio comes from the largest width over the largest height. Clips of
                // 1920x1080 and 1280x720 give about 1.78, so minWidth becomes 720 times 1.78,
                // which gives "1280x720".
                aspectRatio = (double) maxWidth / (double) maxHeight;

                // When landscape, the smallest height is kept and the width follows the ratio.
                // When portrait, the smallest width becomes the height and the width is scaled
                // down: 1080x1920 and 720x1280 give 0.5625, so 720 becomes 405 and the output is
                // "404x720". A ratio of exactly 1 keeps both minimums.
                if (aspectRatio > 1) {
                    minWidth = (int) ((double) minHeight * aspectRatio);
                } else if (aspectRatio < 1) {
                    minHeight = minWidth;
                    minWidth = (int) ((double) minWidth * aspectRatio);
                }

                // Even sizes: the h264 encoder takes no odd width or height.
                outputSize = (minWidth / 2 * 2) + "x" + (minHeight / 2 * 2);
            } catch (ArithmeticException ae) {
                // output size stays unchanged
            }

            // A merge needs at least two clips; with one, only a toast is shown.
            if (clipList.getPaths().size() > 1) {
                new MergeVideoActivity.PrepareEncodeTask().execute();
            } else {
                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(R.string.toast_at_least_two_videoselect),
                        Toast.LENGTH_SHORT)
                        .show();
            }

        } else if (v.getId() == R.id.btnaddvideo) {

            // Saves the selected clip's values before the gallery opens, because the picked clip
            // will take over the timeline.
            saveClipAt(selectedSlot);

            // Pauses the shared static player so playback does not continue behind the gallery.
            if (K4LVideoTrimmer.videoPlayer.isPlaying()) {
                videoTrimmer.togglePlayback();
            }

            // The gallery opens only while fewer than five clips are listed. Each result adds one
            // clip, so there are never more than five.
            if (clipList.getPaths().size() < 5) {
                Intent goGallery = new Intent(
                        MergeVideoActivity.this,
                        GallaryActivity.class);

                // Request code 2 is matched in onActivityResult.
                pickingFromGallery = true;
                startActivityForResult(goGallery, 2);

                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(R.string.toast_max_5_video_merge),
                        Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == R.id.mvideopath1) {

            // A tap on a slot without a clip does nothing. Otherwise the selected clip's values
            // are saved before the tapped clip replaces it on the timeline.
            if (clipList.getPaths().size() >= 1) {
                saveClipAt(selectedSlot);
                loadClip(clipList.getPaths().get(0), 0);
            }

        } else if (v.getId() == R.id.mvideopath2) {

            if (clipList.getPaths().size() >= 2) {
                saveClipAt(selectedSlot);
                loadClip(clipList.getPaths().get(1), 1);
            }

        } else if (v.getId() == R.id.mvideopath3) {

            if (clipList.getPaths().size() >= 3) {
                saveClipAt(selectedSlot);
                loadClip(clipList.getPaths().get(2), 2);
            }

        } else if (v.getId() == R.id.mvideopath4) {

            if (clipList.getPaths().size() >= 4) {
                saveClipAt(selectedSlot);
                loadClip(clipList.getPaths().get(3), 3);
            }

        } else if (v.getId() == R.id.mvideopath5) {

            // Equal to at least five here, since the add button keeps the count at five or fewer.
            if (clipList.getPaths().size() == 5) {
                saveClipAt(selectedSlot);
                loadClip(clipList.getPaths().get(4), 4);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_video);

        // Keeps the screen on while the view is full screen, so a long encode is not interrupted
        // by the screen timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        activityContext = this;

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A missing preference counts as "free", which returnToEditor checks.
        premiumStatus = prefs.getString("AppPremiumAddremove", "free");

        videoFileName = getIntent().getStringExtra("videofilename");
        videoUri = Uri.parse(videoFileName);

        // Empties every list, so the launching clip becomes index 0 in all of them.
        clipList.clearPaths();
        clipList.clearPositions();
        clipList.clearSizes();
        clipList.clearLabels();
        clipList.clearEnds();
        clipList.clearStarts();

        // Fills the size and duration fields that applyTrimState records next; the order matters.
        readVideoMetadata(videoFileName);

        applyTrimState(videoFileName);

        // bind view elements
        slotContainer1 = findViewById(R.id.mvideopath1);
        slotContainer2 = findViewById(R.id.mvideopath2);
        slotContainer3 = findViewById(R.id.mvideopath3);
        slotContainer4 = findViewById(R.id.mvideopath4);
        slotContainer5 = findViewById(R.id.mvideopath5);

        // Each slot layout holds its own view with the id videopath, so the lookup is scoped to
        // the slot container.
        thumbView1 = slotContainer1.findViewById(R.id.videopath);
        thumbView2 = slotContainer2.findViewById(R.id.videopath);
        thumbView3 = slotContainer3.findViewById(R.id.videopath);
        thumbView4 = slotContainer4.findViewById(R.id.videopath);
        thumbView5 = slotContainer5.findViewById(R.id.videopath);

        addVideoButton = findViewById(R.id.btnaddvideo);
        doneButton = findViewById(R.id.btnDone);

        addVideoButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        slotContainer1.setOnClickListener(this);
        slotContainer2.setOnClickListener(this);
        slotContainer3.setOnClickListener(this);
        slotContainer4.setOnClickListener(this);
        slotContainer5.setOnClickListener(this);


        // With only the launching clip recorded, just the first thumbnail is drawn.
        if (clipList.getPaths().size() == 1) {
            Glide.with(getApplicationContext())
                    .load(clipList.getPaths().get(0))
                    .placeholder(R.drawable.overlay)
                    .centerCrop()
                    .into(thumbView1);
        }
        // Loads the last clip, which is the launching clip at index 0, and selects it.
        loadClip(clipList.getPaths().get(clipList.getPaths().size() - 1), clipList.getPaths().size() - 1);

        setupBackButton();

        // Empties and recreates the temp folder before any clip is encoded into it.
        new TempDirSetupTask().execute();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Resets the temp folder in two steps: deletion runs off the UI thread, and the empty folder
     * is recreated in onPostExecute. It runs on start and again after each merge.
     */
    class TempDirSetupTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... paths) {
            // Removes the whole temp folder, including any Vid_N files from an earlier merge.
            MediaUtils.deleteRecursive(new File(MediaUtils.outputPath + "/VEditor/temp/"));
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // mkdir creates only the last directory level, so the VEditor folder must already
            // exist.
            if (!new File(MediaUtils.outputPath + "/VEditor/temp/").exists()) {
                new File(MediaUtils.outputPath + "/VEditor/temp/").mkdir();
            }
        }
    }

    /**
     * Encodes clip 0 and starts the chain. Each task starts the next one from onPostExecute, so
     * encodes run one at a time and in clip order. That keeps the shared currentIndex and
     * outputPath from changing during an encode, and keeps getLabels in the order the concat
     * step joins them. For three clips the chain writes Vid_0, Vid_1 and Vid_2, then runs
     * MergeTask.
     */
    class PrepareEncodeTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Restarts at clip 0 on every press of Done.
            currentIndex = 0;
            MediaUtils.showProgress(MergeVideoActivity.this, getResources().getString(R.string.pd_merge_video_title));
            // Clip 0 is encoded to Vid_0.mp4 in the temp folder. The same path is appended to
            // labels, so labels list the files in encode order.
            outputPath = MediaUtils.outputPath + "/VEditor/temp/Vid_" + currentIndex + ".mp4";
            clipList.addLabel(outputPath);
        }

        @Override
        public String doInBackground(String... paths) {
            // Position and length are sent as strings. Every clip is scaled to the one outputSize
            // so that the pieces can be joined.
            String inFileName = clipList.getPaths().get(currentIndex);
            String startTime = "" + clipList.getPositions().get(currentIndex);
            String duration = "" + clipList.getSizes().get(currentIndex);
            FfmpegCommands.trimAndScale(inFileName, startTime, duration, outputSize, outputPath, activityContext);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The next task is started only after this encode has returned, which keeps the
            // encodes one at a time.
            currentIndex += 1;
            new MergeVideoActivity.ClipEncodeTask().execute();
        }
    }

    /**
     * Encodes clips from index 1 onward, one task per clip. Each task starts the next one until
     * the list is exhausted, then starts the merge.
     */
    class ClipEncodeTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Builds this clip's temp file name from currentIndex, which onPostExecute of the
            // previous task has already advanced.
            outputPath = MediaUtils.outputPath + "/VEditor/temp/Vid_" + currentIndex + ".mp4";
            clipList.getLabels().add(outputPath);
        }

        @Override
        public String doInBackground(String... paths) {
            String inFileName = clipList.getPaths().get(currentIndex);
            String startTime = "" + clipList.getPositions().get(currentIndex);
            String duration = "" + clipList.getSizes().get(currentIndex);
            FfmpegCommands.trimAndScale(inFileName, startTime, duration, outputSize, outputPath, activityContext);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            currentIndex += 1;
            // With two clips, currentIndex is 2 after the second encode, so 2 > 2 fails and
            // MergeTask runs instead of another encode.
            if (clipList.getPaths().size() > currentIndex) {
                new MergeVideoActivity.ClipEncodeTask().execute();
            } else {
                new MergeVideoActivity.MergeTask().execute();
            }
        }
    }

    /**
     * The last task in the chain: it concatenates the temp files in label order into one file in
     * the Videos folder and reports the result.
     */
    class MergeTask extends AsyncTask<String, String, String> {
        final MergeVideoActivity activity = MergeVideoActivity.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The timestamp uses hyphens and an underscore instead of colons or slashes, so it can
            // be part of a file name. Runs made in different seconds get different names.
            String timeStamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date());
            outputPath = MediaUtils.outputPath + "/VEditor/Videos/VidMerge_" + timeStamp + ".mp4";
        }

        @Override
        public String doInBackground(String... paths) {
            // A failed concat is only logged here; onPostExecute looks for the output file.
            try {
                // The labels list holds the temp files in clip order, which is the order they are
                // joined.
                FfmpegCommands.concatVideos(clipList.getLabels(), outputPath, activityContext);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress shown in PrepareEncodeTask is closed here. The temp cleanup deletes the
            // Vid_N files but not the merged file, which is in the Videos folder.
            MediaUtils.dismissProgress();
            new TempDirSetupTask().execute();
            // A failed concat leaves no output file: the error is shown, not the success dialog.
            if (!new File(outputPath).exists()) {
                Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong, Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog is shown in progress style and then switched to success style. It cannot
            // be cancelled, so it closes only through its confirm button.
            final SweetAlertDialog dialog = new SweetAlertDialog(MergeVideoActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setTitleText(getResources().getString(R.string.lbl_successfully) + " " + getResources().getString(R.string.pd_merge_video_title));
            dialog.setConfirmText(getResources().getString(R.string.ok));
            // The confirm handler receives this task.
            dialog.setConfirmClickListener(new MergeVideoDoneListener(this));
            dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        }
    }
}
