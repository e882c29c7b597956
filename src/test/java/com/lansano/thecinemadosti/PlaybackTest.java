/*
 * Runs both player activities under Robolectric with a silenced audio sink. Each case builds a
 * player screen from an intent carrying Url, type, Id and time. It pulls the ExoPlayer out of the
 * exoVideo view by reflection and checks the media address and start position. It then drives the
 * lifecycle out, waits for the history post and reads it back through the backend or the home
 * screen's recently-viewed list. The older-device case forces SDK_INT to 23 only while the screen
 * pauses.
 */
package com.lansano.thecinemadosti;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.lansano.thecinemadosti.Activity.MovieDetailsActivity;
import com.lansano.thecinemadosti.Activity.VideoPlayActivity;
import com.lansano.thecinemadosti.ui.NavigationMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Both players start the given URL at the given time; leaving posts History, which
 * "recently viewed" resumes. Robolectric's AudioTrack counts each written frame as played, so the
 * stub's short clip would run to its end at once; here the sound output plays nothing, and the
 * position stays where the screen started the player.
 */
@Config(shadows = PlaybackTest.SilentAudioTrack.class)
public class PlaybackTest extends MediaScreenTest {

    @Implements(AudioTrack.class)
    public static class SilentAudioTrack extends ShadowAudioTrack {
        @Implementation
        @Override
        protected int getPlaybackHeadPosition() {
            // Zero frames ever reported as played keeps ExoPlayer's clock at the start position.
            return 0;
        }
    }

    private static final String M101_240 = "https://www.streamapp.example/media/m101_240p.wav";
    private static final String M102_360 = "https://www.streamapp.example/media/m102_360p.wav";

    @Test
    public void movieFromItsDetailsPlaysAndLeavingStoresTheWatch() throws Exception {
        signIn(ASHA_ID, "Asha Verma", ASHA_EMAIL, ASHA_MOBILE, "1");
        MovieDetailsActivity details = open(MovieDetailsActivity.class, "MovieId", "101");
        details.findViewById(R.id.ivMovieThumbnail).performClick();
        // The player is built from the very intent the details screen started.
        ActivityController<VideoPlayActivity> player = play(VideoPlayActivity.class, started(details, VideoPlayActivity.class));
        assertPlaying(player.get(), M101_240, 0);

        player.get().findViewById(R.id.exo_video_quality).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        List<String> qualities = new ArrayList<>();
        for (int i = 0; i < menu.getMenu().size(); i++) qualities.add(String.valueOf(menu.getMenu().getItem(i).getTitle()));
        // The quality menu lists its entries in this order.
        assertEquals(List.of("1080p", "720p", "360p", "144p"), qualities);
        // Index 1 is "720p". Choosing it relabels the button, and the assertion after it expects
        // the same address and position as before.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        assertEquals("720p", text(player.get(), R.id.exo_video_quality));
        assertPlaying(player.get(), M101_240, 0);

        // Back is sent straight to onKeyDown, and the screen must start finishing.
        player.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.get().isFinishing());
        // The screen is taken out through pause, stop and destroy, and the history post is awaited
        // before it is read back.
        player.pause().stop().destroy();
        waitForReplies();
        JSONObject watched = backend("HistoryDetails", "user_id", ASHA_ID).getJSONArray("data").getJSONObject(0);
        // Position 0 is stored as "00:00:00" with media id 101 and type 1.
        assertEquals("101 1 00:00:00", watched.getString("Media_id") + " " + watched.getString("type") + " " + watched.getString("time"));
    }

    @Test
    public void positionLeftInThePlayerIsResumedFromRecentlyViewed() throws Exception {
        signIn(ASHA_ID, "Asha Verma", ASHA_EMAIL, ASHA_MOBILE, "1");
        // The time extra is in milliseconds: 7000 ms is 7 s.
        Intent resume = new Intent().putExtra("Url", M102_360).putExtra("type", "1").putExtra("Id", "102").putExtra("time", "7000");
        ActivityController<com.lansano.thecinemadosti.ui.VideoPlayActivity> player = play(com.lansano.thecinemadosti.ui.VideoPlayActivity.class, resume);
        assertPlaying(player.get(), M102_360, 7000);
        // 7000 ms is shown as "00:07" in the player's position label.
        assertEquals("00:07", text(player.get(), R.id.exo_video_position));
        player.pause().stop().destroy();
        waitForReplies();

        NavigationMainActivity home = open(NavigationMainActivity.class);
        // The home screen's delayed work runs only after the main looper is advanced by
        // DELAY_TIME, and then its requests are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constant.DELAY_TIME));
        waitForReplies();
        RecyclerView recent = home.findViewById(R.id.recyclerViewRecentlyViewed);
        assertEquals(List.of("Monsoon Diaries(Movie)"), rows(recent));
        clickRow(recent, 0);
        // The recently-viewed row restarts the same file at the stored 7000 ms.
        Intent again = started(home, VideoPlayActivity.class, "Url", M102_360, "type", "1", "Id", "102", "time", "7000");
        assertPlaying(play(VideoPlayActivity.class, again).get(), M102_360, 7000);
    }

    @Test
    public void bothPlayersStopPlayingWhenLeftOnAnOlderDevice() {
        signIn(ASHA_ID, "Asha Verma", ASHA_EMAIL, ASHA_MOBILE, "1");
        Intent movie = new Intent().putExtra("Url", M101_240).putExtra("type", "1").putExtra("Id", "101").putExtra("time", "0");
        for (Class<? extends Activity> screen : List.of(VideoPlayActivity.class, com.lansano.thecinemadosti.ui.VideoPlayActivity.class)) {
            ActivityController<? extends Activity> player = play(screen, movie);
            // The ExoPlayer is read from the exoVideo view's "player" field, and it must be set to
            // play before the pause.
            SimpleExoPlayer exo = ReflectionHelpers.getField(player.get().findViewById(R.id.exoVideo), "player");
            assertTrue(exo.getPlayWhenReady());
            int sdk = Build.VERSION.SDK_INT;
            // SDK_INT is 23 only during the pause, so the screen behaves as on an older device.
            // The finally restores the real value for the next screen in the loop and for later
            // tests.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
            try {
                player.pause();
            } finally {
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            }
            // The screen's name labels the failure, so it shows which of the two players kept
            // playing.
            assertFalse(screen.getSimpleName(), exo.getPlayWhenReady());
        }
    }

    private static <T extends Activity> ActivityController<T> play(Class<T> screen, Intent intent) {
        // setClass points the intent at the given screen, so an intent captured from another
        // activity can launch it. setup runs create through resume.
        ActivityController<T> player = Robolectric.buildActivity(screen, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen)).setup();
        waitForReplies();
        return player;
    }

    /** What the screen handed to the player: the address and the start position. */
    private static void assertPlaying(Activity screen, String url, long positionMs) {
        // The player is read from the view's "player" field by reflection, in the same way as in
        // the older-device test.
        SimpleExoPlayer player = ReflectionHelpers.getField(screen.findViewById(R.id.exoVideo), "player");
        assertEquals(Uri.parse(url), player.getCurrentMediaItem().playbackProperties.uri);
        // the player may have run a few milliseconds by now
        long position = player.getCurrentPosition();
        // A 500 ms window: with a start of 7000, any position from 7000 to 7499 passes.
        assertTrue(position + " ms", position >= positionMs && position < positionMs + 500);
    }
}
