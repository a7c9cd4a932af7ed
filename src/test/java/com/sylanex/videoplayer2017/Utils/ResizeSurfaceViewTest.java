/*
 * Checks how ResizeSurfaceView sizes itself inside a 1000-wide container for a 1920x1080 video,
 * reading the result back from its layout params. Each mode is asserted in turn on one view, then
 * zooming is stepped against a saved baseline.
 */
package com.sylanex.videoplayer2017.Utils;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResizeSurfaceViewTest {

    private ResizeSurfaceView view;

    @Before
    public void setUp() {
        view = new ResizeSurfaceView(RuntimeEnvironment.getApplication());
        // Without these params getLayoutParams() is null in size(); MATCH_PARENT reads back as -1,
        // so "-1x-1" means untouched.
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private String size() {
        return view.getLayoutParams().width + "x" + view.getLayoutParams().height;
    }

    @Test
    public void eachScreenSizeModeSetsItsSizeAndZeroSizesLeaveTheView() {
        // A zero container height is expected to leave the params untouched.
        view.adjustSize(1000, 0, 1920, 1080, "Fit Screen");
        assertEquals("-1x-1", size());
        view.adjustSize(1000, 500, 1920, 1080, "Fit Screen");
        // Height limits the fit: 500*1920/1080 = 888.9, truncated to 888.
        assertEquals("888x500", size());
        view.adjustSize(1000, 800, 1920, 1080, "Fit Screen");
        // Width limits it here: 1000*1080/1920 = 562.5, truncated to 562.
        assertEquals("1000x562", size());
        view.adjustSize(1000, 500, 1920, 1080, "Stretch");
        assertEquals("1000x500", size());
        view.adjustSize(1000, 500, 1920, 1080, "Crop");
        assertEquals("1000x562", size());
        view.adjustSize(1000, 500, 1920, 1080, "100%");
        assertEquals("1920x1080", size());
    }

    @Test
    public void zoomStepsByATenthOfTheFitWithinHalfToThreeTimesIt() {
        view.adjustSize(1000, 500, 1920, 1080, "Fit Screen");
        // Taken after the fit, so the fitted 888x500 counts as 100%.
        view.saveMinMaxVideoSize(1920, 1080);
        assertEquals(100, view.getZoomPercentage());

        view.zoomVideo(1000, 500, 1920, 1080, "Fit Screen", "in");
        assertEquals(110, view.getZoomPercentage());
        for (int i = 0; i < 30; i++) view.zoomVideo(1000, 500, 1920, 1080, "Fit Screen", "in");
        assertEquals(300, view.getZoomPercentage());
        for (int i = 0; i < 30; i++) view.zoomVideo(1000, 500, 1920, 1080, "Fit Screen", "out");
        assertEquals(50, view.getZoomPercentage());
        // Half of 888x500, the lower bound.
        assertEquals("444x250", size());
    }
}
