/*
 * Lists saved videos from MediaUtils.videoFiles in a two-column grid, with a welcome card while
 * the list is empty and a banner chosen by AdPreferences. openVideo first offers a video to an
 * external viewer; when none exists it builds a player dialog whose views are kept in this
 * fragment's fields, where the play, seek, key, edit and delete listeners read them through their
 * owner reference. Progress updates run by posting progressUpdater on progressHandler 100 ms
 * ahead, from playVideo and the seek bar. Deleting goes through showDeleteDialog, which confirms
 * first.
 */
package video.maker.nvid.mcutter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import video.maker.nvid.mcutter.gallery.VideoAdapter;
import video.maker.nvid.mcutter.ffmpeg.FileNameUtils;
import video.maker.nvid.mcutter.ads.AdPreferences;

public class VideoFragment extends androidx.fragment.app.Fragment {
    /**
     * The URI of the last video opened, parsed straight from its stored path string.
     */
    Uri videoUri;
    public RecyclerView videoList;
    Context context;
    AudioManager audioManager;
    /**
     * Taps on the dialog's play button since the last openVideo; its parity picks pause or resume
     * in PlayPauseClickListener.
     */
    int playToggleCount = 0;
    CardView welcomeCard;
    int screenWidth;
    int screenHeight;
    /**
     * Player dialog height: half the width in landscape, two thirds of the height in portrait.
     */
    int dialogHeight;
    /**
     * These player widgets are set only when openVideo falls back to its own dialog, and stay null
     * until then.
     */
    VideoView videoView;
    public SeekBar seekBar;
    ImageButton playButton;
    ImageButton editButton;
    ImageView backButton;
    VideoAdapter videoAdapter;
    /**
     * Holds the latest confirmation dialog built by showDeleteDialog.
     */
    video.maker.nvid.mcutter.dialog.MaterialDialog alertDialog;
    public TextView timeText;
    public TextView durationText;
    /**
     * Stored ad settings; getDisplayAdType picks a Facebook banner for "0", AdMob for "1", none
     * otherwise.
     */
    AdPreferences adConfig;
    LinearLayout bottomLayout;
    public VideoFragment() {
        Object fileName = MediaUtils.currentPath;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_video, container, false);
        this.videoList = (RecyclerView) view.findViewById(R.id.video_list);
        this.welcomeCard = (CardView) view.findViewById(R.id.cv_wc_screen);
        // context has to be set before AdPreferences and the banner views below are created from
        // it.
        this.context = getActivity();

       this.backButton = (ImageView) view.findViewById(R.id.back1);
       this.backButton.setOnClickListener(new ActivityBackListener(this));
        this.videoList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adConfig = new AdPreferences(context);
        bottomLayout=view.findViewById(R.id.bottomlinearlayout);
        // Case is ignored here, and any other value adds no banner.
        if(adConfig.getDisplayAdType().equalsIgnoreCase("0")){
            showFacebookBanner();
        }else if(adConfig.getDisplayAdType().equalsIgnoreCase("1")){
            showGoogleBanner();
        }
        // The adapter gets MediaUtils.videoFiles itself; openVideo and the edit and delete
        // listeners index that same list by position.
        this.videoAdapter = new VideoAdapter(getActivity(), MediaUtils.videoFiles, new VideoMenuListener(this));
        this.videoList.setAdapter(videoAdapter);
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(this.videoList, true);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        this.screenWidth = display.getWidth();
        this.screenHeight = display.getHeight();
        // A 1920x1080 landscape display gives dialogHeight 960; 1080x1920 portrait gives 1920 /
        // 1.5 = 1280.
        if (this.screenWidth > this.screenHeight) {
            this.dialogHeight = this.screenWidth / 2;
        } else {
            this.dialogHeight = ((int) (this.screenHeight / 1.5D));
        }
        // Visibility is decided once, from the list as it stands when the view is built.
        if (MediaUtils.videoFiles.size() > 0) {
            this.welcomeCard.setVisibility(View.GONE);
        } else {
            this.welcomeCard.setVisibility(View.VISIBLE);
        }
        this.welcomeCard.setOnClickListener(new HomeGalleryClickListener(this));
        return view;
    }

    /**
     * Asks before deleting: Yes passes the position to DeleteVideoListener, Cancel goes to
     * PlaybackStopListener, and the dialog is set not cancelable.
     */
    public void showDeleteDialog(int position) {
        video.maker.nvid.mcutter.dialog.MaterialDialog materialDialog = new video.maker.nvid.mcutter.dialog.MaterialDialog(getActivity());
        // Kept in alertDialog, where code given this fragment can reach it.
        alertDialog = materialDialog;
        materialDialog.setTitleResIdBuilder(R.string.dia_alert_title);
        materialDialog.setMessageResIdBuilder(R.string.picker_confirm_to_delete);
        materialDialog.setPositiveButton(R.string.yes, new DeleteVideoListener(this, position));
        materialDialog.setNegativeButton(R.string.cancel, new PlaybackStopListener(this));
        materialDialog.setCancelable(false);
        materialDialog.setOnDismissListener(new NoOpDismissListener(this));
        materialDialog.show();
    }
   /**
    * Adds a standard AdMob banner to bottomLayout only when a banner unit id is stored; an empty
    * id adds nothing.
    */
   public void showGoogleBanner(){
       if(!adConfig.getAdmobBannerId().equalsIgnoreCase("")){
           com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(context);
           mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
           mAdView.setAdUnitId(adConfig.getAdmobBannerId());

           com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
           // Start loading the ad in the background.
           mAdView.loadAd(adRequest);
          // Wrap-content keeps the banner at its own fixed size inside the container.
          LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
           bottomLayout.addView(mAdView, params);
       }
   }
   /**
    * Adds a 50-dp-high Facebook banner for the stored placement id and skips it when the id is
    * empty; the view joins the layout before loading starts.
    */
   public void showFacebookBanner(){
       if(!adConfig.getFbBannerId().equalsIgnoreCase("")){
           AdView mAdView = new AdView(context, adConfig.getFbBannerId(), AdSize.BANNER_HEIGHT_50); //second parameter is the placement id
           bottomLayout.addView(mAdView);
           mAdView.loadAd();

       }
   }
    /**
     * Starts the dialog's VideoView and schedules a progress update 100 ms later; videoView must
     * already be set by openVideo.
     */
    public void playVideo() {
        this.videoView.start();
        scheduleProgressUpdate();
    }

    public void openVideo(int position) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            this.videoUri = Uri.parse(MediaUtils.videoFiles.get(position));
            intent.setDataAndType(this.videoUri, "video/*");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no external player available, fall back to the built-in player dialog
            this.audioManager = ((AudioManager) getActivity().getSystemService("audio"));
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_videoplay);
            // Not cancelable, so the back key is left to VideoKeyListener, which pauses and closes
            // the dialog.
            dialog.setCancelable(false);
            dialog.show();
            // Sized after show(): 10 px narrower than the screen and dialogHeight tall.
            dialog.getWindow().setLayout(this.screenWidth - 10, this.dialogHeight);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.screenBrightness = 50.0f;
            dialog.getWindow().setAttributes(layoutParams);
            this.videoView = (VideoView) dialog.findViewById(R.id.vvVideo);
            this.playButton = (ImageButton) dialog.findViewById(R.id.btnPlay);
            this.editButton = (ImageButton) dialog.findViewById(R.id.imgEdit);
            this.seekBar = (SeekBar) dialog.findViewById(R.id.seekBarVideo);
            this.timeText = (TextView) dialog.findViewById(R.id.txtTime);
            this.durationText = (TextView) dialog.findViewById(R.id.txtDuration);
            String videoName = FileNameUtils.baseName(MediaUtils.videoFiles.get(position), "/", ".");
            TextView titleText = (TextView) dialog.findViewById(R.id.txtAudioTitle);
            ImageButton deleteBtn = (ImageButton) dialog.findViewById(R.id.btndeleteaudio);
            this.videoUri = Uri.parse(MediaUtils.videoFiles.get(position));
            this.videoView.setVideoURI(this.videoUri);
            // The new video plays, so the play button's count starts again.
            this.playToggleCount = 0;
            // Playback starts before the listeners below are attached.
            playVideo();
            // Names over 20 characters keep their first 20 plus "..."; a 30-character name shows
            // as 23 characters.
            if (videoName.length() > 20) {
                titleText.setText(videoName.substring(0, 20) + "...");
            } else {
                titleText.setText(videoName);
            }
            // Each listener gets this fragment and reads videoView, seekBar and playButton from
            // its fields, which are all set above.
            this.seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
            this.playButton.setOnClickListener(new PlayPauseClickListener(this));
            this.editButton.setOnClickListener(new EditVideoClickListener(this, dialog, position));
            deleteBtn.setOnClickListener(new DeleteVideoClickListener(this, dialog, position));
            dialog.setOnKeyListener(new VideoKeyListener(this, dialog));
        }
    }

    /**
     * A Handler bound to the looper of the thread that creates the fragment; VideoSeekBarListener
     * cancels and reposts progressUpdater on it.
     */
    public Handler progressHandler = new Handler();
    public Runnable progressUpdater = new ProgressUpdater(this);

    /**
     * Posts one progressUpdater run 100 ms from now without removing any run already pending;
     * VideoSeekBarListener removes pending runs itself before calling this.
     */
    public void scheduleProgressUpdate() {
        this.progressHandler.postDelayed(this.progressUpdater, 100L);
    }

    /**
     * The activity this fragment is attached to, for VideoMenuListener's dialogs.
     */
    public androidx.fragment.app.FragmentActivity getHostActivity() {
        return getActivity();
    }

}
