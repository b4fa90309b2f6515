/*
 * Lets the user lay a text or emoji image over a video and writes a new video with it burned in
 * through FfmpegCommands. The intent supplies the video path and a mode, 11 for text and 12 for
 * emoji, which picks the title, the add icon, the dialog opened and the output file name. Until
 * overlayBitmap is set, the add button opens the text or emoji dialog. Both dialogs build that
 * bitmap and wrap it in a TransformView inside the surface layout, after which the same button
 * toggles playback on the trimmer. Done runs CreateVideoTask, which captures the overlay view as a
 * PNG sized to the video frame, runs the overlay command in the background and then shows a
 * success dialog.
 */
package video.maker.nvid.mcutter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import cn.pedant.SweetAlert.SweetAlertDialog;
import video.maker.nvid.mcutter.ffmpeg.FfmpegCommands;
import video.maker.nvid.mcutter.gallery.EmojiAdapter;
import video.maker.nvid.mcutter.gestures.TransformView;
import video.maker.nvid.mcutter.trimvideo.K4LVideoTrimmer;

public class TouchDragActivity extends AppCompatActivity implements View.OnClickListener{
    SharedPreferences prefs;
    Uri videoUri;
    Context appContext;
    View overlayView;
    /**
     * textPreview exists only after showTextDialog; the font spinner and the color picker style
     * it, and its drawing becomes the text overlay.
     */
    TextView titleView, doneButton,textPreview;
    private K4LVideoTrimmer videoTrimmer;
    ImageView addButton;
    Dialog dialog;
    EmojiAdapter emojiAdapter;
    /**
     * Null until a dialog produces an overlay. Once set, Done may proceed and the add button turns
     * into a play/pause control.
     */
    Bitmap overlayBitmap;
    RelativeLayout surfaceLayout;
    /**
     * Read from EditorActivity.videoDuration once, when the activity object is built. It serves as
     * the trimmer's maximum and as the fallback value written into MediaUtils on Done.
     */
    float defaultDuration = EditorActivity.videoDuration;
    String outputPath,timeStamp,videoPath;
    /**
     * 11 means text and 12 means emoji. Any other value keeps the layout's default title and icon
     * and opens no dialog.
     */
    int mode;
    LinearLayout topLayout, bottomLayout;

    video.maker.nvid.mcutter.ads.NetworkChecker networkChecker;
    video.maker.nvid.mcutter.ads.AdPreferences adConfig;



    /**
     * Creates VEditor/temp under the external storage root if needed and deletes any old temp.png,
     * so the file always holds the latest overlay. Write errors are printed and swallowed, so the
     * caller cannot tell that the write failed. PNG is lossless, so the quality argument does not
     * change the output.
     */
    public static void saveBitmapToTemp(Bitmap bitmap) {
        String root= Environment.getExternalStorageDirectory().toString();
        File folder = new File(root + "/VEditor/temp/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String fileName="temp.png";

        File file = new File(folder, String.format(fileName));

        if(file.exists()){
            file.delete();
        }

        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An AsyncTask runs only once, so onClick builds a new instance for each Done press.
     * onPreExecute runs on the UI thread and writes the overlay PNG, doInBackground runs the
     * FFmpeg step, and onPostExecute reports on the UI thread.
     */
    class CreateVideoTask extends AsyncTask<String, String, String> {
        /**
         * Gives code that holds only the task a way to reach the enclosing activity.
         */
        final TouchDragActivity activity = TouchDragActivity.this;

        @Override
        public String doInBackground(String... strings) {

            // Reads the PNG under MediaUtils.outputPath and writes to outputPath. Both must be
            // set before execute().
            FfmpegCommands.overlayVideo(videoPath,MediaUtils.outputPath+"/VEditor/temp/temp.png", outputPath, appContext);
            return null;
        }

        /**
         * The dialog opens as a progress dialog and is switched to the success type after its
         * texts are set. It cannot be cancelled, so its confirm button, handled by
         * TouchDragDoneListener with this task, is the only way out.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            MediaUtils.dismissProgress();

            SweetAlertDialog pDialog = new SweetAlertDialog(TouchDragActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.show();
            pDialog.setCancelable(false);
            pDialog.setTitleText(getResources().getString(R.string.lbl_successfully)+" "+getResources().getString(R.string.pd_adding_mp3));
            pDialog.setConfirmText(getResources().getString(R.string.ok));


            pDialog.setConfirmClickListener(new TouchDragDoneListener(this));

            pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

        }

        /**
         * The overlay is captured here, on the UI thread, because it reads the live view. It is
         * stretched to the video's frame size so the PNG matches the video pixel for pixel; for
         * example, a 1000x560 view over a 1920x1080 video becomes a 1920x1080 image, scaled
         * without filtering. A path that cannot be read, a null frame, or no overlay view (a null
         * view or one with zero size) throws into the catch below.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();


            MediaUtils.showProgress(TouchDragActivity.this, getResources().getString(R.string.pd_create_video));


            try {

                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(videoPath);
                Bitmap bmpOrigFirstFrame = mediaMetadataRetriever.getFrameAtTime();
                mediaMetadataRetriever.release();

                int frameWidth = bmpOrigFirstFrame.getWidth();
                int frameHeight = bmpOrigFirstFrame.getHeight();

                Bitmap overlay = captureView(overlayView);

                overlay = Bitmap.createScaledBitmap(overlay, frameWidth, frameHeight, false);
                saveBitmapToTemp(overlay);

            }catch (IllegalArgumentException | NullPointerException | IOException ex){
                // No overlay image: the job is called off and the error shown, not the success.
                MediaUtils.dismissProgress();
                Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong, Toast.LENGTH_SHORT).show();
                cancel(true);
            }
        }


    }


    /**
     * The view must already be laid out, because createBitmap rejects a width or height of zero.
     * The bitmap has the view's current pixel size, with the background painted first when there
     * is one.
     */
    public static Bitmap captureView(View view) {

        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bmp);
        Drawable drawable = view.getBackground();
        if (drawable != null) {
            drawable.draw(c);
        } else {
            c.drawColor(Color.TRANSPARENT);
        }

        view.draw(c);
        return bmp;
    }

    /**
     * The surface layout is looked up on each call. overlayView always points at the newest
     * TransformView, which is the one CreateVideoTask captures.
     */
    public void addOverlay(Bitmap img){

        surfaceLayout = findViewById(R.id.layout_surface_view);
        overlayView =  new TransformView(this,img);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        overlayView.setLayoutParams(params);
        surfaceLayout.addView(overlayView);

    }


    /**
     * The picker opens at red. OK recolors textPreview only, so this is meant to be called while
     * the text dialog is open; cancel changes nothing.
     */
    public void showColorPicker() {
        yuku.ambilwarna.AmbilWarnaDialog colorPicker =  new yuku.ambilwarna.AmbilWarnaDialog(this, Color.RED, true,
                new yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(yuku.ambilwarna.AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(yuku.ambilwarna.AmbilWarnaDialog dialog, int color) {
                        textPreview.setTextColor(color);
                    }
                });

        colorPicker.show();
    }

    /**
     * An empty AdMob ID means no ads. Otherwise two separate banners with the same unit ID are
     * built, each with its own request, one in the top layout and one in the bottom layout.
     */
    public void addGoogleAds() {
        if (!adConfig.getAdmobBannerId().equalsIgnoreCase("")) {
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adView.setAdUnitId(adConfig.getAdmobBannerId());
            com.google.android.gms.ads.AdRequest adRequest1 = new com.google.android.gms.ads.AdRequest.Builder().build();
            adView.loadAd(adRequest1);
            LinearLayout.LayoutParams adParamsTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            topLayout.addView(adView, adParamsTop);

            com.google.android.gms.ads.AdView adView1 = new com.google.android.gms.ads.AdView(this);
            adView1.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adView1.setAdUnitId(adConfig.getAdmobBannerId());
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            adView1.loadAd(adRequest);
            LinearLayout.LayoutParams adParamsBottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bottomLayout.addView(adView1, adParamsBottom);
        }
    }

    /**
     * Shows a single banner, in the top layout only, when the Facebook ID is not empty and the
     * banner setting is "0".
     */
    public void addFacebookBanner() {
        if (!adConfig.getFbBannerId().equalsIgnoreCase("")) {
            if (adConfig.getBanner().equalsIgnoreCase("0")) {
                AdView adView = new AdView(this, adConfig.getFbBannerId(), AdSize.BANNER_HEIGHT_50);
                topLayout.addView(adView);
                adView.loadAd();
            }
        }
    }

    /**
     * Needs mode and videoUri to be set first, which onCreate does before calling it.
     */
    public void initViews(){
        titleView = findViewById(R.id.title_text_watermark);
        addButton = findViewById(R.id.btnadd);
        doneButton = findViewById(R.id.btnDone);
        if(mode == 11){
            titleView.setText(R.string.title_text_watermark);
            addButton.setImageResource(R.drawable.text);
        }else if(mode == 12){
            titleView.setText(R.string.title_emoji_watermark);
            addButton.setImageResource(R.drawable.add_emoji);
        }

        addButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        videoTrimmer = findViewById(R.id.timeLine);

        // findViewById returns null when the layout has no timeLine view, so the trimmer setup is
        // skipped in that case.
        if (videoTrimmer!=null){
            videoTrimmer.setMaxDuration(defaultDuration);
            videoTrimmer.setVideoURI(videoUri);
            videoTrimmer.setVideoInformationVisibility(true);

        }
    }

    
    /**
     * One handler serves both buttons and tells them apart by view ID.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnDone){
            if (overlayBitmap != null) {
                // The time stamp runs hours-minutes-seconds, then day-month-year, so two saves
                // made within the same second produce the same name.
                timeStamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date());

                // Runs only when both values are still 0. For example, with defaultDuration 30 the
                // result is scaleY 0, scaleX 30 and cropTop 30.
                if (MediaUtils.scaleY == 0 && MediaUtils.scaleX == 0){
                    MediaUtils.scaleY = 0;
                    MediaUtils.cropTop = MediaUtils.scaleX = defaultDuration;
                }
                if (mode == 11){
                    outputPath = MediaUtils.outputPath + "/VEditor/Videos/VidWatermark_" + timeStamp + ".mp4";
                }else if(mode == 12){
                    outputPath = MediaUtils.outputPath + "/VEditor/Videos/VidEmoji_" + timeStamp + ".mp4";
                }

                // Completion and failure are reported by the task itself, not here.
                new CreateVideoTask().execute();

            } else {
                Toast.makeText(getApplicationContext(), R.string.toast_first_add_emoji, Toast.LENGTH_SHORT).show();
            }
        }else if(v.getId() == R.id.btnadd){
            // Once an overlay exists, this button no longer opens a dialog. Its icon follows
            // K4LVideoTrimmer.videoPlayer.isPlaying(): pause while playing, play otherwise.
            if (overlayBitmap != null) {
                videoTrimmer.togglePlayback();

                if(K4LVideoTrimmer.videoPlayer.isPlaying()){
                    addButton.setImageResource(R.drawable.pause_video);
                }else{
                    addButton.setImageResource(R.drawable.play_video);
                }
            }else{
                if (mode == 11){
                    showTextDialog();
                }else if(mode == 12){
                    showSmileyDialog();
                }
            }
        }
    }

    /**
     * The dialog size comes from the screen. In landscape the height is width / 2.1, and in
     * portrait it is height / 1.5, with the width kept 10 px short of the screen. On a 1080x1920
     * portrait screen this gives 1070x1280.
     */
    public void showSmileyDialog(){

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        double finalHeight;
        if (width > height) {
            finalHeight = (double) width / 2.1;
        } else {
            finalHeight = (double) height / 1.5;
        }
        double finalWidth = (double) width;

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_smiley);
        dialog.setCancelable(false);

        // The second setLayout replaces the MATCH_PARENT size set just before it.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout((int) (finalWidth - 10), (int) (finalHeight));

        final GridView gridView = (GridView) dialog.findViewById(R.id.gridSmiley);

        display = getWindowManager().getDefaultDisplay();
        // One column per 100 dp of screen width. At density 3 a 1080 px screen fits 1080 / 300 = 3
        // columns. Counts above 5 drop to 4, while 5 is kept.
        int noOfColumn = (int) (display.getWidth() / (100 * getResources().getDisplayMetrics().density));
        if (noOfColumn > 5) {
            noOfColumn = 4;
        }
        gridView.setNumColumns(noOfColumn);
        gridView.setAdapter(emojiAdapter);
        dialog.show();
        // The dialog cannot be cancelled, so this handler provides the back exit. Returning true
        // for every key keeps all keys from reaching the dialog's default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    TouchDragActivity.this.dialog.dismiss();
                }
                return true;
            }
        });
        // The clicked position indexes EmojiAdapter.emojiIds directly, so the array order must
        // match the adapter's items. Playback is not started here; the icon only shows the
        // player's current state.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                overlayBitmap = BitmapFactory.decodeResource(getResources(), EmojiAdapter.emojiIds[position]);
                addOverlay(overlayBitmap);

                if(K4LVideoTrimmer.videoPlayer.isPlaying()){
                    addButton.setImageResource(R.drawable.pause_video);
                }else{
                    addButton.setImageResource(R.drawable.play_video);
                }

                dialog.dismiss();
            }
        });
    }

    public void showTextDialog(){

        Display display = this.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        double finalHeight;
        if (width > height) {
            finalHeight = (double) width / 2.1;
        } else {
            finalHeight = (double) height / 1.5;
        }
        double finalWidth = (double) width;

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_text);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        textPreview = dialog.findViewById(R.id.txtTextView);
        textPreview.setBackgroundColor(Color.TRANSPARENT);

        ImageView selectColor = dialog.findViewById(R.id.imgbtnSelect);
        ImageView selectFont = dialog.findViewById(R.id.imgbtnFont);
        final EditText addText = dialog.findViewById(R.id.edtAddText);
        ImageView btnAddText = dialog.findViewById(R.id.btnAddText);
        ImageView btnDone = dialog.findViewById(R.id.btnokDone);

        final Spinner spFont = dialog.findViewById(R.id.spinnerFont);

        // Index 0 is a prompt and indexes 1 to 7 are fonts. getView, getDropDownView and
        // onItemSelected all use this same order, so adding or moving a font means changing all
        // four places together.
        String[] items = new String[]{getResources().getString(R.string.lbl_select_font_type), getResources().getString(R.string.lbl_type_1), getResources().getString(R.string.lbl_type_2)
                , getResources().getString(R.string.lbl_type_3), getResources().getString(R.string.lbl_type_4), getResources().getString(R.string.lbl_type_5),
                getResources().getString(R.string.lbl_type_6), getResources().getString(R.string.lbl_type_7)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);

        // Each time the dialog opens, all seven asset fonts are loaded again. A missing asset
        // makes createFromAsset throw.
        final Typeface anthro = Typeface.createFromAsset(getAssets(), "fonts/anthro.ttf");
        final Typeface gbshinto = Typeface.createFromAsset(getAssets(), "fonts/gbshinto.otf");
        final Typeface hiruko = Typeface.createFromAsset(getAssets(), "fonts/hiruko.ttf");
        final Typeface kosova = Typeface.createFromAsset(getAssets(), "fonts/kosova.ttf");
        final Typeface prida = Typeface.createFromAsset(getAssets(), "fonts/prida.otf");
        final Typeface questrial = Typeface.createFromAsset(getAssets(), "fonts/questrial.ttf");
        final Typeface whatrg = Typeface.createFromAsset(getAssets(), "fonts/whatrg.ttf");

        // Each row is drawn in its own font, both in the closed spinner and in the drop-down list.
        // Position 0 uses the default typeface.
        ArrayAdapter<String> fontAdapter = new ArrayAdapter<String>(TouchDragActivity.this, R.layout.layout_spinne_rtext, items) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View v = super.getDropDownView(position, convertView, parent);

                if (position == 0) {
                    ((TextView) v).setTypeface(null);
                }
                if (position == 1) {
                    ((TextView) v).setTypeface(anthro);
                }
                if (position == 2) {
                    ((TextView) v).setTypeface(gbshinto);
                }
                if (position == 3) {
                    ((TextView) v).setTypeface(hiruko);
                }
                if (position == 4) {
                    ((TextView) v).setTypeface(kosova);
                }
                if (position == 5) {
                    ((TextView) v).setTypeface(prida);
                }
                if (position == 6) {
                    ((TextView) v).setTypeface(questrial);
                }
                if (position == 7) {
                    ((TextView) v).setTypeface(whatrg);
                }

                return v;
            }

            public View getView(int position, View convertView, ViewGroup parent) {

                View v = super.getView(position, convertView, parent);

                if (position == 0) {
                    ((TextView) v).setTypeface(null);
                }
                if (position == 1) {
                    ((TextView) v).setTypeface(anthro);
                }
                if (position == 2) {
                    ((TextView) v).setTypeface(gbshinto);
                }
                if (position == 3) {
                    ((TextView) v).setTypeface(hiruko);
                }
                if (position == 4) {
                    ((TextView) v).setTypeface(kosova);
                }
                if (position == 5) {
                    ((TextView) v).setTypeface(prida);
                }
                if (position == 6) {
                    ((TextView) v).setTypeface(questrial);
                }
                if (position == 7) {
                    ((TextView) v).setTypeface(whatrg);
                }

                return v;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFont.setAdapter(fontAdapter);

        // The spinner also reports its initial position 0 once it is laid out, which resets
        // textPreview to the default typeface.
        spFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                if(position == 0){
                    textPreview.setTypeface(null);
                } else if(position == 1){
                    textPreview.setTypeface(anthro);
                } else if(position == 2){
                    textPreview.setTypeface(gbshinto);
                } else if(position == 3){
                    textPreview.setTypeface(hiruko);
                } else if(position == 4){
                    textPreview.setTypeface(kosova);
                } else if(position == 5){
                    textPreview.setTypeface(prida);
                } else if(position == 6){
                    textPreview.setTypeface(questrial);
                } else if(position == 7){
                    textPreview.setTypeface(whatrg);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        // Lets the font icon open the spinner's list, as if the spinner itself had been tapped.
        selectFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spFont != null) {
                    spFont.performClick();
                }
            }
        });

        // Each tap on the input field erases what has been typed so far.
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addText.setText("");
            }
        });

        // Copies the typed text into the preview without closing the dialog.
        btnAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textPreview.setText(addText.getText().toString());
            }
        });

        selectColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // matches("") is true only for an empty string, so text made only of spaces is
                // accepted.
                if (addText.getText().toString().matches("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.lbl_enter_text), Toast.LENGTH_SHORT).show();
                } else {

                    // The preview must have been laid out once (it starts with a placeholder
                    // text). Until then its size is zero, nothing happens and the dialog stays
                    // open.
                    if(textPreview.getWidth() > 0 && textPreview.getHeight() > 0){

                        // The typed text is set and laid out first, so the bitmap fits it.
                        textPreview.setText(addText.getText().toString());
                        // measure(0, 0) passes UNSPECIFIED for both sides, so the preview takes
                        // its natural single-pass text size. layout keeps its left and top and
                        // applies that size, so the bitmap below has exactly the text's
                        // dimensions.
                        textPreview.measure(0, 0);
                        textPreview.layout(textPreview.getLeft(), textPreview.getTop(), textPreview.getLeft() + textPreview.getMeasuredWidth(), textPreview.getTop() + textPreview.getMeasuredHeight());
                        // The bitmap starts transparent and the preview's background is
                        // transparent, so only the glyphs, in the chosen font and color, end up in
                        // the overlay.
                        overlayBitmap = Bitmap.createBitmap(textPreview.getWidth(), textPreview.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(overlayBitmap);
                        textPreview.draw(c);
                        addOverlay(overlayBitmap);

                        if(K4LVideoTrimmer.videoPlayer.isPlaying()){
                            addButton.setImageResource(R.drawable.pause_video);
                        }else{
                            addButton.setImageResource(R.drawable.play_video);
                        }

                        dialog.dismiss();

                    }

                }
            }
        });

        dialog.show();
        // This works the same way as the emoji dialog's key handler: back dismisses the dialog and
        // every key is consumed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    TouchDragActivity.this.dialog.dismiss();
                }
                return true;
            }
        });

    }

    /**
     * The order matters. Intent extras are read before initViews, which uses mode and videoUri,
     * and the ad containers are found before any banner is added. A missing "videofilename" extra
     * makes Uri.parse throw.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_make);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        appContext = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefs.getString("AppPremiumAddremove", "free");


        Intent in = getIntent();
        videoPath = in.getStringExtra("videofilename");
        mode = in.getIntExtra("position", 0);

        videoUri = Uri.parse(videoPath);

        networkChecker = new video.maker.nvid.mcutter.ads.NetworkChecker(this);
        adConfig = new video.maker.nvid.mcutter.ads.AdPreferences(this);
        topLayout = findViewById(R.id.toplinearlayout);
        bottomLayout = findViewById(R.id.bottomlinearlayout);

        // Ads load only when the network is available. Ad type "0" selects Facebook, "1" selects
        // Google, and any other value shows no banner.
        if (networkChecker.isNetworkAvailable()) {
            if (adConfig.getDisplayAdType().equalsIgnoreCase("0")) {
                addFacebookBanner();
            } else if (adConfig.getDisplayAdType().equalsIgnoreCase("1")) {
                addGoogleAds();
            }
        }



        initViews();
        setupBackButton();

        // Created before the user can open the emoji dialog, which uses it as the grid adapter.
        emojiAdapter = new EmojiAdapter(getApplicationContext());
        if(overlayBitmap != null)
            overlayBitmap.recycle();
    }

    public void setupBackButton() {
        ImageView btnBack = findViewById(R.id.imgicon);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The static reloadVideo flag is set before EditorActivity starts. The source video path, not
     * the output path, is passed back.
     */
    public void returnToEditor() {
        EditorActivity.reloadVideo = true;
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("videofilename", videoPath);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

    /**
     * Both the hardware back key and the on-screen back icon end up here.
     */
    public void navigateBack() {
        returnToEditor();
    }

    public void exitToMenu() {
        goToCreationMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    /**
     * Opens CreationMenuActivity with "for" set to "video" and closes this screen using the same
     * slide animation as the way back.
     */
    public void goToCreationMenu() {
        Intent intent = new Intent(getApplicationContext(), CreationMenuActivity.class);
        intent.putExtra("for", "video");
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }
}
