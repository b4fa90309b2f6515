package video.maker.nvid.mcutter;

import com.android.volley.Response;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

import video.maker.nvid.mcutter.ads.AdPreferences;
import video.maker.vidmake.slideshow.model.MoreAppItem;

/**
 * Stores the ad config answer and moves the splash on to its ad flow. The answer is one JSON
 * object whose keys are AdPreferences' key names (a missing one is stored as "") plus
 * "more_apps", an array of MoreAppItem objects ("app_name", "image_url", "url"). An answer that is
 * not such an object is only logged, and the flow goes on with what is stored.
 */
class AppDetailResponseListener implements Response.Listener<String> {
    final SplashActivity.LoadConfigTask owner;

    AppDetailResponseListener(SplashActivity.LoadConfigTask loadConfigTask) {
        owner = loadConfigTask;
    }

    @Override
    public void onResponse(String response) {
        AdPreferences adConfig = owner.activity.adConfig;
        try {
            JSONObject config = new JSONObject(response);
            adConfig.setDisplayAdType(config.optString(adConfig.displayAdTypeKey));
            adConfig.setFull(config.optString(adConfig.isFullKey));
            adConfig.setNative(config.optString(adConfig.isNativeKey));
            adConfig.setBanner(config.optString(adConfig.isBannerKey));
            adConfig.setNativeBanner(config.optString(adConfig.isNativeBannerKey));
            adConfig.setAdFail(config.optString(adConfig.adFailKey));
            adConfig.setAdmobAppId(config.optString(adConfig.admobAppIdKey));
            adConfig.setAdmobInterstitialId(config.optString(adConfig.admobInterstitialIdKey));
            adConfig.setAdmobBannerId(config.optString(adConfig.admobBannerIdKey));
            adConfig.setAdmobVideoId(config.optString(adConfig.admobVideoIdKey));
            adConfig.setAdmobNativeId(config.optString(adConfig.admobNativeIdKey));
            adConfig.setFbInterstitialId(config.optString(adConfig.fbInterstitialIdKey));
            adConfig.setFbBannerId(config.optString(adConfig.fbBannerIdKey));
            adConfig.setFbNativeBannerId(config.optString(adConfig.fbNativeBannerIdKey));
            adConfig.setFbNativeId(config.optString(adConfig.fbNativeIdKey));
            MoreAppItem[] items = new Gson().fromJson(config.getJSONArray("more_apps").toString(), MoreAppItem[].class);
            owner.activity.apps.clear();
            owner.activity.apps.addAll(Arrays.asList(items));
            adConfig.setSlideshowItems(owner.activity.apps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        owner.activity.loadAds();
    }
}
