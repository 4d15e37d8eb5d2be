/*
 * Lays out one child per adapter item in a single row and scrolls the content with the View scroll
 * offset instead of moving children. setAdapter and the data-set observer set mRebuild, onMeasure
 * then recreates every child from the adapter, and onLayout places them side by side and computes
 * the scroll limit. The gesture detector turns drags into scrollTo calls, flings into an
 * OverScroller animation stepped by computeScroll, and taps into performItemClick. An index given
 * to scrollToIndex is applied at the next onLayout.
 */
package com.pelriza.helper;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A horizontal list: the adapter's views are laid out left to right and scrolled by dragging or flinging;
 * a tap on an item calls the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * When true, the next onMeasure drops the children and asks the adapter for every view again;
     * it starts true so the first measure builds the row.
     */
    private boolean mRebuild = true;
    /**
     * Index to scroll to at the next layout; -1 means none is pending.
     */
    private int mPendingIndex = -1;
    /**
     * Largest allowed scrollX, set in onLayout; clamp keeps every scroll within 0..mMaxScrollX.
     */
    private int mMaxScrollX = 0;
    private final GestureDetector mGesture;
    private final OverScroller mScroller;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any data change rebuilds the whole row at the next measure; onInvalidated is handled
            // the same way.
            mRebuild = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling so the finger takes over at the current
                // offset.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
                    // keep a surrounding ScrollView from taking a horizontal drag
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is the previous x minus the current x, so dragging the finger left
                // gives a positive distance, raises scrollX and shows later items.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a rightward finger fling (positive velocityX) must
                // lower scrollX; x is bounded to 0..mMaxScrollX and y stays 0.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children keep their unscrolled layout positions, so the tap is moved into
                // content coordinates; a tap at x=40 with scrollX=300 hits the child spanning
                // 300..400.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // Child i is adapter item i, because onMeasure adds exactly one child per
                        // item in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter
        // triggers rebuilds.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Old views are dropped and the row scrolls back to the start before the rebuild at the
        // next measure.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        mRebuild = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        scrollToIndex(position);
    }

    /** Scrolls so that the item at index is the first one shown (applied at the next layout). */
    public void scrollToIndex(int index) {
        mPendingIndex = index;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRebuild) {
            // The current children are kept so the adapter can reuse them as convertView by
            // position: the view that showed item i is offered again for item i.
            View[] old = new View[getChildCount()];
            for (int i = 0; i < old.length; i++) {
                old[i] = getChildAt(i);
            }
            removeAllViewsInLayout();
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = generateDefaultLayoutParams();
                }
                // Passing true for preventRequestLayout adds the child without asking for another
                // layout pass while measuring.
                addViewInLayout(child, -1, lp, true);
            }
            mRebuild = false;
        }
        int paddingV = getPaddingTop() + getPaddingBottom();
        int totalWidth = 0, maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A fixed layout width is used exactly; MATCH_PARENT and WRAP_CONTENT (negative
            // values) let the child take its own unbounded width, while height follows the parent
            // spec minus vertical padding.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, paddingV, lp.height));
            totalWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // The wanted size is the sum of child widths plus horizontal padding and the tallest child
        // plus vertical padding, limited by the parent's specs.
        setMeasuredDimension(resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + paddingV, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Example: three 200px children and 10px padding on each side end x at 610, so the content
        // is 620 wide and in a 400px view mMaxScrollX is 220; a row narrower than the view gives
        // 0.
        mMaxScrollX = Math.max(0, x + getPaddingRight() - getWidth());
        if (mPendingIndex >= 0 && getChildCount() > 0) {
            // An index past the end selects the last child; its left edge minus the padding puts
            // it first on screen, clamped so the row never scrolls past its end.
            View target = getChildAt(Math.min(mPendingIndex, getChildCount() - 1));
            scrollTo(clamp(target.getLeft() - getPaddingLeft()), 0);
            mPendingIndex = -1;
        } else {
            // Without a pending index the current offset is clamped again, since the limit may
            // have shrunk after a data change or resize.
            scrollTo(clamp(getScrollX()), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // items are tapped and dragged through this view's gesture detector
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored and true is returned, so this view keeps receiving the
        // whole gesture.
        mGesture.onTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // While the fling runs, each frame moves to the scroller's next x and asks for another
        // frame; the loop stops once computeScrollOffset returns false.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    private int clamp(int scrollX) {
        return Math.max(0, Math.min(scrollX, mMaxScrollX));
    }
}
