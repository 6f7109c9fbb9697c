/*
 * Opens Content screens from Main's rows and drives their lifecycle through ActivityController.
 * Pausing, stopping and destroying let a screen store its state, and a fresh open then shows what
 * was restored. Scroll restoring and the G.DoLastScroll switch are checked per item. Audio
 * playback is timed by idling the main looper, whose clock also drives Robolectric's media player.
 * The about screen is checked for its link and its hidden contact entry.
 */
package com.zalvivio.hazratmohammadpbuh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 3, 4 and 5: reading a text, listening to a piece, the about page. */
public class ContentTest extends AppTest {
    /**
     * Main-menu row positions of a plain text item and an audio item.
     */
    private static final int MANNERS = 1, ZIARAT = 2;
    /**
     * 3,725,000 ms is 1 h 2 min 5 s, so the total shows as 01:02:05 while the elapsed time, under
     * an hour, shows only minutes and seconds.
     */
    private static final int HOUR_LONG_TRACK = 3725000;

    private ActivityController<Content> open(int row) {
        Main main = startMain();
        tapRow(main, R.id.lstMainMenu, row);
        // The screen is built from the intent Main started, and the controller is returned so the
        // caller can end the lifecycle.
        return Robolectric.buildActivity(Content.class, started(main)).setup();
    }

    private static String text(Content screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static ScrollView scroll(Content screen) {
        return (ScrollView) screen.findViewById(R.id.scvContent);
    }

    @Test
    public void textKeepsItsScrollOffsetPerItem() {
        ActivityController<Content> first = open(MANNERS);
        assertEquals("اخلاق پیامبر", text(first.get(), R.id.txtTitle));
        assertTrue(text(first.get(), R.id.txtContent).startsWith("پیامبر با همه"));
        scroll(first.get()).scrollTo(0, 120);
        first.pause().stop().destroy();

        Content again = open(MANNERS).get();
        idle();
        assertEquals(120, scroll(again).getScrollY());
        Content other = open(0).get();
        idle();
        // The offset is kept per item, so another item still opens at the top.
        assertEquals(0, scroll(other).getScrollY());
    }

    @Test
    public void withLastScrollOffTheTextOpensAtTheTop() {
        ActivityController<Content> first = open(MANNERS);
        scroll(first.get()).scrollTo(0, 120);
        first.pause().stop().destroy();
        G.DoLastScroll = false;
        // The global flag and the stored setting are both turned off, so the screen sees it off
        // whichever one it reads.
        Function.GetSharedPreferences(first.get()).edit().putBoolean("DoLastScroll", false).commit();

        Content again = open(MANNERS).get();
        idle();
        assertEquals(0, scroll(again).getScrollY());
    }

    @Test
    public void audioPlaysPausesResumesAndResetsAtTheEnd() {
        // The host's part: a track longer than an hour.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(HOUR_LONG_TRACK, 0));
        ActivityController<Content> controller = open(ZIARAT);
        Content screen = controller.get();
        assertEquals(Gravity.CENTER, ((TextView) screen.findViewById(R.id.txtContent)).getGravity());
        assertEquals("01:02:05", text(screen, R.id.txtSongTotalDuration));
        assertEquals("00:00", text(screen, R.id.txtSongCurrentDuration));
        ImageView play = (ImageView) screen.findViewById(R.id.imgBtnPlayPause);

        play.performClick();
        assertEquals(R.drawable.pause_normal, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Idling 65 seconds advances the player's clock, and the progress text updates to 01:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals("01:05", text(screen, R.id.txtSongCurrentDuration));
        play.performClick();
        assertEquals(R.drawable.play_normal, shadowOf(play.getDrawable()).getCreatedFromResId());
        controller.pause().stop().destroy();

        ActivityController<Content> resumed = open(ZIARAT);
        screen = resumed.get();
        // Pausing and destroying kept the position, so the reopened screen starts from 65 s, and
        // the bar counts milliseconds: 65000.
        assertEquals("01:05", text(screen, R.id.txtSongCurrentDuration));
        SeekBar bar = (SeekBar) screen.findViewById(R.id.sbrSongProgressBar);
        assertEquals(65000, bar.getProgress());
        play = (ImageView) screen.findViewById(R.id.imgBtnPlayPause);
        play.performClick();
        // Idling the whole track length runs it to completion, which puts the play icon back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HOUR_LONG_TRACK));
        assertEquals(R.drawable.play_normal, shadowOf(play.getDrawable()).getCreatedFromResId());
        // At the end the player went back to the start, so the next play begins at 0.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:01", text(screen, R.id.txtSongCurrentDuration));
        // One second into the replay gives 00:01 and a bar value of 1000.
        assertEquals(1000, bar.getProgress());
    }

    @Test
    public void aTrackThatFailsToLoadStillShowsItsText() {
        // The host's part: a track that the player can't read.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        ActivityController<Content> controller = open(ZIARAT);
        assertEquals("زیارت‌نامه", text(controller.get(), R.id.txtTitle));
        controller.get().findViewById(R.id.imgBtnPlayPause).performClick();
        controller.pause().stop().destroy();
    }

    @Test
    public void contactUsShowsBothAboutTextsAndHidesItself() {
        Main main = startMain();
        assertTrue(option(main, R.id.itmOtherContactUs).isVisible());
        chooseOption(main, R.id.itmOtherContactUs);
        Content about = next(main);
        assertTrue(text(about, R.id.txtContentTitle).contains("گروه نرم‌افزاری زالویو"));
        TextView body = (TextView) about.findViewById(R.id.txtContent);
        // The about text carries a link span and a link movement method, so the link can be
        // tapped.
        assertEquals("http://www.zalvivio.com", ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class)[0].getURL());
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
        assertFalse(option(about, R.id.itmOtherContactUs).isVisible());
    }
}
