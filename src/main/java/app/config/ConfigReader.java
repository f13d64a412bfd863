package app.config;

import android.content.Context;

/**
 * Gives the ad unit id to use for a stored id. Ids are kept as plain text in this build, so the
 * stored id is the one to use.
 */
public class ConfigReader {
    private static ConfigReader instance;

    public static ConfigReader getInstance() {
        if (instance == null) instance = new ConfigReader();
        return instance;
    }

    public String resolve(Context context, String id) {
        return id;
    }
}
