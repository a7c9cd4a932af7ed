/*
 * Feeds a RecyclerView of video rows showing title, duration, resolution, size and a thumbnail,
 * with the same position-keyed multi-select as the folder list. Text is set directly during
 * binding. The thumbnail path is looked up through ExtractThumbUtility in a background
 * AsyncLoadThumbs task and then handed to Picasso. Each holder keeps its most recent task, so
 * rebinding cancels the older one, and recycling resets the image to a placeholder.
 */
package com.sylanex.videoplayer2017.AdpAndFrg;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.videoplayer2017.R;
import com.sylanex.videoplayer2017.Utils.ExtractThumbUtility;
import com.sylanex.videoplayer2017.Utils.VideoData;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Video_adp extends RecyclerView.Adapter<Video_adp.VideoViewHolder>{

    private List<VideoData> list_videos;
    /**
     * Keys are adapter positions; deselected keys are deleted, so size() counts the selected rows.
     */
    private SparseBooleanArray select_items;
    private Context context;

    public Video_adp(Context context, List<VideoData> objects) {
        select_items = new SparseBooleanArray();
        this.context = context;
        list_videos = objects;
    }

    @Override
    public int getItemCount() {
        return list_videos.size();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder videoViewHolder, int position) {

        VideoData video = list_videos.get(position);

        videoViewHolder.textview_Title.setText(video.getTitle());
        videoViewHolder.textview_Duration.setText(video.getDuration());
        videoViewHolder.textview_Resolution.setText(video.getResolution());
        videoViewHolder.textview_size.setText(video.getSizeReadable()+"");

        // The content URI is resolved on the main thread on every bind; only the thumbnail path
        // lookup moves to the background.
        Uri video_uri = ExtractThumbUtility.getVideoContentUri(context,new File(video.getData()));

        VideoAndView container = new VideoAndView();
        container.uri = video_uri;
        container.imageView = videoViewHolder.img_videoThumbnail;

        // An AsyncTask instance can run only once, so every bind needs a new one. Cancelling the
        // holder's previous task keeps a slow lookup for an earlier row from reaching
        // onPostExecute and loading into this reused image view.
        if(videoViewHolder.async_loadThumbs == null) {
            videoViewHolder.async_loadThumbs = new AsyncLoadThumbs();
        } else {
            videoViewHolder.async_loadThumbs.cancel(true);
            videoViewHolder.async_loadThumbs = new AsyncLoadThumbs();
        }
        videoViewHolder.async_loadThumbs.execute(container);

        // Both branches set a background, so a recycled holder drops any earlier highlight.
        if (select_items.get(position, false))
            videoViewHolder.setItemActivated();
        else
            videoViewHolder.setItemDeactivated();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_custom_listitem,viewGroup,false);
        return new VideoViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(VideoViewHolder videoViewHolder) {
        super.onViewRecycled(videoViewHolder);
        // Stops any pending Picasso load into this view and shows the placeholder until the next
        // thumbnail arrives.
        Picasso.with(context).cancelRequest(videoViewHolder.img_videoThumbnail);
        Picasso.with(context).load(R.drawable.ic_holder).into(videoViewHolder.img_videoThumbnail);
    }

    public void removeItem(int position) {
        list_videos.remove(position);
        notifyItemRemoved(position);
    }

    public void toggleSelection(int pos) {
        // Example: toggling 4 twice leaves no key 4, and the count returns to its previous value.
        if (select_items.get(pos, false)) {
            select_items.delete(pos);
        }
        else {
            select_items.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        select_items.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return select_items.size();
    }

    public List<Integer> getSelectedItems() {
        // Positions come back in ascending order, because keyAt walks the keys sorted.
        List<Integer> items = new ArrayList<>(select_items.size());
        for (int i = 0; i < select_items.size(); i++) {
            items.add(select_items.keyAt(i));
        }
        return items;
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder{
        TextView textview_Title, textview_size, textview_Duration, textview_Resolution;
        ImageView  img_videoThumbnail;
        RelativeLayout relative_videoItemLayout;
        /**
         * Most recent thumbnail task for this row; null until the first bind.
         */
        AsyncLoadThumbs async_loadThumbs;

        public VideoViewHolder(View v) {
            super(v);
            relative_videoItemLayout = (RelativeLayout)v.findViewById(R.id.RLvideo_item);
            textview_size = (TextView)v.findViewById(R.id.txtview_size);
            textview_Title = (TextView)v.findViewById(R.id.txtview_title);
            // A TextView runs marquee scrolling only while selected, so this is set once per
            // holder for titles laid out that way.
            textview_Title.setSelected(true);
            textview_Duration = (TextView)v.findViewById(R.id.second_inimage);
            textview_Resolution = (TextView)v.findViewById(R.id.txtview_resolution);
            img_videoThumbnail = (ImageView)v.findViewById(R.id.img_videothumb);
        }

        public void setItemActivated(){
            relative_videoItemLayout.setBackgroundResource(R.drawable.background_reactangle_item_selected);
        }

        public void setItemDeactivated(){
            relative_videoItemLayout.setBackgroundResource(R.drawable.background_reactangle_item);
        }
    }

    public class AsyncLoadThumbs extends AsyncTask<VideoAndView, Void, VideoAndView>{
        @Override
        protected void onPreExecute() {
        }

        @SafeVarargs
        @Override
        protected final VideoAndView doInBackground(VideoAndView... videoAndViews) {
            VideoAndView container = videoAndViews[0];
            // Runs off the main thread; onPostExecute treats a null or empty result as no
            // thumbnail.
            container.str_thumbnail = ExtractThumbUtility.getThumbnailPathForLocalFile(context, container.uri);
            return container;
        }

        @Override
        protected void onPostExecute(VideoAndView result) {
            if (isCancelled()){

            } else {
                // With no path, the image view keeps whatever it already shows, such as the
                // placeholder set on recycling.
                if(result.str_thumbnail != null && !result.str_thumbnail.isEmpty()) {
                    try {
                        Picasso.with(context)
                                .load(Uri.fromFile(new File(result.str_thumbnail)))
                                .into(result.imageView);
                    } catch(Exception e){
                        e.printStackTrace();

                    }
                }
            }
        }
    }

    /**
     * Carries the target view and URI into the task and the found path back out, since AsyncTask
     * passes one value each way.
     */
    public class VideoAndView {
        public ImageView imageView;
        public Uri uri;
        public String str_thumbnail;
    }

}
