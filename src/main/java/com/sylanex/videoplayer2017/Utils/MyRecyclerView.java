/*
 * RecyclerView that scales vertical fling speed to 90% before passing it to the standard fling
 * handling, and otherwise defers fully to RecyclerView.
 */
package com.sylanex.videoplayer2017.Utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyRecyclerView extends RecyclerView{

    Context context;

    public MyRecyclerView(Context c){
        super(c);
        context = c;
    }
    public MyRecyclerView(Context context, AttributeSet attributeSet){
        super(context,attributeSet);

    }
    public MyRecyclerView(Context context, AttributeSet attributeSet, int defStyle){
        super(context,attributeSet,defStyle);
    }

    /**
     * The compound assignment multiplies as a double and casts back to int, truncating toward
     * zero: 1000 becomes 900, 15 becomes 13 (from 13.5), and -15 becomes -13; horizontal velocity
     * is passed on unchanged.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {

        // slow down vertical flings slightly
        velocityY *= 0.90;

        return super.fling(velocityX, velocityY);
    }
}
