// Stand-in for Facebook Audience Network's banner AdView: an empty view, no ad is ever filled.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** No listener was handed in, so there is no one to tell that nothing was filled. */
    public void loadAd() {
    }
}
