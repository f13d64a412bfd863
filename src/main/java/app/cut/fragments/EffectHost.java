package app.cut.fragments;

/** The callbacks EffectFragment gives its host. */
public interface EffectHost {

    /** Set by the host; EffectFragment calls nothing on it. */
    interface EffectListener {
    }

    /** Told which control page was opened (the switchControl number). */
    interface ActionListener {
        void onAction(int control);
    }
}
