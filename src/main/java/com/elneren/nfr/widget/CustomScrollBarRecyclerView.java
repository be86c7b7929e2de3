/*
 * RecyclerView subclass built from layout XML; item decorations added through g go straight to the
 * standard addItemDecoration.
 */
package com.elneren.nfr.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.R;

public class CustomScrollBarRecyclerView extends RecyclerView {
    /**
     * Two-argument constructor, the form the layout inflater calls for views declared in XML.
     */
    public CustomScrollBarRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

       context.getColor(R.color.colorPrimary);
    }

    /** addItemDecoration(decoration), under the name the list screens call. */
    public final void g(RecyclerView.ItemDecoration decoration) {
        addItemDecoration(decoration);
    }

    public void setScrollBarColor(int color) {


    }
}
