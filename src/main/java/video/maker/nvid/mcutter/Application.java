/*
 * Starts the Audience Network ads SDK when the multidex-enabled application process starts.
 */
package video.maker.nvid.mcutter;

import com.facebook.ads.AudienceNetworkAds;

public class Application extends androidx.multidex.MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
    }
}
