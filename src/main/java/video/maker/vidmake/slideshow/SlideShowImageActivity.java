/*
 * Previews a set of slide images, lets the user attach an audio track and choose seconds per
 * slide, then builds an MP4 from the images under the temp folder through FfmpegCommands in a
 * background task. Much of the state is shared through MediaUtils static fields (tempList,
 * currentName, clipPaths, selectedName, startTime, outputPath), which onCreate, setupAudioTrack,
 * createVideo and CreateVideoTask read and write in that order. The Done button goes through an
 * interstitial of the type set in AdPreferences ("0" Facebook, "1" AdMob); when that ad is closed,
 * or when none is loaded, proceedAfterAd calls createVideo. Seconds per slide live only as the
 * text of slideSecondsText, which createVideo and the preview thread each parse again. The slide
 * preview runs on its own thread and posts each step to the UI thread, while audio progress ticks
 * once per second through handler.
 */
package video.maker.vidmake.slideshow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import video.maker.nvid.mcutter.CreationMenuActivity;
import video.maker.nvid.mcutter.MediaUtils;
import video.maker.nvid.mcutter.R;
import video.maker.nvid.mcutter.ads.AdPreferences;
import video.maker.nvid.mcutter.ads.LoadingDialog;
import video.maker.nvid.mcutter.ads.NetworkChecker;
import video.maker.nvid.mcutter.dialog.MaterialDialog;
import video.maker.nvid.mcutter.ffmpeg.FfmpegCommands;

public class SlideShowImageActivity extends AppCompatActivity implements OnClickListener {
    /**
     * Path of the picked audio file; set in onActivityResult and cleared by the delete button and
     * by a failed load in setupAudioTrack.
     */
    public static String audioPath;
    /**
     * External storage root, set in onCreate; the back button deletes the temp folder under it.
     */
    public static String storageRoot;
    /**
     * Created during activity construction on the main thread, so its runnables run there; it
     * carries only the audio progress ticks, which onDestroy removes.
     */
    private final Handler handler = new Handler();
    /**
     * Entries of the temp images folder, filled by scanSlideImages.
     */
    public File[] files;
    public SeekBar audioSeekBar;
    /**
     * Starts as an empty player so the play, delete and seek handlers always have an object;
     * setupAudioTrack replaces it with one loaded from the chosen file.
     */
    public MediaPlayer audioPlayer = new MediaPlayer();
    /**
     * Playback position in milliseconds, refreshed on each progress tick and shown as mm:ss.
     */
    public double audioPosition = 0.0;
    ImageView previewImage, previewImage2, previewImage3;
    TextView slideCountText, totalDurationText, timeText, audioTitle, slideSecondsText, doneButton, slideCountDescText;

    LinearLayout addMusicButton, musicView, bottomView;
    LinearLayout timeLayout;
    ImageButton previewButton, deleteAudioButton, playButton;
    /**
     * slideDurationSeconds is only used for the first total shown in onCreate. The two counters
     * drive parity toggles: an odd count means audio playing or preview running, an even count
     * means paused or stopped.
     */
    int slideDurationSeconds = 2, audioToggleCount, previewToggleCount;
    /**
     * Holds the list object that MediaUtils.tempList referred to when the activity was built.
     */
    ArrayList<String> imagePaths = MediaUtils.tempList;
    /**
     * Index of the slide the preview is on; advanced by SlideRefreshTask and used by
     * SlideShowImageRefresher.
     */
    int currentSlideIndex = 0;
    ArrayList<String> selectedImagePaths = new ArrayList<String>();
    Thread slideshowThread;
    MaterialDialog backDialog;
    /**
     * Hours, minutes and seconds, then day, month and year, so two videos made in different
     * seconds get different names.
     */
    public String fileTimestamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date());
    /**
     * Fixed once per activity instance, so every video made from this screen is written to this
     * one path.
     */
    String outputVideoPath = MediaUtils.outputPath + "/VEditor/Videos/" + "vid_" + fileTimestamp + ".mp4";
    /**
     * The preview thread loops while this is true; the preview button and the back button clear it
     * to stop the loop.
     */
    boolean slideshowRunning = true;
    SharedPreferences preferences;
    ImageView backButton;
    NetworkChecker networkChecker;
    AdPreferences adSettings;
    private Context appContext;
    private LoadingDialog adProgressHelper;
    // Admob
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    RelativeLayout slideDetailLayout;
    // Facebook
    private InterstitialAd interstitialAd;
    LinearLayout topAdContainer;
    /**
     * Passed into each Facebook load request so that dismissing the ad reaches proceedAfterAd.
     */
    InterstitialAdListener interstitialListener;

    /**
     * Does nothing offline. Type "1" loads the AdMob interstitial and "0" the Facebook one; each
     * loader also returns early when its unit id is empty.
     */
    private void loadConfiguredAd() {
        if (networkChecker.isNetworkAvailable()) {
            if (adSettings.getDisplayAdType().equals("1")) {
                loadAdMobInterstitial();
            } else if (adSettings.getDisplayAdType().equals("0")) {
                loadInterstitialAd();
            }
        }
    }

    /**
     * Callers set MediaUtils.currentName first. The title is the text after the last slash, so
     * "/music/song.mp3" gives "song.mp3".
     */
    private void setupAudioTrack() {
        String fileName = MediaUtils.currentName.toString().substring(MediaUtils.currentName.toString().lastIndexOf("/") + 1);
        addMusicButton.setVisibility(View.GONE);
        musicView.setVisibility(View.VISIBLE);
        if (MediaUtils.currentName != null) {
            // A new track starts paused, so the next press of the play button (count becomes 1)
            // starts it.
            audioToggleCount = 0;

            // Names of 27 or more characters show their first 25 characters plus "..", so a
            // 30-character name shows 25 characters and the dots; a 26-character name is shown
            // whole.
            if (fileName.length() > 26) {
                String shortName = fileName.substring(0, 25);
                audioTitle.setText(shortName + "..");
            } else {
                audioTitle.setText(fileName);
            }

            slideDetailLayout.setGravity(Gravity.CENTER_VERTICAL);
            try {
                AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                // The volume keys then change the music stream while this screen is in front.
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // The player before is let go; a file the platform cannot open gives null.
                audioPlayer.release();
                audioPlayer = MediaPlayer.create(this, Uri.parse(MediaUtils.currentName));

                audioSeekBar = (SeekBar) findViewById(R.id.seekBarAudio);
                // If create gave null, this call throws and the catch below puts the screen back
                // into its no-audio state. The seek bar range is the track length in milliseconds,
                // which matches the positions that seekTo takes.
                audioSeekBar.setMax(audioPlayer.getDuration());
                audioPlayer.getDuration();
                audioPosition = audioPlayer.getCurrentPosition();

                // Returning false lets the SeekBar handle the same touch itself as well.
                audioSeekBar.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        SlideShowImageActivity.this.seekChange(v);
                        return false;
                    }
                });

            } catch (Exception e) {
                // Resets the screen to the same no-audio state as the delete button, so
                // CreateVideoTask later takes its images-only branch.
                e.printStackTrace();
                // An empty player again, as the screen starts with, for the buttons that use it.
                if (audioPlayer == null) {
                    audioPlayer = new MediaPlayer();
                }
                Toast.makeText(getApplicationContext(), R.string.error_audio_load_failed, Toast.LENGTH_SHORT).show();
                audioPath = null;
                MediaUtils.currentName = null;
                audioTitle.setText("");
                musicView.setVisibility(View.GONE);
                addMusicButton.setVisibility(View.VISIBLE);
                slideDetailLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                audioToggleCount = 0;
            }
        }
    }

    /**
     * The only step after an interstitial is closed or skipped; both ad listeners and both show
     * methods end here.
     */
    private void proceedAfterAd() {
        createVideo();
    }

    private void loadAdMobInterstitial() {
        // Requests a new ad only when none is loading or loaded, so repeated calls do not start
        // duplicate requests.
        if (networkChecker.isNetworkAvailable() && !adSettings.getAdmobInterstitialId().equalsIgnoreCase("")) {
            if (adMobInterstitial != null) {
                try {
                    if (!adMobInterstitial.isLoading() && !adMobInterstitial.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adMobInterstitial.loadAd(adRequest);
                    }
                } catch (Exception e) {
                    // Ad loading failures are ignored
                }
            }
        }
    }

    private void loadInterstitialAd() {
        if (networkChecker.isNetworkAvailable() && !adSettings.getFbInterstitialId().equalsIgnoreCase("")) {
            // The config carries interstitialListener, whose onInterstitialDismissed starts the
            // video build.
            if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialListener).build());
            }
        }
    }

    /**
     * When an ad is loaded, the video is built from the ad's onAdClosed listener and not here, so
     * the return prevents a second build. Otherwise the build starts at once.
     */
    private void showAdMobInterstitialThenProceed() {
        if (!adSettings.getAdmobInterstitialId().equalsIgnoreCase("")) {
            if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                // The loading dialog shows for 2000 ms before the ad appears.
                adProgressHelper.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adProgressHelper.dismiss();
                        adMobInterstitial.show();
                    }
                }, 2000);
                return;
            }
        }
        proceedAfterAd();
    }

    /**
     * Same flow as the AdMob version, except an ad is skipped once the SDK reports it invalidated,
     * and the build then starts from onInterstitialDismissed.
     */
    private void showInterstitialThenProceed() {
        if (!adSettings.getFbInterstitialId().equalsIgnoreCase("")) {
            if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                adProgressHelper.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adProgressHelper.dismiss();
                        interstitialAd.show();
                    }
                }, 2000);
                return;
            }
        }
        proceedAfterAd();
    }

    /**
     * Also called from the back-press dialog, which skips the ad. Values go into MediaUtils
     * statics for CreateVideoTask to read.
     */
    public void createVideo() {
        // Pause audio preview if playing
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }

        // For example, 5 clips at 3 seconds give a total of 15, startTime 15, selectedName "1/3"
        // and durationLimit 30.
        int slideDuration = Integer.parseInt((String) slideSecondsText.getText());
        int totalDuration = MediaUtils.clipPaths.size() * slideDuration;
        MediaUtils.startTime = totalDuration;
        MediaUtils.selectedName = "1/" + slideDuration;
        MediaUtils.durationLimit = totalDuration * 2;
        new CreateVideoTask().execute();
    }

    /**
     * Runs the FFmpeg job off the UI thread, between a progress dialog opened in onPreExecute and
     * a result dialog in onPostExecute.
     */
    class CreateVideoTask extends AsyncTask<Void, Void, Void> {
        final SlideShowImageActivity activity = SlideShowImageActivity.this;

        public Void doInBackground(Void... param) {
            // With an audio track, buildSlideshow also gets the audio path and the total length in
            // seconds; without one, imagesToVideo uses only the images. The path pattern
            // image_%d.jpg names the numbered images in the temp folder.
            if (MediaUtils.currentName != null) {
                MediaUtils.isMuted = false;
                FfmpegCommands.buildSlideshow(MediaUtils.selectedName,
                        MediaUtils.outputPath + "/VEditor/temp/Images/image_%d.jpg",
                        MediaUtils.currentName,
                        MediaUtils.startTime,
                        outputVideoPath,
                        appContext);
            } else {
                MediaUtils.isMuted = false;
                FfmpegCommands.imagesToVideo(MediaUtils.selectedName,
                        MediaUtils.outputPath + "/VEditor/temp/Images/image_%d.jpg",
                        outputVideoPath,
                        appContext);
            }
            // isMuted is false for the length of the FFmpeg call and true once it returns.
            MediaUtils.isMuted = true;
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Clears the audio choice and deletes the whole temp folder, including the slide
            // images, so later screens start with neither.
            MediaUtils.currentName = null;
            MediaUtils.deleteRecursive(new File(MediaUtils.outputPath + "/VEditor/temp/"));
            MediaUtils.dismissProgress();
            // The dialog opens as a progress dialog and is then switched to the success type. It
            // cannot be cancelled, so OK is the only way out, and OK leaves for the menu.
            SweetAlertDialog finalDialog = new SweetAlertDialog(SlideShowImageActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            finalDialog.show();
            finalDialog.setCancelable(false);
            finalDialog.setTitleText(getResources().getString(R.string.lbl_successfully) + " " + getResources().getString(R.string.lbl_create_your_amazing_video));
            finalDialog.setConfirmText(getResources().getString(R.string.ok));
            finalDialog.setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismiss();
                SlideShowImageActivity.this.returnToMenu();
            });
            finalDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        }

        /**
         * Opens the progress dialog that MediaUtils.dismissProgress closes in onPostExecute.
         */
        public void onPreExecute() {
            super.onPreExecute();
            MediaUtils.showProgress(SlideShowImageActivity.this,
                    getResources().getString(R.string.lbl_create_your_amazing_video));
        }
    }

    /**
     * Adds a wrap-content AdMob banner to the top container; nothing is added when the banner id
     * is empty.
     */
    public void loadGmsBanner() {
        if (!adSettings.getAdmobBannerId().equalsIgnoreCase("")) {
            com.google.android.gms.ads.AdView bannerView = new com.google.android.gms.ads.AdView(this);
            bannerView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            bannerView.setAdUnitId(adSettings.getAdmobBannerId());
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerView.loadAd(adRequest);
            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            topAdContainer.addView(bannerView, adParams);
        }
    }

    // Ask user for how long each slide should display
    public void showSlideSecondsDialog() {
        // Inflates the shared response layout and fills its title and message with the
        // slide-seconds texts.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog_response, null);
        builder.setView(dialogView);

        TextView headerMsg = (TextView) dialogView.findViewById(R.id.textviewTitle);
        final EditText slideInput = (EditText) dialogView.findViewById(R.id.ed_number);
        TextView slideDescription = (TextView) dialogView.findViewById(R.id.textviewMessage);
        slideDescription.setText(R.string.dia_set_slide_title);
        headerMsg.setText(R.string.dia_set_slide_message);
        Button acceptBtn = (Button) dialogView.findViewById(R.id.buttonAccept);
        Button declineBtn = (Button) dialogView.findViewById(R.id.buttonDecline);
        declineBtn.setVisibility(View.VISIBLE);

        final AlertDialog secondsDialog = builder.create();
        acceptBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                secondsDialog.dismiss();
                // Rejects "", "0" and "00". With the two-character filter and numeric input,
                // accepted values parse to 1–99, and "05" parses to 5. The result is kept only as
                // the text of slideSecondsText, which createVideo and the preview thread parse again.
                if (!slideInput.getText().toString().matches("")
                        && !slideInput.getText().toString().matches("00")
                        && !slideInput.getText().toString().matches("0")) {
                    slideSecondsText.setText(slideInput.getText().toString());
                    int slideDuration = Integer.parseInt(slideInput.getText().toString());
                    int slideCount = MediaUtils.clipPaths.size();
                    int totalDuration = slideCount * slideDuration;
                    totalDurationText.setText(totalDuration + " " + getResources().getString(R.string.lbl_seconds));
                }
            }
        });
        declineBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                secondsDialog.dismiss();
            }
        });
        // Prefills with the current value, for example "2" on a fresh screen.
        slideInput.setText(slideSecondsText.getText().toString());
        secondsDialog.setCancelable(false);
        // At most two characters and a numeric keyboard, which keeps accepted values within 1 to
        // 99.
        slideInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        slideInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Puts the cursor after the first character. The text copied from slideSecondsText must
        // have at least one character, or this throws.
        slideInput.setSelection(1);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard on the number field.
        imm.showSoftInput(slideInput, InputMethodManager.SHOW_IMPLICIT);
        secondsDialog.show();
    }

    /**
     * Needs both a non-empty Facebook banner id and a banner setting of "0".
     */
    public void loadFacebookBanner() {
        if (!adSettings.getFbBannerId().equalsIgnoreCase("") && adSettings.getBanner().equalsIgnoreCase("0")) {
            AdView bannerView = new AdView(this, adSettings.getFbBannerId(), AdSize.BANNER_HEIGHT_50);
            topAdContainer.addView(bannerView);
            bannerView.loadAd();
        }
    }

    // Scan temp images directory and populate selectedImagePaths list
    public void scanSlideImages() {
        // The folder is taken from the external storage root, the same root onCreate puts into
        // MediaUtils.outputPath.
        File videoFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/VEditor/temp/Images");
        if (videoFolder.isDirectory()) {
            files = videoFolder.listFiles();
            // Paths are appended without clearing the list, so each call adds the current files
            // again. Subdirectories are logged and skipped.
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()) {
                    selectedImagePaths.add(files[i].getAbsolutePath());
                } else {
                    Log.i("This is Directory", "not File");
                }
            }
        } else {
            Log.e("Directory not Found..", "null");
        }
    }

    /**
     * Resolves a MediaStore content Uri to a file path by reading the DATA column of the first
     * row. loadInBackground runs the query on the calling thread.
     */
    public String getPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Audio.Media.DATA};
        CursorLoader loader = new CursorLoader(getApplicationContext(), contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    /**
     * Opens the creation menu in video mode, then finishes this screen with slide animations.
     */
    public void goToCreationMenu() {
        Intent menuIntent = new Intent(getApplicationContext(), CreationMenuActivity.class);
        menuIntent.putExtra("for", "video");
        startActivity(menuIntent);
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void returnToMenu() {
        goToCreationMenu();
    }

    /**
     * Starts a chain of one-second ticks while the player runs. Each tick calls this method again
     * before it updates the time text. Once the player is paused or stopped, the next tick sets
     * the bar to 0 and the chain ends.
     */
    public void updateAudioProgress() {
        audioSeekBar.setProgress(audioPlayer.getCurrentPosition());

        if (audioPlayer.isPlaying()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SlideShowImageActivity.this.updateAudioProgress();
                    audioPosition = audioPlayer.getCurrentPosition();
                    // Example: 75 000 ms gives 1 minute and 15 seconds, shown as "01:15"; 65 000 ms
                    // gives "01:05".
                    timeText.setText(String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes((long) audioPosition),
                            TimeUnit.MILLISECONDS.toSeconds((long) audioPosition)
                                    - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) audioPosition))));
                }
            }, 1000);
        } else {
            audioPlayer.pause();
            audioSeekBar.setProgress(0);
        }
    }

    /**
     * Starts from MediaUtils.selectedIndex, which onCreate and the end of a show set to 0. Each
     * start creates a new thread.
     */
    public void startSlideshowThread() {
        currentSlideIndex = MediaUtils.selectedIndex;
        slideshowThread = new SlideRefreshTask();
        slideshowThread.start();
    }

    /**
     * The preview loop that startSlideshowThread starts. The flag is checked before each sleep, so
     * clearing it mid-sleep still lets one more slide advance and post. Each slide is shown by
     * SlideShowImageRefresher, which at the end of the show also puts back the first image and the
     * play icon.
     */
    class SlideRefreshTask extends Thread {
        final SlideShowImageActivity activity = SlideShowImageActivity.this;

        @Override
        public void run() {
            while (slideshowRunning) {
                try {
                    // The seconds are parsed again before each slide, so a change made in the
                    // dialog applies from the next slide on.
                    Thread.sleep(Integer.parseInt(slideSecondsText.getText().toString()) * 1000);
                    currentSlideIndex++;
                    // With 4 images, the index reaches 4 after the fourth sleep, which stops the
                    // loop and resets selectedIndex. The refresher is still posted once with that
                    // final index.
                    if (currentSlideIndex == MediaUtils.tempList.size()) {
                        slideshowRunning = false;
                        MediaUtils.selectedIndex = 0;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The refresher receives this thread, whose activity field gives it the screen's
                // views.
                runOnUiThread(new SlideShowImageRefresher(this));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the audio picker started by the add-music button. Only a path that exists
        // as a file is kept, and it becomes both audioPath and the MediaUtils track used for the
        // build.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String pickedPath = getPathFromUri(data.getData());
            File audioFile = new File(pickedPath);
            if (audioFile.exists()) {
                audioPath = pickedPath;
                MediaUtils.currentName = audioPath;
                setupAudioTrack();
            } else {
                Toast.makeText(getApplicationContext(), R.string.toast_audio_not_exist, Toast.LENGTH_SHORT).show();
            }
        }
        // A result for request 2 finishes the screen, whatever its result code.
        if (requestCode == 2) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        backDialog = new MaterialDialog(this);
        backDialog.setTitleResIdBuilder(R.string.dia_alert_title);
        backDialog.setMessageResIdBuilder(R.string.dia_alert_message);
        backDialog.setPositiveButton(R.string.app_share, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backDialog.dismiss();
                createVideo();
            }
        });
        backDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDialog.dismiss();
            }
        });
        backDialog.setCancelable(false);
        backDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        backDialog.show();
    }

    @Override
    public void onClick(View v) {
        // No-op
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before setContentView so the layout is drawn full screen from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_videoplay);
        // Keeps the CPU awake while this first player plays.
        audioPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        backButton = (ImageView) findViewById(R.id.imgBack);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without building: stops audio and the preview, empties tempList and
                // deletes the temp folder with its images.
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                }
                slideshowRunning = false;
                MediaUtils.tempList.clear();
                MediaUtils.deleteRecursive(new File(storageRoot + "/VEditor/temp/"));
                SlideShowImageActivity.this.finish();
            }
        });
        doneButton = (TextView) findViewById(R.id.tvDone);
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "0" goes through the Facebook interstitial and "1" through AdMob; either
                // path ends in createVideo.
                if (adSettings.getDisplayAdType().equals("0")) {
                    showInterstitialThenProceed();
                } else if (adSettings.getDisplayAdType().equals("1")) {
                    showAdMobInterstitialThenProceed();
                }
            }
        });

        // These fields must be set before the ad code below runs. appContext is also passed to
        // FfmpegCommands from CreateVideoTask.
        networkChecker = new NetworkChecker(this);
        adSettings = new AdPreferences(this);
        appContext = this;
        adProgressHelper = new LoadingDialog(this);
        topAdContainer = (LinearLayout) findViewById(R.id.toplinearlayout);
        if (adSettings.getDisplayAdType().equalsIgnoreCase("0")) {
            loadFacebookBanner();
            if (!adSettings.getFbInterstitialId().equalsIgnoreCase("")) {
                // The listener only acts on dismissal; load errors are ignored, and in that case
                // Done starts the build directly because the ad never reports loaded.
                interstitialAd = new InterstitialAd(appContext, adSettings.getFbInterstitialId());
                interstitialListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        proceedAfterAd();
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
                loadConfiguredAd();
            }
        } else if (adSettings.getDisplayAdType().equalsIgnoreCase("1")) {
            loadGmsBanner();
            if (!adSettings.getAdmobInterstitialId().equalsIgnoreCase("")) {
                // Closing the AdMob ad starts the build through proceedAfterAd.
                adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(appContext);
                adMobInterstitial.setAdUnitId(adSettings.getAdmobInterstitialId());
                adMobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        proceedAfterAd();
                    }
                });
                loadConfiguredAd();
            }
        }

        // The preview starts from the first slide on each visit.
        MediaUtils.selectedIndex = 0;
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        // MediaUtils.outputPath becomes the external storage root, which CreateVideoTask uses to
        // build the temp and image paths.
        storageRoot = folder.toString();
        MediaUtils.outputPath = storageRoot;

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferences.getString("AppPremiumAddremove", "free");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        previewImage = (ImageView) findViewById(R.id.ivPreview);
        previewImage2 = (ImageView) findViewById(R.id.ivPreview2);
        previewImage3 = (ImageView) findViewById(R.id.ivPreview3);
        slideCountText = (TextView) findViewById(R.id.tvNoofSlide);
        totalDurationText = (TextView) findViewById(R.id.tvSlideDuration);
        slideSecondsText = (TextView) findViewById(R.id.tvSlideCount);
        slideCountDescText = (TextView) findViewById(R.id.tvSlideCountDesc);
        audioTitle = (TextView) findViewById(R.id.txtAudioTitle);
        timeText = (TextView) findViewById(R.id.txttime);
        slideDetailLayout = (RelativeLayout) findViewById(R.id.llSlideDetail);

        previewButton = (ImageButton) findViewById(R.id.ivBtnPreview);
        deleteAudioButton = (ImageButton) findViewById(R.id.btndeleteaudio);
        playButton = (ImageButton) findViewById(R.id.btnplay);
        addMusicButton = (LinearLayout) findViewById(R.id.ivBtnAddMusic);
        musicView = (LinearLayout) findViewById(R.id.llMusicView);
        bottomView = (LinearLayout) findViewById(R.id.llBottomView);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        // The flag defaults to true, so this branch runs only when false was stored; it writes
        // true back, so it runs at most once per stored false.
        boolean isFirstTime = sharedPref.getBoolean("isFirstTimeSlideshow", true);

        if (!isFirstTime) {
            editor.putBoolean("isFirstTimeSlideshow", true);
            editor.commit();
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(getResources().getDimension(R.dimen.abc_text_size_headline_material));
            paint.setColor(Color.RED);
        }

        // Stays 0 until createVideo sets it to twice the total length.
        MediaUtils.durationLimit = 0;

        // Shows the first slide as the still preview; an empty list leaves the image unset.
        if (MediaUtils.tempList.size() > 0) {
            previewImage.setImageURI(Uri.parse(MediaUtils.tempList.get(0)));
        }
        // Restores an audio track that was chosen earlier and is still held in MediaUtils.
        if (MediaUtils.currentName != null) {
            setupAudioTrack();
        }

        int numImages = MediaUtils.tempList.size();
        slideCountText.setText(numImages + " " + getResources().getString(R.string.lbl_slides));
        // For example, 6 images at the default 2 seconds show 12 followed by the seconds label.
        totalDurationText.setText((numImages * slideDurationSeconds) + " " + getResources().getString(R.string.lbl_seconds));

        timeLayout = (LinearLayout) findViewById(R.id.linTime);
        timeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideShowImageActivity.this.showSlideSecondsDialog();
            }
        });

        // Clearing both paths makes CreateVideoTask build without audio. Resetting the counter
        // makes the next press of play start playback.
        deleteAudioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPath = null;
                MediaUtils.currentName = null;
                audioTitle.setText("");
                musicView.setVisibility(View.GONE);
                addMusicButton.setVisibility(View.VISIBLE);
                slideDetailLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                audioPlayer.stop();
                audioToggleCount = 0;
            }
        });

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parity toggle: odd presses start playback and the progress ticks, even presses
                // pause and leave the bar at the current position.
                audioToggleCount++;

                if (audioToggleCount % 2 == 0) {
                    audioPlayer.pause();
                    playButton.setBackgroundResource(R.drawable.playbtn);
                    audioSeekBar.setProgress(audioPlayer.getCurrentPosition());
                } else {
                    audioPlayer.start();
                    playButton.setBackgroundResource(R.drawable.pause);
                    updateAudioProgress();
                }
            }
        });

        addMusicButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent pickAudioIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                    // Request code 1 is the one onActivityResult handles. If no app can pick
                    // audio, the button is hidden so the user cannot try again.
                    startActivityForResult(pickAudioIntent, 1);
                } catch (ActivityNotFoundException anfe) {
                    // Audio picker not available
                    Toast.makeText(getApplicationContext(), "This features not available on your mobile", Toast.LENGTH_SHORT).show();
                    addMusicButton.setVisibility(View.GONE);
                }
            }
        });

        previewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Odd presses start a new preview thread; even presses only clear the flag, so the
                // running thread stops after its current sleep.
                previewToggleCount++;
                if (previewToggleCount % 2 == 0) {
                    slideshowRunning = false;
                    previewButton.setBackgroundResource(R.drawable.playbtn);
                } else {
                    slideshowRunning = true;
                    startSlideshowThread();
                    previewButton.setBackgroundResource(R.drawable.pause);
                }
            }
        });

        // Runs last, so selectedImagePaths reflects the temp images as they are when the screen
        // opens.
        scanSlideImages();
    }

    /**
     * The player and its queued ticks end with the screen.
     */
    @Override
    protected void onDestroy() {
        // Drops pending progress ticks so that none touches the player after it is released.
        handler.removeCallbacksAndMessages(null);
        audioPlayer.release();
        super.onDestroy();
    }

    /**
     * Seeks only while playing; the progress is in milliseconds because the bar's max is the track
     * length.
     */
    public void seekChange(View v) {
        if (audioPlayer.isPlaying()) {
            SeekBar sb = (SeekBar) v;
            audioPlayer.seekTo(sb.getProgress());
        }
    }
}
