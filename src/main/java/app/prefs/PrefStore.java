/*
 * Stores and reads string, boolean and long settings in one private SharedPreferences file, whose
 * name is taken from prefsName on every call. Each setter opens the file, puts a single key and
 * calls apply(), which updates the in-memory copy at once and writes to disk in the background, so
 * a getter called right afterwards already sees the new value. Each getter returns a stored value
 * or its default: null for strings and 0 for the long. Every method is static and no state is kept
 * beyond prefsName.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {
    /**
     * Public and mutable; because each method reads it at call time, reassigning it moves every
     * later read and write to a different preferences file.
     */
    public static String prefsName = "FRM";

    /**
     * Stored under fb_ba; with SharedPreferences, putting a null string removes the key, so a
     * later get returns null again.
     */
    public static void setFacebookBanner(Context context, String facebookBanner) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fb_ba", facebookBanner);
        editor.apply();
    }

    /**
     * Key fb_in, read back by getFacebookInterstitial.
     */
    public static void setFacebookInterstitial(Context context, String facebookInterstitial) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fb_in", facebookInterstitial);
        editor.apply();
    }

    /**
     * fb_home_in is a key separate from fb_in, so the two values are stored and read
     * independently.
     */
    public static void setFacebookHomeInterstitial(Context context, String facebookHomeInterstitial) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fb_home_in", facebookHomeInterstitial);
        editor.apply();
    }

    /**
     * Key fb_na; an empty string is stored as is and stays distinct from an absent key.
     */
    public static void setFacebookNative(Context context, String facebookNative) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fb_na", facebookNative);
        editor.apply();
    }

    /**
     * Key fb_re, paired with getFacebookReward.
     */
    public static void setFacebookReward(Context context, String facebookReward) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fb_re", facebookReward);
        editor.apply();
    }

    /**
     * Key fb_vi, paired with getFacebookVideo.
     */
    public static void setFacebookVideo(Context context, String facebookVideo) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fb_vi", facebookVideo);
        editor.apply();
    }

    /**
     * The am_ keys form a parallel group with the same four suffixes as the fb_ ones (ba, in, vi,
     * na); each has a matching getter below.
     */
    public static void setAdmobBanner(Context context, String admobBanner) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("am_ba", admobBanner);
        editor.apply();
    }

    public static void setAdmobInterstitial(Context context, String admobInterstitial) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("am_in", admobInterstitial);
        editor.apply();
    }

    /**
     * Key am_vi; writing again overwrites the earlier value, since each key holds one value.
     */
    public static void setAdmobVideo(Context context, String admobVideo) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("am_vi", admobVideo);
        editor.apply();
    }

    public static void setAdmobNative(Context context, String admobNative) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("am_na", admobNative);
        editor.apply();
    }

    /**
     * The al_ group uses suffixes ba, in, re and vi, each matched by a getter that reads the same
     * key.
     */
    public static void setAppLovinBanner(Context context, String lovinBanner) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("al_ba", lovinBanner);
        editor.apply();
    }

    public static void setAppLovinInterstitial(Context context, String lovinInterstitial) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("al_in", lovinInterstitial);
        editor.apply();
    }

    public static void setAppLovinReward(Context context, String lovinReward) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("al_re", lovinReward);
        editor.apply();
    }

    public static void setAppLovinVideo(Context context, String lovinVideo) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("al_vi", lovinVideo);
        editor.apply();
    }

    /**
     * Key sa_id, read back by getSaId.
     */
    public static void setSaId(Context context, String sa_id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sa_id", sa_id);
        editor.apply();
    }

    /**
     * Stored with putBoolean; reading this key with getString instead would throw
     * ClassCastException, because SharedPreferences checks the stored type.
     */
    public static void setRedirect(Context context, boolean isRedirect) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_redirect", isRedirect);
        editor.apply();
    }

    /**
     * The redirect_ keys hold separate strings (app name, description, icon, package); each setter
     * writes one of them and leaves the others as they were.
     */
    public static void setRedirectAppName(Context context, String redirectAppName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("redirect_app_name", redirectAppName);
        editor.apply();
    }

    public static void setRedirectDes(Context context, String redirectDes) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("redirect_des", redirectDes);
        editor.apply();
    }

    public static void setRedirectIcon(Context context, String redirectIcon) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("redirect_icon", redirectIcon);
        editor.apply();
    }

    public static void setRedirectPackage(Context context, String redirectPackage) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("redirect_package", redirectPackage);
        editor.apply();
    }

    /**
     * The list is kept as a single string; no parsing or splitting happens here.
     */
    public static void setAdRewardTypeList(Context context, String adRewardTypeList) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ad_reward_type_list", adRewardTypeList);
        editor.apply();
    }

    /**
     * Key ad_type_list, read back by getAdTypeList.
     */
    public static void setAdTypeList(Context context, String adTypeList) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ad_type_list", adTypeList);
        editor.apply();
    }

    /**
     * Boolean under hide_my_ad, written the same way as is_redirect.
     */
    public static void setHideMyAd(Context context,boolean ad) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("hide_my_ad",ad);
        editor.apply();
    }




    /**
     * Returns null when fb_ba was never written or was removed; callers must handle null.
     */
    public static String getFacebookBanner(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("fb_ba", null);
    }

    public static String getFacebookInterstitial(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("fb_in", null);
    }

    /**
     * Reads fb_home_in, which is independent of the fb_in value from getFacebookInterstitial.
     */
    public static String getFacebookHomeInterstitial(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("fb_home_in", null);
    }

    public static String getFacebookNative(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("fb_na", null);
    }

    public static String getFacebookReward(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("fb_re", null);
    }

    public static String getFacebookVideo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("fb_vi", null);
    }

    /**
     * Returns null until setAdmobBanner has written am_ba under the current prefsName.
     */
    public static String getAdmobBanner(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("am_ba", null);
    }

    public static String getAdmobInterstitial(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("am_in", null);
    }

    public static String getAdmobVideo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("am_vi", null);
    }

    public static String getAdmobNative(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("am_na", null);
    }

    /**
     * Reads al_ba; like every getter here it looks up the file by name on each call instead of
     * caching a reference.
     */
    public static String getAppLovinBanner(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("al_ba", null);
    }

    public static String getAppLovinInterstitial(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("al_in", null);
    }

    public static String getAppLovinReward(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("al_re", null);
    }

    public static String getAppLovinVideo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("al_vi", null);
    }


    /**
     * Returns null if setSaId has not run under the current prefsName.
     */
    public static String getSaId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("sa_id", null);
    }

    /**
     * Reads the string under is_id, or null if that key is absent.
     */
    public static String getIsId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("is_id", null);
    }

    /**
     * Returns the stored list string unchanged, or null.
     */
    public static String getAdTypeList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("ad_type_list", null);
    }

    public static String getAdRewardTypeList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("ad_reward_type_list", null);
    }


    /**
     * Stored as a long; the default of 0 in getPerInner means that a missing value and a stored 0
     * read back the same.
     */
    public static void setPerInner(Context context, long per_inner) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("per_inner", per_inner);
        editor.apply();
    }

    public static long getPerInner(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // 0 is returned when per_inner is absent.
        return sharedPreferences.getLong("per_inner", 0);
    }

    /**
     * Values written under the previous name stay in that file; they are neither copied nor
     * removed, so getters return defaults until they are written again under the new name.
     */
    public static void setPrefsName(String prefsName) {
        PrefStore.prefsName = prefsName;
    }
}
