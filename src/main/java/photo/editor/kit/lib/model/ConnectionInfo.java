package photo.editor.kit.lib.model;

/** Where the online sticker shop is served from. */
public class ConnectionInfo {
    private final String serverUrl;

    public ConnectionInfo(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
