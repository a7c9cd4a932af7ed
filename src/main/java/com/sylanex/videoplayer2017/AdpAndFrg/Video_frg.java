package com.sylanex.videoplayer2017.AdpAndFrg;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
import com.sylanex.videoplayer2017.Act.Extra.VideoViewAct;
import com.sylanex.videoplayer2017.R;
import com.sylanex.videoplayer2017.Utils.MyRecyclerView;
import com.sylanex.videoplayer2017.Utils.VideoData;
import com.sylanex.videoplayer2017.Utils.utility;
import com.sylanex.videoplayer2017.Utils.videosandFoldersUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Video_frg extends Fragment implements RecyclerView.OnItemTouchListener
        , View.OnClickListener, ActionMode.Callback {


    private View view;
    private Context context;
    private List<VideoData> videos_list = new ArrayList<>();
    private Video_adp videosAdapter;
    private MyRecyclerView recyclerview_Videos;
    private Bundle bundle_folderPath;
    private GestureDetectorCompat gestureDetector;
    private ActionMode action_mode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Getting Activity, which is using this fragment
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_videos_list, container, false);

        //Getting bundle given by its parent activity
        bundle_folderPath = getArguments();

        /* Checking conditions if Fragment given by its parent activity(Videos Tab), and fetching data
         accordingly
        * 1. Videos Fragment with folder data (Clicked from FolderFragment)
        * 2. Videos Fragment without folder data (Clicked from MainActivity Videos Tab)
                   */
        if (bundle_folderPath != null) {

            // The folder list is built fresh for this fragment from the "folder_path" argument.
            videos_list = new videosandFoldersUtility(getActivity()).fetchVideosByFolder(bundle_folderPath.getString("folder_path"));

        } else {

            // Without arguments, the list shared through ListActivity is used directly, not a
            // copy.
            videos_list = ListActivity.videos_List;
        }

        videosAdapter = new Video_adp(context, videos_list);


        /*
        *Showing All Videos
        */

        recyclerview_Videos = (MyRecyclerView) view.findViewById(R.id.recyclerview_videos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_Videos.setLayoutManager(linearLayoutManager);
        // To improve performance fixed size should be set true, by doing so requestLayout
        // won't be called on all views.
        recyclerview_Videos.setHasFixedSize(true);
        recyclerview_Videos.setAdapter(videosAdapter);
        // This replaces the vertical manager set above. A plain LinearLayoutManager is vertical by
        // default, so the orientation stays the same.
        recyclerview_Videos.setLayoutManager(new LinearLayoutManager(context));
        //Adding Clicklistener on items of RecyclerView
        recyclerview_Videos.addOnItemTouchListener(this);
        //Implementing Gesture detector on Recyclerview
        gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());

        return view;

    }

    @Override
    public void onPause() {
        //Checking if action mode is open, just close it (finish)
        if (action_mode != null) {
            // Finishing here runs onDestroyActionMode, so the selection is not kept while paused.
            action_mode.finish();

        }
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();

        // The bundle must carry "folder_name"; without it, get returns null and toString throws.
        if (bundle_folderPath != null) {
            //Set Activity Title to Folder name
            ((ListActivity) getActivity()).setActionBarTitle(bundle_folderPath.get("folder_name").toString());

        } else {
            ((ListActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.all_videos));

        }


    }

    public static Video_frg newInstance() {
        // No arguments are set here, so the fragment created this way lists all videos.
        Video_frg fragment = new Video_frg();

        return fragment;

    }

    @Override
    public void onClick(View view) {

        //Checking video Card clicked and passing it to PlayVideo function for playing video

        if (view != null && view.getId() == R.id.cardview_videoitem) {

            // Returns -1 (NO_POSITION) when the view is not bound to an adapter item. playVideo
            // ignores negative positions.
            final int currentPosition = recyclerview_Videos.getChildAdapterPosition(view);

            //Checking if action mode is open, just select/deselect item
            if (action_mode != null) {

                myToggleSelection(currentPosition);
                //Invalidating as to update Action Mode elements
                action_mode.invalidate();

                //If All items are deselected, then finish the action mode
                if (videosAdapter.getSelectedItemCount() == 0) {
                    // Deselecting the last item closes the mode, which also runs
                    // onDestroyActionMode.
                    action_mode.finish();
                }

            } else {
                //Playing Video
                playVideo(currentPosition);
            }
        }
    }

    //Starting the video player activity for the video at the given position
    private void playVideo(int currentPosition) {

        // The fragment must be attached before startActivity can be called. Negative positions are
        // ignored.
        if (isAdded() && currentPosition >= 0) {

            //Creating instance of Intent
            Intent startVideo = new Intent(getActivity(), VideoViewAct.class);

            //Checking if video path is not null, then adding info into bundle which will be passed to VideoViewAct
            if (videos_list.get(currentPosition).getData() != null) {

                //Bundle Instance
                Bundle videoInfo = new Bundle();
                videoInfo.putInt("video_index", currentPosition);  //Current position of video array in the list
                // The cast succeeds only while the list implementation is Serializable. ArrayList,
                // the type created in this class, is.
                videoInfo.putSerializable("video_list", (Serializable) videos_list);  //videos list
                startVideo.putExtra("video_info", videoInfo);
                startActivity(startVideo);
            }
        }
    }

    //Toggle selection method
    private void myToggleSelection(int idx) {
        videosAdapter.toggleSelection(idx);
        // The title shows the selected count after each toggle.
        action_mode.setTitle(getString(R.string.selected_count, videosAdapter.getSelectedItemCount()));
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        // Every event is fed to the detector, so long press and confirmed single tap are
        // recognised here instead of through click listeners on each card.
        gestureDetector.onTouchEvent(e);
        // The detector only watches the touch stream. Returning false leaves scrolling and child
        // touches to the RecyclerView, and onTouchEvent below is never sent the gesture.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        //Inflating Menu Layout
        mode.getMenuInflater().inflate(R.menu.video_menu, menu);

        // Returning true lets the contextual action bar be created with the inflated menu.
        return true;

    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // With zero selected, the item keeps its previous visibility. onClick finishes the mode in
        // that case anyway.
        if (videosAdapter.getSelectedItemCount() == 1) {
            //If just 1 item is selected, the first menu option is shown

            menu.getItem(0).setVisible(true);
        } else if (videosAdapter.getSelectedItemCount() > 1) {
            //If more than 1 items are selected, the first menu option is hidden

            menu.getItem(0).setVisible(false);

        }

        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

        // Returning false for ids not handled here lets the menu item go to other handlers.
        // menu_details leaves it false even though it shows the dialog.
        boolean result = false;
        //storing positions of selected items
        final List<Integer> selectedItemPositions = videosAdapter.getSelectedItems();


        switch (item.getItemId()) {

            case R.id.menu_play:
                //Playing the first selected video

                //Getting selected position
                final int selected_position = selectedItemPositions.get(0);

                //Passing it to playVideo method to start video player
                playVideo(selected_position);

                result = true;
                break;


            case R.id.menu_details:

                View v;
                final Button button_Ok;


                //If only one item is selected, then complete information of video is displayed
                if (videosAdapter.getSelectedItemCount() == 1) {

                    //Views
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.video_dialog_box_details, null);
                    final TextView textview_VideoTitle = (TextView) v.findViewById(R.id.txt_videotitle);
                    final TextView textview_Name = (TextView) v.findViewById(R.id.txt_videoname);
                    final TextView textview_tvPath = (TextView) v.findViewById(R.id.txt_videopath);
                    final TextView textview_DateAdded = (TextView) v.findViewById(R.id.txt_date_added);
                    final TextView textview_Mime = (TextView) v.findViewById(R.id.txt_min);
                    final TextView textview_Resolution = (TextView) v.findViewById(R.id.txt_resolution);
                    final TextView textview_Duration = (TextView) v.findViewById(R.id.txt_videoduration);
                    final TextView textview_Size = (TextView) v.findViewById(R.id.txt_videosize);
                    button_Ok = (Button) v.findViewById(R.id.button_ok);


                    // The details layout is used only when exactly one item is selected, so this
                    // loop runs once.
                    for (int index = selectedItemPositions.size() - 1; index >= 0; index--) {

                        final int currentPosition = selectedItemPositions.get(index);


                        textview_VideoTitle.setText(videos_list.get(currentPosition).getTitle());
                        textview_Name.setText(videos_list.get(currentPosition).getName());
                        textview_tvPath.setText(videos_list.get(currentPosition).getData());
                        textview_DateAdded.setText(videos_list.get(currentPosition).getDateAdded());
                        textview_Mime.setText(videos_list.get(currentPosition).getMime());
                        textview_Resolution.setText(videos_list.get(currentPosition).getResolution());
                        textview_Duration.setText(videos_list.get(currentPosition).getDuration());
                        textview_Size.setText(videos_list.get(currentPosition).getSizeReadable());
                    }

                } else {
                    //If More than 1 items are selected, then only total is displayed

                    v = LayoutInflater.from(getActivity()).inflate(R.layout.video_multiple_dialog_box_details, null);
                    final TextView textview_Size = (TextView) v.findViewById(R.id.txt_videosize);
                    final TextView tv_selected_count = (TextView) v.findViewById(R.id.total_selected);
                    button_Ok = (Button) v.findViewById(R.id.button_ok);

                    // Concatenating with an empty string makes the count a String. setText(int)
                    // would treat the number as a resource id.
                    tv_selected_count.setText("" + videosAdapter.getSelectedItemCount());

                    // A long keeps the sum of several large file sizes from overflowing an int.
                    long total_size = 0;
                    for (int index = selectedItemPositions.size() - 1; index >= 0; index--) {
                        final int currentPosition = selectedItemPositions.get(index);
                        total_size = total_size + videos_list.get(currentPosition).getSize();
                    }
                    textview_Size.setText(utility.humanReadableByteCount(total_size, false));
                }


                // R.style.CustomDialog sets the dialog's look. The content view is the layout
                // inflated for the current selection count.
                final Dialog details_Dialog = new Dialog(getActivity(), R.style.CustomDialog);
                details_Dialog.setContentView(v);
                details_Dialog.show();

                // The listener is set after show, which still works because the dialog only
                // dismisses on a later tap.
                button_Ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        details_Dialog.dismiss();
                    }
                });
                break;


            case R.id.menu_delete:
                View v2 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete, null);
                final TextView textview_Message, tvtitle;
                textview_Message = (TextView) v2.findViewById(R.id.tv_message);
                tvtitle = (TextView) v2.findViewById(R.id.tvtitle);
                tvtitle.setText(getResources().getString(R.string.delete_video));
                textview_Message.setText(getResources().getString(R.string.this_will_delete_video));

                final Button deleteBtnOk = (Button) v2.findViewById(R.id.button_ok);
                final Button btnCancel = (Button) v2.findViewById(R.id.button_cancel);
                final Dialog deleteDialog = new Dialog(getActivity(), R.style.CustomDialog);
                deleteDialog.setContentView(v2);
                deleteDialog.show();

                deleteBtnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<Long> videoIds = new ArrayList<>();
                        // Works from the last selected position down, so that with positions in
                        // ascending order, removing a higher index does not shift the lower ones
                        // still to be read. The id is read before removeItem at the same index.
                        for (int index = selectedItemPositions.size() - 1; index >= 0; index--) {
                            final int currentPosition = selectedItemPositions.get(index);
                            videoIds.add(videos_list.get(currentPosition).get_ID());
                            videosAdapter.removeItem(currentPosition);
                        }
                        // Only ids are passed to the background task. The list rows were already
                        // removed above, so the UI updates before the deletion finishes.
                        new AsyncDeleteVideos().execute(videoIds);
                        deleteDialog.dismiss();
                        // Finishing the mode runs onDestroyActionMode, which clears the adapter
                        // selections. The positions used above were captured before that.
                        mode.finish();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                    }
                });
                result = true;
                break;


            default:
                break;
        }


        return result;
    }


    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Clearing the reference lets the next tap play again and the next long press open a new
        // mode.
        action_mode = null;

        videosAdapter.clearSelections();  // remove selection

    }

    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        public void onLongPress(MotionEvent e) {
            final View view = recyclerview_Videos.findChildViewUnder(e.getX(), e.getY());

            // A long press while a mode is already open, or one off any row, starts nothing.
            // Toggling during the mode is left to single taps.
            if (action_mode != null || view == null) {

                return;
            }

            // Start the contextual action bar with this fragment as its callback
            action_mode = getActivity().startActionMode(Video_frg.this);
            final int currentPosition = recyclerview_Videos.getChildAdapterPosition(view);

            myToggleSelection(currentPosition);

            super.onLongPress(e);
        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            final View view = recyclerview_Videos.findChildViewUnder(e.getX(), e.getY());
            // A tap on empty space gives a null view, which onClick ignores.
            onClick(view);

            // This fires only after the double-tap timeout passes without a second tap, so a
            // single tap acts slightly later than a raw touch.
            return super.onSingleTapConfirmed(e);
        }
    }


    /**
     * The selected videos are deleted through videosandFoldersUtility on a background thread.
     */
    public class AsyncDeleteVideos extends AsyncTask<List<Long>, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        @SafeVarargs
        protected final Void doInBackground(List<Long>... args) {
            //Deleting the selected videos by their ids, through the activity kept in context, which
            // stays reachable after the user leaves this fragment
            new videosandFoldersUtility(context).deleteVideos(args[0]);
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            ((ListActivity) context).loadVideosAndFoldersList(true);
        }
    }
}
