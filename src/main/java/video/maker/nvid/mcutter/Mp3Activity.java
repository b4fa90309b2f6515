/*
 * Shows a trimming timeline for one video and, when Done is tapped, runs one FFmpeg job chosen by
 * the intent's "position" code: audio extraction, trim, reverse, mute or GIF. Each job is an
 * AsyncTask whose onPreExecute shows progress and writes output paths into shared fields
 * (outputFile, paletteFile, gifFile), whose doInBackground passes those paths to FfmpegCommands,
 * and whose onPostExecute leads to showSuccessDialog. The selected range is read from static
 * MediaUtils fields in onClick. Banner ads go into the top and bottom layouts according to
 * AdPreferences, and back navigation returns to the gallery or the editor.
 */
package video.maker.nvid.mcutter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import video.maker.nvid.mcutter.ads.AdPreferences;
import video.maker.nvid.mcutter.ffmpeg.FfmpegCommands;
import video.maker.nvid.mcutter.trimvideo.K4LVideoTrimmer;

/**
 * Acts as the click listener for the Done button only; the back icon gets its own anonymous
 * listener in setupBackButton.
 */
public class Mp3Activity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    LinearLayout topLayout;
    LinearLayout bottomLayout;
    AdPreferences adConfig;
    private K4LVideoTrimmer timeLine;
    TextView doneButton;
    String videoFileName;
    /**
     * Written by each task's onPreExecute on the main thread before doInBackground runs, so the
     * path is set when FFmpeg is called; showSuccessDialog also reads it for position 13.
     */
    String outputFile;
    /**
     * Set in onClick before any task starts and used to build every output file name.
     */
    String timeStamp;
    String paletteFile;
    String gifFile;
    /**
     * Operation code from the intent, 0 when the extra is absent: 0 audio, 1 trim, 5 reverse, 9
     * mute, 13 trim for merge, 17 GIF.
     */
    int position;
    TextView titleView;
    SharedPreferences prefs;
    /**
     * Copied from the static EditorActivity.videoDuration when this activity object is
     * constructed, so later changes to that static are not seen here.
     */
    float maxDuration = EditorActivity.videoDuration;
    Uri videoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefs.getString("AppPremiumAddremove", "free");

        Intent intent = getIntent();
        videoFileName = intent.getStringExtra("videofilename");
        position = intent.getIntExtra("position", 0);
        // The parsed Uri feeds the timeline player, while the raw string goes to FFmpeg and to the
        // back intent.
        videoUri = Uri.parse(videoFileName);

        adConfig = new AdPreferences(Mp3Activity.this);
        topLayout = (LinearLayout) findViewById(R.id.toplinearlayout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomlinearlayout);

        // "0" selects Facebook ads and "1" AdMob; any other value shows no banner at all.
        if (adConfig.getDisplayAdType().equalsIgnoreCase("0")) {
            showFacebookBanner();
        } else if (adConfig.getDisplayAdType().equalsIgnoreCase("1")) {
            showAdMobBanners();
        }

        setupViews();
        setupBackButton();
    }

    private void showNativeBannerAd(NativeBannerAd nativeBannerAd) {

        // Detaches the ad from any earlier view before it is bound to the freshly inflated layout.
        nativeBannerAd.unregisterView();

        NativeAdLayout adView = (NativeAdLayout) LayoutInflater.from(Mp3Activity.this).inflate(R.layout.native_banner_ad, null);

        // The native banner replaces whatever the bottom layout held before.
        bottomLayout.removeAllViews();
        bottomLayout.addView(adView);

        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(Mp3Activity.this, nativeBannerAd, adView);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView adTitle = adView.findViewById(R.id.native_ad_title);
        TextView adSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // there is no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        adTitle.setText(nativeBannerAd.getAdvertiserName());
        adSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button respond to clicks; the icon view is passed
        // as the ad's media view.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    private void loadNativeBannerAd() {
        // Skips loading when no placement id is configured or the native-banner flag is anything
        // other than "0".
        if (adConfig.getFbNativeBannerId().equals("") || !adConfig.getNativeBanner().equals("0")) {
            return;
        }

        final NativeBannerAd nativeBannerAd = new NativeBannerAd(this, adConfig.getFbNativeBannerId());

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Acts only when the callback belongs to this ad instance.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }

                // Inflate Native Banner Ad into Container
                showNativeBannerAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        NativeBannerAd.NativeLoadAdConfig loadAdConfig = nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build();
        nativeBannerAd.loadAd(loadAdConfig);
    }

    public void showAdMobBanners() {
        // An empty id means no AdMob banners. Two separate AdView objects are needed because one
        // view can sit in only one parent layout.
        if (!adConfig.getAdmobBannerId().equalsIgnoreCase("")) {

            com.google.android.gms.ads.AdView adView1 = new com.google.android.gms.ads.AdView(this);
            adView1.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adView1.setAdUnitId(adConfig.getAdmobBannerId());
            AdRequest adRequest1 = new AdRequest.Builder().build();
            adView1.loadAd(adRequest1);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            topLayout.addView(adView1, params1);

            com.google.android.gms.ads.AdView adView2 = new com.google.android.gms.ads.AdView(this);
            adView2.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adView2.setAdUnitId(adConfig.getAdmobBannerId());
            AdRequest adRequest2 = new AdRequest.Builder().build();
            adView2.loadAd(adRequest2);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bottomLayout.addView(adView2, params2);

        }
    }

    public void showFacebookBanner() {
        // The standard Facebook banner needs both a non-empty id and a banner flag of "0".
        if (!adConfig.getFbBannerId().equalsIgnoreCase("") && adConfig.getBanner().equalsIgnoreCase("0")) {

            AdView adView = new AdView(this, adConfig.getFbBannerId(), AdSize.BANNER_HEIGHT_50);
            topLayout.addView(adView);
            // Request an ad
            adView.loadAd();

        }

        // Runs whether or not the standard banner was shown; loadNativeBannerAd applies its own
        // checks.
        loadNativeBannerAd();
    }

    void setupViews() {
        doneButton = (TextView) findViewById(R.id.btnDone);
        titleView = (TextView) findViewById(R.id.textView1);
        // Codes not listed here keep the title from the layout; code 13 also relabels the Done
        // button.
        if (position == 0) {
            titleView.setText(R.string.title_extract_mp3);
        } else if (position == 1) {
            titleView.setText(R.string.title_trim_video);
        } else if (position == 5) {
            titleView.setText(R.string.title_reverse_video);
        } else if (position == 9) {
            titleView.setText(R.string.title_mute_video);
        } else if (position == 13) {
            titleView.setText(R.string.title_trim_video);
            doneButton.setText(R.string.lbl_trim);
        } else if (position == 17) {
            titleView.setText(R.string.title_gif);
        }
        doneButton.setOnClickListener(this);
        timeLine = (K4LVideoTrimmer) findViewById(R.id.timeLine);
        // Guards against a layout without the timeline view, in which case no duration or video is
        // set.
        if (timeLine != null) {
            timeLine.setMaxDuration(maxDuration);
            timeLine.setVideoURI(videoUri);
            timeLine.setVideoInformationVisibility(true);
        }
    }

    public void showSuccessDialog(String title, final String type) {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setCancelable(false);
        // For code 13 no dialog is shown: the trimmed file in the temp folder is handed straight
        // to the merge screen, whose progress was already closed by TrimVideoTask.
        if (position == 13) {   //trim
            Intent iMerge = new Intent(getApplicationContext(), NewMergeVideoActivity.class).putExtra("videofilename", outputFile);
            startActivity(iMerge);
            finish();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else {
            pDialog.setTitleText(getResources().getString(R.string.lbl_successfully) + " " + title);
            pDialog.setConfirmText(getResources().getString(R.string.ok));
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismiss();
                    returnToCreationMenu(type);
                }
            });
            // The dialog is built as a progress dialog and then switched to the success style
            // before showing; dismissProgress closes the MediaUtils progress, which for
            // ExtractAudioTask is the only place it is closed.
            pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            pDialog.show();
            MediaUtils.dismissProgress();
        }
    }


    public void navigateBack() {
        // Sets the static EditorActivity.reloadVideo flag on both branches before leaving.
        EditorActivity.reloadVideo = true;
        Intent backIntent;
        // The static NewMergeVideoActivity.fromGallery flag picks the destination; only the editor
        // receives the video path back.
        if (NewMergeVideoActivity.fromGallery) {
            backIntent = new Intent(Mp3Activity.this, GallaryActivity.class);
        } else {
            backIntent = new Intent(Mp3Activity.this, EditorActivity.class);
            backIntent.putExtra("videofilename", videoFileName);
        }
        startActivity(backIntent);
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

    public void handleBackPress() {
        navigateBack();
    }

    public void openCreationMenu(String text) {
        Intent intent = new Intent(getApplicationContext(), CreationMenuActivity.class);
        // The "for" extra carries the type passed by the tasks: "video", "audio" or "Image".
        intent.putExtra("for", text);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void returnToCreationMenu(final String type) {
        openCreationMenu(type);
    }


    public void setupBackButton() {
        ImageView backBtn = (ImageView) findViewById(R.id.imgicon);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the icon through onBackPressed so it takes the same path as the hardware
                // back key.
                onBackPressed();
            }
        });
    }


    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnDone) {
            // Names look like hour-minute-second followed by day-month-year, joined by hyphens;
            // two jobs started in the same second get the same name.
            timeStamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date());

            // Both values at zero count as no selection. This tap only fills in the full range,
            // e.g. maxDuration 30 gives scaleY 0 and scaleX and cropTop 30; no task runs now, and
            // a later tap with maxDuration above zero reaches the else branch.
            if (MediaUtils.scaleY == 0f && MediaUtils.scaleX == 0f) {
                // nothing selected yet: select the whole video
                MediaUtils.scaleY = 0f;
                MediaUtils.cropTop = MediaUtils.scaleX = maxDuration;
            } else {
                // Position codes not listed below start no task.
                if (position == 0) {
                    new ExtractAudioTask().execute();
                } else if (position == 1 || position == 13) {
                    new TrimVideoTask().execute();
                } else if (position == 5) {
                    new ReverseVideoTask().execute();
                } else if (position == 9) {
                    new MuteVideoTask().execute();
                } else if (position == 17) {
                    new GifPaletteTask().execute();
                }
            }
        }
    }

    class TrimVideoTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Blocks the background thread until the call returns; the task's result is always
            // null and onPostExecute ignores it.
            FfmpegCommands.cutSegment(videoFileName, outputFile, context);
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            MediaUtils.dismissProgress();
            showSuccessDialog(getResources().getString(R.string.pd_trimming_video), "video");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MediaUtils.showProgress(Mp3Activity.this, getResources().getString(R.string.pd_trimming_video));

            // Code 13 writes into temp because its output is passed on to the merge screen; code 1
            // writes a finished file into Videos.
            if (position == 13) {
                outputFile = MediaUtils.outputPath + "/VEditor/temp/VidTrim_" + timeStamp + ".mp4"; // output video name
            } else {
                outputFile = MediaUtils.outputPath + "/VEditor/Videos/VidTrim_" + timeStamp + ".mp4"; // output video name
            }

            // mkdirs also creates any missing parent folders of temp.
            File mediaFile1 = new File(MediaUtils.outputPath + "/VEditor/temp/");
            if (!mediaFile1.exists()) {
                mediaFile1.mkdirs();
            }
        }
    }

    class ReverseVideoTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // %d in the pattern numbers the extracted frames one file per frame.
            String framesOutputPath = MediaUtils.outputPath + "/VEditor/temp/Reverse/temp/image_%d.jpg";
            // Order matters: the frame rate is probed first, the frames are written and then moved
            // to the temp2 pattern, and only then is FfmpegCommands.videoFps read for the final
            // encode.
            FfmpegCommands.probeFrameRate(videoFileName, context);
            FfmpegCommands.transcodeFrames(videoFileName, framesOutputPath, context);
            FfmpegCommands.renameSequence("/VEditor/temp/Reverse/temp/image_%d.jpg", "/VEditor/temp/Reverse/temp2/image_%d.jpg");

            // Concatenating with an empty string turns the static frame-rate value into the text
            // form that mjpegToMp4 takes.
            String fps = "" + FfmpegCommands.videoFps;
            framesOutputPath = MediaUtils.outputPath + "/VEditor/temp/Reverse/temp2/image_%d.jpg";
            FfmpegCommands.mjpegToMp4(fps, framesOutputPath, outputFile, context);

            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            MediaUtils.dismissProgress();
            showSuccessDialog(getResources().getString(R.string.pd_reversing_title), "video");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MediaUtils.showProgress(Mp3Activity.this, getResources().getString(R.string.pd_reversing_title) + "\n" + getResources().getString(R.string.pd_sitback_and_relax_msg));

            // mkdir creates one level only, so temp, Reverse, temp and temp2 are created parent
            // first; reordering these blocks would make the child mkdir fail.
            File mediaFile2 = new File(MediaUtils.outputPath + "/VEditor/temp/");
            if (!mediaFile2.exists()) {
                mediaFile2.mkdir();
            }

            File mediaFile3 = new File(MediaUtils.outputPath + "/VEditor/temp/Reverse/");
            if (!mediaFile3.exists()) {
                mediaFile3.mkdir();
            }

            File mediaFile1 = new File(MediaUtils.outputPath + "/VEditor/temp/Reverse/temp/");
            if (!mediaFile1.exists()) {
                mediaFile1.mkdir();
            }

            File mediaFile = new File(MediaUtils.outputPath + "/VEditor/temp/Reverse/temp2/");
            if (!mediaFile.exists()) {
                mediaFile.mkdir();
            }

            // Output goes to the Videos folder, which is not created by this task.
            outputFile = MediaUtils.outputPath + "/VEditor/Videos/VidReverse_" + timeStamp + ".mp4"; // output video name
        }
    }

    class MuteVideoTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            FfmpegCommands.extractVideoOnly(videoFileName, outputFile, context);
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            MediaUtils.dismissProgress();
            showSuccessDialog(getResources().getString(R.string.pd_mute_video), "video");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MediaUtils.showProgress(Mp3Activity.this, getResources().getString(R.string.pd_mute_video));
            // Unlike the trim and reverse tasks, no folder is created before the mute job.
            outputFile = MediaUtils.outputPath + "/VEditor/Videos/VidMute_" + timeStamp + ".mp4"; // output video name
        }
    }

    class ExtractAudioTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            FfmpegCommands.extractAudio(videoFileName, outputFile, context);
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            // This local timestamp shadows the field and is taken when the job finishes, so it can
            // differ. For example, a job started at 10-00-59 that finishes at 10-01-02 writes
            // Audio_10-00-59…aac and renames it to Audio_10-01-02…mp3.
            String timeStamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date());
            File srcAudioFile = new File(outputFile);

            String destinationFile = MediaUtils.outputPath + "/VEditor/Audios/Audio_" + timeStamp + ".mp3";
            File desAudioFile = new File(destinationFile);
            // renameTo only changes the name and extension; the bytes written by extractAudio stay
            // as they are.
            srcAudioFile.renameTo(desAudioFile);
            // The progress shown in onPreExecute is closed inside showSuccessDialog, since code 0
            // takes its else branch.
            showSuccessDialog(getResources().getString(R.string.pd_extracting_mp3), "audio");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MediaUtils.showProgress(Mp3Activity.this, getResources().getString(R.string.pd_extracting_mp3));
            // The intermediate .aac file is written straight into the Audios folder and renamed to
            // .mp3 when the job ends.
            outputFile = MediaUtils.outputPath + "/VEditor/Audios/Audio_" + timeStamp + ".aac"; // output audio name
        }
    }

    /**
     * Removes the whole temp tree, including reverse frames, the palette and any code-13 trims
     * still there; in this activity it is started only after a GIF conversion.
     */
    class DeleteTempTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            MediaUtils.deleteRecursive(new File(MediaUtils.outputPath + "/VEditor/temp/"));
            return null;
        }
    }

    class GifPaletteTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // First of two FFmpeg passes: writes a palette image that the conversion pass then
            // reads.
            FfmpegCommands.generatePalette(videoFileName, paletteFile, context);
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            // Starting the conversion from onPostExecute makes sure the palette file exists before
            // it is used; the progress dialog stays open across both tasks because this task never
            // dismisses it.
            new GifConvertTask().execute();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MediaUtils.showProgress(Mp3Activity.this, getResources().getString(R.string.pd_converting_gif));

            File mediaFile1 = new File(MediaUtils.outputPath + "/VEditor/temp/");
            if (!mediaFile1.exists()) {
                mediaFile1.mkdir();
            }

            // Fixed name, so every GIF job overwrites the previous palette.
            paletteFile = MediaUtils.outputPath + "/VEditor/temp/palette.png"; // palette image path
        }
    }

    class GifConvertTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            FfmpegCommands.makeGifWithPalette(videoFileName, paletteFile, gifFile, context);
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            // The temp folder is deleted only after the conversion has finished with the palette;
            // the deletion runs in the background while the success dialog is shown.
            new DeleteTempTask().execute();
            MediaUtils.dismissProgress();
            showSuccessDialog(getResources().getString(R.string.pd_converting_gif), "Image");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The GIF is written into the Images folder, named with the timestamp taken at the
            // Done tap.
            gifFile = MediaUtils.outputPath + "/VEditor/Images/GIF_" + timeStamp + ".gif";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
