package photo.editor.kit.lib.model;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Where the app's server is: the update status and the online sticker shop are read from it. */
public class ConnectionInfo {
    private final String serverUrl;

    public ConnectionInfo(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /** Opens the server's file at path (relative to the server's address). */
    public InputStream open(String path) throws IOException {
        return new URL(serverUrl + path).openStream();
    }
}
