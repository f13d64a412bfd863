/*
 * Runs an AppServer over a temporary folder whose status.txt holds the update status the app will
 * receive. home builds a MainActivity, waits up to 2000 x 5 ms for AppState.status to leave -1
 * while running the main looper, and returns the last alert dialog shown. The test rewrites
 * status.txt and reruns UpdateCheckTask between phases, clearing the recorded dialogs each time,
 * and finally stops the server so that no answer can arrive.
 */
package com.evrabex.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.evrabex.photo.main.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.AppServer;
import studio.photo.core.feature.common.util.AppState;
import studio.photo.core.feature.process.UpdateCheckTask;

/** The home screen offers or forces the update the server answers at the app's start. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private static File folder;
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        folder = Files.createTempDirectory("server").toFile();
        // Written before the server starts, because the app asks for the status as soon as it
        // starts.
        Files.writeString(new File(folder, "status.txt").toPath(), "1");
        server = new AppServer(folder);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Starts the home screen and waits for the server's answer. */
    private static AlertDialog home() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 2000 && AppState.status == -1; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle so that the dialog posted along with the answer is actually shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void serverStatusOffersForcesOrSkipsTheUpdate() throws Exception {
        assertTrue(home().isShowing());
        assertEquals("1 is offered, then cleared", 0, AppState.status);
        // Clears the recorded dialogs so the next call to home returns only a dialog shown after
        // this point.
        ShadowAlertDialog.reset();

        Files.writeString(new File(folder, "status.txt").toPath(), "2");
        new UpdateCheckTask(RuntimeEnvironment.getApplication()).execute();
        assertTrue(home().isShowing());
        assertEquals("2 is forced and kept", 2, AppState.status);

        // With the server stopped the check gets no answer, and the test expects no dialog and a
        // status of 0.
        server.stop();
        ShadowAlertDialog.reset();
        new UpdateCheckTask(RuntimeEnvironment.getApplication()).execute();
        assertNull(home());
        assertEquals(0, AppState.status);
    }
}
