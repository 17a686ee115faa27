/*
 * Extends RecyclerView so a row can slide sideways to reveal its child with id deleteButtonId,
 * moving its child with id contentLayoutId along with it, and optionally adds drag reordering
 * through ItemTouchHelper. Every touch first passes through handleTouch, or its mirror
 * handleTouchRtl, which picks the row on down, closes any other open row, translates both views on
 * horizontal moves and snaps them open or closed on up. The fields state, dragging, swipingLeft,
 * wasSwiped and clickHandled are shared by that code, onInterceptTouchEvent and ItemTouchCallback,
 * keeping slides and drags apart. Nothing slides until setTouchEventCallback supplies a callback
 * whose isSwipeable accepts the row.
 */
package io.bravotia.widget.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import io.bravotia.widget.R;

public class SlideRecyclerView extends RecyclerView {
    /**
     * Set when an up arrives with the row still translated; the next up that reaches
     * onInterceptTouchEvent clears it and is intercepted.
     */
    public boolean wasSwiped;
    /**
     * True from getMovementFlags granting a drag until clearView; while set, a down selects no row
     * and moves do not slide.
     */
    public boolean dragging;

    public float downX;
    public float downY;
    public float lastX;

    /**
     * 30% of deleteWidth, measured at each down: with a 200 px delete view it is 60, so a
     * left-to-right release at -61 opens the row and one at -50 closes it.
     */
    public float swipeThreshold;
    public int deleteWidth;

    public View touchedChild;
    public View deleteView;
    public View contentView;
    public boolean isRtl;
    public TouchEventCallback touchEventCallback;

    public Rect tempRect = new Rect();
    public RectF hitRect = new RectF();
    public ViewHolder touchedHolder;

    /**
     * STATE_IDLE means closed, STATE_OPEN fully revealed and STATE_SWIPING a slide in progress;
     * drag reordering happens only in STATE_IDLE.
     */
    public int state = 0;
    public final int STATE_IDLE = 0;
    public final int STATE_OPEN = 1;
    public final int STATE_SWIPING = 2;

    public final int ANIMATION_DURATION = 80;
    public int deleteButtonId;
    public int contentLayoutId;
    public int touchSlop, hoverSlop;

    public boolean helperAttached = false;
    public ItemTouchHelper itemTouchHelper;

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideRecyclerView, defStyleAttr, 0);
        // Both ids default to -1 when the attribute is absent; each touched row is searched for
        // them at every down.
        deleteButtonId = a.getResourceId(R.styleable.SlideRecyclerView_deleteButtonId, -1);
        contentLayoutId = a.getResourceId(R.styleable.SlideRecyclerView_contentLayoutId, -1);
        a.recycle();

        ViewConfiguration vc = ViewConfiguration.get(context);
        this.touchSlop = vc.getScaledTouchSlop();
        this.hoverSlop = vc.getScaledHoverSlop();
        isRtl = isLayoutRtl();
    }

    public interface TouchEventCallback {
        void onItemSelected(View childView, int position);

        boolean isSwipeable(ViewHolder vh);

        boolean canDropOver2(ViewHolder vh);

        boolean onItemMove(int fromPosition, int targetPosition,
                           ViewHolder srcViewHolder, ViewHolder targetViewHolder);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (isRtl) {
            return handleTouchRtl(e);
        } else {
            return handleTouch(e);
        }
    }

    public final boolean handleDownEvent(MotionEvent e) {
        downX = e.getX();
        downY = e.getY();
        // Reset on every down, so a tap on an open row that never moves counts as not swiping left
        // and closes the row on up.
        swipingLeft = false;

        touchedChild = findChildViewUnder(e.getX(), e.getY());
        if (touchedChild != null && !dragging) {
            touchedHolder = getChildViewHolder(touchedChild);
            View deleteView = touchedChild.findViewById(deleteButtonId);
            View contentView = touchedChild.findViewById(contentLayoutId);
            // A down on another row closes the open one first; this runs before the fields are
            // reassigned because animateContentTo animates the current deleteView and contentView.
            if (this.deleteView != null && this.deleteView != deleteView) {
                if (state == STATE_OPEN) {
                    animateContentTo(0);
                    state = STATE_IDLE;
                }
            }

            this.deleteView = deleteView;
            this.contentView = contentView;

            // A row lacking either view leaves contentView null, so later moves skip sliding and
            // go to normal dispatch.
            if (this.deleteView != null && this.contentView != null) {
                deleteWidth = deleteView.getWidth();
                swipeThreshold = deleteWidth * 0.3f;
                lastX = downX;
                return true;
            }
        } else {
            // A down on empty space, or during a drag, while a row is open only closes that row;
            // returning false turns down the rest of the gesture.
            if (deleteView != null && state == STATE_OPEN) {
                animateContentTo(0);
                state = STATE_IDLE;

                deleteView = null;
                contentView = null;
                return false;
            }
            contentView = null;
            touchedHolder = null;
        }
        return true;
    }

    public final boolean handleTouch(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!handleDownEvent(e)) {
                    return false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (contentView == null || dragging) {
                    break;
                }

                final float x = e.getX();
                float dx = x - lastX;
                lastX = x;

                float dy = e.getY() - downY;
                // Ratio of horizontal to vertical travel since the down: 30 px across and 10 down
                // gives 3 and slides the row, while 10 across and 30 down gives 0.33 and scrolls
                // instead. With no vertical travel the ratio is 1, which counts as horizontal.
                float velocityRatio = dy != 0 ? Math.abs(x - downX) / Math.abs(dy) : 1;
                if (velocityRatio < 1 || !canSwipe(touchedHolder)) {
                    return super.dispatchTouchEvent(e);
                }

                // Only moves of at least hoverSlop update direction and state, so small jitter
                // cannot flip swipingLeft; smaller moves still translate the row.
                if (Math.abs(dx) >= hoverSlop) {
                    swipingLeft = dx <= 0;
                    state = STATE_SWIPING;
                }

                // Clamped to the range -deleteWidth to 0: with deleteWidth 200, a translation of
                // -190 plus a move of -20 gives -210, clamped to -200 with the row marked open.
                float targetX = contentView.getTranslationX() + dx;
                if (dx > 0 && targetX > 0) {
                    targetX = 0;
                    state = STATE_IDLE;
                } else if (targetX + deleteWidth < 0) {
                    targetX = -deleteWidth;
                    state = STATE_OPEN;
                }

                contentView.setTranslationX(targetX);
                if (deleteView != null) {
                    deleteView.setTranslationX(targetX);
                }
                // Consumed without reaching super, so the list neither scrolls nor drags while the
                // row slides.
                return true;

            case MotionEvent.ACTION_UP:
                if (contentView != null) {
                    float contentX = contentView.getTranslationX();
                    if (contentX != 0) {
                        wasSwiped = true;

                        // Opens only when the last significant move went left and the row passed
                        // the threshold; otherwise it snaps closed below.
                        if (swipingLeft && contentX + swipeThreshold < 0) {
                            state = STATE_OPEN;
                            animateContentTo(-deleteWidth);
                            return true;
                        }

                        state = STATE_IDLE;
                        animateContentTo(0);
                        if (null != deleteView) deleteView.setOnClickListener(null);
                        touchedChild = null;
                        contentView = null;

                        // Exactly -deleteWidth means the row was fully open before this up, as
                        // with a tap on an open row; if the raw pointer lies inside the delete
                        // view's visible rectangle, onItemSelected is reported and clickHandled
                        // set.
                        if (0 == (contentX + deleteWidth)) {
                            if (null != deleteView) deleteView.getGlobalVisibleRect(tempRect);
                            hitRect.set(tempRect);
                            if (hitRect.contains(e.getRawX(), e.getRawY())) {
                                if (null != touchEventCallback && null != touchedHolder) {
                                    clickHandled = true;
                                    touchEventCallback.onItemSelected(touchedHolder.itemView, touchedHolder.getAdapterPosition());
                                }
                            }
                            touchedHolder = null;
                        }

                        // Without an ItemTouchHelper the up is consumed here; with one it
                        // continues to super so the helper also sees the gesture end.
                        if (!helperAttached) {
                            return true;
                        }
                    } else {
                        state = STATE_IDLE;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // Only a row mid-slide snaps back on cancel; a row already open stays open.
                if (contentView != null && state == STATE_SWIPING) {
                    state = STATE_IDLE;
                    animateContentTo(0);
                }
                break;
        }

        return super.dispatchTouchEvent(e);
    }

    /**
     * Mirror of handleTouch for right-to-left layouts: the row slides right between 0 and
     * deleteWidth, and swipingLeft is set by rightward moves, so here it marks movement toward
     * opening.
     */
    public final boolean handleTouchRtl(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!handleDownEvent(e)) {
                    return false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (contentView == null || dragging) {
                    break;
                }

                final float x = e.getX();
                float dx = x - lastX;
                lastX = x;

                float dy = e.getY() - downY;
                float velocityRatio = dy != 0 ? Math.abs(x - downX) / Math.abs(dy) : 1;
                if (velocityRatio < 1 || !canSwipe(touchedHolder)) {
                    return super.dispatchTouchEvent(e);
                }

                if (Math.abs(dx) >= hoverSlop) {
                    swipingLeft = dx > 0;
                    state = STATE_SWIPING;
                }

                float targetX = contentView.getTranslationX() + dx;
                if (dx < 0 && targetX < 0) {
                    targetX = 0;
                    state = STATE_IDLE;
                } else if (targetX - deleteWidth > 0) {
                    targetX = deleteWidth;
                    state = STATE_OPEN;
                }

                contentView.setTranslationX(targetX);
                if (deleteView != null) deleteView.setTranslationX(targetX);
                return true;

            case MotionEvent.ACTION_UP:
                if (contentView != null) {
                    float contentX = contentView.getTranslationX();
                    if (contentX != 0) {
                        wasSwiped = true;

                        if (swipingLeft && contentX > swipeThreshold) {
                            state = STATE_OPEN;
                            animateContentTo(deleteWidth);
                            return true;
                        }

                        state = STATE_IDLE;
                        animateContentTo(0);
                        if (null != deleteView) deleteView.setOnClickListener(null);
                        touchedChild = null;
                        contentView = null;

                        if (0 == (contentX - deleteWidth)) {
                            if (null != deleteView) deleteView.getGlobalVisibleRect(tempRect);
                            hitRect.set(tempRect);
                            if (hitRect.contains(e.getRawX(), e.getRawY())) {
                                if (null != touchEventCallback && null != touchedHolder) {
                                    clickHandled = true;
                                    touchEventCallback.onItemSelected(touchedHolder.itemView, touchedHolder.getAdapterPosition());
                                }
                            }
                            touchedHolder = null;
                        }

                        if (!helperAttached) {
                            return true;
                        }
                    } else {
                        state = STATE_IDLE;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (contentView != null && state == STATE_SWIPING) {
                    state = STATE_IDLE;
                    animateContentTo(0);
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    public final boolean canSwipe(ViewHolder holder) {
        // Without a callback or a holder no row can slide.
        if (touchEventCallback != null && holder != null) {
            return touchEventCallback.isSwipeable(holder);
        }
        return false;
    }

    public final boolean isLayoutRtl() {
        return getResources().getConfiguration().getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    /**
     * Animates the current deleteView and contentView fields over ANIMATION_DURATION ms, so
     * callers change those fields only after calling it.
     */
    public final void animateContentTo(int translationX) {
        ViewCompat.animate(deleteView)
                .translationX(translationX)
                .setDuration(ANIMATION_DURATION)
                .start();
        ViewCompat.animate(contentView)
                .translationX(translationX)
                .setDuration(ANIMATION_DURATION)
                .start();
    }

    /**
     * Setting helperAttached lets the up after a slide reach super, where the helper listens; each
     * call builds and attaches a new helper.
     */
    public void enableDrag() {
        helperAttached = true;
        itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback());
        itemTouchHelper.attachToRecyclerView(this);
    }

    public void startDrag(ViewHolder vh) {
        if (itemTouchHelper != null && vh != null) {
            itemTouchHelper.startDrag(vh);
        }
    }

    public boolean swipingLeft;

    public class ItemTouchCallback extends ItemTouchHelper.Callback {
        /**
         * Drag in all four directions; swipe flags are never granted, since sliding is handled by
         * the touch code above.
         */
        public final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;

        public ItemTouchCallback() {

        }

        public final boolean isDraggable(ViewHolder vh) {
            return touchEventCallback != null && vh != null && touchEventCallback.canDropOver2(vh);
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, ViewHolder current, ViewHolder target) {
            // A row can be dropped only over targets the callback accepts.
            return isDraggable(target);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder holder) {
            // A drag is granted only when no row is open or sliding and the last down did not
            // start a left slide; dragging is raised here and lowered in clearView.
            if (!swipingLeft && state == STATE_IDLE && isDraggable(holder)) {
                dragging = true;
                return makeMovementFlags(dragFlags, 0);
            }
            return makeMovementFlags(0, 0);
        }

        @Override
        public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
            dragging = false;
            viewHolder.itemView.setScaleX(1.0f);
            viewHolder.itemView.setScaleY(1.0f);
            viewHolder.itemView.setAlpha(1.0f);
            super.clearView(recyclerView, viewHolder);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // A true return tells ItemTouchHelper the item moved, so the callback is expected to
            // have moved it in the adapter.
            if (fromPosition != toPosition && state == STATE_IDLE && touchEventCallback != null) {
                return touchEventCallback.onItemMove(fromPosition, toPosition, viewHolder, target);
            }
            return false;
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
            if (touchEventCallback != null) {
                touchEventCallback.onItemSelected(viewHolder.itemView, viewHolder.getAdapterPosition());
            }
        }

        @Override
        public void onChildDraw(Canvas canvas, RecyclerView recyclerView, ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // While a row is open or sliding nothing is drawn for the helper, leaving the row's
            // translation to the slide code.
            if (state != STATE_IDLE) {
                return;
            }

            // The actively dragged row is enlarged by 2% and faded to 60% opacity until clearView
            // resets it.
            if (isCurrentlyActive && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                viewHolder.itemView.setScaleX(1.02f);
                viewHolder.itemView.setScaleY(1.02f);
                viewHolder.itemView.setAlpha(0.6f);
            }
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After reattaching, enableDrag and setTouchEventCallback must be called again for
        // dragging and sliding to work.
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        helperAttached = false;
        touchEventCallback = null;
        touchedChild = null;
        itemTouchHelper = null;
        deleteView = null;
        contentView = null;
        touchedHolder = null;
    }

    public float interceptDownX, interceptDownY;
    public boolean clickHandled;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A row that is itself a RecyclerView is never intercepted, so it keeps its own scrolling.
        if (touchedChild != null && touchedChild instanceof RecyclerView) {
            return false;
        }

        boolean intercepted = super.onInterceptTouchEvent(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                interceptDownX = 0;
                interceptDownY = 0;
                // clickHandled marks a reported tap on a revealed view; until an up clears it,
                // downs and short moves are not intercepted, while moves beyond touchSlop return
                // super's decision.
                if (clickHandled) {
                    clickHandled = false;
                    return false;
                } else if (wasSwiped) {
                    wasSwiped = false;
                    intercepted = true;
                } else if (dragging) {
                    intercepted = true;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                interceptDownX = ev.getX();
                interceptDownY = ev.getY();
                if (clickHandled) {
                    return false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (clickHandled) {
                    if (Math.abs(ev.getX() - interceptDownX) > touchSlop) return intercepted;
                    if (Math.abs(ev.getY() - interceptDownY) > touchSlop) return intercepted;
                    return false;
                }
                break;
        }
        return intercepted;
    }

    public void setTouchEventCallback(TouchEventCallback touchEventCallback) {
        this.touchEventCallback = touchEventCallback;
    }
}
