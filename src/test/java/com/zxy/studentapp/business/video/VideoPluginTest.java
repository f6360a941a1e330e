/*
 * Drives the video plugin the way the page does, building a JSON argument array for each action.
 * Robolectric's shadow media player supplies the media, and the tests advance the main looper by
 * hand. Startup's callback is kept as the event stream; each of its results holds a JSON object
 * with a numeric code and a data string. The tests compare code sequences, progress text, and the
 * player's visibility, layout and playing state, and they follow audio focus through the shadow
 * AudioManager.
 */
package com.zxy.studentapp.business.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zxy.studentapp.MainActivity;
import com.zxy.studentapp.TestApp;
import com.zxy.video.VideoPlayerIJK;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The player's jobs, driven through the plugin that Cordova made, as the page drives it. */
@RunWith(RobolectricTestRunner.class)
public class VideoPluginTest {

    private static final String VIDEO = "http://media.test/a.mp4";
    private static final String AUDIO = "http://media.test/a.mp3";
    /**
     * Two sources, video first and then audio. The player loads only the first, the audio type
     * makes the audio button show, and the start is 90 seconds.
     */
    private static final String TWO_SOURCES = startupJson("90", "{\"src\":\"" + VIDEO + "\",\"type\":\"video/mp4\"},"
            + "{\"src\":\"" + AUDIO + "\",\"type\":\"audio/mp3\"}");

    private ActivityController<MainActivity> app;
    private MainActivity activity;
    private VideoPlugin plugin;
    private AudioManager audioManager;
    private TestApp.RecordingCallback events;

    private static String startupJson(String start, String sources) {
        return "{\"routeFlag\":false,\"options\":{\"start\":\"" + start + "\",\"sources\":[" + sources + "]}}";
    }

    @Before
    public void startApp() {
        // Tells the shadow media player that VIDEO lasts 200000 ms and prepares with no delay;
        // this must happen before any startup loads it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(200000, 0));
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
        plugin = TestApp.videoPlugin(activity);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Wraps the arguments in a JSON array and passes its text to execute, the form in which the
     * page's bridge delivers them; each call gets its own recording callback.
     */
    private TestApp.RecordingCallback exec(String action, Object... args) throws Exception {
        TestApp.RecordingCallback callback = new TestApp.RecordingCallback();
        plugin.execute(action, new JSONArray(Arrays.asList(args)).toString(), callback);
        return callback;
    }

    private void startup(String json) throws Exception {
        events = exec("startup", json);
        // Runs the queued main-thread work so that asynchronous preparation finishes and its
        // events arrive before the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Integer> codes() throws Exception {
        List<Integer> codes = new ArrayList<>();
        for (PluginResult result : events.results) {
            codes.add(new JSONObject(result.getStrMessage()).getInt("code"));
        }
        return codes;
    }

    private int lastCode() throws Exception {
        List<Integer> codes = codes();
        return codes.get(codes.size() - 1);
    }

    private String lastData() throws Exception {
        return new JSONObject(events.results.get(events.results.size() - 1).getStrMessage()).getString("data");
    }

    private VideoPlayerIJK player() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The player adds itself last to the content frame, after Cordova's web view, so the last
        // child is the player.
        return (VideoPlayerIJK) content.getChildAt(content.getChildCount() - 1);
    }

    private void runFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void startupPlaysTheFirstSourceFromStartUntilComplete() throws Exception {
        startup(TWO_SOURCES);

        assertEquals(View.VISIBLE, player().getVisibility());
        assertEquals(List.of(16, 20, 22), codes());
        // Data is position and duration in ms joined by "&". The start of "90" becomes 90 × 1000 =
        // 90000, and the duration is the 200000 given in setup.
        assertEquals("90000&200000", lastData());
        assertEquals("90000", exec("curTime").results.get(0).getMessage());
        assertEquals("200000", exec("duration").results.get(0).getMessage());
        // One second of looper time fires the progress runnable once more, so the position reads
        // 91000.
        runFor(1);
        assertEquals("91000&200000", lastData());
        // 110 more seconds reach 201 s of a 200 s track, so completion fires and playing stops.
        runFor(110);
        assertEquals(19, lastCode());
        assertFalse(player().isAudioPlaying());
    }

    @Test
    public void playPauseAndStartPlaySendTheirEventsOnceEach() throws Exception {
        startup(TWO_SOURCES);

        exec("pause");
        // The second pause is ignored because playback is no longer wanted, so only one pause code
        // is added.
        exec("pause");
        assertEquals(List.of(16, 20, 22, 17), codes());
        assertFalse(player().isAudioPlaying());
        exec("play");
        assertEquals(18, lastCode());
        assertTrue(player().isAudioPlaying());
        exec("pause");
        exec("startPlay");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(codes().contains(18));
        assertTrue(player().isAudioPlaying());
    }

    @Test
    public void pauseWhilePreparingDoesNotStartWhenPrepared() throws Exception {
        // The looper is not run after startup here, so pause arrives while the media is still
        // preparing.
        events = exec("startup", TWO_SOURCES);
        exec("pause");
        shadowOf(Looper.getMainLooper()).idle();

        // Pause cleared the wish to play, so when preparation completes afterwards the media is
        // not started.
        assertEquals(List.of(17, 16), codes());
        assertFalse(player().isAudioPlaying());
    }

    @Test
    public void seekToTakesSecondsAndBadInputSeeksToZero() throws Exception {
        // seekTo and display run before any startup; the test only needs them to return before the
        // real run.
        exec("seekTo", "15");
        exec("display", 1);
        shadowOf(Looper.getMainLooper()).idle();
        startup(TWO_SOURCES);

        exec("seekTo", "15");
        shadowOf(Looper.getMainLooper()).idle();
        // "15" is read as seconds and lands at 15000 ms.
        assertEquals(15000, player().getCurrentPosition());
        exec("seekTo", "abc");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player().getCurrentPosition());
    }

    @Test
    public void showHideAndDisplaySwitchTheLayout() throws Exception {
        exec("initUi", false);
        VideoPlayerIJK player = player();

        exec("showUi");
        assertEquals(View.VISIBLE, player.getVisibility());
        exec("hideUi");
        assertEquals(View.GONE, player.getVisibility());
        // Mode 1 means full screen: the player fills its parent and the sensor may turn the
        // screen.
        exec("display", 1);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().height);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        exec("display", 0);
        // Mode 0 sets a 16:9 strip from the shorter screen side, for example 1080 × 9 / 16 = 607
        // px with integer division.
        int width = Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels);
        assertEquals(width * 9 / 16, player.getLayoutParams().height);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void releaseStopsALaterStartupReusesThePlayerAndDestroyFreesIt() throws Exception {
        startup(TWO_SOURCES);
        VideoPlayerIJK player = player();

        exec("release");
        assertEquals(View.GONE, player.getVisibility());
        assertFalse(player.isAudioPlaying());
        // Release also gives up the audio focus that startup took.
        assertNotNull(shadowOf(audioManager).getLastAbandonedAudioFocusRequest());

        startup(TWO_SOURCES);
        // Startup after release reuses the same player view rather than adding another.
        assertSame(player, player());
        assertEquals(List.of(16, 20, 22), codes());

        // After the activity is destroyed, three seconds of looper time must bring no new progress
        // events.
        app.pause().stop().destroy();
        int sent = events.results.size();
        runFor(3);
        assertEquals(sent, events.results.size());
    }

    @Test
    public void playerButtonsSendTheirEvents() throws Exception {
        startup(TWO_SOURCES);
        // Child 0 is the surface and child 1 the button row, which holds back, full screen and
        // then audio.
        ViewGroup buttons = (ViewGroup) player().getChildAt(1);

        buttons.getChildAt(0).performClick();
        assertEquals(25, lastCode());
        buttons.getChildAt(1).performClick();
        assertEquals(23, lastCode());
        // The audio button shows because TWO_SOURCES has an "audio/" type; the single-video
        // startup below hides it again.
        assertEquals(View.VISIBLE, buttons.getChildAt(2).getVisibility());
        buttons.getChildAt(2).performClick();
        assertEquals(32, lastCode());

        startup(startupJson("0", "{\"src\":\"" + VIDEO + "\",\"type\":\"video/mp4\"}"));
        assertEquals(View.GONE, buttons.getChildAt(2).getVisibility());
    }

    @Test
    public void rotationSendsPrepared() throws Exception {
        startup(TWO_SOURCES);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

        // The activity is not recreated across this change, so the same plugin and player handle
        // it, and the last event is 16 again.
        app.configurationChange(landscape);

        assertSame(activity, app.get());
        assertEquals(16, lastCode());
    }

    @Test
    public void focusLossPausesTransientGainResumesAndDuckHalvesTheVolume() throws Exception {
        startup(TWO_SOURCES);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audioManager).getLastAudioFocusRequest().listener;

        // A transient loss pauses, and the gain that follows resumes.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(17, lastCode());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(18, lastCode());
        assertTrue(player().isAudioPlaying());

        // With the music volume at 8, ducking halves it to 4, and regaining focus restores 8.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(4, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(8, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A permanent loss pauses, and unlike the transient case a later gain does not resume
        // playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(17, lastCode());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(17, lastCode());
        assertFalse(player().isAudioPlaying());
    }

    @Test
    public void startupLoadsNothingWithoutSourcesOrFocusAndABadStartPlaysFromZero() throws Exception {
        // No sources leaves the player hidden.
        startup(startupJson("0", ""));
        assertEquals(View.GONE, player().getVisibility());

        // When the focus request fails, startup shows nothing and sends no events.
        shadowOf(audioManager).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        startup(TWO_SOURCES);
        assertEquals(View.GONE, player().getVisibility());
        assertTrue(events.results.isEmpty());

        shadowOf(audioManager).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);

        // A start that is not a number plays from 0, so the data begins with 0.
        startup(startupJson("abc", "{\"src\":\"" + VIDEO + "\",\"type\":\"video/mp4\"}"));
        assertEquals("0&200000", lastData());
    }
}
