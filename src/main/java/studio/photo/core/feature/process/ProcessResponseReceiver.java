package studio.photo.core.feature.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import studio.photo.core.feature.common.util.AppState;

/**
 * Hears the PROCESS_RESPONSE broadcast, which carries the update status ("status": 1 offers an
 * update, 2 forces it), and tells its listener.
 */
public class ProcessResponseReceiver extends BroadcastReceiver {
    public ProcessResponseListener listener;

    public void setListener(ProcessResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppState.status = intent.getIntExtra("status", 0);
        if (listener != null) {
            listener.onCompleted();
            listener.onResponse();
        }
    }

    public interface ProcessResponseListener {
        void onCompleted();

        void onResponse();
    }
}
