/*
 * Shows one video with play, pause and seek controls, and a grid of editing tools that either open
 * another screen or run an FFmpeg job in the background. The video path comes from a share
 * intent's stream URI or from the "videofilename" extra. loadVideoInput then calls initViews,
 * which reads the duration through MediaMetadataRetriever and starts copying the FFmpeg binary. A
 * grid tap stores its position in pendingAction. If an interstitial is ready it is shown first,
 * and its dismissal callback later calls performPendingAction; otherwise that method runs at once.
 * Most tools receive videoPath and finish this activity, while convert, image series and split
 * write timestamped files under MediaUtils.outputPath.
 */
package video.maker.nvid.mcutter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import video.maker.nvid.mcutter.ads.AdPreferences;
import video.maker.nvid.mcutter.ads.LoadingDialog;
import video.maker.nvid.mcutter.ffmpeg.AssetCopier;
import video.maker.nvid.mcutter.ffmpeg.FfmpegCommands;
import video.maker.nvid.mcutter.gallery.ToolIconAdapter;
import video.maker.nvid.mcutter.trimvideo.view.TrimLists;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as the grid's item click listener and the seek bar's listener, so onItemClick and the three
 * seek callbacks below belong to this activity.
 */
public class EditorActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
    View rootView;
    Uri videoUri;
    public VideoView videoView;
    ImageButton playButton;
    public TextView durationText, timeText;
    public SeekBar seekBar;

    /**
     * Duration in seconds as a float, set by loadVideoDuration from the millisecond metadata value
     * (12500 ms gives 12.5). Because it is static it keeps the last value set until another load
     * overwrites it. The image series and split dialogs both check their inputs against it.
     */
    public static float videoDuration;
    GridView gridView;
    String videoPath;

    /**
     * outputPath is set in each task's onPreExecute on the UI thread before doInBackground reads
     * it, and it is also the file handed to openCreationMenu. outputExtension holds the chosen
     * format with its leading dot.
     */
    String outputPath, outputExtension;
    ToolIconAdapter gridAdapter;
    int permissionRequestCode = 201;
    /**
     * Odd counts mean play and even counts mean pause. The video touch listener and the play
     * button both increment it, so the two inputs stay in step.
     */
    int tapCount = 0;
    /**
     * Playback position in milliseconds, captured just before takeSnapshot converts it to
     * microseconds.
     */
    int snapshotPosition;
    Spinner splitSpinner;
    /**
     * splitSeconds is the segment length given to FFmpeg, splitFactor is the number of parts
     * picked in the split dialog, and imageCount is the value typed in the image series dialog.
     */
    int splitSeconds, splitFactor, imageCount;
    AdPreferences adSettings;
    /**
     * Read from default shared preferences, with "free" as the default. The *WithAd methods check
     * whether it contains "free".
     */
    String premiumStatus;
    SharedPreferences prefs;

    /**
     * Only index 0 is read: it names the asset that extractFfmpeg copies out.
     */
    public String[] ffmpegNames = {"ffmpeg"};

    ImageView tempImage;
    Context context;
    MediaMetadataRetriever metadataRetriever;
    /**
     * Set to true after a video loads, so the first tap or play press hides the thumbnail and
     * assigns the URI to the VideoView before playback starts.
     */
    public static boolean reloadVideo;
    public MediaUtils utils;
    private LoadingDialog loadingDialog;
    private com.google.android.gms.ads.InterstitialAd gmsInterstitial;
    private InterstitialAd facebookInterstitial;
    InterstitialAdListener interstitialListener;

    /**
     * A Handler created during activity construction, so its runnables run on the UI thread, where
     * the views may be touched.
     */
    public Handler handler = new Handler();
    /**
     * Reschedules itself every 100 ms for as long as it is posted. It stops only through
     * removeCallbacks, which onStartTrackingTouch, onStopTrackingTouch and onDestroy call.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Progress and max both come from the VideoView in milliseconds, so
            // onStopTrackingTouch can pass the bar's progress straight to seekTo.
            seekBar.setProgress(videoView.getCurrentPosition());
            seekBar.setMax(videoView.getDuration());
            handler.postDelayed(this, 100); // 100ms refresh
            durationText.setText("" + MediaUtils.formatTime(videoView.getDuration()));
            timeText.setText("" + MediaUtils.formatTime(videoView.getCurrentPosition()));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout is set before any findViewById, ads are configured,
        // preferences are read, and only then is the video loaded or permission requested.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        NewMergeVideoActivity.fromGallery = false;

        context = this;

        adSettings = new AdPreferences(EditorActivity.this);
        loadingDialog = new LoadingDialog(this);

        // Type "0" builds a Facebook interstitial and "1" builds an AdMob one, each only when its
        // unit id is non-empty. With any other type no ad object exists, and onItemClick runs the
        // chosen tool directly.
        if (adSettings.getDisplayAdType().equalsIgnoreCase("0")) {
            if (!adSettings.getFbInterstitialId().equalsIgnoreCase("")) {
                facebookInterstitial = new InterstitialAd(context, adSettings.getFbInterstitialId());
                // Only dismissal does work here. When loading fails, isAdLoaded stays false, so
                // showFacebookAdThenRun falls through to performPendingAction instead of waiting
                // for this callback.
                interstitialListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        performPendingAction();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };
                loadAd();
            }
        } else if (adSettings.getDisplayAdType().equalsIgnoreCase("1")) {
            if (!adSettings.getAdmobInterstitialId().equalsIgnoreCase("")) {
                gmsInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
                gmsInterstitial.setAdUnitId(adSettings.getAdmobInterstitialId());
                gmsInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    // The grid action is deferred to onAdClosed() after the AdMob ad is shown, so this
                    // callback must fire for the chosen tool to open.
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        performPendingAction();
                    }
                });
                loadAd();
            }
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Read once here. A change made to the preference while this screen is open is not seen
        // until the activity is recreated.
        premiumStatus = prefs.getString("AppPremiumAddremove", "free");
        rootView = findViewById(R.id.editor_activity);

        // Below API 23, permissions are granted at install time. From API 23 on, both storage
        // permissions must already be granted before the video is loaded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)) {
            loadVideoInput();
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Dispatches on the same ad type as onCreate, so only the interstitial that was actually built
     * gets a load request.
     */
    private void loadAd() {
        if (adSettings.getDisplayAdType().equals("1")) {
            loadGmsAd();
        } else if (adSettings.getDisplayAdType().equals("0")) {
            loadFacebookAd();
        }
    }

    /**
     * Must run only after videoPath is non-null. The URI is parsed and the duration read before
     * the duration label is filled, because that label uses videoDuration.
     */
    private void initViews() {
        videoView = findViewById(R.id.ivPreview);
        playButton = findViewById(R.id.btnPlay);
        seekBar = findViewById(R.id.seekBarVideo);
        timeText = findViewById(R.id.txtTime);
        durationText = findViewById(R.id.txtDuration);
        gridView = findViewById(R.id.gvDrawable);
        tempImage = findViewById(R.id.tempImage);

        videoUri = Uri.parse(videoPath);
        gridAdapter = new ToolIconAdapter(getApplicationContext());
        loadVideoDuration();

        // Seconds are converted back to milliseconds for formatTime: 12.5 becomes 12500.
        durationText.setText(String.valueOf(MediaUtils.formatTime((long) (videoDuration * 1000))));
        seekBar.setOnSeekBarChangeListener(EditorActivity.this);

        // Returning false leaves the touch event unconsumed. Each call advances tapCount and then
        // plays or pauses according to its parity.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapCount = tapCount + 1;
                // First interaction after a load: the Glide thumbnail in tempImage is hidden and
                // the real video is attached, then the flag is cleared so later taps only toggle
                // playback.
                if (reloadVideo) {
                    tempImage.setVisibility(View.INVISIBLE);
                    videoView.setVideoURI(videoUri);
                    reloadVideo = false;
                }
                if (tapCount % 2 == 0) {
                    videoView.pause();
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setBackgroundResource(R.drawable.playbtn);
                } else {
                    playVideo();
                    playButton.setVisibility(View.GONE);
                }
                return false;
            }
        });

        // Same toggle as the touch listener. Sharing tapCount keeps the button and the video
        // surface in agreement.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapCount = tapCount + 1;
                if (reloadVideo) {
                    tempImage.setVisibility(View.INVISIBLE);
                    videoView.setVideoURI(videoUri);
                    reloadVideo = false;
                }
                if (tapCount % 2 == 0) {
                    videoView.pause();
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setBackgroundResource(R.drawable.playbtn);
                } else {
                    playVideo();
                    playButton.setVisibility(View.GONE);
                }
            }
        });

        gridView.setOnItemClickListener(EditorActivity.this);
        utils = new MediaUtils();
        // Resets these static MediaUtils values to zero each time a video is set up here.
        MediaUtils.scaleY = 0.0f;
        MediaUtils.scaleX = 0.0f;
        MediaUtils.cropTop = 0.0f;
        // Copying and chmod of the FFmpeg binary run off the UI thread, so the screen shows while
        // the file is prepared.
        new ExtractFfmpegTask().execute();
    }

    /**
     * Does nothing when the AdMob unit id is empty or no ad object was built.
     */
    private void loadGmsAd() {
        if (!adSettings.getAdmobInterstitialId().equalsIgnoreCase("")) {
            if (gmsInterstitial != null) {
                try {
                    // A request is sent only when both isLoaded() and isLoading() return false. Any exception
                    // from the ad library is swallowed so that a failed load does not stop the
                    // editor.
                    if (!gmsInterstitial.isLoading() && !gmsInterstitial.isLoaded()) {
                        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                        gmsInterstitial.loadAd(adRequest);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Requests an ad only when none is loaded. The listener is attached through the load config,
     * which is how the dismissal callback reaches performPendingAction.
     */
    private void loadFacebookAd() {
        if (!adSettings.getFbInterstitialId().equalsIgnoreCase("")) {
            if (facebookInterstitial != null && !facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.loadAd(
                        facebookInterstitial.buildLoadAdConfig()
                                .withAdListener(interstitialListener)
                                .build());
            }
        }
    }

    /**
     * Asks for both storage permissions at once. The answer arrives in onRequestPermissionsResult
     * under code 201.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, permissionRequestCode);
    }

    /**
     * Grid position of the last tapped tool, or -1 before any tap. Values with no matching case
     * fall to the default branch and do nothing.
     */
    int pendingAction = -1;

    /**
     * When an ad is ready, a loading dialog shows for 2000 ms before the ad, and the early return
     * leaves the pending action to the onAdClosed() callback. When no ad is ready, the tool opens at once.
     */
    private void showGmsAdThenRun() {
        if (!adSettings.getAdmobInterstitialId().equalsIgnoreCase("")) {
            if (gmsInterstitial != null && gmsInterstitial.isLoaded()) {
                loadingDialog.show();
                // The action is not run here. It waits for onAdClosed after the ad is shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        gmsInterstitial.show();
                    }
                }, 2000);
                return;
            }
        }
        performPendingAction();
    }

    /**
     * Same flow as showGmsAdThenRun, with the extra requirement that the loaded ad has not been
     * invalidated. In that case the tool runs later from onInterstitialDismissed.
     */
    private void showFacebookAdThenRun() {
        if (!adSettings.getFbInterstitialId().equalsIgnoreCase("")) {
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()
                    && !facebookInterstitial.isAdInvalidated()) {
                loadingDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        facebookInterstitial.show();
                    }
                }, 2000);
                return;
            }
        }
        performPendingAction();
    }

    /**
     * Schedules periodic updates of the SeekBar and time labels on the handler.
     */
    private void startProgressUpdates() {
        // The first tick comes 100 ms later, and from then on the runnable keeps itself going.
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Left empty, so the video does not follow a drag while it happens. The seek takes place once,
     * when the drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Remove any pending progress updates
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Remove any pending progress updates so
        // they don't interfere with what we do here
        handler.removeCallbacks(progressUpdater);
        // After getting the desired position,
        // seek to that position
        videoView.seekTo(this.seekBar.getProgress());
        // Update the progress SeekBar and other views
        startProgressUpdates();
    }

    /**
     * Lets the user pick a target container and starts ConvertVideoTask, unless the current path
     * already contains the chosen extension.
     */
    public void showFormatDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.CustomDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_conver, null);
        dialogBuilder.setView(dialogView);
        AlertDialog dialog = dialogBuilder.create();

        final String[] formats = {"avi", "mp4", "mkv", "vob"};
        final Spinner formatSpinner = dialogView.findViewById(R.id.spinnerFormat);
        ArrayAdapter<String> formatAdapter;
        formatAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, formats);
        formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formatSpinner.setAdapter(formatAdapter);
        formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position maps to a dotted extension: position 1 gives ".mp4".
                outputExtension = "." + formats[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                outputExtension = ".avi";
            }
        });

        Button doneButton = dialogView.findViewById(R.id.btnDone);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Falls back to ".avi" when no selection callback has set an extension.
                if (outputExtension == null) {
                    outputExtension = ".avi";
                }
                // This is a substring test on the whole path: "/clip.mp4" with ".mp4" is refused
                // with a toast, and ".avi" would be accepted.
                if (!videoPath.contains(outputExtension)) {
                    new ConvertVideoTask().execute();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.error_dia_format, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Maps grid positions to tools. Positions that share a screen pass the position along as the
     * "position" extra so the target can tell them apart: 3 and 4 both open FastMotionActivity
     * with position 3 or 4. Dialog-based tools (6, 8, 10) and the snapshot (7) stay on this
     * screen.
     */
    public void performPendingAction() {
        switch (pendingAction) {
            case 0:
            case 1:
                openMp3WithAd(pendingAction);
                break;
            case 2:
                openCropWithAd();
                break;
            case 3:
            case 4:
                openFastMotionWithAd(pendingAction);
                break;
            case 5:
                openMp3WithAd(pendingAction);
                break;
            case 6:
                showFormatDialog();
                break;
            case 7:
                // The current playback position is captured before the snapshot, so the frame
                // matches what is on screen.
                snapshotPosition = videoView.getCurrentPosition();
                takeSnapshot();
                break;
            case 8:
                showImageSeriesDialog();
                break;
            case 9:
                openMp3WithAd(pendingAction);
                break;
            case 10:
                showSplitDialog();
                break;
            case 11:
            case 12:
                openTouchDragWithAd(pendingAction);
                break;
            case 13:
                // Before position 13 opens Mp3Activity, the trim lists are emptied and the
                // VEditor/temp folder under the output root is deleted recursively.
                TrimLists trims = new TrimLists();
                trims.clearPaths();
                trims.clearStarts();
                trims.clearEnds();
                trims.clearLabels();
                trims.clearPositions();
                trims.clearSizes();
                File folder = new File(MediaUtils.outputPath + "/VEditor/temp/");
                MediaUtils.deleteRecursive(folder);
                openMp3WithAd(pendingAction);
                break;
            case 14:
            case 15:
                openFastMotionWithAd(pendingAction);
                break;
            case 16:
                openMp3AddWithAd();
                break;
            case 17:
                openMp3WithAd(pendingAction);
                break;
            default:
                break;
        }
    }

    /**
     * Goes to the creation menu with the given type. The file sent is outputPath, not videoPath.
     */
    public void navigateToMenu(String toolClass) {
        openCreationMenu(toolClass);
    }

    /**
     * Resolves videoPath first. For a SEND intent it queries the stream URI's _data column, and
     * falls back to the URI's own path when the query returns no cursor or the column read throws.
     * Any other intent uses the "videofilename" extra. An empty cursor leaves videoPath null,
     * which leads to the error branch.
     */
    public void loadVideoInput() {
        // All outputs of this screen are built under the external storage root stored here in a
        // static field.
        MediaUtils.outputPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).toString();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if ("android.intent.action.SEND".equals(intent.getAction())) {
            if (bundle.containsKey("android.intent.extra.STREAM")) {
                String[] projection = {"_data"};
                Uri videoPathUri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
                if (videoPathUri != null) {
                    Cursor cursor = getContentResolver().query(videoPathUri, projection, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            try {
                                videoPath = cursor.getString(cursor.getColumnIndex(projection[0]));
                            } catch (IllegalStateException | CursorIndexOutOfBoundsException e) {
                                videoPath = videoPathUri.getPath();
                            }
                        }
                        cursor.close();
                    } else {
                        videoPath = videoPathUri.getPath();
                    }
                }
            }
        } else {
            videoPath = intent.getStringExtra("videofilename");
        }
        // The back icon is wired before the null check, so it is set whichever branch follows.
        setupBackButton();
        if (videoPath != null) {
            initViews();
            Glide.with(getApplicationContext()).load(videoPath).centerCrop().into(tempImage);
            // Makes the first play or tap swap the thumbnail for the live video.
            reloadVideo = true;
            int columnWidth = (int) (getWindowManager().getDefaultDisplay().getWidth() / (getResources().getDisplayMetrics().density * 80.0f));
            gridView.setNumColumns(3);
            gridView.setAdapter(gridAdapter);
            // Clears this static path each time a video is loaded here.
            MediaUtils.currentPath = "";
            return;
        }
        // No usable path: a toast is shown, the gallery opens and this activity finishes.
        Toast.makeText(this, R.string.error_something_goes_wrong, Toast.LENGTH_LONG).show();
        startActivity(new Intent(getApplicationContext(), GallaryActivity.class));
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

    /**
     * Each open* method passes videoPath as "videofilename" and finishes this activity after
     * starting the next one, so Back from the new screen does not return here.
     */
    public void openCropScreen() {
        Intent intent = new Intent(EditorActivity.this, CropActivity.class);
        intent.putExtra("videofilename", videoPath);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * For "free" status it first sets the slide transition, then delegates to openCropScreen in
     * either case. The other *WithAd methods follow the same pattern.
     */
    public void openCropWithAd() {
        if (premiumStatus.contains("free")) {
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        openCropScreen();
    }

    public void openFastMotion(int speedType) {
        Intent intent = new Intent(EditorActivity.this, FastMotionActivity.class);
        intent.putExtra("videofilename", videoPath);
        intent.putExtra("position", speedType);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void openFastMotionWithAd(int speedType) {
        if (premiumStatus.contains("free")) {
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        openFastMotion(speedType);
    }

    public void openGallery() {
        startActivity(new Intent(getApplicationContext(), GallaryActivity.class));
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

    public void openGalleryWithAd() {
        if (premiumStatus.contains("free")) {
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }
        openGallery();
    }

    /**
     * Sends outputPath rather than videoPath, with the "for" extra carrying the type chosen by
     * onBackPressed.
     */
    public void openCreationMenu(String type) {
        Intent intent = new Intent(getApplicationContext(), CreationMenuActivity.class);
        intent.putExtra("videofilename", outputPath);
        intent.putExtra("for", type);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

    public void openMp3(int audioType) {
        Intent intent = new Intent(EditorActivity.this, Mp3Activity.class);
        intent.putExtra("videofilename", videoPath);
        intent.putExtra("position", audioType);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void openMp3Add() {
        Intent intent = new Intent(EditorActivity.this, Mp3AddActivity.class);
        intent.putExtra("videofilename", videoPath);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void openMp3AddWithAd() {
        if (premiumStatus.contains("free")) {
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        openMp3Add();
    }

    public void openMp3WithAd(int audioType) {
        if (premiumStatus.contains("free")) {
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        openMp3(audioType);
    }

    public void openTouchDrag(int modeType) {
        Intent intent = new Intent(EditorActivity.this, TouchDragActivity.class);
        intent.putExtra("position", modeType);
        intent.putExtra("videofilename", videoPath);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void openTouchDragWithAd(int modeType) {
        if (premiumStatus.contains("free")) {
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        openTouchDrag(modeType);
    }

    /**
     * onPreExecute builds outputPath on the UI thread, doInBackground encodes videoPath into it,
     * and onPostExecute closes the progress dialog and shows a success dialog.
     */
    class ConvertVideoTask extends AsyncTask<String, String, String> {
        final EditorActivity activity = EditorActivity.this;
        @Override
        public String doInBackground(String... args) {
            FfmpegCommands.encodeH264(videoPath, outputPath, context);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            MediaUtils.dismissProgress();
            // The dialog is created as a progress dialog and switched to success type once its
            // text is set. The dismiss listener receives this task.
            SweetAlertDialog infoDialog = new SweetAlertDialog(EditorActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            infoDialog.show();
            infoDialog.setCancelable(false);
            infoDialog.setTitleText(getResources().getString(R.string.lbl_successfully) + " " + getResources().getString(R.string.pd_converting));
            infoDialog.setConfirmText(getResources().getString(R.string.ok));
            infoDialog.setConfirmClickListener(new EditorVideoDismissListener(this));
            infoDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MediaUtils.showProgress(EditorActivity.this, getResources().getString(R.string.pd_converting));
            // The name uses hour-minute-second, then day-month-year, so two conversions started
            // within the same second produce the same name.
            String timeStamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date());
            outputPath = MediaUtils.outputPath + "/VEditor/Videos/VidFormat_" + timeStamp + outputExtension;
        }
    }

    /**
     * Only background work with no UI callbacks, so nothing on screen shows when the copy finishes
     * or fails.
     */
    class ExtractFfmpegTask extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... params) {
            extractFfmpeg();
            return null;
        }
    }

    /**
     * Passes the string "1/" followed by imageCount as the rate argument, so imageCount 5 passes
     * "1/5". The output name keeps a %d placeholder for numbering the frames.
     */
    class SnapshotSeriesTask extends AsyncTask<String, String, String> {
        final EditorActivity activity = EditorActivity.this;
        @Override
        public String doInBackground(String... args) {
            FfmpegCommands.extractFps(videoPath, "1/" + imageCount, outputPath, context);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            MediaUtils.dismissProgress();
            SweetAlertDialog infoDialog = new SweetAlertDialog(EditorActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            infoDialog.show();
            infoDialog.setCancelable(false);
            infoDialog.setTitleText(getResources().getString(R.string.lbl_successfully) + " " + getResources().getString(R.string.pd_create_snap));
            infoDialog.setConfirmText(getResources().getString(R.string.ok));
            infoDialog.setConfirmClickListener(new EditorImageDismissListener(this));
            infoDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MediaUtils.showProgress(EditorActivity.this, getResources().getString(R.string.pd_create_snap));
            String timeStamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date());
            outputPath = MediaUtils.outputPath + "/VEditor/Images/SnapSeries_%d_" + timeStamp + ".jpg";
        }
    }

    /**
     * Splits videoPath into pieces of splitSeconds each. The output name carries a %d placeholder
     * for the piece number.
     */
    class SplitVideoTask extends AsyncTask<String, String, String> {
        final EditorActivity activity = EditorActivity.this;
        @Override
        public String doInBackground(String... args) {
            FfmpegCommands.splitSegments(videoPath, splitSeconds, outputPath, context);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            MediaUtils.dismissProgress();
            SweetAlertDialog infoDialog = new SweetAlertDialog(EditorActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            infoDialog.show();
            infoDialog.setCancelable(false);
            infoDialog.setTitleText(getResources().getString(R.string.lbl_successfully) + " " + getResources().getString(R.string.pd_create_video));
            infoDialog.setConfirmText(getResources().getString(R.string.ok));
            infoDialog.setConfirmClickListener(new SplitVideoDismissListener(this));
            infoDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MediaUtils.showProgress(EditorActivity.this, getResources().getString(R.string.pd_create_video));
            String timeStamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date());
            outputPath = MediaUtils.outputPath + "/VEditor/Videos/VidSeries_%d_" + timeStamp + ".mp4";
        }
    }

    /**
     * Copies the asset only when the target file is missing, but runs chmod 755 on it every time
     * so that a file already present is also made executable. The call waits for chmod to finish,
     * and I/O or interrupt errors are only printed.
     */
    public void extractFfmpeg() {
        File ffmpegOutputDir = new File(MediaUtils.getOutputDirectory(this));
        if (!ffmpegOutputDir.exists()) {
            try {
                InputStream is = getAssets().open(this.ffmpegNames[0]);
                AssetCopier copier = new AssetCopier(is, MediaUtils.getOutputDirectory(this));
                copier.copy();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        try {
            Process process = new ProcessBuilder(new String[]{"/system/bin/chmod", "755", MediaUtils.getOutputDirectory(this)}).start();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            process.destroy();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    public void setupBackButton() {
        findViewById(R.id.imgicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Each call posts another progress tick alongside starting playback.
     */
    public void playVideo() {
        videoView.start();
        startProgressUpdates();
    }

    /**
     * Builds a new retriever on every call. When setDataSource throws, the error is printed and
     * the retriever is kept without a source, so a later metadata read yields nothing.
     */
    public void prepareMetadata() {
        try {
            metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(getApplicationContext(), Uri.parse(videoPath));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The field starts at "1" with the cursor after it. On a valid count the dialog closes and
     * SnapshotSeriesTask starts.
     */
    public void showImageSeriesDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.CustomDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_imageseries, null);
        dialogBuilder.setView(dialogView);
        AlertDialog dialog = dialogBuilder.create();
        final EditText valueText = dialogView.findViewById(R.id.editText1);
        valueText.setText("1");
        valueText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        valueText.setSelection(1);
        ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valueText.getText().toString().matches("")) {
                    Toast.makeText(getApplicationContext(), R.string.toast_enter_value, Toast.LENGTH_SHORT).show();
                } else {
                    // The length filter allows at most two digits, so an empty field is rejected
                    // above and values run up to 99. A count of zero or larger than the duration
                    // in seconds is refused: a 10 s video accepts 1 to 10.
                    imageCount = Integer.parseInt(valueText.getText().toString());
                    if (videoDuration < (float) imageCount || imageCount < 1) {
                        Toast.makeText(getApplicationContext(), R.string.toast_invalid, Toast.LENGTH_SHORT).show();
                    } else if (valueText.getText().toString().matches("")) {
                        Toast.makeText(getApplicationContext(), R.string.toast_invalid, Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        new SnapshotSeriesTask().execute();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Milliseconds are multiplied by 1000 because getFrameAtTime takes microseconds: 2500 ms
     * becomes 2,500,000. A null frame shows a toast and returns before any sound, dialog or save.
     */
    public void takeSnapshot() {
        Bitmap frameCapture = metadataRetriever.getFrameAtTime(snapshotPosition * 1000L);
        if (frameCapture == null) {
            Toast.makeText(this, R.string.error_something_goes_wrong, Toast.LENGTH_LONG).show();
            return;
        }
        MediaPlayer snapshotSound = MediaPlayer.create(this, R.raw.screen);
        // Released once the sound has played.
        snapshotSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        snapshotSound.start();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.CustomDialog);
        LayoutInflater layoutInflater = getLayoutInflater();
        final View dialogView = layoutInflater.inflate(R.layout.dialog_snapshot, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        ((ImageView) dialogView.findViewById(R.id.imgSnapshot)).setImageBitmap(frameCapture);
        dialog.show();

        MediaUtils.saveSnapshot(frameCapture);
        Toast.makeText(this, R.string.toast_capture_snapshot, Toast.LENGTH_SHORT).show();
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 1000);
    }

    /**
     * Shows the duration truncated to whole seconds and offers split factors 2 to 10. Position p
     * maps to factor p + 2.
     */
    public void showSplitDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.CustomDialog);
        LayoutInflater layoutInflater = getLayoutInflater();
        final View dialogView = layoutInflater.inflate(R.layout.dialog_split, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        splitSpinner = dialogView.findViewById(R.id.spinnersplit);

        final String[] splitFactors = {"2", "3", "4", "5", "6", "7", "8", "9", "10"};
        Button button = dialogView.findViewById(R.id.btnokk2);
        TextView totalTimeText = dialogView.findViewById(R.id.txtTimetotal);
        String totalTime = getResources().getString(R.string.dia_totle_time_insec) + ((int) videoDuration);
        totalTimeText.setText(totalTime);
        ArrayAdapter<String> splitAdapter;
        splitAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, splitFactors);
        splitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        splitSpinner.setAdapter(splitAdapter);
        splitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                switch (position) {
                    case 0:
                        splitFactor = 2;
                        break;
                    case 1:
                        splitFactor = 3;
                        break;
                    case 2:
                        splitFactor = 4;
                        break;
                    case 3:
                        splitFactor = 5;
                        break;
                    case 4:
                        splitFactor = 6;
                        break;
                    case 5:
                        splitFactor = 7;
                        break;
                    case 6:
                        splitFactor = 8;
                        break;
                    case 7:
                        splitFactor = 9;
                        break;
                    case 8:
                        splitFactor = 10;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                splitFactor = 2;
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The segment length is truncated: 25.4 s split by 3 gives 8. The task runs only
                // when the whole-second duration is greater than this length (25 > 8). Otherwise
                // the dialog stays open and only MediaUtils.quality is assigned.
                splitSeconds = (int) (videoDuration / splitFactor);
                if (((int) videoDuration) <= splitSeconds) {
                    MediaUtils.quality = (int) (videoDuration / splitSeconds);
                } else {
                    new SplitVideoTask().execute();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * The duration metadata is a millisecond string, so 12500 becomes 12.5. A missing value makes
     * parseLong throw NumberFormatException, which is caught, so videoDuration keeps its previous
     * value.
     */
    public void loadVideoDuration() {
        try {
            prepareMetadata();
            String duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            videoDuration = ((float) Long.parseLong(duration)) / 1000;
        } catch (Resources.NotFoundException | NumberFormatException ignored) {
        }
    }

    /**
     * The static MediaUtils.isLoaded flag decides the target: the creation menu with type "video",
     * or the gallery.
     */
    @Override
    public void onBackPressed() {
        if (MediaUtils.isLoaded) {
            navigateToMenu("video");
        } else {
            openGalleryWithAd();
        }
    }

    /**
     * The position is stored before any ad is shown, because the ad callbacks read pendingAction
     * later to know which tool to open.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        pendingAction = position;
        if (adSettings.getDisplayAdType().equals("0")) {
            showFacebookAdThenRun();
        } else if (adSettings.getDisplayAdType().equals("1")) {
            showGmsAdThenRun();
        } else {
            performPendingAction();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // A progress dialog left by a running task is closed so it is not left attached to a
        // destroyed activity; the progress ticks and the metadata reader end with it.
        MediaUtils.dismissProgress();
        handler.removeCallbacks(progressUpdater);
        if (metadataRetriever != null) {
            try {
                metadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Only code 201 is handled here, and every other request code goes to the superclass.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // The video loads when two results came back and the first one, the write permission,
            // was granted. Otherwise a snackbar is shown and nothing is loaded.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadVideoInput();
            } else {
                Snackbar.make(rootView, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
