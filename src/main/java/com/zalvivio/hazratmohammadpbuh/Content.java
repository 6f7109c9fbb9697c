/*
 * Shows one menu item, chosen by the item ID passed in the launching intent. Function lookups
 * supply the item's title, layout, text, alignment and audio, and the layout decides which
 * initializer fills the screen. For the ziaratname layout, a MediaPlayer is created when the item
 * has audio, and it is wired to a play/pause button, a seek bar and two time labels. While audio
 * plays, a Handler loop refreshes the seek bar and the time labels every 100 ms. When
 * G.DoLastScroll is on, the scroll offset and the audio position are saved in SharedPreferences in
 * onStop and read back on the next onCreate for the same item.
 */
package com.zalvivio.hazratmohammadpbuh;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;

public class Content extends MasterActivity {
    /**
     * The title and content views are set by the content and ziaratname initializers, and the two
     * about views only by the about initializer, so on any one screen the other pair stays null.
     */
    private TextViewPro title, content, contentAboutTitle = null, contentAboutText = null;
    private ScrollView scrollViewContent;
    private String ThisTitle;
    int clickedLayoutID;

    private ImageView btnPlayPause;
    private TextView songCurrentDuration;
    private TextView songTotalDuration;
    private MediaPlayer mediaPlayer;
    private SeekBar songProgressBar;
    private Handler mediaPlayerHandler = new Handler();
    /**
     * The playback start point in milliseconds for this item. It is 0 unless the item's type is
     * contentaudio and a position was saved earlier.
     */
    private int PinFirstPosition = 0;

    public void onCreate(Bundle savedInstanceState) {
        SharedPreference = Function.GetSharedPreferences(this);
        Intent i = getIntent();
        clickedMenuItemID = i.getIntExtra(G.Stringz.ClickedMenuItemID.toString(), 0);
        super.onCreate(savedInstanceState);

        // Keys are the enum constant's name followed by the item ID, so item 12 reads
        // "LastScroll12". With no saved value, or with the feature off, the page opens at the top.
        if (G.DoLastScroll)
            G.LastScroll = SharedPreference.getInt(G.Stringz.LastScroll.toString() + clickedMenuItemID, 0);
        else
            G.LastScroll = 0;

        ThisTitle = Function.getMenuItemTitle(clickedMenuItemID, this);
        clickedLayoutID = Function.getMenuItemLayoutID(clickedMenuItemID, this);
        // The layout resource chosen for the item selects the branch in initializeUI, so this call
        // must run first.
        setContentView(clickedLayoutID);
        initializeUI();
    }

    protected void initializeUI() {
        switch (clickedLayoutID) {
            case R.layout.content:
                initializeContentUI();
                break;
            case R.layout.about:
                initializeAboutUI();
                break;
            case R.layout.ziaratname:
                initializeZiaratNameUI();
                break;
            // A layout that matches no case is shown as inflated, with no text filled in.
            default:
        }
    }

    private void initializeZiaratNameUI() {
        // onStop stores the position as a decimal string, so it is parsed back here. The default
        // "0" starts playback from the beginning.
        if (Function.getMenuItemType(clickedMenuItemID, this) == G.MainMenuType.contentaudio)
            this.PinFirstPosition = Integer.valueOf(this.SharedPreference.getString(G.Stringz.AudioProgress.toString() + String.valueOf(clickedMenuItemID), "0"));

        title = (TextViewPro) findViewById(R.id.txtTitle);
        content = (TextViewPro) findViewById(R.id.txtContent);
        scrollViewContent = (ScrollView) findViewById(R.id.scvContent);
        title.setText(ThisTitle);
        title.setTextSize(G.FontSize);
        content.setText(Html.fromHtml(Function.getMenuItemContent(clickedMenuItemID, this)));
        content.setMovementMethod(new ScrollingMovementMethod());
        content.setTextSize(G.FontSize);

        final String TextAlign = Function.getMenuItemAlign(clickedMenuItemID, this);
        // Only "center", in any letter case, changes the gravity. Any other value keeps the
        // gravity the layout gives.
        if (TextAlign.equalsIgnoreCase("center"))
            content.setGravity(Gravity.CENTER);

        // The scroll is posted so that it runs after the view has been laid out, when the content
        // height is known. A scroll before layout would have no room to move.
        scrollViewContent.post(new Runnable() {
            public void run() {
                scrollViewContent.scrollTo(0, G.LastScroll);
            }
        });

        this.btnPlayPause = (ImageView) findViewById(R.id.imgBtnPlayPause);
        this.songProgressBar = (SeekBar) findViewById(R.id.sbrSongProgressBar);
        this.songCurrentDuration = (TextView) findViewById(R.id.txtSongCurrentDuration);
        this.songTotalDuration = (TextView) findViewById(R.id.txtSongTotalDuration);
        // MediaPlayer.create returns null when it cannot prepare the resource, and any exception
        // here is swallowed, so in both cases mediaPlayer stays null.
        try {
            this.mediaPlayer = MediaPlayer.create(this, Function.getMenuItemAudio(clickedMenuItemID, this));
        } catch (Exception e) {
        }
        // Everything below uses mediaPlayer, so without a player for this item the text is shown
        // with idle controls.
        if (this.mediaPlayer == null)
            return;
        this.mediaPlayer.seekTo(PinFirstPosition);
        // The seek bar's maximum is the track length in milliseconds, so progress values and
        // player positions use the same unit. For example, a 90000 ms track gives a bar from 0 to
        // 90000.
        this.songProgressBar.setMax(this.mediaPlayer.getDuration());
        this.songProgressBar.setProgress(PinFirstPosition);
        this.songTotalDuration.setText(milliSecondsToTimer(this.mediaPlayer.getDuration()));
        this.songCurrentDuration.setText(milliSecondsToTimer(PinFirstPosition));

        this.btnPlayPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                btnPlayPauseClicked();
            }
        });

        // Each touch event copies the bar's progress into the label and the player. Returning
        // false lets the SeekBar still handle the touch and move its thumb.
        this.songProgressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    int tempPosition = ((SeekBar) v).getProgress();
                    songProgressBar.setProgress(tempPosition);
                    songCurrentDuration.setText(milliSecondsToTimer(tempPosition));
                    mediaPlayer.seekTo(tempPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        // At the end of the track, the player is rewound to 0 and the button shows play again. The
        // update loop stops at its next tick because isPlaying is false.
        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                btnPlayPause.setImageResource(R.drawable.play_normal);
                songProgressBar.setProgress(0);
                mediaPlayer.seekTo(0);
                long currentDuration = mediaPlayer.getCurrentPosition();
                String songCurrentDurationLabel = milliSecondsToTimer(currentDuration);
                songCurrentDuration.setText(songCurrentDurationLabel);
            }
        });
    }

    /**
     * Toggles playback. Starting playback also starts the progress loop, and the button image
     * always shows the action the next press will take.
     */
    private void btnPlayPauseClicked() {
        try {
            if (this.mediaPlayer.isPlaying()) {
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.pause();
                    btnPlayPause.setImageResource(R.drawable.play_normal);
                }
            } else {
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.start();
                    updateProgressBar();
                    btnPlayPause.setImageResource(R.drawable.pause_normal);
                }
            }
        } catch (IllegalStateException ignored) {

        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Refreshes the label and the bar from the player's current position, then reschedules itself
     * through mUpdateTimeTask 100 ms later, but only while the player is playing. Pausing or
     * reaching the end therefore stops the loop without an explicit cancel.
     */
    public void updateProgressBar() {
        long currentDuration = this.mediaPlayer.getCurrentPosition();
        String songCurrentDurationLabel = milliSecondsToTimer(currentDuration);
        this.songCurrentDuration.setText(songCurrentDurationLabel);
        this.songProgressBar.setProgress((int) currentDuration);
        if (mediaPlayer.isPlaying())
            mediaPlayerHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            updateProgressBar();
        }
    };

    /**
     * Leaving the screen pauses the audio and resets the button. The progress loop then ends on
     * its next tick.
     */
    protected void onPause() {
        super.onPause();
        try {
            if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
                btnPlayPause.setImageResource(R.drawable.play_normal);
            }
        } catch (IllegalStateException ignored) {

        } catch (IllegalArgumentException ignored) {
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // The pending update is removed before the player is released, so no scheduled tick
        // reaches a released player.
        mediaPlayerHandler.removeCallbacks(mUpdateTimeTask);
        if (this.mediaPlayer != null)
            this.mediaPlayer.release();
    }

    private void initializeContentUI() {
        title = (TextViewPro) findViewById(R.id.txtTitle);
        content = (TextViewPro) findViewById(R.id.txtContent);
        scrollViewContent = (ScrollView) findViewById(R.id.scvContent);
        title.setText(ThisTitle);
        title.setTextSize(G.FontSize);
        content.setText(Html.fromHtml(Function.getMenuItemContent(clickedMenuItemID, this)));
        content.setMovementMethod(new ScrollingMovementMethod());
        content.setTextSize(G.FontSize);
        scrollViewContent.post(new Runnable() {
            public void run() {
                scrollViewContent.scrollTo(0, G.LastScroll);
            }
        });
    }

    /**
     * The about text comes from a string array: index 0 is the title and index 1 is the body. The
     * body's second setMovementMethod replaces the scrolling one with link handling, which makes
     * links in the HTML clickable.
     */
    private void initializeAboutUI() {
        contentAboutTitle = (TextViewPro) findViewById(R.id.txtContentTitle);
        contentAboutText = (TextViewPro) findViewById(R.id.txtContent);
        contentTextz = getResources().getStringArray(R.array.MAboutC);
        contentAboutTitle.setText(Html.fromHtml(Reshape.doReshape(contentTextz[0])));
        contentAboutTitle.setMovementMethod(new ScrollingMovementMethod());
        contentAboutTitle.setTextSize(G.FontSize);
        contentAboutText.setText(Html.fromHtml(Reshape.doReshape(contentTextz[1])));
        contentAboutText.setMovementMethod(new ScrollingMovementMethod());
        contentAboutText.setMovementMethod(LinkMovementMethod.getInstance());
        contentAboutText.setTextSize(G.FontSize);
    }

    protected void onStop() {
        super.onStop();
        try {
            if (G.DoLastScroll) {
                // The audio position is saved only for audio items that have a player, and the
                // scroll offset is saved for every item. Any exception skips the rest of the
                // saving; on the about layout, for instance, scrollViewContent is null.
                if (Function.getMenuItemType(clickedMenuItemID, this) == G.MainMenuType.contentaudio && this.mediaPlayer != null)
                    this.SharedPreference.edit().putString(G.Stringz.AudioProgress.toString() + String.valueOf(clickedMenuItemID), String.valueOf(this.mediaPlayer.getCurrentPosition())).commit();
                SharedPreference.edit().putInt(G.Stringz.LastScroll.toString() + clickedMenuItemID, scrollViewContent.getScrollY()).commit();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Formats milliseconds as "mm:ss", with an "hh:" prefix only when there is at least one hour.
     * For example, 3725000 gives 1 hour and a remainder of 125000, which makes 2 minutes and 5
     * seconds, shown as "01:02:05". 65000 gives "01:05".
     */
    private String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";

        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        DecimalFormat df = new DecimalFormat("00");
        if (hours > 0)
            finalTimerString = df.format(hours) + ":";
        finalTimerString = finalTimerString + df.format(minutes) + ":" + df.format(seconds);
        return finalTimerString;
    }
}
