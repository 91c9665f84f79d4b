/*
 * A vertical text wheel. onDraw paints the selected entry at the centre and up to two neighbours
 * on each side, all shifted by the drag offset mMoveLen. onTouchEvent adds finger movement to that
 * offset, and moveByDrag turns each half-row of offset into a one-step change of mCurrentSelected,
 * keeping the offset within half a row. On release the offset returns to zero and the listener
 * gets the selected text.
 */
package com.eltetor.wuliubang.backtrip.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚动选择器：选中项画在中间，上下各画相邻的项；拖动逐项改变选中项，松手后停在一项上并回调 onSelect
 */
public class PickerView extends View {

    //可见的行数：选中项和上下各两项
    private static final int VISIBLE_ROWS = 5;

    private List<String> mDataList = new ArrayList<>();
    private int mCurrentSelected;
    private Paint mPaint;
    private float mLastY;
    //拖动偏移，松手时归零
    private float mMoveLen;
    private onSelectListener mSelectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> datas) {
        mDataList = datas;
        mCurrentSelected = 0;
        invalidate();
    }

    public void setSelected(int selected) {
        mCurrentSelected = selected;
        mMoveLen = 0;
        invalidate();
    }

    /**
     * A row is a fifth of the view's height; before layout, when the height is 0, 40 px is used so
     * the arithmetic still has a row size.
     */
    private float getItemHeight() {
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ROWS : 40;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f + mMoveLen;
        for (int i = 0; i < mDataList.size(); i++) {
            int distance = Math.abs(i - mCurrentSelected);
            if (distance > VISIBLE_ROWS / 2) {
                continue;
            }
            mPaint.setTextSize(itemHeight * (distance == 0 ? 0.6f : 0.45f));
            mPaint.setColor(distance == 0 ? Color.BLACK : Color.GRAY);
            // With a 500 px view (100 px rows) and no drag, entry selected+1 is centred at 350 and
            // entry selected-2 at 50.
            float y = centerY + (i - mCurrentSelected) * itemHeight;
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting half of ascent plus descent moves the baseline so the glyphs are centred
            // on y rather than resting on it.
            canvas.drawText(mDataList.get(i), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets accumulate across moves; dragging down makes them positive.
                mMoveLen += event.getY() - mLastY;
                mLastY = event.getY();
                moveByDrag();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //松手后停在最近的一项上
                mMoveLen = 0;
                invalidate();
                if (mSelectListener != null && !mDataList.isEmpty()) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
                break;
        }
        // Returning true claims the whole gesture, so MOVE and UP keep arriving after DOWN.
        return true;
    }

    //向下拖过半项选上一项，向上拖过半项选下一项，到头后不再移动
    private void moveByDrag() {
        float half = getItemHeight() / 2;
        // With 100 px rows, an offset of -140 passes -50, so the next entry is selected and the
        // offset becomes -40, which ends the loop.
        while (mMoveLen > half && mCurrentSelected > 0) {
            mCurrentSelected--;
            mMoveLen -= getItemHeight();
        }
        while (mMoveLen < -half && mCurrentSelected < mDataList.size() - 1) {
            mCurrentSelected++;
            mMoveLen += getItemHeight();
        }
        // At the first or last entry the loops stop, and this clamp holds the offset at half a row
        // so the wheel cannot be pulled past the ends.
        mMoveLen = Math.max(-half, Math.min(half, mMoveLen));
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
