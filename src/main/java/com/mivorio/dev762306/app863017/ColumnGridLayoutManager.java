/*
 * A GridLayoutManager that, once attached to a RecyclerView, may raise its span count so each
 * column's width lands near the screen width divided by the requested count. It holds the view
 * weakly between onAttachedToWindow and onDetachedFromWindow. If the view has no width yet, a
 * one-shot global layout listener redoes the calculation after layout. columnCount mirrors every
 * setSpanCount call, so each recalculation starts from the span last applied.
 */
package com.mivorio.dev762306.app863017;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<RecyclerView>(null);
    protected int columnCount;

    public ColumnGridLayoutManager(Context context, int columnCount) {
        super(context, columnCount);
    }

    /**
     * Returns desiredColumns unchanged when no view is attached, when adaptive layout is off, or
     * when the width is still 0, in which case a retry is scheduled for after layout.
     */
    protected final int computeSpanCount(int desiredColumns) {
        RecyclerView recyclerView = this.recyclerRef.get();

        if (recyclerView == null) {
            return desiredColumns;
        }

        int width = recyclerView.getWidth();

        if (width == 0) {
            ViewTreeObserver vto = recyclerView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new RecyclerLayoutListener(recyclerView));
            return desiredColumns;
        }

        int span = desiredColumns;
        Context context = recyclerView.getContext();

        if (DeviceUtils.isAdaptiveLayout(context))
        {
            int previousDelta = Integer.MAX_VALUE;
            int currentDelta = previousDelta;
            int targetWidth = DeviceUtils.getScreenWidth(context) / desiredColumns;

            // Pick the column count whose column width is closest to the target width.
            for (int i = 0; i < 9; i++) {
                int size = desiredColumns + i;
                currentDelta = Math.abs( (width / size) - targetWidth);

                if (currentDelta < previousDelta) {
                    previousDelta = currentDelta;
                    span = size;
                } else if (currentDelta > previousDelta) {
                    break;
                }
            }
        }

        return span;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerRef = new WeakReference<RecyclerView>(view);
        setSpanCount(computeSpanCount(this.columnCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Clearing the reference makes later computeSpanCount calls return the requested count
        // unchanged.
        this.recyclerRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.columnCount = spanCount;
    }


    protected final class RecyclerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public RecyclerLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            RecyclerView view = this.recyclerView;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // The listener removes itself first so the recalculation runs only once; before
                // Jelly Bean only the older method name exists.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            GridLayoutManager gridLayoutManager = (GridLayoutManager)this.recyclerView.getLayoutManager();
            gridLayoutManager.setSpanCount(computeSpanCount(ColumnGridLayoutManager.this.columnCount));
        }
    }
}
