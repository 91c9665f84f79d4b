/*
 * Stand-in for the list adapter library's OnItemClickListener (that library is not served here).
 * A RecyclerView.OnItemTouchListener that turns a tap on a row into SimpleOnItemClick, and a tap
 * on a child registered with BaseViewHolder.addOnClickListener into onItemChildClick. It never
 * takes the touch, so the child still gets it (after this listener has been called).
 */
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private float mDownX, mDownY;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
            if (Math.abs(e.getX() - mDownX) <= slop && Math.abs(e.getY() - mDownY) <= slop) {
                onTap(rv, e.getX(), e.getY());
            }
        }
        return false;
    }

    private void onTap(RecyclerView rv, float x, float y) {
        View row = rv.findChildViewUnder(x, y);
        if (row == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        BaseViewHolder holder = (BaseViewHolder) rv.getChildViewHolder(row);
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || position >= adapter.getData().size()) {
            return;
        }
        for (int id : holder.getChildClickViewIds()) {
            View child = row.findViewById(id);
            if (child != null && child.isShown()) {
                Rect bounds = new Rect();
                child.getDrawingRect(bounds);
                rv.offsetDescendantRectToMyCoords(child, bounds);
                if (bounds.contains((int) x, (int) y)) {
                    onItemChildClick(adapter, child, position);
                    return;
                }
            }
        }
        SimpleOnItemClick(adapter, row, position);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
