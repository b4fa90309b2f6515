/*
 * Shows the scanned MP3 list from MediaUtils.mp3Files in a two-column grid, with an optional
 * banner ad at the bottom, and drives the playback progress display. onCreateView inflates the
 * layout, picks the ad network, wires the adapter with a callback to this fragment, and shows the
 * empty card when nothing was found. updateProgress and AudioProgressRunnable form a loop: each
 * tick refreshes the seek bar and posts the next tick one second later while the player is
 * playing. onDestroy ends that loop and releases the player.
 */
package video.maker.nvid.mcutter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import video.maker.nvid.mcutter.ads.AdPreferences;
import video.maker.nvid.mcutter.dialog.MaterialDialog;
import video.maker.nvid.mcutter.gallery.AudioAdapter;

public class AudioListFragment extends Fragment {
    int remainingToggleCount = 0;
    TextView timeText;
    ImageButton playButton;
    AudioAdapter adapter;
    MaterialDialog dialog;
    public SeekBar progressBar;
    RecyclerView recyclerView;
    Context context;

    ImageView backButton;
    CardView emptyCard;

    AdPreferences adConfig;
    LinearLayout bottomLayout;

    /**
     * Posts the one-second progress ticks and is the queue onDestroy empties; it is bound to the
     * looper of the thread that constructs the fragment.
     */
    private final Handler handler = new Handler();
    /**
     * Last playback position in milliseconds, written by AudioProgressRunnable on each tick.
     */
    public long currentPosition = 0;
    AudioManager audioManager;
    public MediaPlayer mediaPlayer;
    /**
     * Output of MediaUtils.formatTimeShort for position minus duration; it still holds minus
     * signs, which AudioProgressRunnable strips before display.
     */
    public String remainingTime;
    /**
     * Chooses what AudioProgressRunnable writes into timeText: false shows elapsed time, true
     * shows "-" plus the time left.
     */
    boolean isShowingRemaining;

    public AudioListFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.tab_audio, container, false);

        recyclerView = (RecyclerView)view.findViewById(R.id.audio_list);
        emptyCard = (CardView)view.findViewById(R.id.cv_wc_screen);

        context=getContext();
        adConfig = new AdPreferences(context);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottomlinearlayout);

        // A display ad type of "0" loads a Facebook banner and "1" loads an AdMob banner; any
        // other value leaves bottomLayout without an ad.
        if (adConfig.getDisplayAdType().equalsIgnoreCase("0")) {
            loadFacebookBanner();
        } else if (adConfig.getDisplayAdType().equalsIgnoreCase("1")) {
            loadAdmobBanner();
        }

        backButton = (ImageView)view.findViewById(R.id.back1);
        backButton.setOnClickListener(new ToolbarBackListener(this));

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter reads the static list filled by MediaUtils.scanMp3Files, so the grid shows
        // whatever the last scans appended.
        adapter = new AudioAdapter(getActivity(), MediaUtils.mp3Files, new AudioItemCallback(this));
        recyclerView.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(recyclerView, true);

        // The empty card appears only when no MP3 was found, and tapping it goes through
        // AudioGalleryClickListener.
        if (MediaUtils.mp3Files.size() > 0) {
            emptyCard.setVisibility(View.GONE);
        } else {
            emptyCard.setVisibility(View.VISIBLE);
        }

        emptyCard.setOnClickListener(new AudioGalleryClickListener(this));
        return view;
    }

    /**
     * Kept in the dialog field and made non-cancelable, so only its buttons close it; the positive
     * button gets the item index to delete.
     */
    public void showDeleteDialog(int index) {
        MaterialDialog materialDialog = new MaterialDialog(getActivity());
        dialog = materialDialog;
        materialDialog.setTitleResIdBuilder(R.string.dia_alert_title);
        materialDialog.setMessageResIdBuilder(R.string.picker_confirm_to_delete);
        materialDialog.setPositiveButton(R.string.yes, new DeleteAudioClickListener(this, index));
        materialDialog.setNegativeButton(R.string.cancel, new ItemActionClickListener(this));
        materialDialog.setCancelable(false);
        materialDialog.setOnDismissListener(new EmptyDismissListener(this));
        materialDialog.show();
    }


    public void loadAdmobBanner() {
        // An empty AdMob banner id skips the banner entirely.
        if (!adConfig.getAdmobBannerId().equalsIgnoreCase("")) {
            com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(context);
            mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            mAdView.setAdUnitId(adConfig.getAdmobBannerId());
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomLayout.addView(mAdView,params);
        }
    }

    public void loadFacebookBanner() {
        if (!adConfig.getFbBannerId().equalsIgnoreCase("")) {
            AdView adView;

            adView = new AdView(context, adConfig.getFbBannerId(), AdSize.BANNER_HEIGHT_50);
            bottomLayout.addView(adView);
            adView.loadAd();
        }
    }

    /**
     * v must be the SeekBar, whose progress is in milliseconds because updateProgress sets it from
     * getCurrentPosition. A paused or stopped player ignores the drag, and mediaPlayer must
     * already be assigned.
     */
    public void seekToPosition(View v) {
        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.seekTo(((SeekBar) v).getProgress());
        }
    }

    /**
     * The ticks still queued and the player end with the fragment.
     */
    @Override
    public void onDestroy() {
        // A null token removes every pending runnable, so no queued tick runs against the released
        // player.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * mediaPlayer and progressBar must be assigned before the first call. Each
     * AudioProgressRunnable calls back here, so the ticks continue until playback stops; at that
     * point the player is paused and the bar returns to 0, which ends the loop.
     */
    public void updateProgress() {
        progressBar.setProgress(mediaPlayer.getCurrentPosition());

        if (mediaPlayer.isPlaying()) {
            handler.postDelayed(new AudioProgressRunnable(this), 1000);
        } else {
            mediaPlayer.pause();
            progressBar.setProgress(0);
        }
    }
}
