/*
 * Changes settings through Setting's preference list, opened from a Main's options menu, and
 * checks each effect: checkbox values in G and in shared preferences, the font size on Content and
 * on a resumed Main's rebuilt list, the keep-screen-on window flag, and Reshape's letter joining
 * of titles and menu rows.
 */
package com.zalvivio.hazratmohammadpbuh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceCategory;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 8 and 9: settings and reshape. */
public class SettingTest extends AppTest {
    /**
     * Row positions in Setting's list that tapPreference taps; they must follow any change to the
     * order of the preferences.
     */
    private static final int FONT_SIZE = 1, RESHAPE = 2, SCREEN_ON = 5, LAST_SCROLL = 6;

    private static Setting openSetting(Main main) {
        chooseOption(main, R.id.itmOtherSetting);
        return next(main);
    }

    private static void tapPreference(Setting setting, int row) {
        tapRow(setting, android.R.id.list, row);
    }

    @Test
    public void checkboxesChangeGAtOnceAndAreStored() {
        Setting setting = openSetting(startMain());
        // Each tap toggles a checkbox: DoLastScroll goes from true to false and DoReshape from
        // false to true, and the fields change before any screen restarts.
        tapPreference(setting, LAST_SCROLL);
        assertFalse(G.DoLastScroll);
        tapPreference(setting, RESHAPE);
        assertTrue(G.DoReshape);
        SharedPreferences stored = Function.GetSharedPreferences(setting);
        // The default true means a false result can only come from the stored value.
        assertFalse(stored.getBoolean("DoLastScroll", true));

        // The next screen reads every stored value back into G.
        G.DoReshape = false;
        // Both fields are set against the stored values so that only the reload in startMain can
        // restore them.
        G.DoLastScroll = true;
        startMain();
        assertTrue(G.DoReshape);
        assertFalse(G.DoLastScroll);
    }

    @Test
    public void fontSizeIsReadOnTheNextScreenAndRebuildsAResumedOne() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_MAIN)).setup();
        Main main = controller.get();
        ListView list = (ListView) main.findViewById(R.id.lstMainMenu);
        // Kept to show later that resuming Main builds a new adapter.
        ListAdapter before = list.getAdapter();
        Setting setting = openSetting(main);
        tapPreference(setting, FONT_SIZE);
        // Item 2 of the size chooser is stored as "20".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Robolectric leaves the chooser open after the tap; closing it is the host's part.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idle();
        assertEquals("20", Function.GetSharedPreferences(setting).getString("FontSize", null));
        // Main is stopped while the size changes, so only its restart below can apply the new
        // size.
        controller.pause().stop();

        // A screen opened after the change reads the size at once: Content's text is 20.
        tapRow(main, R.id.lstMainMenu, 0);
        Content content = next(main);
        assertEquals(20f, ((TextView) content.findViewById(R.id.txtContent)).getTextSize(), 0.01f);
        // Restart and resume replace the list adapter, and its rows use the new size.
        controller.restart().resume();
        assertNotSame(before, list.getAdapter());
        assertEquals(20f, ((TextView) list.getAdapter().getView(0, null, list)).getTextSize(), 0.01f);
    }

    @Test
    public void keepScreenOnSetsTheWindowFlag() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_MAIN)).setup();
        Setting setting = openSetting(controller.get());
        tapPreference(setting, SCREEN_ON);
        // The flag is read after Main pauses and resumes, not straight after the tap.
        controller.pause().resume();
        assertTrue((controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void reshapeJoinsLettersOnlyWhileOn() {
        // With reshape off, the text comes back unchanged.
        assertEquals("سلام", Reshape.doReshape("سلام"));
        Setting setting = openSetting(startMain());
        tapPreference(setting, RESHAPE);
        // Seen, lam-alef, meem in their joined forms; the Persian peh and yeh too.
        assertEquals("\uFEB3\uFEFC\uFEE1", Reshape.doReshape("سلام"));
        assertEquals("\uFB58\uFBFF\uFE8E\uFEE1", Reshape.doReshape("پیام"));

        // Rebuilding the menu and idling lets Setting's own category title be read after the
        // switch; it must equal the reshaped text.
        setting.invalidateOptionsMenu();
        idle();
        assertEquals(Reshape.doReshape("نمایش"), ((PreferenceCategory) setting.findPreference("PrcVisual")).getTitle().toString());
        ListView list = (ListView) startMain().findViewById(R.id.lstMainMenu);
        assertEquals(Reshape.doReshape("اخلاق پیامبر"), list.getAdapter().getItem(1));
        // No character may remain in the U+0600 to U+06FF block, so the row holds only the joined
        // forms.
        assertFalse(list.getAdapter().getItem(1).toString().matches(".*[\\u0600-\\u06FF].*"));
    }
}
