package com.sylanex.videoplayer2017.Act.Extra;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sylanex.videoplayer2017.AdpAndFrg.Fldr_frag;
import com.sylanex.videoplayer2017.AdpAndFrg.Video_frg;
import com.sylanex.videoplayer2017.R;
import com.sylanex.videoplayer2017.Utils.FolderData;
import com.sylanex.videoplayer2017.Utils.VideoData;
import com.sylanex.videoplayer2017.Utils.videosandFoldersUtility;

import java.util.ArrayList;

/**
 * The launcher: loads every video and folder from the media store and shows them, folders first,
 * with a drawer to switch between the folder list and all videos.
 */
public class ListActivity extends Activity {

    /**
     * Shared with the fragments, which show and edit these lists themselves; reloads refill them
     * in place.
     */
    public static ArrayList<VideoData> videos_List = new ArrayList<>();
    public static ArrayList<FolderData> folders_List = new ArrayList<>();
    /**
     * False while a video list is shown, from an opened folder or from the drawer.
     */
    public static boolean isFolderList = true;

    private static final int REQUEST_STORAGE = 1;
    /**
     * Same order as the drawer's rows: index 0 is Folders, index 1 is All Videos.
     */
    private static final String[] DRAWER_KEYS = {"ic_folders", "ic_all_videos"};

    private DrawerLayout drawerLayout;
    private ListView listview_Drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        listview_Drawer = (ListView) findViewById(R.id.listview_drawer);
        listview_Drawer.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1,
                new String[]{getString(R.string.folders), getString(R.string.all_videos)}));
        listview_Drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(Gravity.START);
                // An opened folder's video list is popped first, so back never returns to it after
                // switching from the drawer.
                getFragmentManager().popBackStackImmediate();
                // Row 0 is Folders, matching the adapter and DRAWER_KEYS.
                isFolderList = position == 0;
                showFragment(isFolderList ? Fldr_frag.newInstance() : Video_frg.newInstance());
            }
        });
        // The home button opens the drawer instead of going up.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Loading waits for storage access; without it the permission result loads instead.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadVideosAndFoldersList(false);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked. On denial nothing loads and no fragment is shown.
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadVideosAndFoldersList(false);
        }
    }

    /**
     * Refills the shared lists from the media store. On a reload (after a delete) a shown video
     * list is rebuilt in place; otherwise the folder list is shown. A deletion that ends while this
     * activity finishes, or is recreated (rotation) and can change no fragments, reloads nothing:
     * the new instance loads the lists when it starts.
     */
    public void loadVideosAndFoldersList(boolean reload) {
        // A transaction committed here would be lost with the finishing or recreated activity, and
        // the lists stay as they were.
        if (isFinishing() || isChangingConfigurations()) {
            return;
        }
        videosandFoldersUtility videosAndFolders = new videosandFoldersUtility(this);
        videos_List.clear();
        videos_List.addAll(videosAndFolders.fetchAllVideos());
        folders_List.clear();
        // Folders are derived from the freshly loaded videos, so the video list must be refilled
        // first.
        folders_List.addAll(videosAndFolders.fetchAllFolders(videos_List));

        Fragment shown = getFragmentManager().findFragmentById(R.id.framelayout_show_fragment);
        if (reload && !isFolderList && shown != null) {
            // Detach and attach rebuild the shown fragment's view from the refilled list and keep
            // the same fragment and back stack.
            getFragmentManager().beginTransaction().detach(shown).attach(shown).commit();
        } else {
            // Any first load, or a reload while folders are shown, resets to the folder list.
            isFolderList = true;
            showFragment(Fldr_frag.newInstance());
        }
    }

    private void showFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.framelayout_show_fragment, fragment).commit();
    }

    public void setActionBarTitle(String title) {
        setTitle(title);
    }

    public void checkNavigationDrawerItem(String key) {
        // An unknown key checks no row.
        for (int i = 0; i < DRAWER_KEYS.length; i++) {
            if (DRAWER_KEYS[i].equals(key)) {
                listview_Drawer.setItemChecked(i, true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back from a video list returns to the folders: an opened folder is popped off the back
     * stack, the drawer's All Videos is replaced.
     */
    @Override
    public void onBackPressed() {
        if (isFolderList) {
            super.onBackPressed();
        } else {
            isFolderList = true;
            // The pop fails when the video list came from the drawer, which replaced the folders
            // without a back stack entry, so the folders are put back directly.
            if (!getFragmentManager().popBackStackImmediate()) {
                showFragment(Fldr_frag.newInstance());
            }
        }
    }
}
