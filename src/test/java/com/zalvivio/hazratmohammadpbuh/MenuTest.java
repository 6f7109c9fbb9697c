/*
 * Checks the two menu levels through Main: the top list on first launch, then tapping its fourth
 * row, which opens another Main showing that row's title and a two-row submenu, whose second row
 * opens Content.
 */
package com.zalvivio.hazratmohammadpbuh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** Jobs 1 and 2: the top menu and a submenu. */
public class MenuTest extends AppTest {
    @Test
    public void mainListsTheTopMenuUnderAnEmptyActionBar() {
        Main main = startMain();
        assertEquals("", main.getSupportActionBar().getTitle());
        ListView list = (ListView) main.findViewById(R.id.lstMainMenu);
        // Row 3 is the last of the four and is the row the submenu test taps.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("زندگی‌نامه پیامبر", list.getAdapter().getItem(0));
        assertEquals("احادیث", list.getAdapter().getItem(3));
    }

    @Test
    public void submenuRowOpensMainWithItsTitleAndItems() {
        Main main = startMain();
        // A submenu row starts Main again rather than Content; only the submenu's own rows lead to
        // Content.
        tapRow(main, R.id.lstMainMenu, 3);
        Main sub = next(main);
        assertEquals("احادیث", ((TextView) sub.findViewById(R.id.txtTitle)).getText().toString());
        ListView list = (ListView) sub.findViewById(R.id.lstSubMenu);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("حدیث دانش", list.getAdapter().getItem(0));
        tapRow(sub, R.id.lstSubMenu, 1);
        Content content = next(sub);
        assertTrue(((TextView) content.findViewById(R.id.txtContent)).getText().toString().contains("مهربانی را دوست دارد"));
    }
}
