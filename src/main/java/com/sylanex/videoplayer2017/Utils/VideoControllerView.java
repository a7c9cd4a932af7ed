package com.sylanex.videoplayer2017.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylanex.videoplayer2017.R;

/**
 * Player controls laid over the video, plus drag gestures on it for brightness, volume and
 * seeking. Every player action goes through the listener, which the player activity implements.
 */
public class VideoControllerView extends FrameLayout implements View.OnClickListener {

    // How long the controls stay up after the last show, and an info text after the last showInfo.
    private static final int SHOW_TIMEOUT = 3000;
    /**
     * Info texts fade on their own timer, separate from the controls' timeout.
     */
    private static final int INFO_TIMEOUT = 1000;
    // The seek bar runs 0..SEEK_MAX over the whole duration.
    private static final int SEEK_MAX = 1000;
    // A seek drag across the full width moves this many milliseconds, finer than the seek bar.
    private static final int SEEK_DRAG_RANGE = 120000;
    // The modes ResizeSurfaceView.adjustSize knows, in the order the button cycles them.
    private static final String[] SCREEN_SIZES = {"Fit Screen", "Stretch", "Crop", "100%"};
    /**
     * Text colour of Lock and Repeat while on; both are white when off.
     */
    private static final int COLOR_ACTIVE = 0xFFFFC107;

    /**
     * NONE means the drag's first scroll has not come yet; reset at every ACTION_DOWN.
     */
    private static final int GESTURE_NONE = 0;
    private static final int GESTURE_SEEK = 1;
    private static final int GESTURE_BRIGHTNESS = 2;
    private static final int GESTURE_VOLUME = 3;

    /**
     * The controller keeps no playback state; play state, position and duration are always read
     * through here.
     */
    public interface MediaPlayerControlListener {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int position);

        boolean isPlaying();

        boolean isComplete();

        int getBufferPercentage();

        boolean isLandscape();

        void toggleRotateScreen();

        void changeScreenSize(String screenSize);

        void zoomVideo(String type);

        void exit();

        void loadNextVideo();

        void loadPreviousVideo();
    }

    private Activity activity;
    private MediaPlayerControlListener listener;
    private ViewGroup anchor_View;
    private boolean b_CanControlBrightness;
    private boolean b_CanControlVolume;
    private boolean b_CanSeekVideo;

    private View layout_Controls;
    private View layout_Top;
    private View layout_Playback;
    private View scroll_Options;
    private TextView textview_Title;
    private TextView textview_Info;
    private TextView textview_CurrentTime;
    private TextView textview_Duration;
    private SeekBar seekbar_Progress;
    private Button button_PlayPause;
    private Button button_Lock;
    private Button button_Repeat;
    private Button button_ScreenSize;

    /**
     * True while the seek bar's thumb is held.
     */
    private boolean b_Dragging;
    private boolean b_Locked;
    private boolean b_Repeat;
    /**
     * Starts at Fit Screen, so the first press selects Stretch.
     */
    private int screen_size_index;

    private AudioManager audioManager;
    private GestureDetector gestureDetector;
    // Fixed by the first scroll of a drag; the value is the seek position (ms), brightness (0..1)
    // or volume, kept as a float so small moves add up.
    private int gesture_Type;
    private float gesture_Value;

    private final Runnable hide_Runnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable hideInfo_Runnable = new Runnable() {
        @Override
        public void run() {
            textview_Info.setVisibility(GONE);
        }
    };

    // Re-posts itself until hide removes it, and leaves the bar alone while its thumb is held.
    private final Runnable progress_Updater = new Runnable() {
        @Override
        public void run() {
            if (!b_Dragging)
                updateProgress();
            // Progress is refreshed once a second while the controls are up.
            postDelayed(this, 1000);
        }
    };

    private VideoControllerView(Builder builder, ViewGroup anchor) {
        super(builder.activity);
        activity = builder.activity;
        listener = builder.listener;
        anchor_View = anchor;
        b_CanControlBrightness = builder.canControlBrightness;
        b_CanControlVolume = builder.canControlVolume;
        b_CanSeekVideo = builder.canSeekVideo;
        // Volume gestures act on the music stream.
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        // Inflated into this view, so the lookups below find the children.
        LayoutInflater.from(activity).inflate(R.layout.video_controller, this, true);
        layout_Controls = findViewById(R.id.layout_controls);
        layout_Top = findViewById(R.id.layout_top);
        layout_Playback = findViewById(R.id.layout_playback);
        scroll_Options = findViewById(R.id.scroll_options);
        textview_Title = (TextView) findViewById(R.id.textview_controller_title);
        textview_Info = (TextView) findViewById(R.id.textview_info);
        textview_CurrentTime = (TextView) findViewById(R.id.textview_current_time);
        textview_Duration = (TextView) findViewById(R.id.textview_duration);
        seekbar_Progress = (SeekBar) findViewById(R.id.seekbar_progress);
        button_PlayPause = (Button) findViewById(R.id.button_play_pause);
        button_Lock = (Button) findViewById(R.id.button_lock);
        button_Repeat = (Button) findViewById(R.id.button_repeat);
        button_ScreenSize = (Button) findViewById(R.id.button_screen_size);

        textview_Title.setText(builder.videoTitle);

        int[] buttons = {R.id.button_exit, R.id.button_previous, R.id.button_play_pause, R.id.button_next,
                R.id.button_lock, R.id.button_repeat, R.id.button_rotate, R.id.button_screen_size,
                R.id.button_zoom_in, R.id.button_zoom_out};
        // Every button shares onClick, which dispatches on the view id.
        for (int id : buttons)
            findViewById(id).setOnClickListener(this);

        seekbar_Progress.setMax(SEEK_MAX);
        seekbar_Progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The controls stay up while the thumb is held.
                b_Dragging = true;
                removeCallbacks(hide_Runnable);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser)
                    return;
                // In long because the product overflows int once the duration passes about
                // 2,147,483 ms. Example: duration 600000 at progress 250 gives 150000 ms.
                int position = (int) ((long) listener.getDuration() * progress / SEEK_MAX);
                // Seeks on every move of the thumb, unlike the drag gesture, which seeks once on
                // lift.
                listener.seekTo(position);
                textview_CurrentTime.setText(utility.formatDuration(position));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                b_Dragging = false;
                // Releasing the thumb starts a fresh hide timeout.
                show();
            }
        });

        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap toggles the controls even while locked, since only scrolls check the lock.
                performContainerClick();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While locked no drag changes brightness, volume or position.
                if (b_Locked)
                    return false;
                if (gesture_Type == GESTURE_NONE)
                    startGesture(e2.getX(), distanceX, distanceY);
                // Distances run from the new point back to the last one: right and up are negative.
                if (gesture_Type == GESTURE_SEEK && b_CanSeekVideo) {
                    // Example: a 540 px drag to the right on a 1080 px wide anchor moves 60000 ms
                    // forward.
                    gesture_Value -= distanceX * SEEK_DRAG_RANGE / anchor_View.getWidth();
                    gesture_Value = Math.max(0, Math.min(gesture_Value, listener.getDuration()));
                    showInfo(utility.formatDuration((int) gesture_Value));
                } else if (gesture_Type == GESTURE_BRIGHTNESS && b_CanControlBrightness) {
                    // Never fully 0, which turns some screens off.
                    gesture_Value = Math.max(0.01f, Math.min(gesture_Value + distanceY / anchor_View.getHeight(), 1f));
                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    params.screenBrightness = gesture_Value;
                    activity.getWindow().setAttributes(params);
                    showInfo("Brightness " + Math.round(gesture_Value * 100) + "%");
                } else if (gesture_Type == GESTURE_VOLUME && b_CanControlVolume) {
                    int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // A drag over the full height spans the whole volume range. Example: maximum
                    // 15 on a 1920 px anchor gives one step per 128 px.
                    gesture_Value = Math.max(0, Math.min(gesture_Value + distanceY * max / anchor_View.getHeight(), max));
                    // The float keeps partial steps between scrolls; only the rounded value is
                    // applied.
                    int volume = Math.round(gesture_Value);
                    // Flags 0 show no system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    showInfo("Volume " + volume);
                }
                return true;
            }
        });
        // Without long press a slow tap still toggles the controls.
        gestureDetector.setIsLongpressEnabled(false);

        // The anchor takes every touch that no control takes, or the drag would never reach it;
        // a plain tap is handed on by onSingleTapUp.
        anchor_View.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each new touch lets its own first scroll pick a gesture.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                    gesture_Type = GESTURE_NONE;
                gestureDetector.onTouchEvent(event);
                // A seek drag shows the target time as it goes and seeks once, when the finger
                // lifts.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && gesture_Type == GESTURE_SEEK && b_CanSeekVideo)
                    listener.seekTo((int) gesture_Value);
                // Consuming ACTION_DOWN is what makes the moves and the lift arrive here.
                return true;
            }
        });

        // Added last, so it is drawn over the surface and covers the whole anchor.
        anchor_View.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        show();
    }

    /**
     * The first scroll decides: mostly sideways seeks, mostly up or down sets brightness on the left
     * half and volume on the right half.
     */
    private void startGesture(float x, float distanceX, float distanceY) {
        // A tie counts as vertical.
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
            gesture_Type = GESTURE_SEEK;
            gesture_Value = listener.getCurrentPosition();
        } else if (x < anchor_View.getWidth() / 2f) {
            gesture_Type = GESTURE_BRIGHTNESS;
            gesture_Value = activity.getWindow().getAttributes().screenBrightness;
            // Below 0 the window follows the system setting (0..255), so the drag starts from it.
            if (gesture_Value < 0)
                gesture_Value = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
        } else {
            gesture_Type = GESTURE_VOLUME;
            gesture_Value = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * The tap was taken by the anchor's touch listener, so it is passed to the nearest view (the
     * anchor or a parent) with a click listener: the player's container, which toggles the controls.
     */
    private void performContainerClick() {
        View view = anchor_View;
        // With no click listener up to the root, the topmost view is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View)
            view = (View) view.getParent();
        view.performClick();
    }

    @Override
    public void onClick(View v) {
        // Hidden controls cannot be tapped, but a click fired from code must do nothing either.
        if (b_Locked && v.getId() != R.id.button_lock)
            return;

        switch (v.getId()) {
            case R.id.button_play_pause:
                if (listener.isPlaying()) {
                    listener.pause();
                } else {
                    // A finished video restarts from the start rather than at its end.
                    if (listener.isComplete())
                        listener.seekTo(0);
                    listener.start();
                }
                // Runs after the listener call, since the label is read from the player's new
                // state.
                togglePausePlay();
                break;
            case R.id.button_previous:
                listener.loadPreviousVideo();
                break;
            case R.id.button_next:
                listener.loadNextVideo();
                break;
            case R.id.button_lock:
                b_Locked = !b_Locked;
                // Only the lock button stays visible; tapping the video still hides and shows the
                // rest.
                int others = b_Locked ? GONE : VISIBLE;
                layout_Top.setVisibility(others);
                layout_Playback.setVisibility(others);
                scroll_Options.setVisibility(others);
                button_Lock.setText(b_Locked ? "Unlock" : "Lock");
                button_Lock.setTextColor(b_Locked ? COLOR_ACTIVE : Color.WHITE);
                break;
            case R.id.button_repeat:
                b_Repeat = !b_Repeat;
                button_Repeat.setText(b_Repeat ? "Repeat: On" : "Repeat: Off");
                button_Repeat.setTextColor(b_Repeat ? COLOR_ACTIVE : Color.WHITE);
                break;
            case R.id.button_rotate:
                listener.toggleRotateScreen();
                showInfo(listener.isLandscape() ? "Landscape" : "Portrait");
                break;
            case R.id.button_screen_size:
                // Cycles through the four modes and wraps back to Fit Screen.
                screen_size_index = (screen_size_index + 1) % SCREEN_SIZES.length;
                String screenSize = SCREEN_SIZES[screen_size_index];
                listener.changeScreenSize(screenSize);
                button_ScreenSize.setText(screenSize);
                showInfo(screenSize);
                break;
            case R.id.button_zoom_in:
                listener.zoomVideo("in");
                break;
            case R.id.button_zoom_out:
                listener.zoomVideo("out");
                break;
            case R.id.button_exit:
                listener.exit();
                // Returns so a closing player does not re-show its controls.
                return;
        }
        // Using a control keeps the controls up for another full timeout.
        show();
    }

    /**
     * Pauses from outside the controls and keeps the button label in step.
     */
    public void doPause() {
        listener.pause();
        togglePausePlay();
    }

    public void show() {
        layout_Controls.setVisibility(VISIBLE);
        togglePausePlay();
        updateProgress();
        // Removing first keeps repeated calls from starting a second update chain.
        removeCallbacks(progress_Updater);
        postDelayed(progress_Updater, 1000);
        removeCallbacks(hide_Runnable);
        postDelayed(hide_Runnable, SHOW_TIMEOUT);
    }

    private void hide() {
        // The info text is left to fade on its own timer.
        layout_Controls.setVisibility(GONE);
        removeCallbacks(progress_Updater);
        removeCallbacks(hide_Runnable);
    }

    public void toggleControllerView() {
        if (layout_Controls.getVisibility() == VISIBLE)
            hide();
        else
            show();
    }

    public boolean isLocked() {
        return b_Locked;
    }

    public boolean getRepeat() {
        return b_Repeat;
    }

    public void setVideoTitle(String title) {
        textview_Title.setText(title);
    }

    /**
     * Sets the button to the action it offers, from the player's state rather than a flag here.
     */
    public void togglePausePlay() {
        button_PlayPause.setText(listener.isPlaying() ? "Pause" : "Play");
    }

    public void showInfo(String info) {
        textview_Info.setText(info);
        textview_Info.setVisibility(VISIBLE);
        removeCallbacks(hideInfo_Runnable);
        postDelayed(hideInfo_Runnable, INFO_TIMEOUT);
    }

    private void updateProgress() {
        int position = listener.getCurrentPosition();
        int duration = listener.getDuration();
        // A duration of 0 or -1 (unknown, or a stream) leaves the bar where it is.
        if (duration > 0)
            seekbar_Progress.setProgress((int) ((long) SEEK_MAX * position / duration));
        // Example: 50% buffered gives 500 of 1000.
        seekbar_Progress.setSecondaryProgress(listener.getBufferPercentage() * SEEK_MAX / 100);
        textview_CurrentTime.setText(utility.formatDuration(position));
        textview_Duration.setText(utility.formatDuration(duration));
    }

    public static class Builder {

        private Activity activity;
        private MediaPlayerControlListener listener;
        private String videoTitle;
        private boolean canControlBrightness;
        private boolean canControlVolume;
        private boolean canSeekVideo;

        /**
         * Activity and listener are required; without the can* calls every gesture stays off, and
         * the title stays empty.
         */
        public Builder(Activity activity, MediaPlayerControlListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public Builder withVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
            return this;
        }

        /**
         * Not kept: the gestures are read on the whole anchor that holds the surface, so they also
         * work on the bars beside a fitted video.
         */
        public Builder withVideoSurfaceView(SurfaceView surfaceView) {
            return this;
        }

        public Builder canControlBrightness(boolean canControlBrightness) {
            this.canControlBrightness = canControlBrightness;
            return this;
        }

        public Builder canControlVolume(boolean canControlVolume) {
            this.canControlVolume = canControlVolume;
            return this;
        }

        public Builder canSeekVideo(boolean canSeekVideo) {
            this.canSeekVideo = canSeekVideo;
            return this;
        }

        /**
         * Adds the controller over everything already in the anchor and shows it, so the title is
         * seen when playback starts.
         */
        public VideoControllerView build(ViewGroup anchor) {
            return new VideoControllerView(this, anchor);
        }
    }
}
