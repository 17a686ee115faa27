/*
 * Adds swipe-to-reveal menus and optional drag reordering to a RecyclerView list. Every touch
 * first goes through dispatchTouchEvent, which picks the left-to-right or right-to-left handler.
 * On a down, onTouchDown finds the item under the finger and its menu and content views; moves
 * slide both views together within the menu's width, and the up snaps them fully open or closed.
 * Shared fields carry the gesture from event to event, and onInterceptTouchEvent reads the
 * itemClicked, hasSwiped and dragging flags the handlers set to decide whether children get the
 * rest of the gesture. Drag reordering runs through an ItemTouchHelper once attachItemTouchHelper
 * is called, and a TouchEventCallback decides which items may swipe or drag and receives moves and
 * menu taps.
 */
package com.philips.ph.homecare.widget.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.philips.ph.homecare.R;

public class SlideRecyclerView extends RecyclerView {

    /**
     * Resource ids of the menu and content views looked up inside each touched item; both are -1
     * when the layout attribute is missing, so the lookup finds no view and no item can swipe.
     */
    public int menuViewId;
    public int contentViewId;
    public View touchedView;
    public RecyclerView.ViewHolder swipingHolder;
    public Rect tmpRect = new Rect();
    public RectF tmpRectF = new RectF();
    /**
     * Width of the current menu, read on each down; it bounds the slide distance and sets
     * swipeThreshold to 30% of it, e.g. 60 px for a 200 px menu.
     */
    public int menuWidth;
    public int swipeState = 0; // 0-collapsed, 1-expand, 2-swiping
    public boolean swipingLeft = false;
    public float swipeThreshold;
    /**
     * Start of the current gesture; downY gives the vertical travel that decides between swiping
     * and scrolling.
     */
    public float downX, downY;
    public TouchEventCallback touchEventCallback;
    /**
     * Set once the drag helper accepts an item and cleared in clearView; while it is set, touch
     * handling leaves item translation alone.
     */
    public boolean dragging = false;
    public boolean helperAttached = false;
    /**
     * Previous x of this gesture, so each move slides the item by its own step rather than by the
     * total travel.
     */
    public float lastX;
    public View menuView;
    public View contentView;
    public ItemTouchHelper itemTouchHelper;
    /**
     * Down point seen by onInterceptTouchEvent, used to tell a still tap from a move past
     * touchSlop.
     */
    public float interceptDownX, interceptDownY;
    public int touchSlop, hoverSlop;
    /**
     * itemClicked is set when an up lands on a fully open menu and the callback fires; hasSwiped
     * is set when an up finds the item displaced. onInterceptTouchEvent reads and clears both on
     * an up.
     */
    public boolean itemClicked;
    public boolean hasSwiped;
    public boolean isRtl;

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideRecyclerView, defStyleAttr, 0);
        menuViewId = a.getResourceId(R.styleable.SlideRecyclerView_deleteButtonId, -1);
        contentViewId = a.getResourceId(R.styleable.SlideRecyclerView_contentLayoutId, -1);
        a.recycle();
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // getScaledHoverSlop exists from API 28 on, the first level above O_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            hoverSlop = configuration.getScaledHoverSlop();
        } else {
            // fall back to half of the touch slop
            hoverSlop = touchSlop / 2;
        }
        // Read once here; every dispatch uses it to choose the mirrored handler.
        isRtl = isLayoutRtl();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Both handlers pass events they do not consume to super.dispatchTouchEvent, so list
        // scrolling and child clicks keep working.
        return isRtl ? handleTouchRtl(e) : handleTouch(e);
    }

    /**
     * Menu and content slide by the same amount over 80 ms so the menu stays against the content's
     * edge; 0 closes, plus or minus menuWidth opens.
     */
    public final void animateTranslationX(int x) {
        ViewCompat.animate(menuView).translationX(x).setDuration(80).start();
        ViewCompat.animate(contentView).translationX(x).setDuration(80).start();
    }

    /**
     * Must be called to enable drag reordering; helperAttached makes the handlers pass the up on
     * to super, where the helper's touch listener sees it. onDetachedFromWindow drops the helper,
     * so this is needed again after re-attaching.
     */
    public void attachItemTouchHelper() {
        helperAttached = true;
        itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback());
        itemTouchHelper.attachToRecyclerView(this);
    }


    /**
     * Closes a menu left open on another item, then records the item's views, menu width and
     * holder for the moves that follow. Returns false only when the down lands outside any item,
     * or comes during a drag, while a menu is open; that menu then closes and the caller reports
     * the down as unhandled.
     */
    public final boolean onTouchDown(MotionEvent e) {
        downX = e.getX();
        downY = e.getY();
        swipingLeft = false;
        touchedView = findChildViewUnder(e.getX(), e.getY());
        if (null != touchedView && !dragging) {
            View mv = touchedView.findViewById(menuViewId);
            View cv = touchedView.findViewById(contentViewId);
            // An item opened earlier is closed before its views are replaced; a down on the same
            // open item keeps it open.
            if (null != menuView && menuView != mv && swipeState == 1) {
                animateTranslationX(0);
                swipeState = 0;
            }
            menuView = mv;
            contentView = cv;
            // Items lacking either view still take the gesture, but the move handler skips it
            // because a view reference is null.
            if (null == menuView || null == contentView) {
                return true;
            }
            menuWidth = menuView.getWidth();
            swipeThreshold = menuWidth * 0.3f;
            swipingHolder = getChildViewHolder(touchedView);
            lastX = downX;
        } else {
            if (null != menuView && swipeState == 1) {
                animateTranslationX(0);
                swipeState = 0;
                menuView = null;
                contentView = null;
                return false;
            }
            contentView = null;
            swipingHolder = null;
        }
        return true;
    }

    /**
     * Left-to-right handler: the content slides between 0 and -menuWidth, and a left swipe opens
     * the menu.
     */
    public final boolean handleTouch(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!onTouchDown(e)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (null == contentView || null == menuView || dragging) {
                    break;
                }
                float curX = e.getX();
                float dX = (curX - lastX);
                lastX = curX;
                float dY = e.getY() - downY;
                // Moves more vertical than horizontal go to normal scrolling: 30 px across and 10
                // down gives a ratio of 3 and swipes, 10 across and 30 down gives 0.33 and
                // scrolls. No vertical travel counts as ratio 1, a swipe. Items the callback
                // refuses also scroll.
                if ((dY == 0 ? 1 : Math.abs(curX - downX) / Math.abs(dY)) < 1 || !canSwipe(swipingHolder)) {
                    return super.dispatchTouchEvent(e);
                }
                // Only a step of at least hoverSlop updates the direction, so small jitter does
                // not flip swipingLeft before release.
                if (Math.abs(dX) >= hoverSlop) {
                    swipingLeft = dX <= 0;
                    swipeState = 2;
                }
                float contentX = contentView.getTranslationX();
                float targetX = contentX + dX;
                // Clamps to [-menuWidth, 0]: with a 200 px menu at -150 and a step of -80, the
                // target -230 becomes -200 and the state expanded; a rightward step past 0 stops
                // at 0, collapsed.
                if (dX > 0 && targetX > 0) {
                    swipeState = 0;
                    targetX = 0;
                } else if (targetX + menuWidth < 0) {
                    targetX = -menuWidth;
                    swipeState = 1;

                }
                contentView.setTranslationX(targetX);
                menuView.setTranslationX(targetX);
                // Returning true without calling super keeps the list from scrolling and children
                // from seeing the swipe.
                return true;
            case MotionEvent.ACTION_UP:
                if (null == contentView) {
                    break;
                }
                // The item opens only if the last direction was left and it passed the threshold;
                // with a 200 px menu, -70 opens to -200 while -50 closes.
                float tmpX = contentView.getTranslationX();
                if (0.0f == tmpX) {
                    swipeState = 0;
                    break;
                }
                hasSwiped = true;
                if (swipingLeft && tmpX + swipeThreshold < 0) {
                    swipeState = 1;
                    animateTranslationX(-menuWidth);
                    // The up is consumed here, so neither the list nor the child sees it and the
                    // menu stays open.
                    return true;
                }
                // Anything else closes the item and drops the content reference.
                swipeState = 0;
                animateTranslationX(0);
                menuView.setOnClickListener(null);
                touchedView = null;
                contentView = null;
                // Exactly -menuWidth means the item was fully open at release, as after a plain
                // tap on an open item; an up inside the menu's on-screen bounds then counts as a
                // tap on the menu and is reported through onItemSwiped.
                if (0.0f == tmpX + menuWidth) {
                    menuView.getGlobalVisibleRect(tmpRect);
                    tmpRectF.set(tmpRect);
                    if (tmpRectF.contains(e.getRawX(), e.getRawY())) {
                        if (null != touchEventCallback && null != swipingHolder) {
                            itemClicked = true;
                            touchEventCallback.onItemSwiped(swipingHolder.itemView,
                                    swipingHolder.getAdapterPosition());
                        }
                    }
                    swipingHolder = null;
                }
                // Without a helper the up is consumed here; with one it goes to super so the
                // helper can end its own gesture.
                if (!helperAttached) {
                    return true;
                }
                break;
            // A cancel mid-swipe springs the item closed; an open or collapsed item is left as it
            // is.
            case MotionEvent.ACTION_CANCEL:
                if (null != contentView && swipeState == 2) {
                    swipeState = 0;
                    animateTranslationX(0);
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Right-to-left mirror of handleTouch: the content slides between 0 and +menuWidth, and a
     * rightward swipe opens the menu.
     */
    public final boolean handleTouchRtl(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!onTouchDown(e)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (null == contentView || null == menuView || dragging) {
                    break;
                }
                float curX = e.getX();
                float dX = (curX - lastX);
                lastX = curX;
                float dY = e.getY() - downY;
                if ((dY == 0 ? 1 : Math.abs(curX - downX) / Math.abs(dY)) < 1 || !canSwipe(swipingHolder)) {
                    return super.dispatchTouchEvent(e);
                }
                if (Math.abs(dX) >= hoverSlop) {
                    swipingLeft = dX <= 0;
                    swipeState = 2;
                }
                float contentX = contentView.getTranslationX();
                float targetX = contentX + dX;
                // Clamps to [0, menuWidth]; e.g. at 150 with a step of +80 and a 200 px menu, the
                // target 230 becomes 200, expanded.
                if (dX < 0 && targetX < 0) {
                    swipeState = 0;
                    targetX = 0;
                } else if (targetX - menuWidth > 0) {
                    targetX = menuWidth;
                    swipeState = 1;
                }
                contentView.setTranslationX(targetX);
                menuView.setTranslationX(targetX);
                return true;
            case MotionEvent.ACTION_UP:
                if (null == contentView) {
                    break;
                }
                float tmpX = contentView.getTranslationX();
                if (0.0f == tmpX) {
                    swipeState = 0;
                    break;
                }
                hasSwiped = true;
                // Unlike the left-to-right case, reaching the threshold exactly is enough: 60 of a
                // 200 px menu opens.
                if (!swipingLeft && tmpX - swipeThreshold >= 0) {
                    swipeState = 1;
                    animateTranslationX(menuWidth);
                    return true;
                }
                swipeState = 0;
                animateTranslationX(0);
                menuView.setOnClickListener(null);
                touchedView = null;
                contentView = null;
                // Fully open at +menuWidth; a tap inside the menu then reports onItemSwiped as in
                // handleTouch.
                if (0.0f == tmpX - menuWidth) {
                    menuView.getGlobalVisibleRect(tmpRect);
                    tmpRectF.set(tmpRect);
                    if (tmpRectF.contains(e.getRawX(), e.getRawY())) {
                        if (null != touchEventCallback && null != swipingHolder) {
                            itemClicked = true;
                            touchEventCallback.onItemSwiped(swipingHolder.itemView,
                                    swipingHolder.getAdapterPosition());
                        }
                    }
                    swipingHolder = null;
                }
                if (!helperAttached) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (null != contentView && swipeState == 2) {
                    swipeState = 0;
                    animateTranslationX(0);
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Swiping needs a callback, a holder from the last down and the callback's consent; with no
     * callback set, nothing swipes.
     */
    public final boolean canSwipe(RecyclerView.ViewHolder holder) {
        return null != touchEventCallback && null != holder && touchEventCallback.canSwipeItem(holder);
    }

    public final boolean isLayoutRtl() {
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Lets callers start a drag themselves; does nothing until attachItemTouchHelper has run.
     */
    public void startDrag(RecyclerView.ViewHolder holder) {
        if (null != itemTouchHelper && null != holder) {
            itemTouchHelper.startDrag(holder);
        }
    }

    /**
     * Releases the helper, callback and view references; attachItemTouchHelper and
     * setTouchEventCallback must be called again before swiping or dragging work after
     * re-attaching.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != itemTouchHelper) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        helperAttached = false;
        touchEventCallback = null;
        touchedView = null;
        itemTouchHelper = null;
        menuView = null;
        contentView = null;
        swipingHolder = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // When the touched item is itself a RecyclerView, the list never intercepts, leaving its
        // scrolling to the inner list.
        if (null != touchedView && touchedView instanceof RecyclerView) {
            return false;
        }
        // super runs first on every event so the list's scroll state and item touch listeners,
        // including the helper, stay current even when the result below is overridden.
        boolean intercepted = super.onInterceptTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                interceptDownX = e.getX();
                interceptDownY = e.getY();
                // While itemClicked is still set, a new down is left to children.
                if (itemClicked) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While itemClicked is set, moves within touchSlop are left to children; larger
                // moves fall back to the list's own decision.
                if (!itemClicked) {
                    break;
                }
                if ((Math.abs(e.getX() - interceptDownX) > touchSlop) ||
                        (Math.abs(e.getY() - interceptDownY) > touchSlop)) {
                    break;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // An up right after a menu tap is left to children and clears the flag; an up
                // ending a swipe or a drag is intercepted, so the child gets a cancel instead of a
                // click.
                interceptDownX = interceptDownY = 0;
                if (itemClicked) {
                    itemClicked = false;
                    return false;
                }
                // consume the up event that ends a swipe
                if (hasSwiped) {
                    hasSwiped = false;
                    return true;
                }
                if (dragging) {
                    return true;
                }
                break;
        }
        return intercepted;
    }

    public void setTouchEventCallback(TouchEventCallback touchEventCallback) {
        this.touchEventCallback = touchEventCallback;
    }

    /**
     * Drag-only helper callback: it reorders only while no menu is open or sliding, lifts the
     * dragged item visually, and never swipes on its own because isItemViewSwipeEnabled returns
     * false.
     */
    public class ItemTouchCallback extends ItemTouchHelper.Callback {

        public final boolean canDragHolder(RecyclerView.ViewHolder viewHolder) {
            return null != touchEventCallback && null != viewHolder && touchEventCallback.canDrop(viewHolder);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // A left swipe, any state other than collapsed, or a refused holder yields no
            // movement; otherwise dragging is set as a side effect, which makes touch handling
            // ignore moves until clearView.
            if (swipingLeft || swipeState != 0 || !canDragHolder(viewHolder)) {
                return makeMovementFlags(0, 0);
            }
            dragging = true;
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            int from = srcHolder.getAdapterPosition();
            int to = targetHolder.getAdapterPosition();
            // Moves onto the same position or while a menu is open are refused; the callback's
            // result tells the helper whether the adapter moved the item.
            if (from != to && swipeState == 0 && null != touchEventCallback) {
                    return touchEventCallback.onItemMove(from, to, srcHolder, targetHolder);
            }
            return false;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Undoes the lift effect from onChildDraw and clears dragging so swipes work again.
            dragging = false;
            viewHolder.itemView.setScaleX(1f);
            viewHolder.itemView.setScaleY(1f);
            viewHolder.itemView.setAlpha(1f);
            super.clearView(recyclerView, viewHolder);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            if (null != touchEventCallback) {
                touchEventCallback.onItemSwiped(viewHolder.itemView, viewHolder.getAdapterPosition());
            }
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // While a menu is open or sliding, the helper's default drawing is skipped, leaving
            // the translation set by touch handling.
            if (swipeState != 0) {
                return;
            }
            if (isCurrentlyActive && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // Lift effect for the item being dragged: 2% larger and 60% opaque until
                // clearView.
                viewHolder.itemView.setScaleX(1.02f);
                viewHolder.itemView.setScaleY(1.02f);
                viewHolder.itemView.setAlpha(0.6f);
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            // The drop target must pass the same canDrop check as the dragged item.
            return canDragHolder(target);
        }
    }

    /**
     * Supplied through setTouchEventCallback; canSwipeItem is asked on every swipe move, canDrop
     * for both the dragged item and each drop target, and onItemSwiped also receives taps on an
     * open menu.
     */
    public interface TouchEventCallback {

        /**
         * check if item can drag and drop
         */
        boolean canDrop(@NonNull RecyclerView.ViewHolder holder);

        /**
         * check if item can swipe to expand the hidden menu
         */
        boolean canSwipeItem(@NonNull RecyclerView.ViewHolder holder);

        /**
         * drag and drop callback
         */
        boolean onItemMove(int srcPosition, int targetPosition, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);

        /**
         * item clicked or swiped callback
         */
        void onItemSwiped(View itemView, int adapterPosition);
    }
}
