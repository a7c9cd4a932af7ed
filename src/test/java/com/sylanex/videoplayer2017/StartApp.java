package com.sylanex.videoplayer2017;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylanex.videoplayer2017.Act.Extra.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): Robolectric is the host. It puts a few small videos in two folders into the
 * media store stand-in, starts the launcher, allows storage access when asked, and prints the
 * folder list the screen shows. Not part of the test suite; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaFiles.registerMediaStore();
        MediaFiles.addVideo(app, "Movies", "Holiday.mp4", 1500000, 95000);
        MediaFiles.addVideo(app, "Movies", "Party.mp4", 2500000, 185000);
        MediaFiles.addVideo(app, "Camera", "Clip.mp4", 800000, 12000);

        // setup() runs the activity through create, start and resume, and the storage permission
        // request is made in that time.
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        // This throws if the activity asked for no permission during setup.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        System.out.println("Asked for: " + String.join(", ", asked));
        shadowOf(app).grantPermissions(asked);
        // The two results assume exactly two permissions were asked for; another count gives
        // mismatched arrays.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Screen.idle(0);

        System.out.println("Screen: " + activity.getTitle());
        ViewGroup folders = (ViewGroup) activity.findViewById(R.id.recyclerview_folders);
        // Only rows the list has laid out as child views are printed, not every folder it holds.
        for (int i = 0; i < folders.getChildCount(); i++) {
            System.out.println("  " + ((TextView) folders.getChildAt(i).findViewById(R.id.textview_folder_name)).getText()
                    + "  (" + ((TextView) folders.getChildAt(i).findViewById(R.id.textview_totalvideos)).getText() + " videos)");
        }
    }
}
