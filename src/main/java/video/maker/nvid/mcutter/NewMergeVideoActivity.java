/*
 * Collects up to five video clips, previews any one of them and joins them into a single MP4.
 * onCreate measures the clip named by the "videofilename" extra with MediaMetadataRetriever and
 * appends it to the parallel lists of mergeData, where each clip has one entry at the same index
 * in every list. Tapping a slot plays that clip in the VideoView. The add button opens the
 * gallery, and back returns to EditorActivity. Done derives one even output resolution from all
 * clips; PreprocessClipsTask then trims and scales each clip into a temp file and, when it
 * finishes, starts MergeVideoTask, which concatenates those files and reports the result.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.bumptech.glide.Glide;
import video.maker.nvid.mcutter.ffmpeg.FfmpegCommands;
import video.maker.nvid.mcutter.trimvideo.view.TrimLists;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewMergeVideoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to true only just before GallaryActivity is opened from the add button, and reset to
     * false in onCreate and when Done is pressed.
     */
    public static boolean fromGallery;
    View slot1;
    View slot2;
    View slot3;
    View slot4;
    View slot5;

    ImageButton addVideoButton;
    TextView doneButton;

    VideoView videoView;
    ImageView playIcon;
    ImageView thumb1;
    ImageView thumb2;
    ImageView thumb3;
    ImageView thumb4;
    ImageView thumb5;

    /**
     * Parallel per-clip lists kept at matching indexes: labels hold the path, positions the trim
     * start in seconds, sizes the length in whole seconds, ends the frame width and starts the
     * frame height.
     */
    TrimLists mergeData;
    double aspectRatio;
    Context context;

    /**
     * Index in mergeData of the clip loaded into the VideoView, set by playVideoAt.
     */
    int currentIndex;
    int videoWidth;
    int videoHeight;
    float durationSeconds;
    String videoFileName;

    /**
     * Output frame size as "WIDTHxHEIGHT" with both sides even, built on Done and passed to every
     * trimAndScale call.
     */
    String resolution;
    Uri videoUri;
    /**
     * Shared by both tasks: PreprocessClipsTask leaves its last temp clip path here, and
     * MergeVideoTask's onPreExecute replaces it with the final file before concatenating.
     */
    String outputPath;
    /**
     * Stays 0 in this class, so each clip is stored to start at its beginning.
     */
    float trimStart = 0;
    /**
     * Read from preferences in onCreate with "free" as the default, and compared only in
     * exitToEditor.
     */
    String premiumState;
    SharedPreferences preferences;

    public NewMergeVideoActivity() {
        mergeData = new TrimLists();
    }

    /**
     * Must run after loadVideoMetadata, because it copies the duration and frame size that call
     * left in the fields. Each call appends one entry to all five lists, which keeps them the same
     * length.
     */
    public void setupMergeData(String videoPath) {
        mergeData.addLabel(videoPath);
        mergeData.addPosition((int) trimStart);
        // Rounded up: -t past the clip's end keeps all of it, a truncated length cuts its tail.
        mergeData.addSize((int) Math.ceil(durationSeconds));
        mergeData.addEnd(videoWidth);
        mergeData.addStart(videoHeight);
    }

    /**
     * Switching clips pauses any playback and shows the play icon so the UI matches the stopped
     * view. seekTo(1) places the new clip at its first millisecond without starting it. Before the
     * view exists, only the index and Uri are updated.
     */
    public void playVideoAt(String videoPath, int index) {
        currentIndex = index;
        videoUri = Uri.parse(videoPath);
        if (videoView != null) {
            if (videoView.isPlaying()) {
                playIcon.setVisibility(View.VISIBLE);
                videoView.pause();
            }
            videoView.setVideoURI(videoUri);
            videoView.seekTo(1);
        }
    }

    /**
     * Sets the static reloadVideo flag, starts EditorActivity with the clip this activity was
     * opened with (not the merge result), then finishes with the back-slide animation.
     */
    public void openEditor() {
        EditorActivity.reloadVideo = true;
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("videofilename", videoFileName);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

    /**
     * For the "free" state, the back-slide transition is requested once here and again by
     * openEditor after finish.
     */
    public void exitToEditor() {
        if (premiumState.equals("free")) {
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }
        openEditor();
    }

    /**
     * The imgicon view goes through onBackPressed, so it follows the same exitToEditor path as the
     * system back key.
     */
    public void setupBackButton() {
        ((ImageView) findViewById(R.id.imgicon))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
    }

    public void storeTrimPoints(int index) {
        // Each clip was cut to its trim window (Mp3Activity, position 13) before it came here, so
        // its entries stay as setupMergeData stored them: from 0 for its whole length. The
        // MediaUtils window belongs to the uncut video and would cut the clip again.
    }

    /**
     * On success, durationSeconds comes from the millisecond duration, and width and height come
     * from a decoded frame. A NumberFormatException, itself a RuntimeException, is caught first
     * and only printed, so it gets no retry. If extraction fails, the fields keep their earlier
     * values, which are 0 on the first call. A null path does nothing.
     */
    public void loadVideoMetadata(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        if (videoPath != null) {
            try {
                retriever.setDataSource(getApplicationContext(), Uri.parse(videoPath));
                float duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                videoWidth = retriever.getFrameAtTime().getWidth();
                videoHeight = retriever.getFrameAtTime().getHeight();
                // Milliseconds to seconds as a float: 12345 becomes 12.345, which setupMergeData
                // stores as a size of 13.
                durationSeconds = duration / 1000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // Falls back to the path as a plain file path instead of a Uri. Anything other
                // than a NumberFormatException thrown from here on propagates to the caller.
                retriever.setDataSource(videoPath);
                try {
                    float duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    videoWidth = retriever.getFrameAtTime().getWidth();
                    videoHeight = retriever.getFrameAtTime().getHeight();
                    durationSeconds = duration / 1000;
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
            // Release runs after either branch, and its IOException is only printed.
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back always leaves for EditorActivity through exitToEditor instead of just finishing.
     */
    @Override
    public void onBackPressed() {
        exitToEditor();
    }

    @Override
    public void onClick(View v) {
        // Done finds the smallest and largest width and height over all clips and turns them into
        // one resolution. At least two clips are then needed to start preprocessing; with one clip
        // only a toast is shown.
        if (v.getId() == R.id.btnDone) {
            fromGallery = false;
            storeTrimPoints(currentIndex);
            try {
                // Widths come from the ends list and heights from the starts list, as
                // setupMergeData stored them.
                int minWidth = mergeData.getEnds().get(0);
                int maxWidth = mergeData.getEnds().get(0);
                for (int width : mergeData.getEnds()) {
                    if (width < minWidth) {
                        minWidth = width;
                    }
                    if (width > maxWidth) {
                        maxWidth = width;
                    }
                }
                int minHeight = mergeData.getStarts().get(0);
                int maxHeight = mergeData.getStarts().get(0);
                for (int height : mergeData.getStarts()) {
                    if (height < minHeight) {
                        minHeight = height;
                    }
                    if (height > maxHeight) {
                        maxHeight = height;
                    }
                }
                // Output size: smallest clip dimension scaled by the ratio of the largest clip dimensions
                aspectRatio = (double) maxWidth / (double) maxHeight;
                // Worked example: clips 1920x1080 and 1280x720 give min 1280x720 and ratio
                // 1920/1080 ≈ 1.78, so the output is 1280x720. A ratio of exactly 1 keeps the
                // smallest width and height unchanged.
                int outWidth = minWidth;
                int outHeight = minHeight;
                if (aspectRatio > 1) {
                    outHeight = minHeight;
                    outWidth = (int) ((double) minHeight * aspectRatio);
                } else if (aspectRatio < 1) {
                    outHeight = minWidth;
                    outWidth = (int) ((double) minWidth * aspectRatio);
                }
                // Even sizes: the h264 encoder takes no odd width or height (854x480 with a
                // largest 1280x720 would give 853x480).
                resolution = (outWidth / 2 * 2) + "x" + (outHeight / 2 * 2);
            } catch (ArithmeticException e) {
                e.printStackTrace();
            }
            // Preprocessing runs in the background and chains into the merge. resolution must
            // already be set here, because every trim reads it.
            if (mergeData.getLabels().size() > 1) {
                new PreprocessClipsTask().execute();
            } else {
                Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.toast_at_least_two_videoselect), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.btnaddvideo) {
            storeTrimPoints(currentIndex);
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            // The current clip's entries stay as they are and playback stops. Below five clips the
            // gallery opens and this activity finishes; at five only a toast is shown.
            if (mergeData.getLabels().size() < 5) {
                fromGallery = true;
                startActivity(new Intent(this, GallaryActivity.class));
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                return;
            }
            Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.toast_max_5_video_merge), Toast.LENGTH_SHORT).show();
        } else if (v.getId() != R.id.mvideopath1) {
            if (v.getId() == R.id.mvideopath2) {
                if (mergeData.getLabels().size() < 2) {
                    return;
                }
                storeTrimPoints(currentIndex);
                playVideoAt(mergeData.getLabels().get(1), 1);
            } else if (v.getId() == R.id.mvideopath3) {
                if (mergeData.getLabels().size() < 3) {
                    return;
                }
                storeTrimPoints(currentIndex);
                playVideoAt(mergeData.getLabels().get(2), 2);
            } else if (v.getId() != R.id.mvideopath4) {
                if (v.getId() != R.id.mvideopath5 || mergeData.getLabels().size() != 5) {
                    return;
                }
                storeTrimPoints(currentIndex);
                playVideoAt(mergeData.getLabels().get(4), 4);
            } else if (mergeData.getLabels().size() < 4) {
                return;
            } else {
                storeTrimPoints(currentIndex);
                playVideoAt(mergeData.getLabels().get(3), 3);
            }
        } else if (mergeData.getLabels().size() < 1) {
            return;
        } else {
            storeTrimPoints(currentIndex);
            playVideoAt(mergeData.getLabels().get(0), 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmerge_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fromGallery = false;
        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        premiumState = preferences.getString("AppPremiumAddremove", "free");
        // The extra must be present. The path is parsed, measured and stored as a clip before any
        // view lookup, because setupMergeData reads the fields that loadVideoMetadata fills.
        videoFileName = getIntent().getStringExtra("videofilename");
        videoUri = Uri.parse(videoFileName);
        loadVideoMetadata(videoFileName);
        setupMergeData(videoFileName);
        slot1 = findViewById(R.id.mvideopath1);
        slot2 = findViewById(R.id.mvideopath2);
        slot3 = findViewById(R.id.mvideopath3);
        slot4 = findViewById(R.id.mvideopath4);
        slot5 = findViewById(R.id.mvideopath5);
        videoView = (VideoView) findViewById(R.id.video_loader);
        playIcon = (ImageView) findViewById(R.id.icon_video_play);
        thumb1 = (ImageView) slot1.findViewById(R.id.videopath);
        thumb2 = (ImageView) slot2.findViewById(R.id.videopath);
        thumb3 = (ImageView) slot3.findViewById(R.id.videopath);
        thumb4 = (ImageView) slot4.findViewById(R.id.videopath);
        thumb5 = (ImageView) slot5.findViewById(R.id.videopath);
        addVideoButton = (ImageButton) findViewById(R.id.btnaddvideo);
        doneButton = (TextView) findViewById(R.id.btnDone);
        addVideoButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        slot1.setOnClickListener(this);
        slot2.setOnClickListener(this);
        slot3.setOnClickListener(this);
        slot4.setOnClickListener(this);
        slot5.setOnClickListener(this);
        // Slot 1's thumbnail is loaded whenever a first clip exists. Slots 2 to 5 become visible
        // only when a clip exists for them, and labels past the fifth are ignored.
        int i = 0;
        while (i < mergeData.getLabels().size()) {
            if (i == 0) {
                Glide.with(getApplicationContext())
                        .load(mergeData.getLabels().get(i))
                        .placeholder(R.drawable.overlay)
                        .centerCrop()
                        .into(thumb1);
            } else if (i == 1) {
                slot2.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext())
                        .load(mergeData.getLabels().get(i))
                        .placeholder(R.drawable.overlay)
                        .centerCrop()
                        .into(thumb2);
            } else if (i == 2) {
                slot3.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext())
                        .load(mergeData.getLabels().get(i))
                        .placeholder(R.drawable.overlay)
                        .centerCrop()
                        .into(thumb3);
            } else if (i == 3) {
                slot4.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext())
                        .load(mergeData.getLabels().get(i))
                        .placeholder(R.drawable.overlay)
                        .centerCrop()
                        .into(thumb4);
            } else if (i == 4) {
                slot5.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext())
                        .load(mergeData.getLabels().get(i))
                        .placeholder(R.drawable.overlay)
                        .centerCrop()
                        .into(thumb5);
            }
            i++;
        }
        // Loads the last stored clip into the player and records its index as current.
        playVideoAt(mergeData.getLabels().get(mergeData.getLabels().size() - 1), mergeData.getLabels().size() - 1);
        setupBackButton();
        // A touch on the video toggles play and pause along with the icon. Returning false leaves
        // the touch unconsumed.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playIcon.setVisibility(View.VISIBLE);
                    playIcon.setBackgroundResource(R.drawable.playbtn);
                } else {
                    videoView.start();
                    playIcon.setVisibility(View.GONE);
                }
                return false;
            }
        });
        // The icon toggles playback the same way a touch on the video does.
        playIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (videoView.isPlaying()) {
                    videoView.pause();
                    playIcon.setVisibility(View.VISIBLE);
                    playIcon.setBackgroundResource(R.drawable.playbtn);
                } else {
                    videoView.start();
                    playIcon.setVisibility(View.GONE);
                }
            }
        });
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
     * Runs after PreprocessClipsTask. onPreExecute picks the final path on the UI thread, then
     * doInBackground concatenates the temp clips into it in getPaths order.
     */
    class MergeVideoTask extends AsyncTask<String, String, String> {
        final NewMergeVideoActivity activity = NewMergeVideoActivity.this;
        MergeVideoTask() {
        }

        @Override
        public String doInBackground(String... params) {
            // Any Throwable is printed and swallowed; onPostExecute looks for the output file.
            try {
                FfmpegCommands.concatVideos(NewMergeVideoActivity.this.mergeData.getPaths(), NewMergeVideoActivity.this.outputPath, NewMergeVideoActivity.this.context);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Closes MediaUtils' progress display whether or not the merge produced a file.
            MediaUtils.dismissProgress();
            // A failed concat leaves no output file: the error is shown, not the success dialog.
            if (!new File(outputPath).exists()) {
                Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong, Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog opens as a progress dialog and switches to the success type after its
            // texts are set. It can't be cancelled, so OK, handled by OpenCreationMenuListener
            // with this task, is the way out.
            SweetAlertDialog dialog = new SweetAlertDialog(NewMergeVideoActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setTitleText(NewMergeVideoActivity.this.getResources().getString(video.maker.nvid.mcutter.R.string.lbl_successfully) + " " + NewMergeVideoActivity.this.getResources().getString(video.maker.nvid.mcutter.R.string.pd_merge_video_title));
            dialog.setConfirmText(NewMergeVideoActivity.this.getResources().getString(video.maker.nvid.mcutter.R.string.ok));
            dialog.setConfirmClickListener(new OpenCreationMenuListener(this));
            dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The file name carries the time and date in the HH-mm-ss_dd-MM-yyyy pattern, so
            // merges made in different seconds get different names. This replaces the temp path
            // PreprocessClipsTask left in outputPath.
            NewMergeVideoActivity.this.outputPath = MediaUtils.outputPath + "/VEditor/Videos/VidMerge_" + new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date()) + ".mp4";
        }
    }

    /**
     * Trims and scales each clip to the shared resolution so the concatenated clips share one
     * frame size.
     */
    class PreprocessClipsTask extends AsyncTask<String, String, String> {
        PreprocessClipsTask() {
        }

        @Override
        public String doInBackground(String... params) {
            // i walks labels, positions and sizes together, so those lists must have matching
            // lengths. Three clips produce Vid_0.mp4, Vid_1.mp4 and Vid_2.mp4 under VEditor/temp,
            // each cut from its position for its size in seconds; a later run reuses the same
            // names.
            int i = 0;
            // Emptied first, so Done pressed again after a failed merge joins each clip once.
            mergeData.getPaths().clear();
            for (String clipPath : mergeData.getLabels()) {
                // outputPath holds each temp path in turn, and MergeVideoTask sets the final path
                // later.
                outputPath = MediaUtils.outputPath + "/VEditor/temp/Vid_" + i + ".mp4";
                mergeData.getPaths().add(outputPath);
                String startTime = mergeData.getPositions().get(i) + "";
                String duration = mergeData.getSizes().get(i) + "";
                FfmpegCommands.trimAndScale(clipPath, startTime, duration, resolution, outputPath, context);
                i++;
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The merge starts only after every clip is trimmed, because onPostExecute runs once
            // doInBackground has returned.
            new MergeVideoTask().execute();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
}
