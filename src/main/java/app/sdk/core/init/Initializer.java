package app.sdk.core.init;

import app.ads.AdUnitIds;

/** Start-up work that runs once, when AppController's class loads, after it has set its ad ids. */
public class Initializer {
    public static boolean initialized;

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        // Ids the application did not set are left empty too, so no ad unit id is ever null.
        if (AdUnitIds.nativeBannerId == null) AdUnitIds.nativeBannerId = "";
        if (AdUnitIds.appOpenId == null) AdUnitIds.appOpenId = "";
        if (AdUnitIds.trackingKey == null) AdUnitIds.trackingKey = "";
        if (AdUnitIds.mainBannerId == null) AdUnitIds.mainBannerId = "";
        if (AdUnitIds.debugKey == null) AdUnitIds.debugKey = "";
        if (AdUnitIds.fullscreenId == null) AdUnitIds.fullscreenId = "";
        if (AdUnitIds.videoId == null) AdUnitIds.videoId = "";
    }
}
