package com.zalvivio.hazratmohammadpbuh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;
import com.zalvivio.stubs.ApiStub;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 and 11: feedback and the update check, against the stand-in server in stubs/. */
public class ServerTest extends AppTest {
    private HttpServer server;
    /**
     * versions holds the newest version per package and is reread by the server on every update
     * check; feedback is the log the server appends each posted form to.
     */
    private Path versions, feedback;

    @Before
    public void startServer() throws Exception {
        versions = Files.createTempFile("versions", ".properties");
        feedback = Files.createTempFile("feedback", ".log");
        // Deleted straight away so that Files.exists(feedback) stays false until a post arrives;
        // the server's write creates the file again.
        Files.delete(feedback);
        // 1.1 differs from the 1.0 the app reports as v in its feedback, so by default a check
        // finds a newer version.
        setNewestVersion("1.1");
        server = ApiStub.start(80, versions, feedback);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void setNewestVersion(String version) throws Exception {
        // Overwrites the whole file with one property keyed by the package name, the key the
        // server looks up from the posted p field.
        Files.write(versions, ("com.zalvivio.hazratmohammadpbuh=" + version).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Opens the form from a fresh Main's options menu and fills every field; spinner position 1 is
     * posted as t=2, as the expected log line below shows.
     */
    private static FeedBack openFeedBack(String email) {
        Main main = startMain();
        chooseOption(main, R.id.itmOtherFeedBack);
        FeedBack form = next(main);
        ((EditText) form.findViewById(R.id.edtFeedBackEmail)).setText(email);
        ((EditText) form.findViewById(R.id.edtFeedBackName)).setText("علی");
        ((EditText) form.findViewById(R.id.edtFeedBackDescription)).setText("عالی است");
        ((Spinner) form.findViewById(R.id.spnFeedBackType)).setSelection(1);
        return form;
    }

    private static void send(FeedBack form) {
        form.findViewById(R.id.btnFeedBackSend).performClick();
    }

    @Test
    public void validFeedbackIsPostedWithTheAppsIdentity() throws Exception {
        FeedBack form = openFeedBack("ali@example.com");
        send(form);
        // The progress dialog is up before the background post has run.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        finishBackground();
        String device = Function.GetSharedPreferences(form).getString("DeviceInfo", null);
        // The server logs the form map in arrival order e, n, t, d, p, v, i, where i must equal
        // the DeviceInfo preference the app stored.
        assertEquals("{e=ali@example.com, n=علی, t=2, d=عالی است, p=com.zalvivio.hazratmohammadpbuh, v=1.0, i=" + device + "}",
                Files.readAllLines(feedback, StandardCharsets.UTF_8).get(0));
        assertEquals("نظر شما ارسال شد", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    @Test
    public void invalidEmailShowsTheErrorAndSendsNothing() {
        // An empty address, one with no domain and one with no @ each get a fresh Main and form.
        for (String email : new String[] {"", "ali@", "ali.example.com"}) {
            FeedBack form = openFeedBack(email);
            send(form);
            finishBackground();
            assertEquals(View.VISIBLE, form.findViewById(R.id.txtFeedBackEmailErrorMessage).getVisibility());
            assertFalse(form.isFinishing());
        }
        // No progress dialog in any round means no post was started.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(Files.exists(feedback));
    }

    @Test
    public void failedPostToastsFailureAndCloses() {
        // With the server down before sending, the post fails; the form still closes, with the
        // failure toast.
        server.stop(0);
        FeedBack form = openFeedBack("ali@example.com");
        send(form);
        finishBackground();
        assertEquals("عملیات انجام نشد", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    @Test
    public void offlineFeedbackOffersNetworkSettings() {
        FeedBack form = openFeedBack("ali@example.com");
        ConnectivityManager manager = (ConnectivityManager) form.getSystemService(ConnectivityManager.class);
        // No active network makes the form ask about settings instead of posting.
        shadowOf(manager).setActiveNetworkInfo(null);
        send(form);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("اتصال به اینترنت برقرار نیست", shadowOf(dialog).getMessage().toString());
        // The same dialog serves both buttons: positive opens Wi-Fi settings, negative the
        // wireless settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(form).getNextStartedActivity().getAction());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(form).getNextStartedActivity().getAction());
        assertFalse(Files.exists(feedback));
    }

    /**
     * Counts receivers registered on the application whose filter has CONNECTIVITY_ACTION,
     * whichever activity registered them.
     */
    private static long connectivityReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)).count();
    }

    private static void networkComesUp(Main main) {
        // idle delivers the broadcast on the main looper; finishBackground then lets the update
        // check it starts reach the server.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        finishBackground();
    }

    @Test
    public void newerVersionOffersTheStorePage() {
        G.IsUpdatable = true;
        // Built through a controller rather than startMain so the test can stop the activity
        // later.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_MAIN)).setup();
        Main main = controller.get();
        assertEquals(1, connectivityReceivers());
        networkComesUp(main);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://www.cafebazaar.ir/app/com.zalvivio.hazratmohammadpbuh", store.getDataString());

        // Stopping the activity must unregister its receiver, taking the count from 1 to 0.
        controller.pause().stop();
        assertEquals(0, connectivityReceivers());
    }

    @Test
    public void sameVersionShowsNothingAndOneProcessChecksOnce() throws Exception {
        G.IsUpdatable = true;
        // 1.0 matches the app's own version, so the check shows no dialog.
        setNewestVersion("1.0");
        networkComesUp(startMain());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A second Main in the same process makes no second check.
        setNewestVersion("2.0");
        networkComesUp(startMain());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withTheSettingOffNoCheckIsMade() {
        // G.IsUpdatable is not set here, so no receiver is registered and the broadcast starts
        // nothing.
        networkComesUp(startMain());
        assertEquals(0, connectivityReceivers());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
