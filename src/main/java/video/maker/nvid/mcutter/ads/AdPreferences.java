/*
 * Wraps one SharedPreferences file, named after the app package, as a string store for ad unit
 * ids, an ad-type value and several on/off flags, plus a Gson-serialized list of MoreAppItem. Each
 * setter opens an editor, writes one key and commits. Each getter reads the same key back with ""
 * as the default, so an unset value and a stored empty string look the same. Key names live in
 * public instance fields set by the constructor, so a setter and a getter only meet on the same
 * key while those fields are left unchanged.
 */
package video.maker.nvid.mcutter.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import video.maker.vidmake.slideshow.model.MoreAppItem;

public class AdPreferences
{
    /**
     * Preference key names. They are public and non-final, so reassigning one on an instance moves
     * that instance's reads and writes to another key; values already stored under the old key
     * stay where they are.
     */
    public String adFailKey;
    public String admobAppIdKey;
    public String admobBannerIdKey;
    public String admobInterstitialIdKey;
    public String admobNativeIdKey;
    public String admobVideoIdKey;
    public String displayAdTypeKey;
    public String fbBannerIdKey;
    public String fbInterstitialIdKey;
    public String fbNativeBannerIdKey;
    public String fbNativeIdKey;
    public String isBannerKey;
    public String isFullKey;
    public String isNativeBannerKey;
    public String isNativeKey;
    /**
     * Opened once in the constructor and reused by every getter and setter of this instance.
     */
    SharedPreferences preferences;
    
    public AdPreferences(final Context context) {
        this.isNativeKey = "is_native";
        this.isBannerKey = "is_banner";
        this.isNativeBannerKey = "is_native_banner";
        this.adFailKey = "ad_fail";
        this.admobAppIdKey = "admob_app_id";
        this.admobInterstitialIdKey = "admob_intersial_ads_id";
        this.admobBannerIdKey = "admob_banner_ads_id";
        this.admobVideoIdKey = "admob_video_ads_id";
        this.admobNativeIdKey = "admob_native_ads_id";
        this.fbInterstitialIdKey = "fb_intersial_ads_id";
        this.fbBannerIdKey = "fb_banner_ads_id";
        this.fbNativeBannerIdKey = "fb_native_banner_ads_id";
        this.fbNativeIdKey = "fb_native_ads_id";
        this.displayAdTypeKey = "display_ad_type";
        this.isFullKey = "is_full";
        // Any code that opens the package-named file shares these keys.
        this.preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
    
    public void setBanner(final String value) {
        // commit() writes synchronously on the calling thread, and its boolean result is dropped
        // here, as in every setter below; a failed write is not reported to the caller.
        this.preferences.edit().putString(this.isBannerKey, value).commit();
    }
    
    public void setFull(final String value) {
        this.preferences.edit().putString(this.isFullKey, value).commit();
    }
    
    public void setNative(final String value) {
        this.preferences.edit().putString(this.isNativeKey, value).commit();
    }
    
    public void setNativeBanner(final String value) {
        this.preferences.edit().putString(this.isNativeBannerKey, value).commit();
    }
    
    public String getAdmobAppId() {
        // A missing key yields "" rather than null, so callers can test with isEmpty() but cannot
        // tell a value that was never set from one set to "".
        return this.preferences.getString(this.admobAppIdKey, "");
    }
    
    public String getAdmobBannerId() {
        return this.preferences.getString(this.admobBannerIdKey, "");
    }
    
    public String getAdmobInterstitialId() {
        return this.preferences.getString(this.admobInterstitialIdKey, "");
    }
    
    public String getAdmobNativeId() {
        return this.preferences.getString(this.admobNativeIdKey, "");
    }
    
    public ArrayList<MoreAppItem> getSlideshowItems() {
        // Only a stored key is parsed. Without the key the method returns null, not an empty list,
        // so callers must null-check before iterating.
        if (this.preferences.contains("array")) {
            final String json = this.preferences.getString("array", null);
            // Gson parses the JSON into an array, which is wrapped in a new ArrayList so the
            // caller gets a resizable list; a stored array of two objects gives a list of size 2.
            return new ArrayList<MoreAppItem>(Arrays.asList((new Gson()).fromJson(json, MoreAppItem[].class)));
        }
        return null;
    }
    
    public String getDisplayAdType() {
        return this.preferences.getString(this.displayAdTypeKey, "");
    }
    
    public String getFbBannerId() {
        return this.preferences.getString(this.fbBannerIdKey, "");
    }
    
    public String getFbInterstitialId() {
        return this.preferences.getString(this.fbInterstitialIdKey, "");
    }
    
    public String getFbNativeId() {
        return this.preferences.getString(this.fbNativeIdKey, "");
    }
    
    public String getFbNativeBannerId() {
        return this.preferences.getString(this.fbNativeBannerIdKey, "");
    }
    
    /**
     * The flags are stored and returned as strings; what a value such as "" means is left to the
     * callers.
     */
    public String getBanner() {
        return this.preferences.getString(this.isBannerKey, "");
    }
    
    public String getFull() {
        return this.preferences.getString(this.isFullKey, "");
    }
    
    public String getNative() {
        return this.preferences.getString(this.isNativeKey, "");
    }
    
    public String getNativeBanner() {
        return this.preferences.getString(this.isNativeBannerKey, "");
    }
    
    public void setAdmobAppId(final String value) {
        this.preferences.edit().putString(this.admobAppIdKey, value).commit();
    }
    
    public void setAdmobBannerId(final String value) {
        this.preferences.edit().putString(this.admobBannerIdKey, value).commit();
    }
    
    public void setAdmobInterstitialId(final String value) {
        this.preferences.edit().putString(this.admobInterstitialIdKey, value).commit();
    }
    
    public void setAdmobNativeId(final String value) {
        this.preferences.edit().putString(this.admobNativeIdKey, value).commit();
    }
    
    public void setAdmobVideoId(final String value) {
        this.preferences.edit().putString(this.admobVideoIdKey, value).commit();
    }
    
    public void setSlideshowItems(final ArrayList<MoreAppItem> list) {
        // Stored under the literal key "array", which is not one of the key fields, so unlike the
        // other values it cannot be redirected per instance.
        final String json = new Gson().toJson(list);
        this.preferences.edit().putString("array", json).commit();
    }
    
    public void setDisplayAdType(final String value) {
        this.preferences.edit().putString(this.displayAdTypeKey, value).commit();
    }
    
    public void setFbBannerId(final String value) {
        this.preferences.edit().putString(this.fbBannerIdKey, value).commit();
    }
    
    public void setFbInterstitialId(final String value) {
        this.preferences.edit().putString(this.fbInterstitialIdKey, value).commit();
    }
    
    public void setFbNativeId(final String value) {
        this.preferences.edit().putString(this.fbNativeIdKey, value).commit();
    }
    
    public void setFbNativeBannerId(final String value) {
        this.preferences.edit().putString(this.fbNativeBannerIdKey, value).commit();
    }
    
    public void setAdFail(final String value) {
        this.preferences.edit().putString(this.adFailKey, value).commit();
    }
}
