package com.sylanex.videoplayer2017.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * SurfaceView sized from the video's size and a screen-size mode, and zoomed in steps. Its parent
 * centres it, so a size larger than the parent is cut evenly on both sides.
 */
public class ResizeSurfaceView extends SurfaceView {

    // "Fit Screen" width for the last container; zoom steps and the percentage are relative to it.
    private int fitted_Width;
    /**
     * Zero until saveMinMaxVideoSize runs; zoomVideo reads a zero max as never sized.
     */
    private int min_Width;
    private int max_Width;
    // The shape the mode gave; zoomed heights come from it, so rounding never adds up over steps.
    private Size mode_Size;

    public ResizeSurfaceView(Context context) {
        super(context);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Modes: "Fit Screen" (whole video, aspect kept), "Stretch" (whole container), "Crop" (aspect
     * kept, container filled, overflow cut) and "100%" (the video's own size).
     */
    public void adjustSize(int containerWidth, int containerHeight, int videoWidth, int videoHeight, String screenSize) {
        // A zero size (not laid out, not prepared, audio only) gives nothing to scale from.
        if (containerWidth == 0 || containerHeight == 0 || videoWidth == 0 || videoHeight == 0)
            return;

        // Fit is computed for every mode, because zoom steps and the percentage are measured from
        // it.
        Size fitted = scaleToContainer(containerWidth, containerHeight, videoWidth, videoHeight, false);
        fitted_Width = fitted.width;

        Size size;
        // An unknown mode name falls through to Fit Screen.
        switch (screenSize) {
            case "Stretch":
                size = new Size();
                size.width = containerWidth;
                size.height = containerHeight;
                break;
            case "Crop":
                size = scaleToContainer(containerWidth, containerHeight, videoWidth, videoHeight, true);
                break;
            case "100%":
                size = new Size();
                size.width = videoWidth;
                size.height = videoHeight;
                break;
            default:
                size = fitted;
        }
        mode_Size = size;
        setSize(size.width, size.height);
    }

    /**
     * Zoom runs from half to three times the fitted width of the last adjustSize, which the caller
     * runs just before for the same video; a zero video size keeps the bounds, as adjustSize keeps
     * the view.
     */
    public void saveMinMaxVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth == 0 || videoHeight == 0)
            return;
        // Example: fitted width 1080 gives bounds 540 and 3240.
        min_Width = fitted_Width / 2;
        max_Width = fitted_Width * 3;
    }

    /**
     * "in" grows and anything else shrinks the current size by a tenth of the fitted width.
     */
    public void zoomVideo(int containerWidth, int containerHeight, int videoWidth, int videoHeight, String screenSize, String type) {
        if (containerWidth == 0 || containerHeight == 0 || videoWidth == 0 || videoHeight == 0)
            return;
        // No bounds yet means the view was never sized for a video, so the current mode is applied
        // first to have a size to step from.
        if (max_Width == 0) {
            adjustSize(containerWidth, containerHeight, videoWidth, videoHeight, screenSize);
            saveMinMaxVideoSize(videoWidth, videoHeight);
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        // Example: fitted width 1080 gives steps of 108; a fitted width under 10 gives step 0, so
        // zoom does nothing.
        int step = fitted_Width / 10;
        // A size already past a bound (a large "Crop" or "100%") is never moved the wrong way.
        int width = type.equals("in")
                ? Math.max(params.width, Math.min(params.width + step, max_Width))
                : Math.min(params.width, Math.max(params.width - step, min_Width));
        // The height follows the mode's shape, so a stretched view stays stretched.
        setSize(width, (int) ((long) mode_Size.height * width / mode_Size.width));
    }

    public int getZoomPercentage() {
        // Nothing fitted yet means nothing zoomed either.
        if (fitted_Width == 0)
            return 100;
        // Example: width 1620 over fitted 1080 gives 150.
        return Math.round(100f * getLayoutParams().width / fitted_Width);
    }

    /**
     * Scales the video to the container keeping its aspect: fit leaves bars on one side, fill
     * covers the container and overflows on one side.
     */
    private static Size scaleToContainer(int containerWidth, int containerHeight, int videoWidth, int videoHeight, boolean fill) {
        Size size = new Size();
        // Compares aspect ratios by cross-multiplying, in long so large sizes cannot overflow.
        // Example: a 1920x1080 video in a 1080x1920 container gives 3,686,400 > 1,166,400, so the
        // video is wider.
        boolean videoIsWider = (long) videoWidth * containerHeight > (long) containerWidth * videoHeight;
        // Fill flips the choice. In the example, fit gives 1080x607 and fill gives 3413x1920.
        if (videoIsWider != fill) {
            size.width = containerWidth;
            // Integer division truncates, so the derived side can be one pixel short.
            size.height = (int) ((long) containerWidth * videoHeight / videoWidth);
        } else {
            size.height = containerHeight;
            size.width = (int) ((long) containerHeight * videoWidth / videoHeight);
        }
        return size;
    }

    private void setSize(int width, int height) {
        // The view must already be in a parent, since its layout params are edited in place.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
