/*
 * Shows the folder list held in ListActivity.folders_List and turns touches on it into either
 * opening a folder or multi-select. Touch events reach a GestureDetector through the item touch
 * listener: a confirmed single tap goes to onClick, and a long press starts an ActionMode whose
 * callbacks are this fragment. With no action mode, a tap replaces the fragment with a Video_frg
 * for that folder. Inside an action mode, a tap toggles selection, and the menu shows details or
 * deletes the chosen folders. Deletion drops rows from the adapter at once and deletes the folders
 * in AsyncDeleteFolders, after which the activity reloads its lists.
 */
package com.sylanex.videoplayer2017.AdpAndFrg;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sylanex.videoplayer2017.Act.Extra.ListActivity;
import com.sylanex.videoplayer2017.R;
import com.sylanex.videoplayer2017.Utils.FolderData;
import com.sylanex.videoplayer2017.Utils.MyRecyclerView;
import com.sylanex.videoplayer2017.Utils.utility;
import com.sylanex.videoplayer2017.Utils.videosandFoldersUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Fldr_frag extends Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback{
    private MyRecyclerView recyclerview_Folders;
    /**
     * Replaced in onCreateView by the activity's static list, so this fragment, the adapter and
     * ListActivity all work on one object.
     */
    private List<FolderData> all_folders = new ArrayList();
    private View view;
    private Context context;
    private GestureDetectorCompat gestureDetector;
    private Fldr_adp folderAdapter;
    /**
     * Non-null only while the contextual action bar is up; onClick uses it to choose between
     * toggling selection and opening a folder.
     */
    private ActionMode action_mode;

    public Fldr_frag() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_folder,container,false);
        // The same list goes to the adapter, so its removeItem also shrinks this list and
        // ListActivity.folders_List.
        all_folders = ListActivity.folders_List;
        folderAdapter = new Fldr_adp(context,all_folders);

        recyclerview_Folders = (MyRecyclerView) view.findViewById(R.id.recyclerview_folders);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_Folders.setLayoutManager(linearLayoutManager);
        // Declares that the RecyclerView's own size does not depend on its contents, so adapter
        // changes don't force it to remeasure itself.
        recyclerview_Folders.setHasFixedSize(true);
        recyclerview_Folders.setAdapter(folderAdapter);

        // Row taps are detected here through the gesture detector; the adapter sets no click
        // listeners on rows.
        recyclerview_Folders.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());

        return view;
    }
    @Override
    public void onPause() {
        // Leaving the screen ends selection; onDestroyActionMode then resets the field and clears
        // the highlights.
        if (action_mode != null) action_mode.finish();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ListActivity)getActivity()).setActionBarTitle(getResources().getString(R.string.folders));
        ((ListActivity)getActivity()).checkNavigationDrawerItem("ic_folders");
    }

    public static Fldr_frag newInstance(){
        return new Fldr_frag();
    }

    @Override
    public void onClick(View view) {
        // view is null when the tap lands outside any row, because findChildViewUnder found
        // nothing; such taps are ignored.
        if (view != null && view.getId() == R.id.item_folder) {
            int index = recyclerview_Folders.getChildAdapterPosition(view);

            if (action_mode != null) {
                myToggleSelection(index);
                // Deselecting the last row closes the action mode, since nothing is left for its
                // menu to act on.
                if (folderAdapter.getSelectedItemCount() == 0) {
                    action_mode.finish();
                }
            }

            else {
                Bundle folder = new Bundle();
                folder.putString("folder_path", all_folders.get(index).getPath());
                folder.putString("folder_name", all_folders.get(index).getName());
                Video_frg fragment = new Video_frg();
                ListActivity.isFolderList = false;
                fragment.setArguments(folder);
                FragmentTransaction fragmentTransaction =
                        getFragmentManager().beginTransaction()
                                .setCustomAnimations(android.R.animator.fade_in, 0)
                                .replace(R.id.framelayout_show_fragment, fragment, "open_folder");
                // A back stack entry is added only when the back stack is empty. When an entry
                // already exists, the replace is committed without adding another.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    fragmentTransaction.commit();
                } else {
                    fragmentTransaction.addToBackStack(null).commit();
                }
            }
        }
    }

    private void myToggleSelection(int index){
        folderAdapter.toggleSelection(index);
        // Needs action_mode to be set already, because the new count is written onto it as the
        // title.
        String title = getString(R.string.selected_count, folderAdapter.getSelectedItemCount());
        action_mode.setTitle(title);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector only observes the events; returning false leaves scrolling and child touch
        // handling to the RecyclerView.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.folders_menu,menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // false tells the framework the menu was not changed.
        return false;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Captured once, in ascending position order. Both menu branches use it, and so does the
        // delete listener, which runs later.
        final List<Integer> selectedItemPositions = folderAdapter.getSelectedItems();
        switch (menuItem.getItemId()){
            case R.id.menu_details:
                View dialogLayout;
                Button btnOk;
                // Exactly one selection gets the full folder details; any other count gets only
                // how many were selected and their combined size.
                if (folderAdapter.getSelectedItemCount() == 1) {
                    dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.folder_dialog_box_details, null);
                    TextView txt_Name, txt_Path, txt_TotalVideos, txt_Size;
                    txt_Name = (TextView) dialogLayout.findViewById(R.id.txt_folder_name);
                    txt_Path = (TextView) dialogLayout.findViewById(R.id.txt_folder_path);
                    txt_TotalVideos = (TextView) dialogLayout.findViewById(R.id.txt_total_videos);
                    txt_Size = (TextView) dialogLayout.findViewById(R.id.txtview_size);
                    btnOk = (Button) dialogLayout.findViewById(R.id.button_ok);

                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int currPos = selectedItemPositions.get(i);
                        txt_Name.setText(all_folders.get(currPos).getName());
                        txt_Path.setText(all_folders.get(currPos).getPath());
                        txt_TotalVideos.setText(String.format(Locale.US,"%d",all_folders.get(currPos).getTotalVideos()));
                        txt_Size.setText(utility.humanReadableByteCount(all_folders.get(currPos).getTotalSize(), false));
                    }
                }
                else {
                    dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.folder_multiple_dialog_box_details, null);
                    TextView txt_Size;
                    txt_Size = (TextView) dialogLayout.findViewById(R.id.txt_videosize);
                    btnOk = (Button) dialogLayout.findViewById(R.id.button_ok);
                    long totalSize = 0;

                    ((TextView) dialogLayout.findViewById(R.id.total_selected)).setText(folderAdapter.getSelectedItemCount()+"");
                    // Sizes are summed as a long; for example, folders of 300 and 700 bytes give
                    // 1000 before formatting.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        totalSize += all_folders.get(selectedItemPositions.get(i)).getTotalSize();
                    }
                    txt_Size.setText(utility.humanReadableByteCount(totalSize, false));
                }

                // Both branches leave dialogLayout and btnOk set, so one dialog setup serves
                // either layout.
                final Dialog detailsDialog = new Dialog(getActivity(), R.style.CustomDialog);
                detailsDialog.setContentView(dialogLayout);
                detailsDialog.show();
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        detailsDialog.dismiss();
                    }
                });
                return false;

            case R.id.menu_delete:
                View dialog_layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete, null);
                TextView tvMessage = (TextView) dialog_layout.findViewById(R.id.tv_message);
                ((TextView) dialog_layout.findViewById(R.id.tvtitle)).setText(getResources().getString(R.string.delete_folder));
                tvMessage.setText(getResources().getString(R.string.this_will_delete_folder));

                Button deleteBtnOk = (Button) dialog_layout.findViewById(R.id.button_ok);
                Button btnCancel = (Button) dialog_layout.findViewById(R.id.button_cancel);

                final Dialog deleteDialog = new Dialog(getActivity(), R.style.CustomDialog);
                deleteDialog.setContentView(dialog_layout);
                deleteDialog.show();

                deleteBtnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        List<String> folderPaths = new ArrayList<String>();
                        // Positions are removed from highest to lowest, so each removal leaves the
                        // lower positions still to be removed valid. With [1, 3], removing 3 and
                        // then 1 works. Removing 1 first would shift the old row 3 to position 2
                        // and remove the wrong folder.
                        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                            int currPos = selectedItemPositions.get(i);

                            // The path is read before removeItem drops the entry from the list.
                            folderPaths.add(all_folders.get(currPos).getPath());
                            folderAdapter.removeItem(currPos);
                        }
                        // Disk deletion runs off the main thread, while the rows are already gone
                        // from the screen.
                        new AsyncDeleteFolders().execute(folderPaths);
                        deleteDialog.dismiss();
                        // Ending the mode runs onDestroyActionMode, which clears the selection
                        // that still holds the removed positions.
                        actionMode.finish();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                    }
                });
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // With the field null again, later taps open folders instead of toggling selection.
        action_mode = null;
        folderAdapter.clearSelections();
    }

    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // This fires only once a double tap is ruled out. The view may be null, which onClick
            // checks.
            onClick(recyclerview_Folders.findChildViewUnder(e.getX(), e.getY()));
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View view = recyclerview_Folders.findChildViewUnder(e.getX(), e.getY());
            // A long press during selection, or one on empty space, does nothing.
            if (action_mode == null && view != null) {
                // action_mode is assigned before myToggleSelection, which writes the title onto
                // it.
                action_mode = getActivity().startActionMode(Fldr_frag.this);
                myToggleSelection(recyclerview_Folders.getChildAdapterPosition(view));
                super.onLongPress(e);
            }
        }
    }

    public class AsyncDeleteFolders extends AsyncTask<List<String>, Void, Void> {
        @Override
        protected void onPreExecute() {
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<String>... folderPaths) {
            // deleteFolders gets the single list passed to execute. The activity kept in context
            // stays reachable after the user leaves this fragment, which detaches it.
            videosandFoldersUtility videosAndFolders = new videosandFoldersUtility(context);
            videosAndFolders.deleteFolders(folderPaths[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            ((ListActivity)context).loadVideosAndFoldersList(true);
        }
    }

}
