/*
 * Plays a video full screen from either a serializable list of VideoData with a start index (the
 * "video_info" bundle) or a plain data URI, drawing a MediaPlayer onto a ResizeSurfaceView.
 * Creating the surface calls setUpMediaPlayer, which prepares the source synchronously; onPrepared
 * then picks an orientation from the frame size and starts playback. The activity is the control
 * listener for a VideoControllerView built on the first successful load, and that controller calls
 * back into pause, seekTo, zoom, rotate and next/previous. Screen-off, a ringing call, onPause and
 * onStop pause playback through the controller when it exists, and ads are loaded alongside.
 */
package com.sylanex.videoplayer2017.Act.Extra;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.sylanex.videoplayer2017.R;
import com.sylanex.videoplayer2017.Utils.ExtractThumbUtility;
import com.sylanex.videoplayer2017.Utils.ResizeSurfaceView;
import com.sylanex.videoplayer2017.Utils.ScreenUtil;
import com.sylanex.videoplayer2017.Utils.VideoControllerView;
import com.sylanex.videoplayer2017.Utils.VideoData;
import com.sylanex.videoplayer2017.Utils.utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared state: mediaPlayer is null whenever no player is held, because resetPlayer nulls it, and
 * videocontrollerView stays null until the first source loads; many callbacks check one or both
 * before acting.
 */
public class VideoViewAct extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControlListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener {
    private String str_videoPath;
    private String str_videoTitle;

    private Uri uri_videoUri;

    /**
     * Position in videos_List of the video now loaded; next and previous move it by one within the
     * list bounds.
     */
    private int video_index;
    private List<VideoData> videos_List = new ArrayList<VideoData>();

    /**
     * Set by onCompletion when repeat is off, cleared again by onPrepared and start; the
     * controller reads it through isComplete.
     */
    private boolean b_Complete;

    private View view;
    public RelativeLayout rlProVersion;

    private View loading_View;

    ResizeSurfaceView resizeSurfaceview_videoSurface;

    MediaPlayer mediaPlayer;
    VideoControllerView videocontrollerView;
    /**
     * Scaling mode passed to adjustSize; changeScreenSize replaces it so later rotations reuse the
     * chosen mode.
     */
    private String screen_size = "Fit Screen";
    /**
     * Both stay zero until onPrepared reads the frame size, so resize paths that test for positive
     * values do nothing before then.
     */
    private int video_width;
    private int video_height;
    BroadcastReceiver mybroadcast;
    TelephonyManager mgr;
    PhoneStateListener phoneStateListener;
    /*
     * admob ad
     */

    public NativeExpressAdView nativeExpressAdView;

    private InterstitialAd interstitial;


    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rescales to the new device size in pixels, but only once a frame size is known; before
        // the first onPrepared both values are 0 and the surface is left as is.
        if (video_width > 0 && video_height > 0)
            resizeSurfaceview_videoSurface.adjustSize(ScreenUtil.getDeviceWidth(this, "pixel"), ScreenUtil.getDeviceHeight(this, "pixel"),
                    video_width, video_height, screen_size);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.playeractivity);

        Bundle bundle = getIntent().getBundleExtra("video_info");

        // List launch: the list and index come from the bundle, and the file path is turned into a
        // content URI for the player.
        if (bundle != null) {
            videos_List = (List<VideoData>) bundle.getSerializable("video_list");
            video_index = bundle.getInt("video_index");

            str_videoPath = videos_List.get(video_index).getData();
            str_videoTitle = videos_List.get(video_index).getTitle();

            if (str_videoPath != null && !str_videoPath.isEmpty()) {
                uri_videoUri = ExtractThumbUtility.getVideoContentUri(this, new File(str_videoPath));
            } else {
                finish();
            }
        } else {

            // URI launch: videos_List stays empty, so next/previous do nothing; with size 0 and
            // index 0, 0 + 1 < 0 is false and 0 - 1 >= 0 is false.
            uri_videoUri = getIntent().getData();
        }

        resizeSurfaceview_videoSurface = (ResizeSurfaceView) findViewById(R.id.resizevideoSurface);

        view = this.findViewById(R.id.rl_video_container);
        loading_View = this.findViewById(R.id.progress_loading);

        TextView tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvMessage.setText(Html.fromHtml("Get Update Version For Video Player <b>(No Ads Or Without Ads)</b>"));
        rlProVersion = (RelativeLayout) findViewById(R.id.rlProVersion);

        // The player is not built here; surfaceCreated builds it once the surface exists, because
        // setDisplay needs a live holder.
        resizeSurfaceview_videoSurface.getHolder().addCallback(this);
        view.setOnClickListener(new mainViewOnClick());

        // Pauses and shows the controls when the screen turns off; the null check covers a
        // screen-off that comes before the first load.
        mybroadcast = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                Log.i("[BroadcastReceiver]", "MyReceiver");


                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    Log.i("[BroadcastReceiver]", "Screen OFF");
                    Log.e("Phone Incomming", "Screen Off");
                    if (videocontrollerView != null) {
                        videocontrollerView.doPause();
                        videocontrollerView.show();
                    }
                }


            }
        };

        rlProVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page through the market scheme; when no app handles that scheme
                // the catch falls back to the web page URL.
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id="
                                + "com.example.provideoplayer"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                            + "com.example.provideoplayer")));
                }
            }
        });

        // Registered once here and unregistered once in onDestroy.
        this.registerReceiver(mybroadcast, new IntentFilter(Intent.ACTION_SCREEN_OFF));


        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                // Only a ringing call pauses; idle and off-hook states pass through to the
                // superclass unchanged.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    Log.e("Phone Incomming", "Yuup");
                    if (videocontrollerView != null) {
                        videocontrollerView.doPause();
                        videocontrollerView.show();
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // getSystemService can return null on devices without telephony, so the listener is only
        // attached when a manager exists.
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        loadAd();

    }

    private void loadAd() {

        nativeExpressAdView = (NativeExpressAdView) findViewById(R.id.adViewN);

        // The native ad is requested only when the network check passes; the interstitial below is
        // requested either way.
        if (utility.isNetworkAvailable(this))
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            nativeExpressAdView.loadAd(adRequest);
        }


        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));

        // Creating ad request
        AdRequest adRequestInter = new AdRequest.Builder().build();
        interstitial.loadAd(adRequestInter);

        // The interstitial is shown as soon as it loads, on top of the player.
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitial.show();
            }
        });
    }


    protected void onDestroy() {
        // Listener and receiver are removed here to match their registration in onCreate; the
        // receiver is registered once, so unregistering once is balanced. A player that back or
        // exit did not release is released here.
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mybroadcast != null) {
            unregisterReceiver(mybroadcast);
        }
        resetPlayer();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {


        // A locked controller swallows back, so the activity stays open until it is unlocked.
        if (videocontrollerView != null) {
            if (!videocontrollerView.isLocked()) {
                // The player is released before leaving so the surface callback finds no player to
                // pause; resetPlayer skips a source that failed to load and left none.
                resetPlayer();
                videocontrollerView = null;
                super.onBackPressed();
            }
        } else {
            // Without a controller (the first source failed to load) there is no lock, so back leaves.
            super.onBackPressed();
        }

    }

    protected void onStop() {
        // Pausing on stop and on pause, then showing the controls, leaves the paused state visible
        // when the user returns.
        if (videocontrollerView != null) {
            videocontrollerView.doPause();
            videocontrollerView.show();
        }
        super.onStop();
    }

    protected void onPause() {
        if (videocontrollerView != null) {
            videocontrollerView.doPause();
            videocontrollerView.show();
        }
        super.onPause();
    }

    private void setUpMediaPlayer() {
        // Any earlier player is released first, so a next/previous load never leaves two players
        // on the same surface.
        resetPlayer();

        // A fresh player is built for every load; the size listener is attached before prepare so
        // the first frame size is reported.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // Set once the source is open and prepared; a failure below leaves it false.
        boolean b_Loaded = false;

        // Controller already present: this is a next/previous load, so only the player is replaced
        // and the existing controller is reused.
        if (videocontrollerView != null) {
            loading_View.setVisibility(View.VISIBLE);
            try {
                mediaPlayer.setDataSource(this, uri_videoUri);
                // prepare() blocks until the source is ready; its prepared event is handled on
                // the main looper afterwards, so the listener attached next still gets onPrepared,
                // which starts playback.
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setDisplay(resizeSurfaceview_videoSurface.getHolder());
                b_Loaded = true;

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }

        } else {
            // First load: the controller is built only after prepare succeeds, so if prepare
            // throws it stays null and a later surfaceCreated tries the whole setup again.
            loading_View.setVisibility(View.VISIBLE);
            try {
                mediaPlayer.setDataSource(this, uri_videoUri);
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setDisplay(resizeSurfaceview_videoSurface.getHolder());

                // The controller is attached to the surface container and given this activity as
                // its MediaPlayerControlListener, which is how its buttons reach pause, seekTo and
                // the rest.
                videocontrollerView = new VideoControllerView.Builder(this, this)
                        .withVideoTitle(str_videoTitle)
                        .withVideoSurfaceView(resizeSurfaceview_videoSurface)
                        .canControlBrightness(true)
                        .canControlVolume(true)
                        .canSeekVideo(true)
                        .build((ViewGroup) findViewById(R.id.frame_videoSurfaceViewContainer));
                b_Loaded = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        // A source that cannot be opened or prepared ends the loading view and leaves no unprepared
        // player for the controller to call.
        if (!b_Loaded) {
            loading_View.setVisibility(View.GONE);
            resetPlayer();
        }
    }

    public void loadNextVideo() {
        // Moves forward only while a later entry exists: with 3 videos at index 2, 2 + 1 < 3 is
        // false, so the last video stays loaded.
        if (video_index + 1 < videos_List.size()) {
            video_index++;
            loadVideo();
        }
    }

    public void loadPreviousVideo() {
        // Moves back only while the index stays at 0 or above: at index 0, 0 - 1 >= 0 is false and
        // nothing reloads.
        if (video_index - 1 >= 0) {
            video_index--;
            loadVideo();
        }
    }

    private void loadVideo() {
        str_videoPath = videos_List.get(video_index).getData();
        str_videoTitle = videos_List.get(video_index).getTitle();
        // Unlike onCreate, the path is not checked for empty before it is turned into a content
        // URI.
        uri_videoUri = ExtractThumbUtility.getVideoContentUri(this, new File(str_videoPath));

        // Only reached through next/previous, which the controller triggers, so a controller
        // exists here.
        videocontrollerView.setVideoTitle(str_videoTitle);
        setUpMediaPlayer();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches unconsumed here; taps reach the container's click
        // listener, which toggles the controls.
        return false;
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

        // The stored width and height act only as a gate, set by onPrepared; the sizes actually
        // used are read from the player and fitted into the container view with "Fit Screen",
        // whatever screen_size holds.
        if (video_height > 0 && video_width > 0) {
            resizeSurfaceview_videoSurface.adjustSize(view.getWidth(), view.getHeight(), mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), "Fit Screen");
            resizeSurfaceview_videoSurface.saveMinMaxVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
    }

    private void resetPlayer() {
        // Resets, then releases, then nulls the field, so a second call finds null and does
        // nothing; back, exit and onDestroy can each call it in turn.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // No player: build and prepare one. A player kept across a destroyed surface is only given
        // the new holder and resumes from where it paused.
        if (mediaPlayer == null) {
            setUpMediaPlayer();
        } else {
            mediaPlayer.setDisplay(resizeSurfaceview_videoSurface.getHolder());
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // With no controller the player is released, so the next surfaceCreated rebuilds
        // everything; with a controller it is only paused and kept for reattachment.
        if (videocontrollerView == null) {
            resetPlayer();
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
    }

    public void onPrepared(MediaPlayer mp) {
        loading_View.setVisibility(View.GONE);
        resizeSurfaceview_videoSurface.setVisibility(View.VISIBLE);
        b_Complete = false;
        // The frame size is stored here, which lets onConfigurationChanged and onVideoSizeChanged
        // start resizing.
        video_height = mp.getVideoHeight();
        video_width = mp.getVideoWidth();

        // Orientation follows the frame shape: 1920x1080 gives landscape; 720x1280 gives portrait,
        // and so does a square 720x720 because equal sizes take the else branch.
        if (video_width > video_height) {
            // Width is greater so landscape mode would be used
            setRequestedOrientation(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // Height is greater so portrait mode would be tried
            setRequestedOrientation(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        mediaPlayer.start();
        // The controller is told to switch its play/pause state to match the playback just
        // started.
        videocontrollerView.togglePausePlay();
    }

    public int getBufferPercentage() {
        // Always reports 0, since buffering is not tracked for these local or content sources.
        return 0;
    }

    public int getCurrentPosition() {
        // These getters return 0 or false while no player is held, for example after a failed
        // load, so the controller can poll them at any time.
        return (mediaPlayer != null) ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return (mediaPlayer != null) ? mediaPlayer.getDuration() : 0;
    }

    public boolean isPlaying() {
        return (mediaPlayer != null) ? mediaPlayer.isPlaying() : false;
    }

    public boolean isComplete() {
        return b_Complete;
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }

    }

    public void seekTo(int i) {
        if (mediaPlayer != null)
            mediaPlayer.seekTo(i);
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Clears the completion flag so the controller stops treating the video as finished
            // after a replay.
            b_Complete = false;
        }
    }

    public boolean isLandscape() {
        // Only the sensor landscape value counts as landscape; the plain landscape value set on
        // older platforms in onPrepared reads as portrait here.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    public void toggleRotateScreen() {

        if (isLandscape()) {
            // Switching to portrait hides the native ad and the upgrade banner.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            if (nativeExpressAdView != null) {
                nativeExpressAdView.setVisibility(View.GONE);
            }

            if (rlProVersion != null) {
                rlProVersion.setVisibility(View.GONE);
            }

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            // Switching to landscape shows the ad and banner only while playback is paused;
            // isPlaying returns false when no player is held, so they also appear then.
            if (nativeExpressAdView != null && !isPlaying()) {
                nativeExpressAdView.setVisibility(View.VISIBLE);
            }

            if (rlProVersion != null && !isPlaying()) {
                rlProVersion.setVisibility(View.VISIBLE);
            }

        }

    }

    public void changeScreenSize(String screenSize) {
        // The mode is stored before use so onConfigurationChanged applies the same mode after
        // rotation.
        screen_size = screenSize;

        resizeSurfaceview_videoSurface.adjustSize(ScreenUtil.getDeviceWidth(this, "pixel"), ScreenUtil.getDeviceHeight(this, "pixel"),
                video_width, video_height, screen_size);

    }

    public void zoomVideo(String type) {
        if (mediaPlayer != null) {
            // Zoom uses the player's current frame size and then shows the resulting percentage
            // through the controller.
            resizeSurfaceview_videoSurface.zoomVideo(ScreenUtil.getDeviceWidth(this, "pixel"), ScreenUtil.getDeviceHeight(this, "pixel"),
                    mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), screen_size, type);
            videocontrollerView.showInfo(resizeSurfaceview_videoSurface.getZoomPercentage() + "%");
        }
    }

    public void exit() {
        // Releasing before finish means onDestroy later finds no player and its resetPlayer call
        // does nothing.
        resetPlayer();
        finish();
    }

    public void onCompletion(MediaPlayer mp) {
        // Repeat on: a looping player is stopped, otherwise playback restarts from the end of the
        // same file.
        if (videocontrollerView.getRepeat()) {
            if (mp.isLooping()) {
                mp.stop();
            } else {
                mp.start();
            }
        } else {
            // Repeat off: the video is marked complete and the next list entry is loaded if there
            // is one; the controls are shown either way.
            b_Complete = true;
            loadNextVideo();
            videocontrollerView.show();
        }
    }

    class mainViewOnClick implements View.OnClickListener {
        public void onClick(View v) {
            if (videocontrollerView != null) {
                // Toggles the controls only after the first successful load has built the
                // controller; earlier taps are ignored.
                videocontrollerView.toggleControllerView();
            }
        }
    }
}
