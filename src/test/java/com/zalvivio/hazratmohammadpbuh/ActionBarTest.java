/*
 * Drives Main and the screens it opens through AppTest's helpers to check the action-bar jobs.
 * Search results are read from the list adapter of the Search screen. The share action's current
 * intent is read by reflection from ActionBarSherlock's chooser model. The send-app job runs on
 * the paused background executor, so tests call finishBackground to let the copy finish and its
 * result arrive. Failure cases swap G.ZalvivioDir or the application's sourceDir to make a step
 * fail.
 */
package com.zalvivio.hazratmohammadpbuh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs 6, 7, 12 and 13: search, share, sending the app by Bluetooth, other apps. */
public class ActionBarTest extends AppTest {
    /**
     * The share text ends with this store page, which carries the package name just as Update's
     * store link does.
     */
    private static final String STORE_LINK = "http://www.cafebazaar.ir/app/com.zalvivio.hazratmohammadpbuh";

    private static Search search(MasterActivity screen, String query) {
        // Submitting on Main starts a Search screen that must be brought up with next, while on a
        // Search screen the query reruns in place, so the same object is returned.
        screen.searchView.setQuery(query, true);
        return screen instanceof Search ? (Search) screen : next(screen);
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString();
    }

    /** The intent that the action bar's share action holds now. */
    private static Intent shared() throws Exception {
        // Idling first lets queued main-thread work, such as menu creation, run before the intent
        // is read.
        idle();
        // Calls the chooser model's static get with the application context and a null history
        // name, then reads the intent currently set on that model.
        Object model = ReflectionHelpers.callStaticMethod(Class.forName("com.actionbarsherlock.widget.ActivityChooserModel"), "get",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()), ClassParameter.from(String.class, null));
        return ReflectionHelpers.callInstanceMethod(model, "getIntent");
    }

    @Test
    public void searchListsHitsFromEveryMenuAndOpensThem() {
        Search found = search(startMain(), "حدیث");
        assertEquals("نتیجه جستجوی «حدیث»: 2 مورد", title(found));
        ListView list = (ListView) found.findViewById(R.id.lstSearchResult);
        assertEquals("حدیث دانش", list.getAdapter().getItem(0));
        // Tapping the second hit starts a Content screen showing that item.
        tapRow(found, R.id.lstSearchResult, 1);
        Content content = next(found);
        assertEquals("حدیث مهربانی", title(content));
    }

    @Test
    public void aSecondQueryRerunsOnTheSearchScreen() {
        Search found = search(startMain(), "احادیث");
        tapRow(found, R.id.lstSearchResult, 0);
        // This hit is a submenu item, so the tap opens Main again as that submenu, listing its two
        // children.
        Main sub = next(found);
        assertEquals("احادیث", title(sub));
        assertEquals(2, ((ListView) sub.findViewById(R.id.lstSubMenu)).getAdapter().getCount());

        // The text, not only the title, is searched; a query with no hit shows the empty note.
        assertEquals(1, ((ListView) search(found, "عام‌الفیل").findViewById(R.id.lstSearchResult)).getAdapter().getCount());
        search(found, "ناموجود");
        assertEquals(View.GONE, found.findViewById(R.id.lstSearchResult).getVisibility());
        assertEquals("موردی یافت نشد", ((TextView) found.findViewById(R.id.txtSearchResult)).getText().toString());
        assertNull(shadowOf(found).getNextStartedActivity());
    }

    @Test
    public void shareCarriesWhatEachScreenShows() throws Exception {
        Main main = startMain();
        Intent intent = shared();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // On the main menu the share text is the app's description followed directly by the store
        // link.
        assertEquals(main.getString(R.string.sharedescription) + STORE_LINK, intent.getStringExtra(Intent.EXTRA_TEXT));
        search(main, "حدیث");
        assertTrue(shared().getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_LINK));

        tapRow(main, R.id.lstMainMenu, 0);
        next(main);
        // A text item shares its plain content; trim ignores whitespace at either end of it.
        assertEquals("حضرت محمد (ص) در سال عام‌الفیل در مکه به دنیا آمد.\n\nدر چهل سالگی به پیامبری برگزیده شد.",
                shared().getStringExtra(Intent.EXTRA_TEXT).trim());

        chooseOption(main, R.id.itmOtherContactUs);
        next(main);
        // The about screen shares its two texts run together with no separator.
        assertEquals("گروه نرم‌افزاری زالویوبرای تماس با ما به وبگاه زالویو سر بزنید.", shared().getStringExtra(Intent.EXTRA_TEXT));

        tapRow(main, R.id.lstMainMenu, 2);
        next(main);
        intent = shared();
        assertEquals("audio/*", intent.getType());
        // An audio item shares a file rather than text: the raw resource copied byte for byte into
        // G.ZalvivioDir as ziarat.wav.
        File audio = new File(((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(G.ZalvivioDir, "ziarat.wav"), audio);
        try (InputStream raw = main.getResources().openRawResource(R.raw.ziarat)) {
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(audio.toPath()));
        }
    }

    @Test
    public void sendApkCopiesThePackageAndSendsItToBluetooth() throws Exception {
        // The host's part: the installed package file.
        File apk = File.createTempFile("installed", ".apk");
        Files.write(apk.toPath(), new byte[] {'P', 'K', 3, 4, 42});
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        Main main = startMain();
        chooseOption(main, R.id.itmOtherSendApk);
        // The copy waits on the paused executor, so the progress dialog is still showing here.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        finishBackground();

        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.android.bluetooth", send.getPackage());
        File copy = new File(G.ZalvivioDir, "حضرت محمد (ص).apk");
        assertEquals(Uri.fromFile(copy), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(copy.toPath()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sendApkThatCannotCopyOrSendOnlyToastsFailure() throws Exception {
        Main main = startMain();
        // Clearing the folder after start makes the job fail before any background work, so only a
        // toast appears and no dialog is shown.
        G.ZalvivioDir = null;
        chooseOption(main, R.id.itmOtherSendApk);
        assertEquals("عملیات انجام نشد", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ShadowToast.reset();
        main = startMain();
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = null;
        chooseOption(main, R.id.itmOtherSendApk);
        assertEquals("عملیات انجام نشد", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A package file that can't be read, then a device with no Bluetooth sender.
        ShadowToast.reset();
        main = startMain();
        // A path with no file lets the job start, so the failure shows only after the background
        // copy runs; the dialog is dismissed and nothing is sent.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = new File(G.ZalvivioDir, "missing.apk").getPath();
        chooseOption(main, R.id.itmOtherSendApk);
        finishBackground();
        assertEquals("عملیات انجام نشد", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        ShadowToast.reset();
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = File.createTempFile("installed", ".apk").getPath();
        // With activity checking on, Robolectric throws when no activity resolves the Bluetooth
        // intent, and the screen reports that with the same toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        chooseOption(main, R.id.itmOtherSendApk);
        finishBackground();
        assertEquals("عملیات انجام نشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherAppsOpensTheDevelopersStorePage() {
        Main main = startMain();
        chooseOption(main, R.id.itmOtherAppz);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://cafebazaar.ir/search/?q=sampledev&l=fa", view.getDataString());
    }
}
