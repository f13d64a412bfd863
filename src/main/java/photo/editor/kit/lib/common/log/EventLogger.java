package photo.editor.kit.lib.common.log;

/** Usage events; the app sends them nowhere, so there is nothing to flush. */
public class EventLogger {
    public static void flush() {
    }
}
