/*
 * Lets the user draw a crop rectangle over a video preview and writes the cropped copy through
 * FfmpegCommands. onCreate reads the "videofilename" extra, places banner or native ads by the
 * configured ad type, then reads the video's pixel size and sets up the trimmer preview. Done maps
 * the rectangle from preview coordinates to video pixels in the static CropConfig fields. CropTask
 * then names the output file, runs the crop off the UI thread and opens CreationMenuActivity on
 * the video list. Back returns to EditorActivity with the original path.
 */
package video.maker.nvid.mcutter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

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

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import video.maker.nvid.mcutter.cropper.CropImageView;
import video.maker.nvid.mcutter.cropper.CropConfig;
import video.maker.nvid.mcutter.ffmpeg.FfmpegCommands;
import video.maker.nvid.mcutter.ads.AdPreferences;
import video.maker.nvid.mcutter.trimvideo.K4LVideoTrimmer;

public class CropActivity extends AppCompatActivity
        implements View.OnClickListener {
    Context context;
    /**
     * Pixel size of the source video, read from its metadata in initViews and used to scale the
     * crop coordinates in onClick.
     */
    float videoWidth, videoHeight;
    private VideoView videoLoader;
    private K4LVideoTrimmer videoTrimmer;
    TextView doneButton, titleView;
    String videoPath;
    Uri videoUri;
    /**
     * Copied from EditorActivity's static value when this activity is constructed, so later
     * changes there are not seen here.
     */
    float maxDuration = EditorActivity.videoDuration;
    CropImageView cropImageView;
    SharedPreferences preferences;
    AdPreferences appConfig;
    ProgressDialog progressDialog;
    /**
     * Set in CropTask.onPreExecute and read by doInBackground and onPostExecute, so it only holds
     * a path once a crop has started.
     */
    String outputPath;

    LinearLayout topLayout, bottomLayout;

    /**
     * Replaces everything in bottomLayout with a newly inflated native banner; unregisterView
     * first detaches the ad from any earlier view so it can be registered again below.
     */
    private void showNativeBannerAd(final NativeBannerAd nativeBannerAd) {
        nativeBannerAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(CropActivity.this);
        NativeAdLayout adView = (NativeAdLayout) inflater.inflate(R.layout.native_banner_ad, null);
        bottomLayout.removeAllViews();
        bottomLayout.addView(adView);
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(CropActivity.this, nativeBannerAd, adView);
        adChoicesContainer.removeAllViews();
        // Index 0 puts the AdChoices view first in its container.
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        // Only the title and the call-to-action button respond to clicks; the icon view is passed
        // separately as the ad's icon.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIconView, clickableViews);
    }

    /**
     * Needs videoPath and videoUri already set by onCreate, because it reads the video's size from
     * the path and gives the URI to the trimmer.
     */
    private void initViews() {
        videoLoader = findViewById(R.id.video_loader);
        titleView = findViewById(R.id.textView1);
        titleView.setText(R.string.title_crop);
        doneButton = findViewById(R.id.btnDone);
        cropImageView = findViewById(R.id.CropImage);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // If the plain path call throws a RuntimeException, the retry uses the overload that also
        // takes a header map, passed empty.
        try {
            retriever.setDataSource(String.valueOf(this.videoPath));
        } catch (NumberFormatException numberFormatException) {

        } catch (RuntimeException e) {
            retriever.setDataSource(String.valueOf(this.videoPath), new HashMap());
        }

        // Metadata values come back as strings, so they are parsed to floats for the scaling in
        // onClick.
        videoHeight = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        videoWidth = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        doneButton.setOnClickListener(this);
        videoTrimmer = (K4LVideoTrimmer) findViewById(R.id.timeLine);
        // The trimmer is configured only if the layout contains it.
        if (videoTrimmer != null) {
            videoTrimmer.setMaxDuration(maxDuration);
            videoTrimmer.setVideoURI(videoUri);
            videoTrimmer.setVideoInformationVisibility(true);
            videoTrimmer.setCropImageVisibility(true);
        }
    }

    /**
     * Shows a native banner only when a native-banner ID is set and the native-banner flag is "0";
     * the view is built once the ad finishes loading.
     */
    private void loadNativeBannerAd() {
        if (!this.appConfig.getFbNativeBannerId().equals("")) {
            if (this.appConfig.getNativeBanner().equals("0")) {
                final NativeBannerAd nativeBannerAd = new NativeBannerAd(CropActivity.this, CropActivity.this.appConfig.getFbNativeBannerId());
                NativeAdListener nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The callback acts only on the ad that this method requested.
                        if (nativeBannerAd != null && nativeBannerAd == ad) {
                            CropActivity.this.showNativeBannerAd(nativeBannerAd);
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };
                nativeBannerAd.loadAd(
                        nativeBannerAd.buildLoadAdConfig()
                                .withAdListener(nativeAdListener)
                                .build());
            }
        }
    }

    /**
     * Adds two standard-size banners with the same unit ID, one to topLayout and one to
     * bottomLayout; nothing is added when the ID is empty.
     */
    public void loadAdMobBanners() {
        if (!this.appConfig.getAdmobBannerId().equalsIgnoreCase("")) {
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(CropActivity.this);
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER
            );
            adView.setAdUnitId(this.appConfig.getAdmobBannerId());
            adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            topLayout.addView(adView, layoutParams);
            com.google.android.gms.ads.AdView adView1 = new com.google.android.gms.ads.AdView(CropActivity.this);
            adView1.setAdSize(com.google.android.gms.ads.AdSize.BANNER
            );
            adView1.setAdUnitId(this.appConfig.getAdmobBannerId());
            adView1.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bottomLayout.addView(adView1, layoutParams1);
        }
    }

    /**
     * With a non-empty banner ID and a banner flag of "0", a 50dp-high banner goes into topLayout;
     * the native banner for bottomLayout is tried whatever happens with this banner.
     */
    public void loadBannerAd() {
        if (!this.appConfig.getFbBannerId().equalsIgnoreCase("")) {
            if (this.appConfig.getBanner().equalsIgnoreCase("0")) {
                AdView adView = new AdView(this, this.appConfig.getFbBannerId(), AdSize.BANNER_HEIGHT_50);
                this.topLayout.addView(adView);
                adView.loadAd();
            }
        }
        loadNativeBannerAd();
    }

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
     * Back, including a tap on the header icon, reopens EditorActivity with the same file instead
     * of only returning.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(CropActivity.this, EditorActivity.class);
        intent.putExtra("videofilename", this.videoPath);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btnDone) {
            // Map the crop rectangle from preview coordinates to video pixels
            int scaledX = (int) ((CropImageView.cropLeft * videoWidth) / K4LVideoTrimmer.viewWidth);
            int scaledY = (int) ((CropImageView.cropTop * videoHeight) / K4LVideoTrimmer.viewHeight);
            // Worked example: with a preview 960 wide and a video 1920 wide, cropLeft 100 and
            // cropRight 500 give x = 200 and width = 1000 - 200 = 800; each edge is cut to an int
            // before the subtraction.
            int width = (int) ((CropImageView.cropRight * videoWidth) / K4LVideoTrimmer.viewWidth) - scaledX;
            int height = (int) ((CropImageView.cropBottom * videoHeight) / K4LVideoTrimmer.viewHeight) - scaledY;
            // Kept in static fields that CropTask reads, so the task uses the values from the
            // latest Done press.
            CropConfig.x = scaledX;
            CropConfig.y = scaledY;
            CropConfig.width = width;
            CropConfig.height = height;
            if (MediaUtils.scaleY == 0 && MediaUtils.scaleX == 0) {
                MediaUtils.scaleY = 0;
                MediaUtils.scaleX = maxDuration;
                MediaUtils.cropTop = maxDuration;
            }
            // The crop runs on a background thread, and this activity finishes when it completes.
            new CropTask().execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);
        context = this;

        // Keeps the screen on and hides the status bar while editing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferences.getString("AppPremiumAddremove", "");
        videoPath = getIntent().getStringExtra("videofilename");
        videoUri = Uri.parse(videoPath);
        appConfig = new AdPreferences(CropActivity.this);
        topLayout = findViewById(R.id.toplinearlayout);
        bottomLayout = findViewById(R.id.bottomlinearlayout);

        // Ad type "0" uses Audience Network banners and "1" uses AdMob banners; any other value
        // shows no ads.
        if (this.appConfig.getDisplayAdType().equalsIgnoreCase("0")) {
            loadBannerAd();
        } else if (this.appConfig.getDisplayAdType().equalsIgnoreCase("1")) {
            loadAdMobBanners();
        }
        // Ads are requested before the views are set up; they only need topLayout and
        // bottomLayout, found above.
        initViews();
        setupBackButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Steps run in AsyncTask order: onPreExecute on the UI thread shows the spinner and sets
     * outputPath, doInBackground runs the crop, and onPostExecute closes the spinner and moves on.
     */
    class CropTask extends AsyncTask<String, String, String> {
        CropTask() {
        }

        protected String doInBackground(String... params) {
            // Reads the CropConfig values stored by onClick; the method returns null, so
            // onPostExecute gets no result and opens the next screen once this call returns.
            FfmpegCommands.cropVideo(videoPath, CropConfig.width, CropConfig.height, CropConfig.x, CropConfig.y, outputPath, context);
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // "for" = "video" makes CreationMenuActivity show its video list, which it rescans
            // from /VEditor/Videos/, the folder this output is written to.
            Intent intent = new Intent(getApplicationContext(), CreationMenuActivity.class);
            intent.putExtra("videofilename", outputPath);
            intent.putExtra("for", "video");
            startActivity(intent);
            CropActivity.this.finish();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CropActivity.this);
            progressDialog.setMessage("Cropping Video...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            // Hyphens and an underscore keep colons and slashes out of the file name; two crops
            // started within the same second get the same name.
            String format = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date());
            // When set by CreationMenuActivity.resetEditorState, MediaUtils.outputPath is the
            // external storage root, so the file lands in that root's /VEditor/Videos/ folder.
            outputPath = MediaUtils.outputPath + "/VEditor/Videos/VidCrop_" + format + ".mp4";
        }
    }
}
