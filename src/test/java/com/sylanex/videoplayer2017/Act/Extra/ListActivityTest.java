/*
 * Drives the list screen on a Robolectric device. Four small videos are put into three folders,
 * the screen is started, and taps, long presses, drawer picks and dialog buttons are replayed
 * while the shown rows, titles and dialogs are read back. Background tasks normally run at once on
 * the calling thread, so each assertion can follow its action directly. One test instead queues
 * them, to check a deletion that finishes after the user has left its screen. Files on disk and
 * rows in the media store are checked alongside the views.
 */
package com.sylanex.videoplayer2017.Act.Extra;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.sylanex.videoplayer2017.MediaFiles;
import com.sylanex.videoplayer2017.R;
import com.sylanex.videoplayer2017.Utils.RecyclerItemClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.sylanex.videoplayer2017.Screen.idle;
import static com.sylanex.videoplayer2017.Screen.longPress;
import static com.sylanex.videoplayer2017.Screen.rows;
import static com.sylanex.videoplayer2017.Screen.tap;
import static com.sylanex.videoplayer2017.Screen.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;
    private File holiday, party, clip, trip;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Background work runs at once, so the screen can be read right after a tap.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MediaFiles.registerMediaStore();
        // Two folders named Camera on different paths must stay two folders.
        clip = MediaFiles.addVideo(app, "Camera", "Clip.mp4", 3000, 12000);
        // Rows are read sorted by path, so the folder positions are 0 for Camera, 1 for
        // DCIM/Camera and 2 for Movies, and the tests tap by these numbers. Trip lasts 3723000 ms,
        // which is 3723 s and shows as 1:02:03.
        trip = MediaFiles.addVideo(app, "DCIM/Camera", "Trip.mp4", 4096, 3723000);
        holiday = MediaFiles.addVideo(app, "Movies", "Holiday.mp4", 1000, 5000);
        party = MediaFiles.addVideo(app, "Movies", "Party.mp4", 2048, 65000);
    }

    /**
     * Permissions are granted before the activity is built, so it loads the folders at once
     * instead of asking. idle(0) then runs the work it posted to the main looper.
     */
    private ListActivity start() {
        shadowOf(app).grantPermissions(STORAGE);
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        idle(0);
        return activity;
    }

    private static RecyclerView folders(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerview_folders);
    }

    private static RecyclerView videos(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerview_videos);
    }

    private static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Returns the latest dialog's view only while that dialog shows, so a null result proves that
     * a button click dismissed it.
     */
    private static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    /**
     * Counts every row of the videos table, to check that deletions reach the media store and not
     * just the screen.
     */
    private int mediaRows() {
        Cursor cursor = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void startAsksForStorageThenShowsEachFolderWithItsCount() {
        // The activity is built without granted permissions, so the first thing expected is a
        // request for storage read access, with no folder list yet.
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(folders(activity));

        shadowOf(app).grantPermissions(STORAGE);
        // Answers the request as if the user had allowed both permissions, using the request code
        // that the activity sent.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle(0);

        assertEquals("Camera, Camera, Movies", rows(folders(activity), R.id.textview_folder_name));
        // The two separate Camera rows prove that grouping goes by path, and Movies holds two
        // videos.
        assertEquals("1, 1, 2", rows(folders(activity), R.id.textview_totalvideos));
        assertEquals("Folders", activity.getTitle().toString());
    }

    @Test
    public void openingAFolderListsItsVideosAndBackReturnsToFolders() {
        ListActivity activity = start();
        tap(folders(activity), 2);

        assertEquals("Movies", activity.getTitle().toString());
        assertEquals("Holiday, Party", rows(videos(activity), R.id.txtview_title));
        // Durations of 5000 ms and 65000 ms are 5 s and 65 s, shown as 0:05 and 1:05. Sizes of
        // 1000 and 2048 bytes give 1000 B and 2.0 KiB.
        assertEquals("0:05, 1:05", rows(videos(activity), R.id.second_inimage));
        assertEquals("640x360, 640x360", rows(videos(activity), R.id.txtview_resolution));
        assertEquals("1000 B, 2.0 KiB", rows(videos(activity), R.id.txtview_size));

        activity.onBackPressed();
        idle(0);
        assertEquals("Folders", activity.getTitle().toString());
        assertEquals(3, folders(activity).getChildCount());
    }

    @Test
    public void drawerShowsAllVideosAndGoesBackToFolders() {
        ListActivity activity = start();
        ListView drawer = (ListView) activity.findViewById(R.id.listview_drawer);
        // Drawer position 1 opens the all-videos list and position 0 the folders list.
        drawer.performItemClick(null, 1, 1);
        idle(0);

        assertEquals("All Videos", activity.getTitle().toString());
        assertEquals(4, videos(activity).getAdapter().getItemCount());
        // rows reads only the rows laid out on screen, so three titles appear while the adapter
        // holds all four.
        assertEquals("Clip, Trip, Holiday", rows(videos(activity), R.id.txtview_title));
        assertEquals("1:02:03", ((android.widget.TextView) videos(activity).getChildAt(1).findViewById(R.id.second_inimage)).getText().toString());

        drawer.performItemClick(null, 0, 0);
        idle(0);
        assertEquals("Folders", activity.getTitle().toString());
        assertEquals(3, folders(activity).getChildCount());
        assertEquals(0, drawer.getCheckedItemPosition());
    }

    @Test
    public void longPressAndTapsCountTheSelectionAndTheLastDeselectEndsIt() {
        ListActivity activity = start();
        longPress(folders(activity), 0);
        // A long press starts a selection with that row. While a selection exists, taps toggle
        // rows instead of opening them.
        assertNotNull(withText(decor(activity), "1 selected"));

        tap(folders(activity), 2);
        assertNotNull(withText(decor(activity), "2 selected"));
        tap(folders(activity), 0);
        assertNotNull(withText(decor(activity), "1 selected"));

        tap(folders(activity), 2);
        assertNull(withText(decor(activity), "1 selected"));
        // With no selection left, a tap opens the folder again.
        tap(folders(activity), 2);
        assertEquals("Movies", activity.getTitle().toString());
    }

    @Test
    public void videoDetailsShowOneVideoOrTheCountAndTotalOfSeveral() {
        ListActivity activity = start();
        tap(folders(activity), 2);
        longPress(videos(activity), 0);
        withText(decor(activity), "Details").performClick();

        // Details for a single video list its title, file name, full path, MIME type, resolution,
        // duration and size.
        for (String shown : new String[]{"Holiday", "Holiday.mp4", holiday.getAbsolutePath(), "video/mp4", "640x360", "0:05", "1000 B"}) {
            assertNotNull(shown, withText(dialog(), shown));
        }
        withText(dialog(), "OK").performClick();
        assertNull(dialog());

        tap(videos(activity), 1);
        assertNull("Play is for one video", withText(decor(activity), "Play"));
        withText(decor(activity), "Details").performClick();
        // With two videos selected, details give the count and the summed size: 1000 + 2048 = 3048
        // bytes, about 2.98 KiB, shown as 3.0 KiB.
        assertNotNull(withText(dialog(), "2"));
        assertNotNull(withText(dialog(), "3.0 KiB"));
    }

    @Test
    public void folderDetailsShowOneFolderOrTheCountAndTotalOfSeveral() {
        ListActivity activity = start();
        longPress(folders(activity), 2);
        withText(decor(activity), "Details").performClick();
        for (String shown : new String[]{"Movies", holiday.getParent(), "2", "3.0 KiB"}) {
            assertNotNull(shown, withText(dialog(), shown));
        }
        withText(dialog(), "OK").performClick();

        tap(folders(activity), 1);
        withText(decor(activity), "Details").performClick();
        assertNotNull(withText(dialog(), "2"));
        // Movies and DCIM/Camera are selected: 3048 + 4096 = 7144 bytes, and 7144 / 1024 ≈ 6.98,
        // shown as 7.0 KiB.
        assertNotNull(withText(dialog(), "7.0 KiB"));
    }

    @Test
    public void deletingVideosAsksFirstThenRemovesFilesRowsAndListRows() {
        ListActivity activity = start();
        tap(folders(activity), 2);
        longPress(videos(activity), 0);
        withText(decor(activity), "Delete").performClick();
        // Cancel must leave both the file and the list rows untouched.
        withText(dialog(), "Cancel").performClick();
        assertTrue(holiday.exists());
        assertEquals(2, videos(activity).getChildCount());

        withText(decor(activity), "Delete").performClick();
        assertNotNull(withText(dialog(), "Delete video"));
        withText(dialog(), "OK").performClick();
        idle(0);

        assertFalse(holiday.exists());
        assertTrue(party.exists());
        // Four rows minus the deleted one leaves three. Going back then shows Movies with one
        // video left.
        assertEquals(3, mediaRows());
        assertEquals("Party", rows(videos(activity), R.id.txtview_title));
        activity.onBackPressed();
        idle(0);
        assertEquals("1, 1, 1", rows(folders(activity), R.id.textview_totalvideos));
    }

    @Test
    public void deletingAFolderRemovesItsVideosAndItsRow() {
        ListActivity activity = start();
        longPress(folders(activity), 2);
        withText(decor(activity), "Delete").performClick();
        assertNotNull(withText(dialog(), "Delete folder"));
        withText(dialog(), "OK").performClick();
        idle(0);

        assertFalse(holiday.exists());
        assertFalse(party.exists());
        // With both videos gone the Movies directory is empty, so it is removed too, while the
        // Camera folders and their files stay.
        assertFalse(holiday.getParentFile().exists());
        assertTrue(clip.exists() && trip.exists());
        assertEquals(2, mediaRows());
        assertEquals("Camera, Camera", rows(folders(activity), R.id.textview_folder_name));
    }

    @Test
    public void aDeletionThatEndsAfterItsListIsLeftStillReloadsTheLists() {
        // Background work waits until the user has moved on.
        final List<Runnable> background = new ArrayList<>();
        // Each submitted task is stored in order, and the while loops run them later, first in
        // first out, after the screen has changed.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        shadowOf(app).grantPermissions(STORAGE);
        ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class).setup();
        ListActivity activity = controller.get();
        idle(0);
        tap(folders(activity), 2);
        longPress(videos(activity), 0);
        withText(decor(activity), "Delete").performClick();
        withText(dialog(), "OK").performClick();
        // Back is pressed while the video deletion is still queued, so the reload has to reach the
        // folder list that is shown by then.
        activity.onBackPressed();
        idle(0);
        while (!background.isEmpty()) background.remove(0).run();
        idle(0);
        assertFalse(holiday.exists());
        assertEquals("1, 1, 1", rows(folders(activity), R.id.textview_totalvideos));

        longPress(folders(activity), 2);
        withText(decor(activity), "Delete").performClick();
        withText(dialog(), "OK").performClick();
        // The first Camera folder is opened before the Movies deletion runs, and the video list
        // must still show Clip afterwards.
        tap(folders(activity), 0);
        while (!background.isEmpty()) background.remove(0).run();
        idle(0);
        assertFalse(party.exists());
        assertEquals("Clip", rows(videos(activity), R.id.txtview_title));

        // Rotating recreates the screen while the deletion still runs.
        longPress(videos(activity), 0);
        withText(decor(activity), "Delete").performClick();
        withText(dialog(), "OK").performClick();
        // recreate replaces the activity instance, and the queued deletion must still remove the
        // file once it runs.
        controller.recreate();
        while (!background.isEmpty()) background.remove(0).run();
        idle(0);
        assertFalse(clip.exists());
    }

    @Test
    public void itemClickListenerReportsTheTappedPosition() {
        ListActivity activity = start();
        final List<Integer> tapped = new ArrayList<>();
        // Adds a second touch listener beside the activity's own, to check that a tap reports the
        // row index, here 1.
        folders(activity).addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                tapped.add(position);
            }
        }));
        tap(folders(activity), 1);
        assertEquals("[1]", tapped.toString());
    }
}
