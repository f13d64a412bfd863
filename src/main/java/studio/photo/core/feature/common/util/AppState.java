package studio.photo.core.feature.common.util;

import photo.editor.kit.lib.model.ConnectionInfo;

/**
 * App-wide state. status: 0 nothing to do, -1 wait for the PROCESS_RESPONSE broadcast, 1 offer an
 * update, 2 force it. data: the sticker catalogue, null until it is loaded.
 */
public class AppState {
    public static int status = 0;
    public static StickerCatalog data;
    /** The app's server (update status, online sticker shop), set at start from server_url. */
    public static ConnectionInfo connectionInfo;
}
