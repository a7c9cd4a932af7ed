/*
 * Checks the video player activity, started either by the list screen's tap on a video or by a
 * view intent such as another app would send. Setup puts three 5-second clips in one folder and
 * gives Robolectric's media player their data sources and length, so preparation and completion
 * happen as simulated time passes. Each start calls the player's surface callbacks by hand. Button
 * clicks, broadcasts and idle time are then replayed while the data source, playing state,
 * orientation and view visibility are checked.
 */
package com.sylanex.videoplayer2017.Act.Extra;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylanex.videoplayer2017.MediaFiles;
import com.sylanex.videoplayer2017.R;
import com.sylanex.videoplayer2017.Utils.ExtractThumbUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

import static com.sylanex.videoplayer2017.Screen.idle;
import static com.sylanex.videoplayer2017.Screen.tap;
import static com.sylanex.videoplayer2017.Screen.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActTest {

    private Application app;
    /**
     * Index i holds the content uri of Clip(i+1).mp4, which is also the order in which the list
     * shows the folder.
     */
    private Uri[] uris = new Uri[3];

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MediaFiles.registerMediaStore();
        for (int i = 0; i < 3; i++) {
            File file = MediaFiles.addVideo(app, "Movies", "Clip" + (i + 1) + ".mp4", 1000, 5000);
            // The player gets the media store row's content uri as its data source, so the media
            // info has to be registered under that same uri.
            uris[i] = ExtractThumbUtility.getVideoContentUri(app, file);
            // The host's part: the media player knows each video's length.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uris[i]), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
    }

    /** Opens the folder in the list, taps the video and starts the player with the intent the list sent. */
    private VideoViewAct playFromList(int index) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        idle(0);
        // Position 0 is the only folder, Movies, and rows sort by path, so video index i is
        // uris[i].
        tap((RecyclerView) list.findViewById(R.id.recyclerview_folders), 0);
        tap((RecyclerView) list.findViewById(R.id.recyclerview_videos), index);
        // Reuses the intent the list started, so the player receives exactly what the list sends.
        return startPlayer(shadowOf(list).getNextStartedActivity());
    }

    private VideoViewAct startPlayer(Intent intent) {
        VideoViewAct player = Robolectric.buildActivity(VideoViewAct.class, intent).setup().get();
        // The host's part: the window creates the video surface.
        SurfaceView surface = (SurfaceView) player.findViewById(R.id.resizevideoSurface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Every callback that the player registered on the holder is told the surface exists, and
        // idle(0) then lets the posted work run.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        idle(0);
        return player;
    }

    private void assertPlaying(VideoViewAct player, int index) {
        assertEquals(DataSource.toDataSource(app, uris[index]), shadowOf(player.mediaPlayer).getDataSource());
        assertTrue(player.isPlaying());
        // The title is the file name without its extension, so index 1 shows Clip2.
        assertEquals("Clip" + (index + 1), ((TextView) player.findViewById(R.id.textview_controller_title)).getText().toString());
    }

    private static void click(VideoViewAct player, int id) {
        player.findViewById(id).performClick();
        idle(0);
    }

    @Test
    public void playsFromTheListMovesThroughItAndAdvancesOrRepeatsAtTheEnd() {
        VideoViewAct player = playFromList(1);
        assertPlaying(player, 1);

        click(player, R.id.button_next);
        assertPlaying(player, 2);
        click(player, R.id.button_previous);
        assertPlaying(player, 1);

        // 5500 ms passes the 5000 ms length given in setUp, so the clip completes and playback
        // moves from index 1 to 2.
        idle(5500);
        assertPlaying(player, 2);

        click(player, R.id.button_repeat);
        // With repeat on, completing the last clip starts index 2 again instead of moving on.
        idle(5500);
        assertPlaying(player, 2);
    }

    @Test
    public void playsAVideoThatAnotherAppHandsOn() {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uris[0], "video/mp4");
        // The manifest has to route a view intent of type video/mp4 to the player.
        assertEquals(VideoViewAct.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        VideoViewAct player = startPlayer(view);
        assertEquals(DataSource.toDataSource(app, uris[0]), shadowOf(player.mediaPlayer).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void controlsPauseLockResizeZoomRotateAndToggle() {
        VideoViewAct player = playFromList(0);
        View decor = player.getWindow().getDecorView();
        View controls = player.findViewById(R.id.layout_controls);

        click(player, R.id.button_play_pause);
        assertFalse(player.isPlaying());
        assertNotNull(withText(decor, "Play"));
        click(player, R.id.button_play_pause);
        assertTrue(player.isPlaying());

        click(player, R.id.button_screen_size);
        // Each screen-size press names its mode in the info text, and zooming shows a percentage
        // there.
        assertNotNull(withText(player.findViewById(R.id.textview_info), "Stretch"));
        click(player, R.id.button_zoom_in);
        assertTrue(((TextView) player.findViewById(R.id.textview_info)).getText().toString().endsWith("%"));

        // The banner's visibility is recorded first, so that the rotation to landscape during
        // playback can be shown to leave it unchanged.
        int banner = player.rlProVersion.getVisibility();
        click(player, R.id.button_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        assertEquals("a playing video is not covered", banner, player.rlProVersion.getVisibility());
        click(player, R.id.button_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, player.getRequestedOrientation());
        assertEquals(View.GONE, player.rlProVersion.getVisibility());

        // The screen going off pauses and shows the controls.
        idle(4000);
        // After 4000 ms with no input, the controls have hidden themselves.
        assertEquals(View.GONE, controls.getVisibility());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, controls.getVisibility());
        click(player, R.id.button_rotate);
        assertEquals("paused, the banner shows in landscape", View.VISIBLE, player.rlProVersion.getVisibility());

        // A tap on the video hides and shows the controls.
        tap((ViewGroup) player.findViewById(R.id.rl_video_container), 1);
        // Taps go to child 1 of the video container, and each one flips the controls.
        assertEquals(View.GONE, controls.getVisibility());
        tap((ViewGroup) player.findViewById(R.id.rl_video_container), 1);
        assertEquals(View.VISIBLE, controls.getVisibility());

        click(player, R.id.button_lock);
        // While locked, back does not finish the player and next does not change the data source.
        // Unlocking restores both.
        player.onBackPressed();
        assertFalse(player.isFinishing());
        click(player, R.id.button_next);
        assertEquals(DataSource.toDataSource(app, uris[0]), shadowOf(player.mediaPlayer).getDataSource());
        click(player, R.id.button_lock);
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aVideoThatCannotBeOpenedLeavesNoSpinnerAndBackStillLeaves() {
        // Opening the second clip throws, so the next press fails to load it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, uris[1]), new IOException("unsupported"));
        VideoViewAct player = playFromList(0);
        click(player, R.id.button_next);
        // After the failure no loading spinner stays, and play, zoom and back must still work
        // without a crash.
        assertEquals(View.GONE, player.findViewById(R.id.progress_loading).getVisibility());
        click(player, R.id.button_play_pause);
        click(player, R.id.button_zoom_in);
        player.onBackPressed();
        assertTrue(player.isFinishing());

        // A failing clip handed on directly by a view intent gets the same checks.
        player = startPlayer(new Intent(Intent.ACTION_VIEW).setDataAndType(uris[1], "video/mp4"));
        assertEquals(View.GONE, player.findViewById(R.id.progress_loading).getVisibility());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void upgradeBannerOpensTheStorePage() {
        VideoViewAct player = playFromList(0);
        player.rlProVersion.performClick();
        // The banner's click starts a view intent for the app's store page.
        Intent store = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.provideoplayer", store.getDataString());
    }
}
