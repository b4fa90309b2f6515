/*
 * Activity that lets the user arrange, drop and add photos for a slideshow, then renders each
 * photo into a screen-sized frame before moving on. onCreate builds the whole layout in code,
 * collects images shared in through ACTION_SEND or ACTION_SEND_MULTIPLE, and merges them into the
 * static MediaUtils.clipPaths list. That list is the shared state that the grid, the drag
 * callbacks and the renderer all read and rewrite. Dragging reorders or drops paths through
 * onItemsSwapped and onItemSelected; dropped paths are kept in MediaUtils.folderList and filtered
 * out again before each later use. The done button, once storage permission is held, runs
 * ImageProcessingTask, which fits each photo to the display, centres it on a blurred copy of
 * itself and writes numbered frames listed in MediaUtils.tempList. An interstitial of the
 * configured network is then shown when one is ready, and closing it, or its absence, opens
 * SlideShowImageActivity.
 */
package video.maker.vidmake.slideshow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.LevelListDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import common.filenames.FilePathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import video.maker.nvid.mcutter.MediaUtils;
import video.maker.nvid.mcutter.R;
import video.maker.nvid.mcutter.ads.AdPreferences;
import video.maker.nvid.mcutter.ads.LoadingDialog;
import video.maker.nvid.mcutter.ads.NetworkChecker;
import video.maker.nvid.mcutter.dialog.MaterialDialog;
import video.maker.vidmake.slideshow.blur.BlurUtils;
import video.maker.vidmake.slideshow.grid.DeleteDropView;
import video.maker.vidmake.slideshow.grid.DragController;
import video.maker.vidmake.slideshow.grid.DragGridView;
import video.maker.vidmake.slideshow.grid.DragGridView.DragGridListener;
import video.maker.vidmake.slideshow.grid.GridAdapter;
import video.maker.vidmake.slideshow.grid.GridItem;
import video.maker.vidmake.slideshow.picker.ImagePickerIntent;

@SuppressLint({"NewApi", "ResourceAsColor"})
public class DynamicGridView extends Activity implements View.OnClickListener, DragGridListener {

	public static DynamicGridView instance;

	String storageRoot;
	public static Activity currentActivity;
	SharedPreferences prefs;
	private int columnWidth;
	public static boolean isEditorLaunch;
	ArrayList<String> adapterPaths = new ArrayList<String>();
	// Request code shared by requestStoragePermission and onRequestPermissionsResult; results that
	// arrive with any other code are handed to the superclass.
	int permissionRequestCode = 10;
	MaterialDialog alertDialog;
	ArrayList<String> removedPaths = new ArrayList<>();

	DragGridView gridView = null;
	ArrayList<Uri> sharedUris = new ArrayList<Uri>();

	ArrayList<GridItem> gridItems = null;

	DeleteDropView deleteView = null;

	NetworkChecker networkChecker;
	AdPreferences adConfig;
	private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
	private InterstitialAd interstitialAd;
	InterstitialAdListener interstitialListener;
	private LoadingDialog loadingHelper;
	private Context appContext;


	// Passed to the grid at the end of onCreate; it is false here, so the grid is always built
	// with swiping off.
	boolean swipeEnabled = false;
	GridAdapter gridAdapter = null;
	// Records which button asked for storage permission: 1 for done, 2 for add, 3 for back.
	// onRequestPermissionsResult replays that action once access is granted, and the value is not
	// reset afterwards.
	int pendingAction;

	public DynamicGridView() {
		new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date());
	}

	// Loads the com.facebook.ads interstitial only when the network is up, an id is configured,
	// the ad was created in onCreate and it is not already loaded, so repeated calls do not
	// restart a load.
	private void loadInterstitialAd() {
		if (networkChecker.isNetworkAvailable() && !adConfig.getFbInterstitialId().equalsIgnoreCase("")) {
			if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
				interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialListener).build());
			}
		}
	}

	// Asks for both storage permissions in one request; the reply arrives in
	// onRequestPermissionsResult under permissionRequestCode.
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void requestStoragePermission() {
		ActivityCompat.requestPermissions(DynamicGridView.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);

	}

	// Shows the Google Play services interstitial only when an id is set and an ad is already
	// loaded, after a 2-second loading dialog; the slideshow then opens from onAdClosed. Each
	// other branch opens the slideshow straight away, so nothing waits for an ad that is not
	// ready.
	private void showAdMobInterstitial() {
		if (!adConfig.getAdmobInterstitialId().equalsIgnoreCase("")) {
			if (adMobInterstitial != null) {
				if (adMobInterstitial.isLoaded()) {
					loadingHelper.show();
					// Handler() binds to the calling thread's looper, here the main thread via
					// onPostExecute, so the delayed show runs on the UI thread.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							loadingHelper.dismiss();
							adMobInterstitial.show();
						}
					}, 2000);
				} else {
					openSlideShow();
				}
			} else {
				openSlideShow();
			}
		} else {
			openSlideShow();
		}
	}

	// Same flow for the com.facebook.ads interstitial: an ad that is loaded but invalidated is
	// skipped, and a shown ad hands over to openSlideShow from onInterstitialDismissed.
	private void showInterstitialAd() {
		if (!adConfig.getFbInterstitialId().equalsIgnoreCase("")) {
			if (interstitialAd != null && interstitialAd.isAdLoaded()) {
				if (interstitialAd.isAdInvalidated()) {
					openSlideShow();
				} else {
					loadingHelper.show();
					new Handler().postDelayed(new Runnable() {
						public void run() {
							loadingHelper.dismiss();
							interstitialAd.show();
						}
					}, 2000);
				}
			} else {
				openSlideShow();
			}
		} else {
			openSlideShow();
		}
	}

	// The result takes the size and config of background, with foreground centred on it. Example:
	// 1080x810 over 1080x1920 is drawn at (0, 555).
	public static Bitmap overlayBitmap(Bitmap background, Bitmap foreground) {
		Bitmap overlayBitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), background.getConfig());
		Canvas canvas = new Canvas(overlayBitmap);
		canvas.drawBitmap(background, new Matrix(), null);
		canvas.drawBitmap(foreground, (background.getWidth() / 2) - (foreground.getWidth() / 2), (background.getHeight() / 2) - (foreground.getHeight() / 2), null);
		return overlayBitmap;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Fullscreen flags are set before super.onCreate, and requestWindowFeature below must come
		// before setContentView, since the platform refuses window features after content is set.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		currentActivity = instance;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		adConfig = new AdPreferences(this);
		networkChecker = new NetworkChecker(this);
		loadingHelper = new LoadingDialog(this);
		appContext = this;

		// Display type "0" selects the com.facebook.ads interstitial and "1" the Google Play
		// services one; each is built only when its id is non-empty, otherwise the show methods
		// find it null and go straight to the slideshow.
		if (adConfig.getDisplayAdType().equalsIgnoreCase("0")) {
			if (!adConfig.getFbInterstitialId().equalsIgnoreCase("")) {
				interstitialAd = new InterstitialAd(appContext, adConfig.getFbInterstitialId());
				interstitialListener = new InterstitialAdListener() {
					@Override
					public void onInterstitialDisplayed(Ad ad) {
					}

					@Override
					public void onInterstitialDismissed(Ad ad) {
						// Closing the ad is what moves on to the slideshow; once the ad is shown,
						// showInterstitialAd does not open it itself.
						openSlideShow();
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
				loadAds();
			}
		} else if (adConfig.getDisplayAdType().equalsIgnoreCase("1")) {
			if (!adConfig.getAdmobInterstitialId().equalsIgnoreCase("")) {
				adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(appContext);
				adMobInterstitial.setAdUnitId(adConfig.getAdmobInterstitialId());
				adMobInterstitial.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						openSlideShow();
					}
				});
				loadAds();
			}
		}
		// External storage root, also stored in the static MediaUtils.outputPath.
		storageRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).toString();
		MediaUtils.outputPath = storageRoot;

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		prefs.getString("AppPremiumAddremove", "free");


		final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		// A third of the screen width, matching setNumColumns(3) below; for example a 1080 px wide
		// screen gives 360 px square cells.
		columnWidth = metrics.widthPixels / 3;
		final RelativeLayout rootLayout = new RelativeLayout(this);
		rootLayout.setBackground(getResources().getDrawable(R.drawable.bg1));
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setContentView(rootLayout);

		// View ids 101 to 106 are fixed numbers: the RelativeLayout rules below position views by
		// them, and onClick dispatches on 102, 104 and 105.
		RelativeLayout topLayout = new RelativeLayout(this);
		topLayout.setId(101);
		topLayout.setPadding(6, 6, 6, 6);

		RelativeLayout.LayoutParams topLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
		topLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		rootLayout.addView(topLayout, topLayoutParam);

		ImageButton backButton = new ImageButton(this);
		backButton.setId(105);
		backButton.setOnClickListener(this);
		backButton.setBackgroundResource(R.drawable.back1);
		backButton.setPadding(10, 10, 10, 10);

		// The back button is 15x20 dp with a 10 dp left and 3 dp right margin; its top and bottom
		// margins are raw pixels.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		int top = 1;
		int bottom = 1;

		RelativeLayout.LayoutParams backButtonLayoutParams = new RelativeLayout.LayoutParams(width, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
		backButtonLayoutParams.setMargins(left, top, right, bottom);

		backButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		topLayout.addView(backButton, backButtonLayoutParams);


		TextView editTextView = new TextView(this);
		editTextView.setText(getResources().getString(R.string.lbl_arrange_photo));

		editTextView.setTextAppearance(this, R.style.ToolbarText);
		editTextView.setTextColor(Color.rgb(255, 255, 255));
		editTextView.setTypeface(Typeface.create("arial", Typeface.BOLD));

		RelativeLayout.LayoutParams editTextViewLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		editTextViewLayoutParam.addRule(RelativeLayout.RIGHT_OF, backButton.getId());
		editTextViewLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);

		left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		right = 0;
		top = 0;
		bottom = 0;
		editTextViewLayoutParam.setMargins(left, top, right, bottom);

		topLayout.addView(editTextView, editTextViewLayoutParam);


		ImageButton saveSelectedImage = new ImageButton(this);
		saveSelectedImage.setId(102);
		saveSelectedImage.setOnClickListener(this);
		saveSelectedImage.setBackgroundResource(R.drawable.done);

		// Done and add buttons use raw pixel sizes, not dp, so they take less physical space on
		// denser screens.
		RelativeLayout.LayoutParams doneButtonLayoutParam = new RelativeLayout.LayoutParams(110, 70);

		doneButtonLayoutParam.setMargins(0, 0, 3, 0);
		doneButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		doneButtonLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);


		topLayout.addView(saveSelectedImage, doneButtonLayoutParam);

		ImageButton addImage = new ImageButton(this);
		addImage.setId(104);
		addImage.setOnClickListener(this);
		addImage.setBackgroundResource(R.drawable.addpic);

		RelativeLayout.LayoutParams addImageLayoutParam = new RelativeLayout.LayoutParams(120, 80);
		addImageLayoutParam.setMargins(5, 5, 5, 5);


		addImageLayoutParam.addRule(RelativeLayout.LEFT_OF, saveSelectedImage.getId());
		addImageLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);

		topLayout.addView(addImage, addImageLayoutParam);

		// No children are added to this strip, so with WRAP_CONTENT it takes no height; it serves
		// as the anchor above which the grid and the delete strip sit.
		RelativeLayout bottomLayout = new RelativeLayout(this);
		bottomLayout.setId(103);
		RelativeLayout.LayoutParams bottomLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		rootLayout.addView(bottomLayout, bottomLayoutParam);


		bottomLayout.setBackgroundColor(Color.rgb(255, 0, 0));

		RelativeLayout.LayoutParams loadingLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingLayout.addRule(RelativeLayout.CENTER_IN_PARENT);


		// Placed between the top bar and the bottom strip by the ABOVE and BELOW rules, which need
		// both anchors' ids set first.
		gridView = new DragGridView(this);

		RelativeLayout.LayoutParams gridViewLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		gridViewLayoutParam.addRule(RelativeLayout.ABOVE, bottomLayout.getId());
		gridViewLayoutParam.addRule(RelativeLayout.BELOW, topLayout.getId());
		rootLayout.addView(gridView, gridViewLayoutParam);


		// A transparent 70 px strip laid over the grid's lower edge holds the delete target.
		RelativeLayout deleteLayout = new RelativeLayout(this);
		deleteLayout.setId(106);
		deleteLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
		deleteLayout.setPadding(6, 6, 6, 6);

		RelativeLayout.LayoutParams deleteLayoutRelativeLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 70);
		deleteLayoutRelativeLayoutParam.addRule(RelativeLayout.ABOVE, bottomLayout.getId());

		rootLayout.addView(deleteLayout, deleteLayoutRelativeLayoutParam);
		deleteView = new DeleteDropView(this);
		// Levels 0 and 1 select the plain icon, because the first range containing a level wins,
		// and level 2 selects the red one.
		LevelListDrawable drawable = new LevelListDrawable();

		drawable.addLevel(0, 1, getResources().getDrawable(R.drawable.delete_icon));
		drawable.addLevel(1, 2, getResources().getDrawable(R.drawable.delete_icon_red));
		deleteView.setImageDrawable(drawable);


		RelativeLayout.LayoutParams dragImageLayoutParam = new RelativeLayout.LayoutParams(200, 200);
		dragImageLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		dragImageLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		dragImageLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, gridView.getId());

		deleteLayout.addView(deleteView, dragImageLayoutParam);


		// A single shared image is taken without an extension check: through the MediaStore DATA
		// column when the provider answers the query, or through the URI's own path when the query
		// gives no cursor. An empty cursor adds nothing.
		Intent imagedIntent = getIntent();
		Bundle imgBundle = imagedIntent.getExtras();
		String action = imagedIntent.getAction();
		if (Intent.ACTION_SEND.equals(action) && imgBundle.containsKey(Intent.EXTRA_STREAM)) {
			Uri uri = imagedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (uri != null) {

				String DATA = MediaStore.Images.Media.DATA;

				String[] project = new String[]{DATA};
				Cursor cursor = getContentResolver().query(uri, project, null, null, null);
				if (cursor == null) {
					MediaUtils.selectedPaths.add(uri.getPath());

				} else {
					if (cursor.moveToFirst()) {
						final int column_index = cursor.getColumnIndex(project[0]);
						String mediaPath = cursor.getString(column_index);
						MediaUtils.selectedPaths.add(mediaPath);
					}
					cursor.close();
				}
			}

		}

		// For several shared images only files with extension jpg, jpeg or png, all lower or all
		// upper case, are kept; for example photo.Jpg is dropped.
		if (Intent.ACTION_SEND_MULTIPLE.equals(action) && imgBundle.containsKey(Intent.EXTRA_STREAM)) {
			sharedUris = imagedIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			if (sharedUris != null) {
				for (Uri imageUri : sharedUris) {
					String imagePath = imageUri.getPath();
					String DATA = MediaStore.Images.Media.DATA;
					String[] project = new String[]{DATA};
					Cursor cursor = getContentResolver().query(imageUri, project, null, null, null);
					if (cursor == null) {
						String extension = FilePathUtils.getExtension(new File(imagePath).getName());
						if (extension.equals("jpg") || extension.equals("jpeg") || extension.equals("JPG") || extension.equals("JPEG") || extension.equals("PNG") || extension.equals("png")) {
							MediaUtils.selectedPaths.add(imagePath);

						}

					} else {
						if (cursor.moveToFirst()) {
							final int column_index = cursor.getColumnIndex(project[0]);
							String mediaPath = cursor.getString(column_index);

							String extension = FilePathUtils.getExtension(new File(mediaPath).getName());

							if (extension.equals("jpg") || extension.equals("jpeg") || extension.equals("JPG") || extension.equals("JPEG") || extension.equals("PNG") || extension.equals("png")) {
								MediaUtils.selectedPaths.add(mediaPath);

							}
						}
						cursor.close();
					}
				}
			}
		}


		// Outside editing mode clipPaths becomes the very list held in
		// PhotoPickerActivity.selectedPaths, not a copy, so every later add, remove or clear here
		// also changes that list. openEditor sets isEditing so the next onCreate keeps the current
		// clipPaths.
		if (!MediaUtils.isEditing) {
			MediaUtils.clipPaths = PhotoPickerActivity.selectedPaths;
		}

		// Shared paths already in the grid are not added twice; each duplicate raises a toast and
		// sets MediaUtils.isPlaying.
		for (int i = 0; i < MediaUtils.selectedPaths.size(); i++) {
			String path = MediaUtils.selectedPaths.get(i);
			if (MediaUtils.clipPaths.contains(path)) {
				MediaUtils.isPlaying = true;
				Toast.makeText(getApplicationContext(), R.string.toast_some_pic_add, Toast.LENGTH_SHORT).show();
			} else {
				MediaUtils.clipPaths.add(path);
			}
		}


		// Paths the user dropped earlier, kept in folderList, are taken out again; remove(Object)
		// drops only the first copy of each.
		for (int i = 0; i < MediaUtils.folderList.size(); i++) {
			String removedPath = MediaUtils.folderList.get(i);
			if (MediaUtils.clipPaths.contains(removedPath)) {
				MediaUtils.clipPaths.remove(removedPath);
			}
		}


		// One GridItem per clip path, in clipPaths order, each a square cell of columnWidth.
		gridItems = new ArrayList<>();

		for (int i = 0; i < MediaUtils.clipPaths.size(); i++) {

			String path = MediaUtils.clipPaths.get(i);

			GridItem item = new GridItem(columnWidth, columnWidth, 30,R.drawable.item2, MediaUtils.clipPaths,i,path, adapterPaths,null);

			gridItems.add(item);
		}

		gridAdapter = new GridAdapter(this, gridItems);
		gridView.setAdapter(gridAdapter);
		gridView.setNumColumns(3);

		gridView.setSelection(2);

		// This activity receives the grid's drag callbacks, so onItemsSwapped and onItemSelected
		// are how the grid's edits reach clipPaths.
		gridView.setDynGridViewListener(this);
		gridView.setDeleteView(deleteView);
		gridView.setDragController(new DragController(this));
		gridView.setSwipeEnabled(swipeEnabled);


	}


	// Starts a load for whichever network the display type selects, only when online; the chosen
	// load method then applies its own checks.
	private void loadAds() {
		if (networkChecker.isNetworkAvailable()) {
			if (adConfig.getDisplayAdType().equals("1")) {
				loadAdMobInterstitial();
			} else if (adConfig.getDisplayAdType().equals("0")) {
				loadInterstitialAd();
			}
		}
	}

	// Picks a BitmapFactory sample factor from the bounds in options: the smaller of the two
	// rounded size ratios, then raised until the sampled pixel count is at most twice the
	// requested area. Example: 4000x3000 for 1080x810 gives round(3.70) = 4 both ways, and
	// 12,000,000 / 16 = 750,000 is under 1,749,600, so 4 is returned.
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = Math.round((float) height / (float) reqHeight);
			final int halfWidth = Math.round((float) width / (float) reqWidth);
			inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
		}
		final float totalPixels = width * height;
		final float totalReqPixelsCap = reqWidth * reqHeight * 2;
		// A ratio that rounds to 0 for a non-empty image is still raised here, because a float
		// divided by 0 gives infinity, which exceeds the cap.
		while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
			inSampleSize++;
		}
		return inSampleSize;
	}

	// FLAG_ACTIVITY_CLEAR_TOP brings an existing SlideShowImageActivity in the task forward and
	// closes what lies above it; this method does not finish the current activity.
	private void openSlideShow() {
		Intent intent = new Intent(getApplicationContext(), SlideShowImageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}

	// Skips a load that is already running or finished, so a ready ad is not replaced; any
	// exception from the ad calls is caught and ignored.
	private void loadAdMobInterstitial() {
		if (networkChecker.isNetworkAvailable() && !adConfig.getAdmobInterstitialId().equalsIgnoreCase("")) {
			if (adMobInterstitial != null) {
				try {
					if (adMobInterstitial.isLoading() || adMobInterstitial.isLoaded()) {
						return;
					}
					AdRequest adRequest = new AdRequest.Builder().build();
					adMobInterstitial.loadAd(adRequest);
				} catch (Exception e) {
				}
			}
		}
	}

	// Renders every clip path into a display-sized frame off the UI thread, with the progress
	// dialog open from onPreExecute until onPostExecute.
	class ImageProcessingTask extends AsyncTask<Void, Void, Void> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			MediaUtils.showProgress(DynamicGridView.this, getResources().getString(R.string.lbl_arrange_your_images));
			// tempList is cleared first so it lists only the frames of this run, in clipPaths
			// order.
			MediaUtils.tempList.clear();
			// Dropped paths are filtered again here, on the UI thread, before the background loop
			// reads clipPaths.
			for (int i = 0; i < MediaUtils.folderList.size(); i++) {
				String removedPath = MediaUtils.folderList.get(i);
				if (MediaUtils.clipPaths.contains(removedPath)) {
					MediaUtils.clipPaths.remove(removedPath);
				}
			}
		}

		@Override
		public Void doInBackground(Void... params) {
			// frameCount is the number of paths counted before any image fails, so it can exceed
			// the size of tempList.
			MediaUtils.frameCount = MediaUtils.clipPaths.size();
			Display display = getWindowManager().getDefaultDisplay();
			for (int i = 0; i < MediaUtils.clipPaths.size(); i++) {
				String path = MediaUtils.clipPaths.get(i);
				// A null result, from a failed decode or write, skips the image; its number i+1 is
				// then missing from the frame names, for example image_1 then image_3.
				String resizedPath = resizeAndSave(path, display);

				if (resizedPath != null) {

					Bitmap picture = BitmapFactory.decodeFile(resizedPath);
					Bitmap blurred;
					// From API 17 BlurUtils.blur with radius 25 is used, below it fastBlur; both
					// blur the resized picture.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						blurred = BlurUtils.blur(getApplicationContext(), picture, 25);
					} else {
						blurred = BlurUtils.fastBlur(picture, 1.0f, 15);
					}

					// The blurred copy is stretched to the full display, ignoring aspect, so every
					// frame matches the display size while the sharp picture keeps its proportions
					// on top.
					Bitmap background = Bitmap.createScaledBitmap(blurred, display.getWidth(), display.getHeight(), true);
					Bitmap composed = overlayBitmap(background, picture);
					saveBitmapToFile(composed, i + 1);
					// All four bitmaps are recycled after each save, so only one image's bitmaps
					// are held at a time.
					blurred.recycle();
					picture.recycle();
					background.recycle();
					composed.recycle();
					System.gc();
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			MediaUtils.dismissProgress();

			// Only display types "0" and "1" lead on to the slideshow; each show method opens it
			// directly when no ad is ready.
			if (adConfig.getDisplayAdType().equals("0")) {
				showInterstitialAd();
			} else if (adConfig.getDisplayAdType().equals("1")) {
				showAdMobInterstitial();
			}
		}
	}

	@Override
	public void onDragStarted(View itemView, int position, int id) {

	}

	// Takes the path at position in GridItem.paths out of clipPaths and records it in folderList
	// and removedPaths, so the folderList filters in onCreate, onPreExecute and openEditor keep it
	// out. A path listed twice in clipPaths loses only its first copy here.
	@Override
	public void onItemSelected(int position, int id) {
		String path = GridItem.paths.get(position);
		if (MediaUtils.clipPaths.contains(path)) {
			MediaUtils.clipPaths.remove(path);
		}
		removedPaths.add(path);
		MediaUtils.folderList.add(path);
	}

	@Override
	public void onDragCancelled() {

	}

	@Override
	public void onDragEnded() {

	}

	@Override
	public void onScrollStarted() {

	}

	@Override
	public void onScrollEnded() {

	}

	@Override
	public void onLayoutChanged() {

	}

	@Override
	public void onAnimationEnd() {


	}

	// Swaps two entries by moving each to the other's index. Example: [A,B,C,D] with fromPosition=0, toPosition=2
	// becomes [B,C,A,D], then [C,B,A,D]. This relies on paths being distinct, since remove(Object)
	// drops the first match.
	@Override
	public void onItemsSwapped(int fromPosition, int toPosition) {
		ListAdapter adapter = gridView.getAdapter();
		ArrayList<String> listPath = new ArrayList<String>();
		listPath.clear();
		// The current order is read from GridItem.paths, for as many entries as the adapter
		// reports.
		for (int i = 0; i < adapter.getCount(); i++) {
			String path = GridItem.paths.get(i);
			listPath.add(path);
		}


		String itemPath1 = listPath.get(fromPosition);
		String itemPath2 = listPath.get(toPosition);

		listPath.remove(itemPath1);
		listPath.add(toPosition, itemPath1);

		listPath.remove(itemPath2);
		listPath.add(fromPosition, itemPath2);

		// clipPaths is cleared and refilled rather than replaced, so every holder of that list,
		// such as PhotoPickerActivity.selectedPaths when aliased in onCreate, sees the new order.
		MediaUtils.clipPaths.clear();
		MediaUtils.clipPaths.addAll(listPath);
	}

	@Override
	public void onDropped(View itemView, int position, int id) {

	}


	// Writes frame id as image_<id>.jpg, JPEG at quality 80, under VEditor/temp/Images on external
	// storage, replacing any file of that name, and appends its path to MediaUtils.tempList. The
	// path is added before the stream is closed, and not at all when opening the file throws.
	public void saveBitmapToFile(Bitmap imageBitmap, int id) {
		String storagePath = Environment.getExternalStorageDirectory().toString();
		File imagesFolder = new File(storagePath + "/VEditor/temp/Images/");
		imagesFolder.mkdirs();
		String fileName = String.format("image_%d.jpg", id);
		File file = new File(imagesFolder, fileName);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			imageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			MediaUtils.tempList.add(imagesFolder + "/" + fileName);
			fos.flush();
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Asks for confirmation in a non-cancelable dialog, so only its buttons close it; OK clears
	// the shared clipPaths, resets isPlaying and finishes with the reverse slide animation.
	@Override
	public void onBackPressed() {
		alertDialog = new MaterialDialog(DynamicGridView.this);
		alertDialog.setTitleResIdBuilder(R.string.dia_alert_title);
		alertDialog.setMessageResIdBuilder(R.string.dia_alert_message);
		alertDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MediaUtils.clipPaths.clear();
				MediaUtils.isPlaying = false;
				alertDialog.dismiss();
				close();
			}
		});

		alertDialog.setCancelable(false);

		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
			}
		});
		alertDialog.show();
	}


	@Override
	public void onClick(View v) {
		// Each button stores pendingAction before the permission check so the same action can run
		// later from onRequestPermissionsResult; below API 23 no runtime check is made.
		int id = v.getId();

		if (id == 102) {
			pendingAction = 1;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
					|| ((ContextCompat.checkSelfPermission(DynamicGridView.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED
					&& (ContextCompat.checkSelfPermission(DynamicGridView.this, Manifest.permission.READ_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED)) {

				processSelectedImages();
			} else {
				requestStoragePermission();
			}
		}

		if (id == 104) {
			pendingAction = 2;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
					|| ((ContextCompat.checkSelfPermission(DynamicGridView.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED
					&& (ContextCompat.checkSelfPermission(DynamicGridView.this, Manifest.permission.READ_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED)) {
				openEditor();
			} else {
				requestStoragePermission();
			}
		}

		// The back button also needs both storage permissions before it opens the exit dialog.
		if (id == 105) {
			pendingAction = 3;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
					|| ((ContextCompat.checkSelfPermission(DynamicGridView.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED
					&& (ContextCompat.checkSelfPermission(DynamicGridView.this, Manifest.permission.READ_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED)) {
				onBackPressed();
			} else {
				requestStoragePermission();
			}
		}

	}

	// Applies and then clears the dropped-path list, sets isEditing so the next onCreate keeps
	// clipPaths instead of taking the picker's list, and opens the multi-select picker with a
	// limit of 100 before finishing this activity.
	public void openEditor() {
		for (int i = 0; i < MediaUtils.folderList.size(); i++) {
			String removedPath = MediaUtils.folderList.get(i);
			if (MediaUtils.clipPaths.contains(removedPath)) {
				MediaUtils.clipPaths.remove(removedPath);
			}
		}
		MediaUtils.isPlaying = true;
		MediaUtils.folderList.clear();
		isEditorLaunch = true;
		MediaUtils.isEditing = true;

		ImagePickerIntent imageIntent = new ImagePickerIntent(DynamicGridView.this);
		imageIntent.setLimit(100);
		imageIntent.setMultiSelect(true);

		startActivityForResult(imageIntent, 0);
		finish();
	}

	// Renders only when the grid shows at least one item; an empty grid gets a toast instead.
	public void processSelectedImages() {
		if (gridView.getAdapter().getCount() > 0) {
			new ImageProcessingTask().execute();
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.lbl_atleast_select_one_pic), Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	@SuppressLint("NewApi")
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {


		if (requestCode == permissionRequestCode) {
			// Only a two-entry result whose first entry, the write permission, is granted replays
			// the pending action; a denial does nothing.
			if (grantResults.length == 2
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (pendingAction == 1) {
					processSelectedImages();
				} else if (pendingAction == 2) {
					openEditor();
				} else if (pendingAction == 3) {
					onBackPressed();
				}

			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}


	// Returns the path of an upright, screen-fitted copy of the image, or null when the size
	// arithmetic throws, the image cannot be decoded or the copy cannot be written.
	public String resizeAndSave(String sourcePath, Display display) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the bounds into options; decodeFile returns null here, and
		// bitmap is filled by the second pass below.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
		int height = options.outHeight;
		int width = options.outWidth;

		float maxHeight = display.getHeight();
		int displayWidth = display.getWidth();

		int newHeight;
		int newWidth;
		try {
			float maxWidth = (float) displayWidth;
			// A float ratio, so a 3:4 photo (0.75) is not taken for a taller one (0).
			float srcRatio = (float) width / height;
			float viewRatio = maxWidth / maxHeight;

			// Example on a 1080x1920 display with a 4000x3000 source: srcRatio 1.33 exceeds viewRatio
			// 0.5625, so newHeight = 1080/4000*3000 = 810 and newWidth = 1080. A taller image is
			// 150 px short of the display's height, its width in proportion.
			if (srcRatio < viewRatio) {
				// Example taller than the display: 1000x3000 on 1080x1920 gives newHeight 1770 and
				// newWidth 1770 / 3000 * 1000 = 590.
				newWidth = (int) ((maxHeight - 150.0f) / height * width);
				newHeight = (int) (maxHeight - 150.0f);
			} else {
				if (srcRatio > viewRatio) {
					newHeight = (int) (maxWidth / width * height);
				} else {
					// Same ratio as the display: the image fills the whole display, for example
					// 2160x3840 becomes 1080x1920.
					newHeight = (int) maxHeight;
				}
				newWidth = (int) maxWidth;
			}


			// The sample factor only shrinks the decode to save memory; the exact newWidth x
			// newHeight comes from the canvas scaling below.
			options.inSampleSize = calculateInSampleSize(options, newWidth, newHeight);
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inTempStorage = new byte[16 * 1024];

			try {
				bitmap = BitmapFactory.decodeFile(sourcePath, options);
			} catch (OutOfMemoryError exception) {
				exception.printStackTrace();
			}
			// An undecodable file, or one that ran out of memory while decoding, yields null.
			if (bitmap == null) {
				return null;
			}

			Bitmap resizedBitmap;
			try {
				resizedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError exception) {
				exception.printStackTrace();
				resizedBitmap = null;
			}

			// After decoding, options.outWidth and outHeight hold the sampled size, so these
			// ratios map the decoded bitmap exactly onto newWidth x newHeight. Example: a 1000x750
			// decode for 1080x810 scales by 1.08 both ways; drawn at (40, 30) and scaled about the
			// centre (540, 405), its corner lands at (0, 0).
			float ratioX = newWidth / (float) options.outWidth;
			float ratioY = newHeight / (float) options.outHeight;
			float middleX = newWidth / 2.0f;
			float middleY = newHeight / 2.0f;

			Matrix scaleMatrix = new Matrix();
			scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

			Canvas canvas = new Canvas(resizedBitmap);
			canvas.setMatrix(scaleMatrix);
			float left = middleX - bitmap.getWidth() / 2;
			float top = middleY - bitmap.getHeight() / 2;
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			canvas.drawBitmap(bitmap, left, top, paint);

			// The source's EXIF orientation turns the resized bitmap upright, swapping its sides
			// for 90 and 270; the fit above used the stored sides, so a 4000x3000 photo tagged
			// ROTATE_90 ends up 810x1080. Other orientation values keep the identity matrix, and
			// unreadable EXIF leaves it unrotated.
			try {
				ExifInterface exif = new ExifInterface(sourcePath);
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

				Matrix matrix = new Matrix();
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
					matrix.postRotate(90);
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
					matrix.postRotate(180);
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					matrix.postRotate(270);
				}
				resizedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), matrix, true);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Written as PNG, for which the quality value 40 is ignored, to a path ending .jpg;
			// BitmapFactory.decodeFile in doInBackground reads it by content, not by name.
			String resizePath = createTempImagePath();
			try (FileOutputStream out = new FileOutputStream(resizePath)) {
				resizedBitmap.compress(Bitmap.CompressFormat.PNG, 40, out);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			return resizePath;
		} catch (ArithmeticException e) {
			return null;
		}
	}

	// Names the file by the current time in milliseconds inside the hidden .Images folder,
	// creating the folder first, so two calls in the same millisecond return the same path.
	public String createTempImagePath() {
		File root = new File(Environment.getExternalStorageDirectory().getPath(), "/VEditor/temp/.Images");

		if (!root.exists()) {
			root.mkdirs();
		}

		return root.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
	}

	// finish comes first and the reverse slide transition is set right after it, which the
	// platform applies to this exit.
	public void closeWithAnimation() {
		finish();
		overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
	}

	public void close() {
		closeWithAnimation();
	}
}
