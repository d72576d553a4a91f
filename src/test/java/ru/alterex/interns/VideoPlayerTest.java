/*
 * Drives the videoPlayer context's play call, which opens VideoPlayerActivity above the AIR
 * activity, and checks the status events it sends back. Play's third argument is when the skip
 * label appears and its fourth is when DELAY_EXCEEDED is sent; the tests pass -1 where they want
 * neither. Time moves forward with host.waitFor, and host.pump runs pending work, so that each
 * ending (skip, delay, stop, back, completion, error, no connection) can be checked in order.
 */
package ru.alterex.interns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import air.ru.playlabs.InternsMatch3.R;
import host.AirHost;
import ru.alterex.interns.activity.video.player.VideoPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private static final String URL = "http://localhost/video.mp4";

    @Test
    public void skipLabelShowsWhileTheVideoStallsAndClickingItSkips() throws Exception {
        AirHost host = new AirHost();
        host.call("videoPlayer", "play", URL, "Skip", 1000, 5000);
        VideoPlayerActivity player = (VideoPlayerActivity) host.top();
        View skip = player.findViewById(R.id.text_view_skip);
        assertEquals(View.INVISIBLE, skip.getVisibility());
        // At 900 ms of the 1000 the label is still hidden; 200 ms more passes the mark and it
        // shows.
        host.waitFor(900);
        assertEquals(View.INVISIBLE, skip.getVisibility());
        host.waitFor(200);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // Clicking the label sends SKIP and closes the player, leaving AIR's activity on top.
        host.line("click text_view_skip");
        assertEquals(Collections.singletonList("videoPlayer SKIP STATUS"), host.events());
        assertTrue(host.top() == host.airActivity);
    }

    @Test
    public void leftAloneItGivesDelayExceeded() {
        AirHost host = new AirHost();
        host.call("videoPlayer", "play", URL, "Skip", -1, 2000);
        // 1900 ms is under the 2000 ms limit, so there is no event yet; 200 ms more passes it and
        // exactly one DELAY_EXCEEDED arrives.
        host.waitFor(1900);
        assertEquals(0, host.events().size());
        host.waitFor(200);
        assertEquals(Collections.singletonList("videoPlayer DELAY_EXCEEDED STATUS"), host.events());
    }

    @Test
    public void stopBackCompletionAndErrorsAreReported() throws Exception {
        AirHost host = new AirHost();
        // Both timings are -1, so no timer event gets in among the four endings checked below.
        host.call("videoPlayer", "play", URL, "Skip", -1, -1);
        host.call("videoPlayer", "stop");
        host.call("videoPlayer", "play", URL, "Skip", -1, -1);
        // Back while playing reports SKIP. The stop right after it adds no event, since the
        // expected list holds only four.
        host.line("back");
        host.call("videoPlayer", "stop");
        host.call("videoPlayer", "play", URL, "Skip", -1, -1);
        VideoView video = host.top().findViewById(R.id.video_view);
        // The completion and error listeners are called directly through the VideoView shadow, and
        // pump lets the resulting work run before the next play.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        host.pump();
        host.call("videoPlayer", "play", URL, "Skip", -1, -1);
        video = host.top().findViewById(R.id.video_view);
        // An IO media error ends with the same FAIL:304 event as the no-connection case.
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        host.pump();
        assertEquals(java.util.Arrays.asList("videoPlayer STOPPED STATUS", "videoPlayer SKIP STATUS",
                "videoPlayer COMPLETE STATUS", "videoPlayer FAIL:304 STATUS"), host.events());
    }

    @Test
    public void withoutAConnectionThePlayerIsNotStarted() {
        AirHost host = new AirHost();
        ConnectivityManager cm = (ConnectivityManager) host.airActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, play fails at once and no player activity is opened.
        shadowOf(cm).setActiveNetworkInfo(null);
        host.call("videoPlayer", "play", URL, "Skip", -1, -1);
        assertEquals(Collections.singletonList("videoPlayer FAIL:304 STATUS"), host.events());
        assertTrue(host.top() == host.airActivity);
    }
}
