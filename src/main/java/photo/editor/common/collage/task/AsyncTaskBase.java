package photo.editor.common.collage.task;

import android.os.Handler;
import android.os.Looper;

/**
 * A small AsyncTask: onPreExecute on the caller's thread, doInBackground on a worker thread, then
 * onPostExecute with its result on the main thread.
 */
public abstract class AsyncTaskBase<Params, Progress, Result> {
    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTaskBase<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Result result = doInBackground(params);
            main.post(() -> onPostExecute(result));
        }).start();
        return this;
    }
}
