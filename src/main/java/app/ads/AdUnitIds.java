/*
 * Holds ad unit identifiers in static fields shared by the whole process. Each setter stores the
 * raw value, and each getter passes the stored field through ConfigReader's resolve with the
 * caller's context, so a getter returns whatever resolve produces rather than the field itself.
 * AdConfig calls these getters as its fallback whenever its own override for a slot is null or
 * empty. Nothing is assigned at class load, so a getter called before its setter hands resolve a
 * null field.
 */
package app.ads;

import android.content.Context;

import app.config.ConfigReader;

// This class holds the ad unit IDs used in the app
public class AdUnitIds {

    /**
     * Every field starts null and changes only through its setter or a direct assignment, since
     * all fields are public; a later setter call replaces the value for every caller.
     */
    public static String splashId;
    public static String rewardedId;
    public static String nativeId;
    public static String interstitialId;
    public static String exitId;
    public static String bannerId;
    public static String popupId;
    public static String mrecId;
    public static String nativeBannerId;
    public static String appOpenId;
    public static String appKey;
    public static String trackingKey;
    public static String mainBannerId;
    public static String debugKey;
    public static String fullscreenId;
    public static String videoId;




    /**
     * resolve runs on every read with no caching, so the next call sees a changed field at once.
     */
    public static String getInterstitialId(Context context) {
        return ConfigReader.getInstance().resolve(context, interstitialId);
    }

    public static String getRewardedId(Context context){
        return ConfigReader.getInstance().resolve(context, rewardedId);
    }


    public static String getNativeId(Context context) {
        return ConfigReader.getInstance().resolve(context, nativeId);
    }

    public static String getMainBannerId(Context context) {
        return ConfigReader.getInstance().resolve(context, mainBannerId);
    }

    public static String getFullscreenId(Context context) {
        return ConfigReader.getInstance().resolve(context, fullscreenId);
    }

    public static String getVideoId(Context context) {
        return ConfigReader.getInstance().resolve(context, videoId);
    }

    public static String getBannerId(Context context) {
        return ConfigReader.getInstance().resolve(context, bannerId);
    }

    public static String getPopupId(Context context) {
        return ConfigReader.getInstance().resolve(context, popupId);
    }

    public static String getNativeBannerId(Context context) {
        return ConfigReader.getInstance().resolve(context, nativeBannerId);
    }

    public static String getMrecId(Context context) {
        return ConfigReader.getInstance().resolve(context, mrecId);
    }

    public static String getExitId(Context context) {
        return ConfigReader.getInstance().resolve(context, exitId);
    }

    public static String getAppOpenId(Context context) {
        return ConfigReader.getInstance().resolve(context, appOpenId);
    }

    public static String getSplashId(Context context) {
        return ConfigReader.getInstance().resolve(context, splashId);
    }


    /**
     * Setters store values as given, with no check for null or empty; only the getters run values
     * through resolve.
     */
    public static void setAppKey(String key){
        appKey = key;

    }



    public static  void setTrackingKey(String key){
        trackingKey = key;
    }

    public static  void setAppOpenId(String id){
        appOpenId = id;
    }

    public static  void setDebugKey(String key){
        debugKey = key;        
    }

    public static void setMainBannerId(String id){
        mainBannerId = id;
    }

    /**
     * Setting a field to an empty string doesn't fall back to anything here; the getter still
     * passes that empty value to resolve.
     */
    public static void setInterstitialId(String id) {
        interstitialId = id;
    }

    public static void setSplashId(String id) {
        splashId = id;
    }

    public static void setNativeId(String id) {
        nativeId = id;
    }

    public static void setBannerId(String id) {
        bannerId = id;
    }

    public static void setPopupId(String id) {
        popupId = id;
    }


    public static void setVideoId(String id) {
        videoId = id;
    }

    public static void setNativeBannerId(String id){
        nativeBannerId = id;
    }


    public static void setMrecId(String id){
        mrecId = id;
    }

    public static void setExitId(String id){
        exitId = id;
    }
    public static void setFullscreenId(String id){
        fullscreenId = id;
    }

    public static void setRewardedId(String id){
        rewardedId = id;
    }

}
