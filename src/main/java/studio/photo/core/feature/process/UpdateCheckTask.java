package studio.photo.core.feature.process;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Scanner;

import photo.editor.common.collage.task.AsyncTaskBase;
import studio.photo.core.feature.common.util.AppState;

/**
 * Asks the server for the update status (status.txt, a number: 0 nothing, 1 offer an update, 2
 * force it) off the main thread. AppState.status is -1 until the answer comes; the answer is then
 * kept there and sent as the PROCESS_RESPONSE broadcast that ProcessResponseReceiver hears. A
 * server that can't be reached answers 0.
 */
public class UpdateCheckTask extends AsyncTaskBase<Void, Void, Integer> {
    private final Context context;

    public UpdateCheckTask(Context context) {
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        AppState.status = -1;
    }

    @Override
    public Integer doInBackground(Void... params) {
        try (Scanner in = new Scanner(AppState.connectionInfo.open("status.txt"), "UTF-8")) {
            return in.nextInt();
        } catch (IOException | NoSuchElementException e) {
            return 0;
        }
    }

    @Override
    public void onPostExecute(Integer status) {
        // Kept as well, so a home screen made after the broadcast reads it at its start.
        AppState.status = status;
        context.sendBroadcast(new Intent("com.evrabex.photoframe.PROCESS_RESPONSE").putExtra("status", status));
    }
}
