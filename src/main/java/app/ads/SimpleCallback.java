package app.ads;

/** Generic callback notified when an operation has finished. */
public interface SimpleCallback {
    /**
     * Signals completion only. It carries no success flag or payload.
     */
    void onDone();
}
