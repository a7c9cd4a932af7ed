/*
 * Detects single taps on RecyclerView items by inspecting each touch event before the list handles
 * it, then reports the tapped child view and its adapter position to a callback. A gesture
 * detector is fed those events, and its single-tap-up handler returns true only on the event that
 * completes a tap, which is when the callback fires.
 */
package com.sylanex.videoplayer2017.Utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private  OnItemClickListener itemClicklistener;
    GestureDetector gesture_detector;

    public interface OnItemClickListener{
        public void onItemClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context,OnItemClickListener listener){
        itemClicklistener = listener;
        gesture_detector = new GestureDetector(context,new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e){
                return true;
            }
        });
    }
    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {

        View childView = view.findChildViewUnder(e.getX(), e.getY());

        // Because && short-circuits, the detector only sees events that land on a child while a
        // listener is set, so taps that start or end over empty space are never recognised.
        if (childView != null && itemClicklistener != null && gesture_detector.onTouchEvent(e)) {
            // The position can be RecyclerView.NO_POSITION (-1) if the view currently has no
            // adapter position, for example while it is being removed.
            itemClicklistener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }

        // Returning false means the list never intercepts, so scrolling and the children's own
        // touch handling carry on, and the RecyclerView does not route later events to
        // onTouchEvent.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
