/*
 * Feeds a RecyclerView of folder rows, each showing a folder's name and video count from a list of
 * FolderData that it shares with its creator. A SparseBooleanArray keyed by adapter position holds
 * the multi-select state. toggleSelection flips one position and rebinds that row, and
 * onBindViewHolder picks the selected or normal background from that state. Callers read the
 * selection back as a list of positions and remove rows one at a time, which edits the shared list
 * directly.
 */
package com.sylanex.videoplayer2017.AdpAndFrg;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.videoplayer2017.R;
import com.sylanex.videoplayer2017.Utils.FolderData;

import java.util.ArrayList;
import java.util.List;

public class Fldr_adp extends RecyclerView.Adapter<Fldr_adp.FolderViewHolder> {

    private List<FolderData> allfolders;
    /**
     * Holds only selected positions: deselecting deletes the key instead of storing false, so
     * size() is the number of selected rows.
     */
    private SparseBooleanArray selected_Items;
    private Context context;

    public Fldr_adp(Context context, List<FolderData> objects) {
        selected_Items = new SparseBooleanArray();
        this.context = context;
        allfolders = objects;
    }

    @Override
    public int getItemCount() {
        return allfolders.size();
    }

    @Override
    public void onBindViewHolder(FolderViewHolder folderViewHolder, int position) {
        FolderData folder = allfolders.get(position);
        folderViewHolder.textview_FolderName.setText(folder.getName());
        // Concatenation turns the number into text; a bare int passed to setText would be taken as
        // a string resource id.
        folderViewHolder.textview_TotalVideos.setText(folder.getTotalVideos()+"");

        // Positions never toggled default to false. Both branches set a background, so a recycled
        // holder never keeps the previous row's highlight.
        if (selected_Items.get(position, false))
            folderViewHolder.setItemActivated();
        else
            folderViewHolder.setItemDeactivated();

    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.folder_custom_listitem,viewGroup,false);
        return new FolderViewHolder(itemview);
    }

    public void removeItem(int position){
        // Removes the entry from the same list object the caller passed in, then animates just
        // that row away.
        allfolders.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Example: toggling 2 on an empty selection stores key 2, giving a count of 1. Toggling 2
     * again deletes the key, giving a count of 0. Only row 2 is rebound each time.
     */
    public void toggleSelection(int pos) {
        if (selected_Items.get(pos, false)) {
            selected_Items.delete(pos);
        }
        else {
            selected_Items.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selected_Items.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selected_Items.size();
    }

    public List<Integer> getSelectedItems() {
        // keyAt walks keys in ascending order, so selections made at 5, 1 and 3 come back as [1,
        // 3, 5].
        List<Integer> items =
                new ArrayList<>(selected_Items.size());
        for (int i = 0; i < selected_Items.size(); i++) {
            items.add(selected_Items.keyAt(i));
        }
        return items;
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder{
        TextView textview_FolderName, textview_TotalVideos;
        RelativeLayout relative_FolderItemLayout;

        FolderViewHolder(View v){
            super(v);
            relative_FolderItemLayout = (RelativeLayout)v.findViewById(R.id.relativeL_folder_item);
            textview_FolderName = (TextView)v.findViewById(R.id.textview_folder_name);
            textview_TotalVideos = (TextView)v.findViewById(R.id.textview_totalvideos);
        }

        public void setItemActivated(){
            relative_FolderItemLayout.setBackgroundResource(R.drawable.background_reactangle_item_selected);
        }

        public void setItemDeactivated(){
            relative_FolderItemLayout.setBackgroundResource(R.drawable.background_reactangle_item);
        }
    }
}
