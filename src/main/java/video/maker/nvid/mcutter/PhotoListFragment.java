/*
 * Shows the scanned images from MediaUtils.imageFiles in a two-column grid, with an optional
 * banner ad at the bottom. onCreateView inflates the layout, wires the back arrow, adds a Facebook
 * or AdMob banner by display ad type, and attaches the adapter. When nothing was found it shows an
 * empty card whose tap opens the gallery screen.
 */
package video.maker.nvid.mcutter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import video.maker.nvid.mcutter.ads.AdPreferences;
import video.maker.nvid.mcutter.gallery.ImageAdapter;

public class PhotoListFragment extends Fragment {
    ImageAdapter adapter;
    RecyclerView recyclerView;
    ImageView backButton;
    Context context;
    CardView emptyCard;

    AdPreferences adConfig;
    LinearLayout bottomLayout;

    public PhotoListFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.tab_photo, container, false);

        context=getActivity();
        recyclerView = (RecyclerView)view.findViewById(R.id.gridView2);
        emptyCard = (CardView)view.findViewById(R.id.cv_wc_screen);

        backButton = (ImageView)view.findViewById(R.id.back1);
        backButton.setOnClickListener(new PhotoBackClickListener(this));

        adConfig = new AdPreferences(context);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottomlinearlayout);

        // A display ad type of "0" loads a Facebook banner and "1" loads an AdMob banner; any
        // other value leaves bottomLayout without an ad.
        if (adConfig.getDisplayAdType().equalsIgnoreCase("0")) {
            loadFacebookBanner();
        } else if (adConfig.getDisplayAdType().equalsIgnoreCase("1")) {
            loadAdmobBanner();
        }

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter reads the static list filled by MediaUtils.scanImageFiles, so the grid shows
        // whatever the scans appended.
        adapter = new ImageAdapter(getActivity(), MediaUtils.imageFiles);
        recyclerView.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(recyclerView, true);

        // The empty card appears only when no image was listed; its tap starts GallaryActivity and
        // finishes this host activity.
        if (MediaUtils.imageFiles.size() > 0) {
            emptyCard.setVisibility(View.GONE);
        } else {
            emptyCard.setVisibility(View.VISIBLE);
        }

        emptyCard.setOnClickListener(new GalleryOpenClickListener(this));
        return view;

    }

    public void loadAdmobBanner() {
        // An empty AdMob banner id skips the banner; otherwise a standard banner is loaded and
        // appended to bottomLayout.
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
        // Unlike CreationMenuFragment, this banner does not check getBanner(); a non-empty
        // Facebook id is enough.
        if (!adConfig.getFbBannerId().equalsIgnoreCase("")) {
            AdView adView = new AdView(context, adConfig.getFbBannerId(), AdSize.BANNER_HEIGHT_50);
            bottomLayout.addView(adView);
            adView.loadAd();
        }
    }

}
