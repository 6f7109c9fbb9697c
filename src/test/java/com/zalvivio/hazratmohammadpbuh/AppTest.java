package com.zalvivio.hazratmohammadpbuh;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts screens as the app joins them: Main from the launcher, the rest from the intents that a
 * screen starts. G and Main's one Update live per process, so each test starts from G's defaults.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static PausedExecutorService background;

    @Before
    public void resetGlobals() {
        G.FontSize = 16;
        G.DoReshape = false;
        G.IsUpdatable = false;
        G.ScreenOn = false;
        G.DoLastScroll = true;
        G.ZalvivioDir = null;
        ReflectionHelpers.setStaticField(Main.class, "updateInstance", null);
        // The host's part: Robolectric's media player learns a track's length from here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Main startMain() {
        return start(Main.class, new Intent(Intent.ACTION_MAIN));
    }

    /** The intent of the screen that the given one asked for. */
    static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    /** Starts the screen that the given one asked for, with the intent it sent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent intent = started(from);
        try {
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void tapRow(Activity screen, int listId, int position) {
        shadowOf((ListView) screen.findViewById(listId)).performItemClick(position);
    }

    /** An entry of the options menu that the screen created through ActionBarSherlock. */
    static MenuItem option(Activity screen, int itemId) {
        idle();
        Object menu = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(screen, "getSherlock"), "mMenu");
        return ((Menu) ReflectionHelpers.callInstanceMethod(menu, "unwrap")).findItem(itemId);
    }

    /** Chooses an options-menu entry as a user does. */
    static void chooseOption(Activity screen, int itemId) {
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, option(screen, itemId));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the background tasks that the screens started, then delivers their results. */
    static void finishBackground() {
        background.runAll();
        idle();
    }
}
