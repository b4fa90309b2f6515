/*
 * Applies one of four edits chosen by the launching intent's "position" extra to a video: speed-up
 * (3), slow-down (4), resize (14) or rotate/mirror (15). onCreate reads the intent, loads banner
 * ads and fills the spinner with options for that mode. The done button stamps a time and starts
 * the matching AsyncTask. Each task's onPreExecute turns the chosen spinner index into an FFmpeg
 * filter string and output path in shared fields, then doInBackground hands them to
 * FfmpegCommands. When the task finishes, the user is sent to the creation menu or, after a
 * rotate, back to the editor.
 */
package video.maker.nvid.mcutter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import video.maker.nvid.mcutter.ads.AdPreferences;
import video.maker.nvid.mcutter.ffmpeg.FfmpegCommands;
import video.maker.nvid.mcutter.trimvideo.K4LVideoTrimmer;

public class FastMotionActivity extends AppCompatActivity implements View.OnClickListener {
	TextView doneButton,titleView,labelView;
	Spinner spinner;
	private String[] options;
	/**
	 * Spinner position of the chosen option; it stays 0 until a selection is made, and the tasks
	 * read it on the UI thread in onPreExecute.
	 */
	int selectedIndex;
	private K4LVideoTrimmer timeLine;
	/**
	 * Read from the editor's static field once, when the activity instance is built, and not
	 * refreshed afterwards.
	 */
	float maxDuration = EditorActivity.videoDuration;
	/**
	 * speedFilter, rotateFilter, resizeFilter and outputPath are written in a task's onPreExecute
	 * and read in its doInBackground, which runs after it; timestamp is set in onClick before any
	 * task starts.
	 */
	String speedFilter,timestamp,videoFileName,outputPath,premiumStatus,rotateFilter,resizeFilter;
	Uri videoUri;
	/**
	 * Chosen edit, taken from the "position" extra with a default of 0; only 3, 4, 14 and 15
	 * assign spinner options and start a task.
	 */
	int mode;
	/**
	 * Captured in setupViews and used only by the display-fit resize option.
	 */
	int screenWidth, screenHeight;
	AdPreferences adConfig;
	SharedPreferences prefs;
	LinearLayout topLayout;
	LinearLayout bottomLayout;
	Context context;
	/**
	 * Fills the inflated native banner layout with the ad's text fields, puts it in bottomLayout
	 * and registers the clickable views with the ad.
	 */
	private void showNativeBannerAd(final NativeBannerAd nativeBannerAd) {
		// Detaches any views registered earlier, so the ad can be bound to the new layout.
		nativeBannerAd.unregisterView();

		// Add the AdOptionsView
		LayoutInflater inflater = LayoutInflater.from(this);
		NativeAdLayout nativeAdLayout = (NativeAdLayout) inflater.inflate(R.layout.native_banner_ad, null);
		// Removing everything first leaves the native banner as the only child of the bottom
		// container.
		bottomLayout.removeAllViews();
		bottomLayout.addView(nativeAdLayout);
		RelativeLayout adChoicesContainer = (RelativeLayout) nativeAdLayout.findViewById(R.id.ad_choices_container);
		AdOptionsView adOptionsView = new AdOptionsView(FastMotionActivity.this, nativeBannerAd, nativeAdLayout);
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);

		// Create native UI using the ad metadata.
		TextView nativeAdTitle = (TextView) nativeAdLayout.findViewById(R.id.native_ad_title);
		TextView nativeAdSocialContext = (TextView) nativeAdLayout.findViewById(R.id.native_ad_social_context);
		TextView sponsoredLabel = (TextView) nativeAdLayout.findViewById(R.id.native_ad_sponsored_label);
		MediaView nativeAdIconView = (MediaView) nativeAdLayout.findViewById(R.id.native_icon_view);
		Button nativeAdCallToAction = (Button) nativeAdLayout.findViewById(R.id.native_ad_call_to_action);

		// Setting the Text.
		nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
		nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
		nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
		sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

		// You can use the following to specify the clickable areas.
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);
		// Only the title and the call-to-action button respond to clicks; the MediaView is passed
		// as the icon view.
		nativeBannerAd.registerViewForInteraction(nativeAdLayout, nativeAdIconView, clickableViews);
	}

	/**
	 * Loads a native banner only when an id is configured and the native-banner flag reads "0".
	 * Once loaded, it is shown through showNativeBannerAd.
	 */
	private void loadNativeBannerAd(){
		if(!adConfig.getFbNativeBannerId().equals("") && adConfig.getNativeBanner().equals("0"))
		{			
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
					// Ignores callbacks for any ad other than the one created here.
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

			// load the ad
			nativeBannerAd.loadAd(
					nativeBannerAd.buildLoadAdConfig()
							.withAdListener(nativeAdListener)
							.build());
		}

	}

	/**
	 * Runs when the display ad type is "1". It adds one banner to the top container and one to the
	 * bottom, using the same unit id for both.
	 */
	public void loadAdMobBanners(){
		if(!adConfig.getAdmobBannerId().equalsIgnoreCase(""))
		{
			com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
			adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
			adView.setAdUnitId(adConfig.getAdmobBannerId());
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			topLayout.addView(adView, lp);

			// A second AdView is created because one view can have only a single parent container.
			com.google.android.gms.ads.AdView adView2= new com.google.android.gms.ads.AdView(this);
			adView2.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
			adView2.setAdUnitId(adConfig.getAdmobBannerId());
			AdRequest adRequest2 = new AdRequest.Builder().build();
			adView2.loadAd(adRequest2);
			LinearLayout.LayoutParams lp2= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			bottomLayout.addView(adView2, lp2);
		}
	}

	/**
	 * Called by showProgressDoneDialog after the speed and resize tasks.
	 */
	public void returnToCreationMenu()
	{
		openCreationMenu();
	}
	/**
	 * Runs when the display ad type is "0". The banner needs a non-empty id and a banner flag of
	 * "0".
	 */
	public void loadBannerAds()
	{
		if(!adConfig.getFbBannerId().equalsIgnoreCase("")  && adConfig.getBanner().equalsIgnoreCase("0"))
		{
			com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, adConfig.getFbBannerId(), AdSize.BANNER_HEIGHT_50);
			topLayout.addView(adView);
			adView.loadAd();
		}
		// The native banner is tried whether or not the top banner was added.
		loadNativeBannerAd();
	}
	/**
	 * Binds the views and builds the option list for the current mode, so mode and videoUri must
	 * be set before this call. The list's order is the index that the tasks map to filters.
	 */
	public void setupViews()
	{
		spinner = (Spinner)findViewById(R.id.spinnerfast);
		titleView = (TextView)findViewById(R.id.textView1);
		labelView = (TextView)findViewById(R.id.txtlable);

		// Option counts: 6 for fast, 5 for slow, 9 for resize (the last fits the screen) and 4 for
		// rotate; each task's index ladder follows this order.
		if(mode == 3){
			titleView.setText(R.string.title_fastmotion);
			labelView.setText(R.string.lable_fastmotion);
			options = new String[]{"1.5x","2x","3x","4x","5x","6x"};
		}else if(mode == 4){
			titleView.setText(R.string.title_slowmotion);
			labelView.setText(R.string.lable_slowmotion);
			options = new String[]{"1/2x","1/3x","1/4x","1/5x","1/6x"};
		}else if(mode == 14){

			titleView.setText(R.string.title_resize_video);
			labelView.setText(R.string.lable_resize);
			options = new String[]{"240x120","480x320","840x420","1080x720","120x240","320x480","420x840","720x1080",getResources().getString(R.string.lbl_displayfit)};

		}else if(mode == 15){

			titleView.setText(R.string.title_rotate_video);
			labelView.setText(R.string.lable_rotate);
			options = new String[]{"90","180","270","MiR\u042foR"};

		}

		doneButton = (TextView)findViewById(R.id.btnDone);
		timeLine = (K4LVideoTrimmer)findViewById(R.id.timeLine);

		// The timeline is set up only if the layout contains it.
		if (timeLine != null) {
			timeLine.setMaxDuration(maxDuration);
			timeLine.setVideoURI(videoUri);
			timeLine.setVideoInformationVisibility(true);
		}
		doneButton.setOnClickListener(this);

		// Raw display size in pixels; the display-fit resize option uses it as the output width
		// and height.
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item, options);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int selectedItemPosition, long id) 
			{ 
				
				// Copies positions 0 to 8 into selectedIndex; no option list has more than nine
				// entries.
				switch (selectedItemPosition) {
				case 0:
					selectedIndex = 0;
					break;
				case 1:
					selectedIndex = 1;
					break;
				case 2:
					selectedIndex = 2;
					break;
				case 3:
					selectedIndex = 3;
					break;
				case 4:
					selectedIndex = 4;
					break;
				case 5:
					selectedIndex = 5;
					break;	
				case 6:
					selectedIndex = 6;
					break;
				case 7:
					selectedIndex = 7;
					break;
				case 8:
					selectedIndex = 8;
					break;	
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// With no selection, the tasks fall back to the first option.
				selectedIndex=0;

			}
		});

	}
	/**
	 * Shows a progress-style dialog, then switches it to the success type with a confirm button;
	 * the confirm button closes the dialog and opens the editor on the new file. Only
	 * RotateVideoTask uses it.
	 */
	public void showSuccessDialog(String msg){
		SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		dialog.show();
		dialog.setCancelable(false);
		dialog.setTitleText(getResources().getString(R.string.lbl_successfully)+" "+msg);
		dialog.setConfirmText(getResources().getString(R.string.ok));
		dialog.setConfirmClickListener(new  SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog dialog) {
				dialog.dismiss();
				goBackToEditor();	
			}

		});
		dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
	}
	/**
	 * Closes the shared progress indicator. The dialog it creates is dismissed straight away, so
	 * control goes on to the creation menu with no pause. SlowMotionTask, ResizeVideoTask and
	 * FastForwardTask use this path.
	 */
	public void showProgressDoneDialog(String msg){

		MediaUtils.dismissProgress();
		Dialog dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		dialog.show();
		dialog.setCancelable(false);
		new StringBuilder().append(getResources().getString(R.string.lbl_successfully)).append(" ").append(msg);
		dialog.dismiss();
		returnToCreationMenu();
	}
	/**
	 * Opens the editor on outputPath, the file the last task wrote, and closes this screen.
	 */
	public void openEditor(){
		Intent intent = new Intent(getApplicationContext(),EditorActivity.class);
		intent.putExtra("videofilename", outputPath);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
	}
	/**
	 * Reached from the confirm button of the success dialog.
	 */
	public void goBackToEditor(){
		openEditor();
		// Free users get the slide transition in place of the back slide that openEditor set.
		if(premiumStatus.equals("free")){
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		}
	}
	/**
	 * Passes the new file with a "for" value of "video"; the creation menu receives both extras.
	 */
	public void openCreationMenu(){
		Intent intent = new Intent(getApplicationContext(),CreationMenuActivity.class);
		intent.putExtra("videofilename", outputPath);
		intent.putExtra("for", "video");
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
	}
	public void setupBackButton(){
		ImageView backButton = (ImageView)findViewById(R.id.imgicon);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();                

			}
		});
	}
	/**
	 * Back returns to the editor with the input file, not outputPath, and sets reloadVideo so that
	 * it loads again.
	 */
	@Override
	public void onBackPressed() {
		EditorActivity.reloadVideo = true;
		Intent intent = new Intent(this, EditorActivity.class);
		intent.putExtra("videofilename", videoFileName);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
		super.onBackPressed();
	}

	/**
	 * Only the done button starts work. The timestamp set here gives each run its own output file
	 * name.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnDone){
			// No range chosen on the timeline: use the whole video
			if(MediaUtils.scaleY == 0 && MediaUtils.scaleX == 0){
				MediaUtils.scaleY = 0;
				MediaUtils.scaleX = maxDuration;
				MediaUtils.cropTop = maxDuration;
			}

			// Example: 14:05:09 on 3 March 2024 gives "14-05-09_03-03-2024", so
			// VidFast_14-05-09_03-03-2024.mp4.
			SimpleDateFormat df = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy");
			timestamp  = df.format(new Date());
			// No task starts for any other mode.
			if(mode == 3){
				new FastForwardTask().execute();
			}else if(mode == 4){
				new SlowMotionTask().execute();
			}else if(mode == 14){
				new ResizeVideoTask().execute();
			}else if(mode == 15){
				new RotateVideoTask().execute();
			}
		}

	}
	/**
	 * setContentView must come before the findViewById calls. The ad containers are bound before
	 * the ads load into them, and mode and videoUri are read before setupViews.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_motion);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = FastMotionActivity.this;
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Read here but used only in goBackToEditor, where it picks the transition.
		premiumStatus = prefs.getString("AppPremiumAddremove","free");
		Intent in = getIntent();
		videoFileName = in.getStringExtra("videofilename");
		// Chooses the edit; see the mode field for the values that have effect.
		mode = in.getIntExtra("position", 0);
		videoUri = Uri.parse(videoFileName);
		adConfig = new AdPreferences(this);
		topLayout = (LinearLayout) findViewById(R.id.toplinearlayout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomlinearlayout);
		// A display ad type other than "0" or "1" loads no ads.
		if(adConfig.getDisplayAdType().equalsIgnoreCase("0"))
		{
			loadBannerAds();
		}
		else if(adConfig.getDisplayAdType().equalsIgnoreCase("1"))
		{
			loadAdMobBanners();
		}

		setupViews();
		setupBackButton();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Slows video by multiplying presentation timestamps, so the output plays longer. It stores
	 * the expected output length in MediaUtils.endTime.
	 */
	class SlowMotionTask extends AsyncTask<String, String, String> {

		@Override
		public String doInBackground(String... params) {
			// Runs off the UI thread with the filter and path set in onPreExecute; the result is
			// always null and is not checked.
			FfmpegCommands.applyFilterNoAudioAlt(videoFileName, speedFilter, outputPath,context);
			return null;
		}

		@Override 
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			MediaUtils.dismissProgress();
			showProgressDoneDialog(getResources().getString(R.string.pd_slowing_video));
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			MediaUtils.showProgress(FastMotionActivity.this, getResources().getString(R.string.pd_slowing_video));
			// Set before the filter, but all of it is ready before doInBackground runs.
			outputPath = MediaUtils.outputPath+"/VEditor/Videos/VidSlow_"+timestamp+".mp4";

			if(selectedIndex == 0){			
				speedFilter = "setpts=2.0*PTS";
				// The output length is the chosen length times the factor of the option shown
				// (1/2x to 1/6x); for cropTop of 10 seconds and index 0, setpts=2.0*PTS gives an
				// endTime of 20.
				MediaUtils.endTime = (float) (MediaUtils.cropTop*2.0);
			}else if(selectedIndex == 1){
				speedFilter = "setpts=3.0*PTS";
				MediaUtils.endTime = (float) (MediaUtils.cropTop*3.0);
			}else if(selectedIndex == 2){
				speedFilter = "setpts=4.0*PTS";
				MediaUtils.endTime = (float) (MediaUtils.cropTop*4.0);
			}else if(selectedIndex == 3){
				speedFilter = "setpts=5.0*PTS";
				MediaUtils.endTime = (float) (MediaUtils.cropTop*5.0);
			}else if(selectedIndex == 4){
				speedFilter = "setpts=6.0*PTS";
				MediaUtils.endTime = (float) (MediaUtils.cropTop*6.0);
			}else if(selectedIndex == 5){
				speedFilter = "setpts=4.0*PTS";
				MediaUtils.endTime = (float) (MediaUtils.cropTop*4.0);
			}
		}
	}
	/**
	 * Rotates or mirrors through FFmpeg's transpose filter, then shows the success dialog and
	 * returns to the editor.
	 */
	class RotateVideoTask extends AsyncTask<String, String, String> {

		@Override
		public String doInBackground(String... params) {
			FfmpegCommands.applyFilterEncodeH264(videoFileName, rotateFilter, outputPath,context);
			return null;
		}

		@Override 
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			MediaUtils.dismissProgress();
			showSuccessDialog(getResources().getString(R.string.pd_rotating_video));
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			MediaUtils.showProgress(FastMotionActivity.this, getResources().getString(R.string.pd_rotating_video));
			// transpose=1 turns the picture 90 degrees clockwise, so applying it twice gives 180;
			// transpose=2 turns it 90 counterclockwise, which is the "270" option.
			if(selectedIndex == 0){	
				rotateFilter = "transpose=1";
			}else if(selectedIndex == 1){
				rotateFilter = "transpose=1,transpose=1";
			}else if(selectedIndex == 2){
				rotateFilter = "transpose=2";
			}else if(selectedIndex == 3){
				// transpose=0 swaps rows and columns; the clockwise turn that follows leaves the
				// picture flipped left to right.
				rotateFilter = "transpose=0,transpose=1";
			}
			outputPath = MediaUtils.outputPath+"/VEditor/Videos/VidRotate_"+timestamp+".mp4";

		}
	}
	/**
	 * Scales each frame to the chosen width:height through FFmpeg's scale filter; the display-fit
	 * option uses the screen size.
	 */
	class ResizeVideoTask extends AsyncTask<String, String, String> {

		@Override
		public String doInBackground(String... params) {
			FfmpegCommands.applyVideoFilter(videoFileName, resizeFilter, outputPath,context);
			return null;
		}

		@Override 
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			MediaUtils.dismissProgress();
			showProgressDoneDialog(getResources().getString(R.string.pd_resizing_video));
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			MediaUtils.showProgress(FastMotionActivity.this, getResources().getString(R.string.pd_resizing_video)+"\n"+getResources().getString(R.string.pd_sitback_and_relax_msg));
			// Indexes 0–3 are landscape sizes and 4–7 are the same sizes turned portrait, as in
			// the spinner.
			if(selectedIndex == 0){			
				resizeFilter = "scale=240:120";
			}else if(selectedIndex == 1){
				resizeFilter = "scale=480:320";
			}else if(selectedIndex == 2){
				resizeFilter = "scale=840:420";
			}else if(selectedIndex == 3){
				resizeFilter = "scale=1080:720";
			}else if(selectedIndex == 4){
				resizeFilter = "scale=120:240";
			}else if(selectedIndex == 5){
				resizeFilter = "scale=320:480";
			}else if(selectedIndex == 6){
				resizeFilter = "scale=420:840";
			}else if(selectedIndex == 7){
				resizeFilter = "scale=720:1080";
			}
			else if(selectedIndex == 8){

				// Example: a 1080x2340 screen gives "scale=1080:2340".
				resizeFilter = "scale="+screenWidth+":"+screenHeight;
			}

			outputPath = MediaUtils.outputPath+"/VEditor/Videos/VidResize_"+timestamp+".mp4";
		}
	}



	/**
	 * Speeds video up by shrinking presentation timestamps. It stores the expected output length
	 * in MediaUtils.fastEndTime rather than endTime.
	 */
	class FastForwardTask extends AsyncTask<String, String, String> {

		@Override
		public String doInBackground(String... params) {
			FfmpegCommands.applyFilterNoAudio(videoFileName, speedFilter, outputPath,context);
			return null;
		}

		@Override 
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			MediaUtils.dismissProgress();
			showProgressDoneDialog(getResources().getString(R.string.pd_fastforwading));
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			MediaUtils.showProgress(FastMotionActivity.this, getResources().getString(R.string.pd_fastforwading));
			// Each factor is the inverse of the label shown, so 1.5x gives 0.667 and 6x gives
			// 0.1667.
			if(selectedIndex == 0){			
				speedFilter = "setpts=0.667*PTS";
				// Example: a cropTop of 12 seconds at 2x (index 1) gives a fastEndTime of 6.
				MediaUtils.fastEndTime = (float) (MediaUtils.cropTop*0.667);
			}else if(selectedIndex == 1){
				speedFilter = "setpts=0.5*PTS";
				MediaUtils.fastEndTime = (float) (MediaUtils.cropTop*0.5);
			}else if(selectedIndex == 2){
				speedFilter = "setpts=0.333*PTS";
				MediaUtils.fastEndTime = (float) (MediaUtils.cropTop*0.333);
			}else if(selectedIndex == 3){
				speedFilter = "setpts=0.25*PTS";
				MediaUtils.fastEndTime = (float) (MediaUtils.cropTop*0.25);
			}else if(selectedIndex == 4){
				speedFilter = "setpts=0.2*PTS";
				MediaUtils.fastEndTime = (float) (MediaUtils.cropTop*0.2);
			}else if(selectedIndex == 5){
				speedFilter = "setpts=0.1667*PTS";
				MediaUtils.fastEndTime = (float) (MediaUtils.cropTop*0.1667);
			}
			outputPath = MediaUtils.outputPath+"/VEditor/Videos/VidFast_"+timestamp+".mp4";
		}
	}



}
