package de.solvavo.wettkampf_funk_trainer.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.zhanghai.android.fastscroll.FastScroller;
import me.zhanghai.android.fastscroll.PopupTextProvider;
import me.zhanghai.android.fastscroll.Predicate;

// Implement the fast scroll View helper interface on the RecyclerView from the androidx.recyclerview library
public class FastScrollViewHelper implements FastScroller.ViewHelper {
    // The recycler view to use
    private final RecyclerView mView;
    // A text provider for a fast scoll popup
    private final PopupTextProvider mPopupTextProvider;
    // Helper rectangle to compute Rectangles
    private final Rect mTempRect = new Rect();

    // Constructor taking the recycler view and the popup text provider
    public FastScrollViewHelper(RecyclerView view, @Nullable PopupTextProvider popupTextProvider) {
        mView = view;
        mPopupTextProvider = popupTextProvider;
    }

    @Override
    // Add a listener which is called before each draw of the recycler view
    public void addOnPreDrawListener(Runnable onPreDraw) {
        // Add a custom item decoration to the recycler view
        mView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
                // The item decoration's onDraw runs on every RecyclerView draw before the
                // children, so the scroller refreshes its thumb each frame without a separate view
                // tree observer.
                onPreDraw.run();
            }
        });
    }

    @Override
    // Method for adding a listener which is called when the recycler view has been scrolled
    public void addOnScrollChangedListener(Runnable onScrollChanged) {
        mView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Fires for both programmatic and user scrolls, including layout-driven ones with
                // dx and dy of zero.
                onScrollChanged.run();
            }
        });
    }

    @Override
    // Method for add a Listener for the onTouch Events
    public void addOnTouchEventListener(Predicate<MotionEvent> onTouchEvent) {
        mView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {

            // Intercept of the touch Event
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv,
                                                 @NonNull MotionEvent event) {
                // Returning true makes RecyclerView route the rest of this gesture to onTouchEvent
                // below, so the scroller owns the drag from then on.
                return onTouchEvent.test(event);
            }

            // Override the touch event for the viewer
            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent event) {
                // The result is ignored here because the gesture is already claimed; the predicate
                // is only called to feed the scroller the remaining events.
                onTouchEvent.test(event);
            }
        });
    }

    @Override
    // Method for getting the vertical scroll range of the recycler view
    public int getScrollRange() {
        // Range and offset come from the layout manager's estimates, so they must stay in the same
        // units that scrollTo later converts back into a position.
        return mView.computeVerticalScrollRange();
    }

    @Override
    // Get the offset for the scroll
    public int getScrollOffset() {
        return mView.computeVerticalScrollOffset();
    }

    @Override
    // Scroll to an offset of the recycler view
    public void scrollTo(int offset) {
        // Stop an ongoing scroll first
        mView.stopScroll();
        // The offset is in the layout manager's estimated units: scale it to the measured content,
        // so the ends of the track are the ends of the list
        int estimatedRange = getScrollRange() - mView.getHeight();
        if (estimatedRange > 0) {
            offset = (int) ((long) offset * (getRecyclerViewContentHeight(mView, -1)
                    + mView.getPaddingTop() + mView.getPaddingBottom() - mView.getHeight()) / estimatedRange);
        }
        // Get the recycler view content by the offset
        Pair<Integer, Integer> recyclerViewContentByOffset =
                getRecyclerViewContentByOffset(offset - mView.getPaddingTop());
        // Scroll to the position with the offset
        scrollToPositionWithOffset(recyclerViewContentByOffset.first,
                recyclerViewContentByOffset.second);
    }

    @Override
    @Nullable
    // Get the popup text from the recycler view
    public CharSequence getPopupText() {
        // Assing the popup text provider
        PopupTextProvider popupTextProvider = mPopupTextProvider;
        // If the provider is null, use the recyclers adapter
        if (popupTextProvider == null) {
            RecyclerView.Adapter adapter = mView.getAdapter();
            if (adapter instanceof PopupTextProvider) {
                popupTextProvider = (PopupTextProvider) adapter;
            }
        }
        // Return null it is not poddible to get the provider
        if (popupTextProvider == null) {
            return null;
        }

        // Get the first visible position to show its data
        int position = getFirstItemAdapterPosition();
        // No visible child means no top item to describe, so no popup text is shown.
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }
        // Return the text of the popup depending on elemnet at the top of the recycler view
        return popupTextProvider.getPopupText(mView, position);
    }

    // Method for getting the total item count
    private int getItemCount() {
        // Get the linear layout manager of the Recyclerview
        LinearLayoutManager manager = getVerticalLinearLayoutManager();
        if (manager == null) {
            return 0;
        }

        // Get the total number of items in the adapter
        int itemCount = manager.getItemCount();
        if (itemCount == 0) {
            return 0;
        }
        if (manager instanceof GridLayoutManager) {
            // Calculate the proper item number for the GridLayoutManager
            itemCount = (itemCount - 1) / ((GridLayoutManager) manager).getSpanCount() + 1;
        }
        return itemCount;
    }

    // Method for getting the position of the first visible item
    private int getFirstItemPosition() {
        // Get the first visible item´s adapter position
        int firstItemAdapterPosition = getFirstItemAdapterPosition();

        // Get the linear layout manager of the recycler view
        LinearLayoutManager manager = getVerticalLinearLayoutManager();
        if (manager == null) {
            return RecyclerView.NO_POSITION;
        }
        if (manager instanceof GridLayoutManager) {
            // Integer division maps an adapter position to its row, e.g. position 7 with 3 spans
            // is row 2.
            return firstItemAdapterPosition / ((GridLayoutManager) manager).getSpanCount();
        } else {
            return firstItemAdapterPosition;
        }
    }

    // Method for getting the first visible item´s adapter position
    private int getFirstItemAdapterPosition() {
        // By no child return NO_POSITION
        if (mView.getChildCount() == 0) {
            // NO_POSITION is the shared "nothing visible" marker that callers check for.
            return RecyclerView.NO_POSITION;
        }
        // Get the first child of the recycler view
        View child = mView.getChildAt(0);

        // Get the linear layout manager of the recycler view
        LinearLayoutManager manager = getVerticalLinearLayoutManager();
        if (manager == null) {
            return RecyclerView.NO_POSITION;
        }

        // Get the position of the child from the layout manager
        return manager.getPosition(child);
    }

    // Method for getting the offset of the first child
    private int getFirstItemOffset() {
        // By no child return -1
        if (mView.getChildCount() == 0) {
            return -1;
        }
        // Get the first child of the recycler view
        View child = mView.getChildAt(0);

        // Get the position of the child from the view
        mView.getDecoratedBoundsWithMargins(child, mTempRect);
        // Uses decorated bounds with margins so the offset includes item decorations, matching the
        // decorated heights summed when scrolling.
        return mTempRect.top;
    }

    // Method for scrolling to a specific item with an offset
    private void scrollToPositionWithOffset(int position, int offset) {
        LinearLayoutManager manager = getVerticalLinearLayoutManager();
        if (manager == null) {
            // Horizontal or non-linear layout managers are not supported, so fast scrolling does
            // nothing for them.
            return;
        }
        if (manager instanceof GridLayoutManager) {
            // Adapt the position for a grid layout manager
            position = position * ((GridLayoutManager) manager).getSpanCount();
        }
        // Scroll directly to the position and the offset
        manager.scrollToPositionWithOffset(position, offset - mView.getPaddingTop());
    }

    // Return the linear layout manager either from a linear layout or a grid layout
    private LinearLayoutManager getVerticalLinearLayoutManager() {
        // Get the layout manager of the recycler view
        RecyclerView.LayoutManager layoutManager = mView.getLayoutManager();
        // Return null because it is not a linear layout
        if (!(layoutManager instanceof LinearLayoutManager)) {
            // Grid layouts pass this check because GridLayoutManager extends LinearLayoutManager.
            return null;
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        // Return null because it is not a vertical layout
        if (linearLayoutManager.getOrientation() != RecyclerView.VERTICAL) {
            return null;
        }
        return linearLayoutManager;
    }

    // Method getting the height of a recycler view content
    private int getRecyclerViewContentHeight(RecyclerView view, int numberOfElements) {
        RecyclerView.Adapter adapter = view.getAdapter();
        if (adapter == null) {
            return 0;
        }

        // Set the numberOfElements to the number of items in the adapter
        if (numberOfElements < 0) {
            // A negative count means "measure every item in the adapter".
            numberOfElements = adapter.getItemCount();
        }

        int contentHeight = 0;
        // Add the height of the items to the content height
        for (int index = 0; index < numberOfElements; index++) {
            // Each item is created, bound and measured off-screen, so the cost grows with the item
            // count.
            contentHeight += getElementHeight(view, index);
        }

        // Return the compute content height
        return contentHeight;
    }

    // Method which returns the content from the recyclerview by a given offset
    private Pair<Integer, Integer> getRecyclerViewContentByOffset(int offset) {
        // Get the layout manager of the recycler view
        RecyclerView.LayoutManager layoutManager = getVerticalLinearLayoutManager();
        // Return -offset because no layoutmanager on the view setup
        if (layoutManager == null) {
            // Without a usable layout manager the offset is applied to position 0 and negated,
            // because scrollToPositionWithOffset treats a positive offset as a move downwards.
            return new Pair<>(0, -offset);
        }

        // Start below the items above the first attached child, so the offset counts from the top
        // of the list.
        int contentHeight = getRecyclerViewContentHeight(mView, Math.max(getFirstItemAdapterPosition(), 0));
        // Loop over all children from the recyclerview
        for (int childIndex = 0; childIndex < mView.getChildCount(); childIndex++) {
            // Get the child from the view
            View view = mView.getChildAt(childIndex);
            // Ignore not defined children
            if (view == null) {
                continue;
            }
            // Measure the content height of the children
            int childHeight = layoutManager.getDecoratedMeasuredHeight(view);
            // Get the position of the child from the layout manager
            int position = layoutManager.getPosition(view);
            if (layoutManager instanceof GridLayoutManager) {
                // Calculate the right position for the grid layout manager
                position = position / ((GridLayoutManager) layoutManager).getSpanCount();
            }
            // Add the childheight to the contentheight
            contentHeight += childHeight;

            // If the contentheight is bigger than the offsets return the childs position and the relative offset
            if (contentHeight > offset) {
                // The returned offset is negative, so the found child is drawn partly above the
                // top. For example, with children of 100 px and an offset of 250, the third child
                // is found and the result is (its position, -50).
                return new Pair<>(position, -(offset - (contentHeight - childHeight)));
            }
        }

        // Get the recycler views adapter
        RecyclerView.Adapter adapter = mView.getAdapter();
        // Go on below the attached children with the items that are not laid out
        int itemCount = adapter == null ? 0 : adapter.getItemCount();
        for (int index = getFirstItemAdapterPosition() + mView.getChildCount(); index >= 0 && index < itemCount; index++) {
            int childHeight = getElementHeight(mView, index);
            contentHeight += childHeight;
            if (contentHeight > offset) {
                int position = layoutManager instanceof GridLayoutManager
                        ? index / ((GridLayoutManager) layoutManager).getSpanCount() : index;
                return new Pair<>(position, -(offset - (contentHeight - childHeight)));
            }
        }
        // If the adapter is defiened and has items return the last position and a zero offset,
        // otherwise return the first position and -offset
        return adapter == null || adapter.getItemCount() <= 0
                ? new Pair<>(0, -offset)
                : new Pair<>(adapter.getItemCount() - 1, 0);
    }

    // Method which calculates the height of an element in the recycler view
    private static int getElementHeight(RecyclerView view, int position) {
        // Get the adapter associated with the given recycler view
        RecyclerView.Adapter adapter = view.getAdapter();

        // If the adapter is null, return 0 as there is no element to calculate its size
        if (adapter == null) {
            return 0;
        }

        // Create a parent width measure spec, which is calculated by the view width and exactly measured
        int parentWidth = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY);
        // Create a parent height measure spec with an unspecified size
        int parentHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // Create a view holder for the given position
        RecyclerView.ViewHolder vh = adapter.createViewHolder(view, adapter.getItemViewType(position));

        // Bind the view holder with the data of the adapter
        adapter.bindViewHolder(vh, position);

        // Measure the inner item view with the given measure specs
        vh.itemView.measure(parentWidth, parentHeight);

        // Return the item views measured height
        return vh.itemView.getMeasuredHeight();
    }
}
