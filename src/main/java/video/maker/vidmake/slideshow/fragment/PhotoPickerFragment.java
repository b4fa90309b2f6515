/*
 * Shows the device's photos, grouped into folders, in a three-column grid. A popup list anchored
 * to a button switches the folder, and a camera tile captures a new photo. Ads are shown according
 * to stored ad settings. The single `folders` list is shared by both adapters and refilled in
 * place when PhotoLoader reports, so both adapters always see the same data. A camera click runs
 * through a permission check to a capture request with code 1, and onActivityResult then inserts
 * the new photo at the front of the first folder. Saved and restored state is passed to
 * captureHelper so a capture in progress survives recreation.
 */
package video.maker.vidmake.slideshow.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import video.maker.nvid.mcutter.R;
import video.maker.nvid.mcutter.ads.AdPreferences;
import video.maker.vidmake.slideshow.PhotoPickerActivity;
import video.maker.vidmake.slideshow.adapter.DirectoryAdapter;
import video.maker.vidmake.slideshow.adapter.PhotoAdapter;
import video.maker.vidmake.slideshow.model.Album;
import video.maker.vidmake.slideshow.model.PhotoItem;
import video.maker.vidmake.slideshow.utils.CaptureHelper;
import video.maker.vidmake.slideshow.utils.PhotoLoader;

public class PhotoPickerFragment extends Fragment
{

	static List<Album> camera = new ArrayList<>();
	static List<Album> camera_1 = new ArrayList<>();
	static List<Album> camera_12 = new ArrayList<>();
	static List<Album> scts = new ArrayList<>();
	static List<Album> downl = new ArrayList<>();
	static List<Album> shr = new ArrayList<>();
	static List<Album> sub = new ArrayList<>();
	/**
	 * Handed to both PhotoAdapter and DirectoryAdapter in onCreateView, so it is cleared and
	 * refilled rather than replaced; a new list would leave the adapters holding the old one.
	 */
	public List<Album> folders;
	private Context context;

	public PhotoAdapter photoAdapter;
	public DirectoryAdapter folderAdapter;
	public CaptureHelper captureHelper;
	/**
	 * Per-event vertical scroll distance in pixels above which Glide loading pauses; for example a
	 * dy of -45 gives 45 > 30, so requests pause until a slower event or idle state resumes them.
	 */
	public int scrollThreshold = 30;
	AdPreferences adSettings;
	public LinearLayout topContainer,bottomContainer;
	View rootView;
	ListPopupWindow popup;


	/**
	 * Unregisters the ad from any earlier views, inflates the native banner layout into the bottom
	 * container, fills its text fields and registers the title and call-to-action as the only
	 * clickable areas.
	 */
	private void showNativeBannerAd( NativeBannerAd nativeBannerAd ) {

		nativeBannerAd.unregisterView();

		LayoutInflater inflater=LayoutInflater.from(context);
		NativeAdLayout adView=(NativeAdLayout)inflater.inflate(R.layout.native_banner_ad, null);

		// Clearing first makes the native banner replace whatever the bottom container held,
		// including an earlier native banner.
		bottomContainer.removeAllViews();
		bottomContainer.addView(adView);
		// Add the AdOptionsView
		RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
		AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, adView);
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);

		// Create native UI using the ad metadata.
		TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
		TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
		TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
		MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
		Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

		// Set the Text.
		nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());

		// INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
		// an ad has no call to action.
		nativeAdCallToAction.setVisibility(
				nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
		nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
		sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

		// The title and the call to action are the clickable areas.
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);
		nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);

	}
	/**
	 * Loads a native banner only when a Facebook native banner id is set and the native banner
	 * setting is "0"; the ad is displayed from onAdLoaded, and load errors leave the bottom
	 * container unchanged.
	 */
	private void loadNativeAd()
	{

		if (!adSettings.getFbNativeBannerId().equals(""))
		{
			if(adSettings.getNativeBanner().equals("0"))
			{


				final NativeBannerAd nativeBannerAd = new NativeBannerAd(getActivity(),adSettings.getFbNativeBannerId());


				nativeBannerAd.loadAd(
						nativeBannerAd.buildLoadAdConfig()
								.withAdListener(new NativeAdListener() {
									@Override
									public void onMediaDownloaded(Ad ad) {
										// Native ad finished downloading all assets
									}

									@Override
									public void onError(Ad ad, AdError adError) {
										// Native ad failed to load
									}

									@Override
									public void onAdLoaded(Ad ad) {
										// Native ad is loaded and ready to be displayed
										if (nativeBannerAd == null || nativeBannerAd != ad) {
											return;
										}
										showNativeBannerAd(nativeBannerAd);
									}

									@Override
									public void onAdClicked(Ad ad) {
										// Native ad clicked
									}

									@Override
									public void onLoggingImpression(Ad ad) {
										// Native ad impression
									}
								})
								.build());


			}
		}
	}
	/**
	 * Request code 1 is used by both capture paths, the camera click and the granted permission
	 * result; other codes and cancelled captures change nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 1)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				try
				{
					captureHelper.onCaptureCompleted();
					// With no folders loaded yet, the captured photo is not added to any list.
					if (folders.size() > 0)
					{
						String capturedPhotoPath = captureHelper.getCurrentPhotoPath();
						Album cameraFlder = folders.get(0);
						// Index 0 puts the new photo first in the first folder; its key is the
						// path's hash, so capturing the same path twice gives equal PhotoItems.
						cameraFlder.getPhotos().add(0, new PhotoItem(capturedPhotoPath.hashCode(), capturedPhotoPath));
						cameraFlder.setCover(capturedPhotoPath);
						photoAdapter.notifyDataSetChanged();
					}
				}
				catch (NullPointerException e)
				{}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must exist before onCreateView, which passes this same list to both adapters.
		folders = new ArrayList<>();
		captureHelper = new CaptureHelper(getActivity());

		// Load the photos from the device
		Bundle args = new Bundle();
		// The SHOW_GIF flag is only put in the arguments when the host is PhotoPickerActivity; any
		// other host sends an empty bundle.
		if (getActivity() instanceof PhotoPickerActivity)
		{
			args.putBoolean("SHOW_GIF", ((PhotoPickerActivity) getActivity()).isShowGif());
		}
		new PhotoLoader().load(getActivity(), args, new PhotoLoader.OnLoadListener()
		{
			@Override
			public void onLoaded(List<Album> folders)
			{
				// Refilling in place keeps both adapters pointing at the list they were built
				// with.
				PhotoPickerFragment.this.folders.clear();
				PhotoPickerFragment.this.folders.addAll(folders);
				PhotoPickerFragment.this.photoAdapter.notifyDataSetChanged();
				folderAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Retaining the instance keeps `folders` and captureHelper across configuration changes
		// instead of recreating them.
		setRetainInstance(true);

		rootView = inflater.inflate(R.layout.fragment_photo_picker, container, false);
		photoAdapter = new PhotoAdapter(getActivity(), folders);
		folderAdapter = new DirectoryAdapter(getActivity(), folders);
		RecyclerView rv_photos = (RecyclerView) rootView.findViewById(R.id.rv_photos);
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
		layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
		rv_photos.setLayoutManager(layoutManager);
		rv_photos.setAdapter(photoAdapter);
		rv_photos.setItemAnimator(new DefaultItemAnimator());

		Button button = (Button) rootView.findViewById(R.id.button);
		popup = new ListPopupWindow(getActivity());
		popup.setWidth(ListPopupWindow.MATCH_PARENT);
		popup.setAnchorView(button);
		popup.setAdapter(folderAdapter);
		popup.setModal(true);
		popup.setDropDownGravity(Gravity.BOTTOM);
		popup.setAnimationStyle(R.string.abc_action_bar_home_description);

		context = getActivity();
		topContainer=rootView.findViewById(R.id.toplinearlayout);
		bottomContainer=rootView.findViewById(R.id.bottomlinearlayout);

		adSettings = new AdPreferences(getActivity());

		// "0" selects Facebook ads, "1" AdMob; any other value shows no banner.
		if(adSettings.getDisplayAdType().equalsIgnoreCase("0"))
		{

			showFacebookBanner();


		}else if( adSettings.getDisplayAdType().equalsIgnoreCase("1"))
		{

			showAdMobBanner();


		}

		// The popup position is used directly as the index into `folders`, and the same index is
		// given to photoAdapter as its current directory.
		popup.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				popup.dismiss();
				try
				{
					((PhotoPickerActivity) getActivity()).setTitle(folders.get(position).getBucketName());
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				photoAdapter.setCurrentDirectory(position);
				photoAdapter.notifyDataSetChanged();

			}
		});

		photoAdapter.setCameraClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Below API 23, camera permission is granted at install time, so capture starts at
				// once; from API 23 on, a missing permission triggers a request and capture starts
				// later from onRequestPermissionsResult.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				{
					try
					{
						startActivityForResult(captureHelper.createCaptureIntent(), 1);
					}
					catch (IOException exception)
					{
						exception.printStackTrace();
					}
				}
				else
				{
					int hasCameraPermission = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
					if (hasCameraPermission != PackageManager.PERMISSION_GRANTED)
					{
						requestCameraPermission();
						return;
					}

					try
					{
						startActivityForResult(captureHelper.createCaptureIntentV23(), 1);
					}
					catch (IOException exception)
					{
						exception.printStackTrace();
					}
				}

			}
		});

		// Pauses Glide image loading during fast scrolls and resumes it when scrolling slows or
		// stops, so quick flings do not queue loads for items already scrolled past.
		rv_photos.setOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				switch (newState)
				{
					case RecyclerView.SCROLL_STATE_IDLE:
						Glide.with(getActivity()).resumeRequests();
						break;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				int velocityY = Math.abs(dy);
				// Math.abs applies the same threshold to scrolling up and down.
				if (velocityY > scrollThreshold)
				{
					Glide.with(getActivity()).pauseRequests();
				}
				else
				{
					Glide.with(getActivity()).resumeRequests();
				}
			}
		});

		return rootView;
	}

	/**
	 * When an AdMob banner id is set, loads two banners with that same id, one added to the top
	 * container and one to the bottom.
	 */
	public void showAdMobBanner()	{

		if (!adSettings.getAdmobBannerId().equalsIgnoreCase(""))
		{
			com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
			adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
			adView.setAdUnitId(adSettings.getAdmobBannerId());
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			topContainer.addView(adView, params);


			com.google.android.gms.ads.AdView adViewbottom = new com.google.android.gms.ads.AdView(context);
			adViewbottom.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
			adViewbottom.setAdUnitId(adSettings.getAdmobBannerId());
			AdRequest adRequestbottom = new AdRequest.Builder().build();
			adViewbottom.loadAd(adRequestbottom);

			LinearLayout.LayoutParams paramsbottom = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			bottomContainer.addView(adViewbottom, paramsbottom);

		}
	}

	/**
	 * Needs both a Facebook banner id and a banner setting of "0"; the banner goes to the top
	 * container and loadNativeAd then fills the bottom one.
	 */
	public void showFacebookBanner()	{
		if (!adSettings.getFbBannerId().equalsIgnoreCase("")&&		adSettings.getBanner().equalsIgnoreCase("0"))
		{
			AdView adViewbottom = new AdView(context, adSettings.getFbBannerId(), AdSize.BANNER_HEIGHT_50);
			topContainer.addView(adViewbottom);
			adViewbottom.loadAd();


			loadNativeAd();
		}
	}

	public PhotoAdapter getPhotoAdapter()
	{
		return photoAdapter;
	}



	/**
	 * Must match the code passed in requestCameraPermission so onRequestPermissionsResult
	 * recognises the reply.
	 */
	int cameraRequestCode=25;
	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
										   int[] grantResults)
	{
		if (requestCode == cameraRequestCode) {
			// Only one permission is requested, so exactly one result is expected; a denial starts
			// no capture.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission Granted
				try
				{
					startActivityForResult(captureHelper.createCaptureIntentV23(), 1);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		} else {
			// Other request codes are left to the superclass.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void requestCameraPermission() {

		requestPermissions(new String[] {Manifest.permission.CAMERA}, cameraRequestCode);

	}
	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		captureHelper.onRestoreInstanceState(savedInstanceState);
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		captureHelper.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Each time it is shown, the popup height is recomputed as 80% of the root view's current
	 * height; for example a 1000 px root gives 800 px. Nothing is shown while the activity is
	 * finishing.
	 */
	public void togglePopup()
	{
		if (popup.isShowing())
		{
			popup.dismiss();
		}
		else
		{
			if ((getActivity().isFinishing()) == false)
			{
				popup.setHeight(Math.round(rootView.getHeight() * 0.8f));
				popup.show();
			}
		}
	}

}
