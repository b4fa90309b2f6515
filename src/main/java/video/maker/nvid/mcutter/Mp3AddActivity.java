/*
 * Lets the user pick an audio track from the device media store, preview it, choose a time range
 * of it and merge it into the video named by the launching Intent's "videofilename" extra.
 * onCreate reads the premium flag and ad settings, fills the top and bottom layouts with banner
 * ads, then binds the views. Picking audio runs through onClick, startActivityForResult,
 * onActivityResult and getRealPathFromUri into setupAudioPlayer, which builds the MediaPlayer, the
 * range bar and the playback controls. The chosen range goes into static MediaUtils fields, which
 * the done button fills with defaults if untouched before ExportAudioTask runs the ffmpeg merge on
 * a worker thread.
 */
package video.maker.nvid.mcutter;

import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import video.maker.nvid.mcutter.ads.AdPreferences;
import video.maker.nvid.mcutter.ffmpeg.FfmpegCommands;
import video.maker.nvid.mcutter.ffmpeg.RangeSeekBar;
import video.maker.nvid.mcutter.trimvideo.K4LVideoTrimmer;

/**
 * Screen state lives in fields that several listeners share. The player, the toggle counters and
 * the range values are written by one control and read by others, so the views must be bound
 * before setupAudioPlayer wires them.
 */
public class Mp3AddActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the audio picker's reply.
     */
    private static final int SELECT_AUDIO = 1;
    private TextView audioPathText;
    private K4LVideoTrimmer videoTrimmer;
    /**
     * Filesystem path of the chosen audio, or null when none is chosen; null makes the done button
     * show a toast instead of exporting, and the remove button sets it back to null.
     */
    public String audioPath;
    public String remainingTimeText;
    /**
     * Created up front so that the release in setupAudioPlayer and the isPlaying checks in the
     * back and done handlers have an object before any audio is picked; each selection replaces it
     * with MediaPlayer.create.
     */
    public MediaPlayer player = new MediaPlayer();
    public SeekBar audioSeekBar;
    /**
     * Last sampled playback position in milliseconds, refreshed once per second by the progress
     * runnable and shown as elapsed time.
     */
    public long playPosition = 0;
    TextView timeSetText, doneButton;
    ImageView addAudioButton;
    ImageButton playButton, removeAudioButton;
    LinearLayout topLayout, bottomLayout, audioPlayLayout, rangeLayout, rangeSeekbarLayout;
    /**
     * Lower bound of the range bar in seconds; it stays 0, so the bar always starts at the
     * beginning of the track.
     */
    float rangeStart = 0;
    public TextView rangeStartText, rangeEndText;
    Context activityContext;
    /**
     * Length of the chosen audio in whole seconds, filled by setupAudioPlayer; it is the range
     * bar's upper bound and the default range length at export.
     */
    float audioDuration;
    /**
     * Copied from EditorActivity's static value once, when the activity is constructed; used as
     * the trimmer's limit and as the default end in the done handler.
     */
    float maxDuration = EditorActivity.videoDuration;
    Uri videoUri;
    String videoFileName;
    String outputPath;
    /**
     * Press counters whose parity holds toggle state: an odd playToggleCount means paused, an odd
     * remainingToggleCount means the time label shows remaining time.
     */
    int playToggleCount = 0, remainingToggleCount = 0;
    /**
     * Read by the progress runnable on each tick to pick elapsed or remaining time.
     */
    boolean showRemainingTime;
    /**
     * Built with the no-argument constructor during construction, so it posts to the main thread's
     * looper and the runnables it runs may touch views.
     */
    private final Handler handler = new Handler();
    AdPreferences adConfig;
    SharedPreferences preferences;
    /**
     * Read from shared preferences in onCreate with "free" as the default, so goBack never sees
     * null.
     */
    String premiumStatus;

    /**
     * Unregisters any earlier view binding, inflates the native banner layout and replaces
     * everything in bottomLayout with it. Title, social context, sponsored label and call to
     * action are filled from the ad; a missing call to action is made INVISIBLE so it still keeps
     * its space. Only the title and the button are registered as clickable, and the icon view
     * serves as the ad's media view.
     */
    private void showNativeBannerAd(NativeBannerAd nativeBannerAd) {
        nativeBannerAd.unregisterView();
        NativeAdLayout adView = (NativeAdLayout) LayoutInflater.from(this).inflate(R.layout.native_banner_ad, null);
        bottomLayout.removeAllViews();
        bottomLayout.addView(adView);
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, adView);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * Loads only when a native banner id is set and the native banner flag is "0". Only onAdLoaded
     * does anything, so a failed load leaves bottomLayout as it was.
     */
    private void loadNativeBannerAd() {
        if (!adConfig.getFbNativeBannerId().equals("") && adConfig.getNativeBanner().equals("0")) {
            NativeBannerAd nativeBannerAd = new NativeBannerAd(this, adConfig.getFbNativeBannerId());
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Shows the ad only when the callback refers to this request's own ad object.
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return;
                    }
                    showNativeBannerAd(nativeBannerAd);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
        }
    }

    /**
     * Adds two AdMob banners with the same unit id, one in the top layout and one in the bottom.
     * Each needs its own AdView and request, since a view can have only one parent. An empty id
     * adds nothing.
     */
    public void showAdMobBanners() {
        if (!adConfig.getAdmobBannerId().equalsIgnoreCase("")) {
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adView.setAdUnitId(adConfig.getAdmobBannerId());
            com.google.android.gms.ads.AdRequest adRequestLayout = new com.google.android.gms.ads.AdRequest.Builder().build();
            adView.loadAd(adRequestLayout);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            topLayout.addView(adView, lp1);

            com.google.android.gms.ads.AdView adView2 = new com.google.android.gms.ads.AdView(this);
            adView2.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adView2.setAdUnitId(adConfig.getAdmobBannerId());
            com.google.android.gms.ads.AdRequest adRequest2 = new com.google.android.gms.ads.AdRequest.Builder().build();
            adView2.loadAd(adRequest2);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            bottomLayout.addView(adView2, lp2);
        }
    }

    /**
     * Adds the banner to the top layout only when its id is set and the banner flag is "0". The
     * native banner is then tried regardless, with its own checks in loadNativeBannerAd.
     */
    public void loadBannerAd() {
        if (!adConfig.getFbBannerId().equalsIgnoreCase("") && adConfig.getBanner().equalsIgnoreCase("0")) {
            AdView adView2 = new AdView(this, adConfig.getFbBannerId(), AdSize.BANNER_HEIGHT_50);
            topLayout.addView(adView2);
            adView2.loadAd();
        }
        loadNativeBannerAd();
    }

    /**
     * Resolves a content Uri to a file path. It first queries the media store's DATA column and
     * returns that value for the first row. Failing that, if the Uri's path names an existing
     * file, it inserts a media store row holding the Uri string and returns the path part of the
     * new row's Uri. Otherwise, or on a NullPointerException, it returns null. The finally block
     * closes the cursor on every path.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {

        Cursor cursor = null;

        try {
            String path = contentUri.toString();

            CursorLoader loader = new CursorLoader(getApplicationContext(), contentUri,
                    new String[]{MediaStore.Audio.Media.DATA}, null, null, null);

            // loadInBackground runs the query synchronously on the calling thread, here the main
            // thread via onActivityResult.
            cursor = loader.loadInBackground();

            if (cursor != null && cursor.moveToFirst()) {

                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                cursor.moveToFirst();
                String dat = cursor.getString(column_index);
                if (cursor != null) {
                    cursor.close();
                }
                return dat;
            }

            // Fallback for Uris whose path part is a plain file on disk.
            File file = new File(contentUri.getPath());
            if (file.exists()) {

                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Media.DATA, path);

                Uri newUri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                String newPath = newUri.getPath();
                if (cursor != null) {
                    cursor.close();
                }
                return newPath;
            }

            return null;

        } catch (NullPointerException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reveals the player and range rows, hides the add button, rebuilds the player for audioPath,
     * shows the file name and duration, adds a new range bar and starts playback at once. It also
     * wires the play, remove and time label controls, so it must run after bindViews.
     */
    public void setupAudioPlayer() {
        addAudioButton.setVisibility(View.GONE);
        audioPlayLayout.setVisibility(View.VISIBLE);
        rangeLayout.setVisibility(View.VISIBLE);

        try {
            if (audioPath != null) {
                if (player != null) {
                    player.release();
                }
                player = MediaPlayer.create(getApplicationContext(), Uri.parse(audioPath));

                // Takes the text after the last slash; with no slash, lastIndexOf gives -1, so the
                // whole path is used.
                String audio = audioPath.substring(audioPath.toString().lastIndexOf("/") + 1);

                // Names longer than 20 characters are cut to their first 20 plus "...mp3", so a
                // 25-character name shows 20 characters and the suffix. Names of 1 to 20
                // characters show whole, and an empty name, from a path ending in a slash, clears
                // the label.
                if (audio.length() > 20) {
                    String extraAudio = audio.substring(0, 20);
                    audioPathText.setText(extraAudio + "...mp3");
                } else if (audio.length() > 0 && audio.length() <= 30) {
                    audioPathText.setText(audio);
                } else {
                    audioPathText.setText("");
                }

                // Integer division before widening drops the fraction: 95500 ms gives 95, stored
                // as 95.0, and the end label shows 95000 ms formatted.
                audioDuration = player.getDuration() / 1000;
                rangeEndText.setText(MediaUtils.formatTime((long) (audioDuration * 1000)));
            }

        } catch (StringIndexOutOfBoundsException e) {
            Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong, Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong, Toast.LENGTH_SHORT).show();
        } catch (NumberFormatException ignored) {
        }

        // Float value range seekbar selecting the part of the audio to use
        RangeSeekBar<Float> rangeSeekBar = new RangeSeekBar<>(rangeStart, audioDuration, this);
        // Each move stores the range start in MediaUtils.positionX and its length in positionY,
        // both in seconds. Dragging to 10 and 40 gives positionX 10 and positionY 30, and the
        // labels show 10000 and 40000 ms formatted.
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Float>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Float minValue, Float maxValue) {
                MediaUtils.positionX = minValue;
                MediaUtils.positionY = maxValue - minValue;
                rangeStartText.setText(MediaUtils.formatTime((long) (minValue * 1000)));
                rangeEndText.setText(MediaUtils.formatTime((long) (maxValue * 1000)));
            }
        });
        // A new bar is added on each call. The add button stays hidden while audio is loaded, so a
        // new selection happens only after the remove button has cleared this layout.
        rangeSeekbarLayout = findViewById(R.id.layoutRangeSeekbar);
        rangeSeekbarLayout.addView(rangeSeekBar);

        // VALUE BASE SEEK BAR OF PROGRESS
        try {

            // The bar's maximum is in milliseconds, so its progress maps straight onto player
            // positions.
            audioSeekBar.setMax(player.getDuration());
            playPosition = player.getDuration();
            playPosition = player.getCurrentPosition();
            // Playback starts here, so the button shows pause and the once-per-second progress
            // loop starts with it.
            player.start();

            playButton.setBackgroundResource(R.drawable.pause);
            updateSeekBarProgress();
            // Returning false leaves the SeekBar to handle the drag itself; seekChange reads the
            // progress at that touch.
            audioSeekBar.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    seekChange(v);
                    return false;
                }
            });

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Because playback is already running, the first press (count 1, odd) pauses
                    // and the second resumes and restarts the progress loop.
                    playToggleCount += 1;
                    if (playToggleCount % 2 != 0) {
                        player.pause();
                        audioSeekBar.setProgress(player.getCurrentPosition());
                        playButton.setBackgroundResource(R.drawable.ic_play_blue);
                    } else {
                        player.start();
                        updateSeekBarProgress();
                        playButton.setBackgroundResource(R.drawable.pause);
                    }
                }
            });

            // Clears the selection: pauses, sets audioPath to null so export is refused, resets
            // the play counter so the next selection starts in step, and drops the range bar. The
            // player object is released by the next setupAudioPlayer.
            removeAudioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                    audioPath = null;
                    playToggleCount = 0;
                    rangeSeekbarLayout.removeAllViews();
                    audioPlayLayout.setVisibility(View.GONE);
                    rangeLayout.setVisibility(View.GONE);
                    addAudioButton.setVisibility(View.VISIBLE);
                }
            });

            timeSetText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Odd press counts switch the label to remaining time and even ones back to
                    // elapsed; the change shows on the runnable's next tick.
                    remainingToggleCount += 1;
                    if (remainingToggleCount % 2 != 0) {
                        showRemainingTime = true;
                    } else {
                        showRemainingTime = false;
                    }
                }
            });

        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong, Toast.LENGTH_SHORT).show();
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * Looks up the views. The trimmer is given maxDuration and videoUri, so onCreate must parse
     * the Intent before calling this. The done and add buttons both route to this activity's
     * onClick.
     */
    public void bindViews() {
        audioPlayLayout = findViewById(R.id.llAudioPlayPart);
        rangeLayout = findViewById(R.id.llrangeSeekbar);
        addAudioButton = findViewById(R.id.btnAddAudioPlayer);
        timeSetText = findViewById(R.id.txtTimeSet);
        playButton = findViewById(R.id.btnAudioPlay);
        audioPathText = findViewById(R.id.txtAudioPath);
        removeAudioButton = findViewById(R.id.btnRemoveAudio);
        audioSeekBar = findViewById(R.id.seekAudioBar);
        rangeStartText = findViewById(R.id.txtRangeStart);
        rangeEndText = findViewById(R.id.txtRangeEnd);
        doneButton = findViewById(R.id.btnDone);
        videoTrimmer = findViewById(R.id.timeLine);
        if (videoTrimmer != null) {
            videoTrimmer.setMaxDuration(maxDuration);
            videoTrimmer.setVideoURI(videoUri);
            videoTrimmer.setVideoInformationVisibility(true);
        }
        doneButton.setOnClickListener(this);
        addAudioButton.setOnClickListener(this);
    }

    /**
     * Sets EditorActivity's static reloadVideo flag so it reloads the video, passes the same file
     * name back, finishes this screen and applies the backward slide animation.
     */
    public void openEditor() {
        EditorActivity.reloadVideo = true;
        Intent intent = new Intent(Mp3AddActivity.this, EditorActivity.class);
        intent.putExtra("videofilename", videoFileName);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

    /**
     * Both premium states end in openEditor, so leaving this screen always returns to the editor.
     */
    public void goBack() {

        if (!premiumStatus.equals("free")) {
            openEditor();

        } else {
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
            openEditor();
        }
    }

    /**
     * Routes the header icon through onBackPressed so it pauses playback just as the system back
     * key does.
     */
    public void setupBackButton() {
        ImageView button = findViewById(R.id.imgicon);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows the current position. While playing, it posts a runnable one second later that calls
     * this method again, so the updates continue while playback lasts. Each tick refreshes
     * playPosition and the time label. When the player is not playing, the progress is reset to 0.
     */
    public void updateSeekBarProgress() {
        try {
            audioSeekBar.setProgress(player.getCurrentPosition());
            if (player.isPlaying()) {
                Runnable notification = new Runnable() {
                    public void run() {
                        updateSeekBarProgress();
                        playPosition = player.getCurrentPosition();
                        // Current minus total duration is negative milliseconds; any minus sign in
                        // the formatted text is stripped and one "-" is added in front. At 30000
                        // of 95000 ms the value is -65000 before formatting.
                        remainingTimeText = MediaUtils.formatTimeShort(player.getCurrentPosition() - player.getDuration());
                        String remainingMinusText = remainingTimeText.replaceAll("-", "");
                        if (!showRemainingTime) {
                            timeSetText.setText(MediaUtils.formatTime(playPosition));
                        } else {
                            timeSetText.setText("-" + remainingMinusText);
                        }
                        // At the end of the track the button shows the play icon; the nested call
                        // above has already reset the bar to 0.
                        if (!player.isPlaying()) {
                            playButton.setBackgroundResource(R.drawable.playbtn);
                        }
                    }
                };
                handler.postDelayed(notification, 1000);
            } else {
                player.pause();
                audioSeekBar.setProgress(0);
            }
        } catch (NumberFormatException ignored) {
        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Acts only on a successful reply to the audio picker; every reply is still passed on to
     * super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == SELECT_AUDIO && resultCode == RESULT_OK) {
            try {

                // A null result Intent or a failed lookup is swallowed here. audioPath then keeps
                // its earlier value, and the player is not set up again.
                audioPath = getRealPathFromUri(getApplicationContext(), data.getData());
                setupAudioPlayer();

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pauses playback and returns to the editor through goBack instead of the default back
     * behaviour; openEditor finishes this activity.
     */
    @Override
    public void onBackPressed() {
        try {
            if (player.isPlaying()) {
                player.pause();
            }
        } catch (NullPointerException ignored) {
        }

        goBack();
    }

    /**
     * The add button opens the media store audio picker. The done button pauses playback, builds
     * an output name, fills in default ranges and starts the export if audio was chosen. Other
     * views do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddAudioPlayer) {
            try {
                Intent mp3Intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(mp3Intent, SELECT_AUDIO);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (v.getId() == R.id.btnDone) {
                try {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                } catch (NullPointerException ignored) {
                }

                // Hours-minutes-seconds then day-month-year, with no colons or slashes, so the
                // text can be used in a file name.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy");

                String currentDate = dateFormat.format(new Date());
                // Output is written under MediaUtils.outputPath in VEditor/Videos, with a name
                // prefixed VidAddMp3_ and the timestamp.
                outputPath = MediaUtils.outputPath + "/VEditor/Videos/VidAddMp3_" + currentDate + ".mp4";

                // When both fields are 0 they are treated as unset and filled from maxDuration.
                if (MediaUtils.scaleY == 0.0f && MediaUtils.scaleX == 0.0f) {
                    MediaUtils.scaleY = 0.0f;
                    MediaUtils.scaleX = maxDuration;
                    MediaUtils.cropTop = maxDuration;
                }
                // A range bar never moved leaves both values 0, so the whole track is used: a 95 s
                // track gives start 0 and length 95. A range deliberately set to 0..0 is treated
                // the same way.
                if (MediaUtils.positionX == 0.0f && MediaUtils.positionY == 0.0f) {
                    MediaUtils.positionX = 0.0f;
                    MediaUtils.positionY = audioDuration;
                }
                if (audioPath != null) {
                    new ExportAudioTask().execute();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.toast_first_select_audio, Toast.LENGTH_SHORT).show();
                }
            } else {
                return;
            }
        }
    }

    /**
     * The order matters: videoUri must be parsed before bindViews hands it to the trimmer, and the
     * ad layouts must be looked up before the ad loaders add views to them. Display type "0"
     * selects the com.facebook.ads banners, "1" the AdMob banners, and any other value shows no
     * ads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_add);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activityContext = Mp3AddActivity.this;

        // get premium status from shared preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        premiumStatus = preferences.getString("AppPremiumAddremove", "free");

        Intent intent = getIntent();
        videoFileName = intent.getStringExtra("videofilename");
        // The same string is both the trimmer's Uri and the merge input in ExportAudioTask.
        videoUri = Uri.parse(videoFileName);

        adConfig = new AdPreferences(this);
        topLayout = findViewById(R.id.toplinearlayout);
        bottomLayout = findViewById(R.id.bottomlinearlayout);

        if (adConfig.getDisplayAdType().equalsIgnoreCase("0")) {
            loadBannerAd();
        } else if (adConfig.getDisplayAdType().equalsIgnoreCase("1")) {
            showAdMobBanners();
        }

        bindViews();
        setupBackButton();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Merges the selected audio into the video in the background.
     */
    class ExportAudioTask extends AsyncTask<String, String, String> {
        final Mp3AddActivity activity = Mp3AddActivity.this;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MediaUtils.showProgress(Mp3AddActivity.this, (getResources().getString(R.string.pd_adding_mp3)));
        }

        @Override
        public String doInBackground(String... params) {
            FfmpegCommands.mergeAudioVideo(videoFileName, audioPath, outputPath, activityContext);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            MediaUtils.dismissProgress();
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Mp3AddActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.show();
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setTitleText(getResources().getString(R.string.lbl_successfully) + " " + getResources().
                    getString(R.string.pd_adding_mp3));
            sweetAlertDialog.setConfirmText(getResources().getString(R.string.ok));
            sweetAlertDialog.setConfirmClickListener(new Mp3AddDoneListener(this));
            sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        }
    }

    /**
     * Seeks the player to the bar's progress in milliseconds; this only happens while the player
     * is playing.
     */
    public void seekChange(View v) {
        if (player.isPlaying()) {
            SeekBar sb = (SeekBar) v;
            player.seekTo(sb.getProgress());
        }
    }
}
