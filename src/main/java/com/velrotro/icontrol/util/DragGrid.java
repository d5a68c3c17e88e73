package com.velrotro.icontrol.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Drag and drop GridView control
 * 
 *
 */
public class DragGrid extends GridView {

    /**
     * The (x, y) coordinate that has been pressed.
     */
    private float downX;
    private float downY;
    private int nextPosition;
    /**
     * Holds the toString() of the step animation that lands on dropPosition. MoveAnimationListener
     * compares against it, so only that step's end commits the data move.
     */
    String lastAnimation;
    /**
     * The index of the item that is displayed just before the row break.
     */
    int rowBreakIndex = -1;

    /**
     * The index of the item that is displayed at the beginning of the last row.
     */
    int lastRowStart = -1;

    /**
     * The integer that specifies the number of columns that the grid view
     * displays.
     */
    int numColumns = 3;

    /**
     * The integer that specifies the number of vertical rows that the grid view
     * displays.
     */
    int rowCount;

    /**
     * The number of items in the last row of the grid.
     */
    int lastRowItems;

    /**
     * Listener notified when the add item is clicked.
     */
    AddItemClickListener addListener;

    /**
     * The number of items in the grid view.
     */

    int itemCount;

    /**
     * The view of the item that is currently being dragged.
     */
    ViewGroup dragItemView = null;

    /**
     * The index of the item that is currently being dragged.
     */
    int dragPosition;

    /**
     * The index of the item that is currently the target of a drop action.
     */
    int dropPosition;

    /**
     * The index of the item where a drag occurred.
     */
    int startPosition;

    /**
     * Half of the width of the dragged item.
     */
    int halfItemWidth;

    /**
     * The height of the dragged item.
     */
    int itemHeight;

    /**
     * The image of the dragged item.
     */
    ImageView dragView = null;

    /**
     * The window manager that manages the dragged item image.
     */
    WindowManager windowManager = null;

    /**
     * The layout parameters for the dragged item image.
     */
    WindowManager.LayoutParams dragLayoutParams = null;

    /**
     * The x-coordinate of the point where a press occurred within the dragged
     * item image.
     */
    int touchOffsetX;
    /**
     * The amount of horizontal offset from the left of the dragged item to
     * where a press occurred.
     */
    private int dragOffsetX;

    /**
     * The y-coordinate of the point where a press occurred within the dragged
     * item image.
     */
    int touchOffsetY;

    /**
     * The amount of vertical offset from the top of the dragged item to where a
     * press occurred.
     */
    private int dragOffsetY;

    /**
     * The top position of the last row.
     */
    int lastRowTop;

    /**
     * The top position of the row before the last row.
     */
    int prevRowTop;

    /**
     * The duration, in milliseconds, of the animation sequence.
     */
    private int animationDuration = 500;

    /**
     * A Boolean that indicates whether a vibration should occur when an item
     * has been clicked.
     */
    boolean vibrateOnDrag = true;

    /**
     * A Boolean that indicates whether the layout information has been
     * computed.
     */
    boolean layoutComputed = false;

    /**
     * A Boolean that indicates whether an animation is occurring.
     */
    boolean animating = false;

    /**
     * A Boolean that indicates whether the drag-and-drop functionality is
     * enabled.
     */
    boolean dragEnabled = false;
    private Context context;

    /**
     * Constructor
     * 
     * @param context Android's <code>Context</code>
     */
    public DragGrid(final Context context) {
        super(context);
        this.context = context;
        // Both constructors fetch the vibrator. The long-click listener uses it when vibrateOnDrag
        // is set.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Constructor
     * 
     * @param context Android's <code>Context</code>
     * @param attrs XML attribute values
     */
    public DragGrid(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Stops dragging a view.
     */
    final void stopDrag() {
        // Removes the floating drag image and clears the reference, so repeat calls do nothing. It
        // is also called before a new image is added, which keeps at most one image in the window.
        Log.i("执行顺序", "stopDrag");
        if (null != dragView) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    /**
     * The <code>Handler</code>
     */
    private Handler handler;

    /**
     * Sets the handler
     * 
     * Parameters
     * 
     * @param handler <code>Handler</code>
     */
    public final void setHandler(final Handler handler) {
        this.handler = handler;
    }

    /**
     * Sets the listener.
     * 
     * Parameters
     * 
     * @param listener the listener
     */
    public final void setAddListener(final AddItemClickListener listener) {
        addListener = listener;
    }

    /**
     * Installs the item click and long-click listeners on each press and
     * otherwise defers to the default interception.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // Every ACTION_DOWN installs fresh listeners. The long-click listener keeps this down
        // event, so the drag offsets come from the press point. Returning false on a down lets the
        // children still get the press.
        Log.i("执行顺序", "onInterceptTouchEvent");
        boolean intercepted = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setOnItemClickListener(new GridItemClickListener(this));
            setOnItemLongClickListener(new GridItemLongClickListener(this,event));
        } else {
            intercepted = super.onInterceptTouchEvent(event);
        }
        return intercepted;
    }
   
    /**
     * This method determines if the drag-and-drop operation should happen
     * during a move event. To handle tracking of the motion, it saves the view
     * that is currently being dragged, starts the drag-and-drop operation,
     * stores the image position, checks if the item has been dragged over
     * another item, and moves the items as necessary.
     * 
     * Parameters
     * 
     * event currently occurring.
     * 
     * Returns 
     * <ul>
     * <li>true if the listener has consumed the event, false otherwise.
     * </ul>
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        Log.i("执行顺序", "onTouchEvent");
        // Drag handling runs only while a floating image exists. Otherwise the else branch watches
        // for a downward swipe.
        if(dragView!=null&&dragPosition!=-1){
        final int dragViewX = (int) event.getRawX();
        final int dragViewY = (int) event.getRawY();
        final int nextX = (int) event.getX();
        final int nextY = (int) event.getY();
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            // The offsets are taken only while layoutComputed is false. The same flag also guards
            // the row-layout computation in GridItemLongClickListener.
            if (!layoutComputed) {
                dragOffsetX = nextX - touchOffsetX;
                dragOffsetY = nextY - touchOffsetY;
                layoutComputed = true;
            }
            
            Log.i("执行顺序", "onDrag");
            // Drag the item that is being dropped.
            if (null != dragView) {
                dragLayoutParams.alpha = 0.8f;
                // Moves the floating image with the finger. Example: raw x 300, touchOffsetX 40,
                // dragOffsetX 0, item left 120 gives 300 - 40 - 0 + 120 + 8 = 388. The 8 matches
                // the initial x in GridItemLongClickListener.
                dragLayoutParams.x = dragViewX - touchOffsetX - dragOffsetX
                        + dragItemView.getLeft() + 8;
                dragLayoutParams.y = dragViewY - touchOffsetY - dragOffsetY
                        + dragItemView.getTop() + (itemHeight / 2);
                windowManager.updateViewLayout(dragView, dragLayoutParams);
            }
            // While a step animation runs, no new target is computed, so steps from two moves
            // never overlap.
            if (!animating) {
                Log.i("执行顺序", "OnMove");
                final int tempPosition = pointToPosition(nextX, nextY);
                int top_to_move;
                int top_already_moved;
                // A value of -1 means there is no reference row top. The distance is then measured
                // from the press point.
                if (lastRowTop == -1) {
                    top_to_move = nextY - touchOffsetY;
                } else {
                    top_to_move = nextY - lastRowTop - halfItemWidth;
                }
                if (prevRowTop == -1) {
                    top_already_moved = nextY - touchOffsetY;
                } else {
                    top_already_moved = nextY - prevRowTop - halfItemWidth;
                }
                // A different valid cell under the finger becomes the target. Dragging the
                // row-break item or the first item of the last row down by at least half an item
                // width targets the last index.
                if (tempPosition != AdapterView.INVALID_POSITION
                        && tempPosition != dragPosition) {
                    dropPosition = tempPosition;
                } else if (rowBreakIndex != -1 && dragPosition == rowBreakIndex
                        && top_to_move >= halfItemWidth) {
                    dropPosition = itemCount - 1;
                } else if (lastRowStart != -1 && dragPosition == lastRowStart
                        && top_already_moved >= halfItemWidth) {
                    dropPosition = itemCount - 1;
                }
                // Every move is computed again from startPosition. startPosition only advances
                // when MoveAnimationListener commits a move.
                if (dragPosition != startPosition) {
                    dragPosition = startPosition;
                }
                if (dragPosition != dropPosition) {
                    int spacesToMove = dropPosition - dragPosition;
                    if (dragPosition != startPosition) {
                        if (dragPosition == dropPosition) {
                            spacesToMove = 0;
                        }
                    }
                    if (spacesToMove != 0) {
                        float fromXDelta;
                        float fromYDelta;
                        // Takes one step per cell. Example with 3 columns, drag 1 to drop 5: cells
                        // 2, 3, 4 and 5 each shift one slot toward the vacated cell. Cell 3 wraps
                        // to the end of the row above.
                        final int step = Math.abs(spacesToMove);
                        // Do each step of the move.
                        for (int i = 0; i < step; i++) {
                            if (spacesToMove > 0) {// Move to the right
                                nextPosition = dragPosition + 1;
                                // Integer division gives the row index. The same row means a
                                // one-cell horizontal shift, measured in the view's own widths.
                                if (dragPosition / numColumns == nextPosition
                                        / numColumns) {// Move one position to the
                                                       // right
                                    fromXDelta = -1;
                                    fromYDelta = 0;
                                } else {// Move to first position of next row
                                    fromXDelta = numColumns - 1;
                                    fromYDelta = -1;
                                }
                            } else {// Move to the left
                                nextPosition = dragPosition - 1;
                                if (dragPosition / numColumns == nextPosition
                                        / numColumns) {// Move one position to the
                                                       // left
                                    fromXDelta = 1;
                                    fromYDelta = 0;
                                } else {// Move to last position of previous row
                                    fromXDelta = -(numColumns - 1);
                                    fromYDelta = 1;
                                }
                            }
                            // The last index is the add item. It is never animated, and reaching
                            // it ends the steps without advancing dragPosition.
                            if (nextPosition == itemCount - 1) {// If moved into the
                                                                // last
                                                                // position,stop
                                // Do not animate or change the drag
                                // position.
                                break;
                            } else {
                                // Child indexes count from the first visible position, so a
                                // scrolled grid still animates the cell at nextPosition.
                                final ViewGroup nextView = (ViewGroup) getChildAt(nextPosition
                                        - getFirstVisiblePosition());
                                Log.i("执行顺序", "getMoveAnimation");
                                final TranslateAnimation anim = new TranslateAnimation(
                                        Animation.RELATIVE_TO_SELF, 0,
                                        Animation.RELATIVE_TO_SELF, fromXDelta,
                                        Animation.RELATIVE_TO_SELF, 0,
                                        Animation.RELATIVE_TO_SELF, fromYDelta);
                                // Keeps the neighbour at its shifted spot until the adapter
                                // rebinds its views.
                                anim.setFillAfter(true);
                                anim.setDuration(animationDuration);
                                nextView.startAnimation(anim);
                                dragPosition = nextPosition;
                            
                                if (dragPosition == dropPosition) {
                                    lastAnimation = anim.toString();
                                }
                                final PositionAdapter adapter = (PositionAdapter)getAdapter();
                                // The listener is attached after startAnimation. The animation
                                // only begins on the next draw, so the listener still receives its
                                // start and end.
                                anim.setAnimationListener(new MoveAnimationListener(this,adapter));
                            }
                        }
                    }
                }
            }

            break;
        case MotionEvent.ACTION_DOWN:
            
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Removes the overlay first. The adapter then shows the moved item again, and
            // rebinding inflates fresh views without the fill-after offsets.
            stopDrag();
            Log.i("执行顺序", "onDrop");
            final PositionAdapter adapter = (PositionAdapter) getAdapter();
            adapter.setShowDropped(true); // Show the item that is being
                                          // dropped.

            adapter.notifyDataSetChanged();
            break;
        }
        }else{
            // Outside a drag, a move more than 100 pixels below the press sends what=5 to the
            // handler. It is sent on every such move event, and setHandler must have been called
            // first.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();//获取点击时的x坐标
                downY = event.getY();//获取点击时的y坐标
                break;
             case MotionEvent.ACTION_MOVE:
                 if(event.getY()-downY>100){//如果手指下滑距离大于100，通知handler
                     Log.i("drag", "ACTION_DRAG");
                     Message msg=new Message();
                     msg.what=5;
                     handler.sendMessage(msg);
                 }
                 break;
             case MotionEvent.ACTION_UP:
                 break;
               }
            
        }
        // Every event is still passed to GridView, so its own click and long-click detection keeps
        // working.
        return super.onTouchEvent(event);
    }
    /**
     * The <code>Vibrator</code> is used to cause vibrations when an item is
     * long-pressed to start dragging.
     */
    Vibrator vibrator;
}
