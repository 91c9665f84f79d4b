/*
 * Stand-in for the list adapter library's BaseQuickAdapter (that library is not served here):
 * only the members this app calls, built on the support RecyclerView. Rows are the data, then the
 * footer views, then the load-failure view (a tap on it asks for more again); the empty view
 * shows while there is none of them.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int ALPHAIN = 1;
    public static final int SCALEIN = 2;
    private static final int TYPE_DATA = 0, TYPE_EMPTY = 1, TYPE_FOOTER = 2, TYPE_FAILED = 3;

    private final int mLayoutResId;
    private List<T> mData;
    private View mEmptyView;
    private LinearLayout mFooterLayout;
    private TextView mFailedView;
    private boolean mLoadFailed;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoading;
    private int mAnimationType;
    private int mLastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(VH helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLastAnimatedPosition = -1;
        reset();
    }

    public void addData(List<T> newData) {
        mData.addAll(newData);
        reset();
    }

    private void reset() {
        mLoading = false;
        mLoadFailed = false;
        notifyDataSetChanged();
    }

    /** Rows appear with an animation the first time they show: ALPHAIN fades in, SCALEIN and others scale in. */
    public void openLoadAnimation(int animationType) {
        mAnimationType = animationType;
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    /** The listener is asked for more once the last data row shows, and again after the next addData. */
    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener) {
        mRequestLoadMoreListener = requestLoadMoreListener;
    }

    public void addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = new LinearLayout(footer.getContext());
            mFooterLayout.setOrientation(LinearLayout.VERTICAL);
            mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mFooterLayout.addView(footer);
        notifyDataSetChanged();
    }

    public void removeAllFooterView() {
        if (mFooterLayout != null) {
            mFooterLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    public void showLoadMoreFailedView() {
        mLoadFailed = true;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        return mFooterLayout != null && mFooterLayout.getChildCount() > 0;
    }

    /** The empty view shows while there is no row at all. */
    private boolean showsEmptyView() {
        return mData.isEmpty() && mEmptyView != null && !hasFooter() && !mLoadFailed;
    }

    @Override
    public int getItemCount() {
        return showsEmptyView() ? 1 : mData.size() + (hasFooter() ? 1 : 0) + (mLoadFailed ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmptyView()) {
            return TYPE_EMPTY;
        }
        if (position < mData.size()) {
            return TYPE_DATA;
        }
        return position == mData.size() && hasFooter() ? TYPE_FOOTER : TYPE_FAILED;
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_DATA) {
            view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        } else if (viewType == TYPE_EMPTY) {
            view = detach(mEmptyView);
        } else if (viewType == TYPE_FOOTER) {
            view = detach(mFooterLayout);
        } else {
            if (mFailedView == null) {
                mFailedView = new TextView(parent.getContext());
                mFailedView.setText("加载失败");
                mFailedView.setGravity(Gravity.CENTER);
                mFailedView.setPadding(0, 24, 0, 24);
                // A tap on the failure view asks for more again.
                mFailedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadFailed = false;
                        notifyDataSetChanged();
                        if (mRequestLoadMoreListener != null) {
                            mRequestLoadMoreListener.onLoadMoreRequested();
                        }
                    }
                });
            }
            view = detach(mFailedView);
        }
        return (VH) new BaseViewHolder(view);
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (holder.getItemViewType() != TYPE_DATA) {
            return;
        }
        convert(holder, mData.get(position));
        if (mAnimationType != 0 && position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            Animation animation = mAnimationType == ALPHAIN ? new AlphaAnimation(0f, 1f)
                    : new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(300);
            holder.itemView.startAnimation(animation);
        }
        // A footer ends the list: no more pages are asked for until the data is replaced.
        if (position == mData.size() - 1 && mRequestLoadMoreListener != null && !mLoading
                && !mLoadFailed && !hasFooter()) {
            mLoading = true;
            mRequestLoadMoreListener.onLoadMoreRequested();
        }
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
