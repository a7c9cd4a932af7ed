package com.sylanex.videoplayer2017;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does and reads on the screen: touches on a view and the texts it shows.
 */
public class Screen {

    public static void idle(long millis) {
        // Advances the main looper's clock by millis and runs whatever falls due. idle(0) runs
        // only the tasks due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap on the middle of the child, then time for a double tap to be ruled out. */
    public static void tap(ViewGroup parent, int child) {
        // A 50 ms hold stays below the long-press timeout, so the touch counts as a tap.
        touch(parent, child, 50);
        // Waiting past the double-tap timeout lets a single-tap confirmation fire before the next
        // step.
        idle(ViewConfiguration.getDoubleTapTimeout() + 50);
    }

    public static void longPress(ViewGroup parent, int child) {
        // The hold exceeds tap plus long-press timeouts, with a 100 ms margin, so the long press
        // fires while the finger is still down.
        touch(parent, child, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        idle(100);
    }

    private static void touch(ViewGroup parent, int child, long holdMillis) {
        View row = parent.getChildAt(child);
        // getX and getY are relative to the parent, so this is the child's centre in the
        // coordinates that dispatchTouchEvent expects.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Down and up share one down time, as they would in a single real gesture.
        parent.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(holdMillis);
        parent.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The shown view under root whose text is exactly this, or null. */
    public static TextView withText(View root, String text) {
        // Only views that are shown and whose text matches exactly are returned. Hidden views and
        // partial matches give null.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text of the view with this id in each child of the list. */
    public static String rows(ViewGroup list, int id) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Covers only children that are laid out. Each of them must contain a TextView with
            // this id, or the cast fails.
            texts.append(i == 0 ? "" : ", ").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
        }
        return texts.toString();
    }
}
