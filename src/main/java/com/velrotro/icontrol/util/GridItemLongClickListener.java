/*
 * Starts a drag when any grid cell other than the last is long-pressed. It records the press
 * point, the positions and the cell size on shared DragGrid fields, and works out the row
 * geometry. It then floats a snapshot of the cell over the window through the WindowManager, which
 * the grid's touch handling moves and MoveAnimationListener commits.
 */
package com.velrotro.icontrol.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * The listener that listen to long clicks on grid items when NOT in drag and
 * drop mode.
 */
final class GridItemLongClickListener implements
        AdapterView.OnItemLongClickListener {
    private final DragGrid grid;
    /**
     * This is the down event that was current when DragGrid installed this listener; its
     * coordinates stand for where the long press began.
     */
    private final MotionEvent event;

    /**
     * Constructor
     */
    GridItemLongClickListener(DragGrid grid, MotionEvent event) {
        this.grid = grid;
        this.event = event;

    }

    @Override
    public final boolean onItemLongClick(final AdapterView<?> parent,
            final View view,
            final int position, final long id) {
        grid.itemCount = grid.getCount();
        // The adapter appends its add cell as the last item, so that cell can never be dragged.
        if (position != grid.itemCount - 1) {// This keeps the button from being
                                             // dragged.
            Log.i("执行顺序", "onItemLongClick");
            
            final int dragViewX = (int) event.getRawX();
            final int dragViewY = (int) event.getRawY();
            final int nextX = (int) event.getX();
            final int nextY = (int) event.getY();
            // This is the grid-relative press point; the touch handler subtracts it when placing
            // the overlay and uses it as a fallback row reference.
            grid.touchOffsetX = nextX;
            grid.touchOffsetY = nextY;
            this.grid.dropPosition = position;
            this.grid.dragPosition = position;
            grid.startPosition = position;
            // Store the selected item view.
            final ViewGroup item = (ViewGroup) grid.getChildAt(grid.dragPosition
                    - grid.getFirstVisiblePosition());
            // The touch handler uses half the cell width as the distance threshold for dropping
            // past the last row.
            grid.halfItemWidth = item.getWidth() / 2;
            grid.itemHeight = item.getHeight();
            if (!grid.layoutComputed) {// If the grid position layout has not
                                  // been computed then compute it.
                // Full rows
                int fullRows = grid.itemCount / grid.numColumns;
                // Items in last row
                grid.lastRowItems = grid.itemCount % grid.numColumns;
                // Example with 3 columns: 8 items give rowCount 3, rowBreakIndex 8-1-2=5 and
                // lastRowStart 6. 7 items give rowBreakIndex 5 and lastRowStart -1. 6 items give
                // rowCount 2, rowBreakIndex -1 and lastRowStart 3.
                if (grid.lastRowItems == 0) {// Has no remainder(only full rows)
                    grid.rowCount = fullRows;
                } else {// has partial and full rows
                    grid.rowCount = fullRows + 1;
                }

                if (grid.lastRowItems == 0) {// No rows are partial
                    grid.rowBreakIndex = -1;
                } else {// There are some partial rows
                    grid.rowBreakIndex = grid.itemCount - 1 - grid.lastRowItems;
                }

                if (grid.lastRowItems == 1) {// The last row only has one item in
                                        // it.
                    grid.lastRowStart = -1;
                } else {
                    grid.lastRowStart = grid.numColumns * (grid.rowCount - 1);
                }
                if ((grid.lastRowItems == 0) || (grid.rowCount == 1)) {// Last
                                                                        // row
                                                                        // of
                                                                        // fixed
                                                                        // size
                    grid.rowBreakIndex = -1;
                }
                // Geometry is worked out only while layoutComputed is false, so later long presses
                // reuse the first result.
                grid.layoutComputed = true;
            }
            // A value of -1 tells the touch handler to measure from the press point instead of
            // from a row top.
            if ((grid.rowBreakIndex == grid.dragPosition) || (grid.dragPosition == -1)) {
                grid.lastRowTop = -1;
            } else {
                if (grid.rowBreakIndex == -1) {
                    grid.lastRowTop = grid.getChildAt(0).getTop();
                } else {
                    // Child indexes count from the first visible position; a row out of view
                    // leaves no reference row top.
                    final View rowBreakView = grid.getChildAt(grid.rowBreakIndex
                            - grid.getFirstVisiblePosition());
                    // A cell that is scrolled out of view has no child view, so there is no row
                    // top to read.
                    grid.lastRowTop = rowBreakView == null ? -1 : rowBreakView.getTop();
                }
            }
            if ((grid.lastRowStart == grid.dragPosition) || (grid.dragPosition == -1)) {
                grid.prevRowTop = -1;
            } else {
                if (grid.lastRowStart == -1) {
                    grid.prevRowTop = grid.getChildAt(0).getTop();
                } else {
                    final View lastRowView = grid.getChildAt(grid.lastRowStart
                            - grid.getFirstVisiblePosition());
                    grid.prevRowTop = lastRowView == null ? -1 : lastRowView.getTop();
                }
            }
            grid.dragItemView = item;
            // Dropping the old cache before enabling it makes the snapshot show the cell as it is
            // drawn now, on a transparent background.
            item.destroyDrawingCache();
			item.setDrawingCacheEnabled(true);
			item.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

            Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache(true));
            // Trims 8 pixels from the right and bottom edges. A cell of 8 pixels or less on either
            // side gives a non-positive size, and createBitmap throws.
            Bitmap dragBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 8,
                    bitmap.getHeight() - 8);
            Log.i("执行顺序", "startDrag");
            // Removes any overlay left from an earlier drag, so only one floats at a time.
            grid.stopDrag();
            if (grid.vibrateOnDrag) {
                grid.vibrator.vibrate(100);
            }
            grid.dragLayoutParams = new WindowManager.LayoutParams();
            grid.dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            
            grid.dragLayoutParams.x = grid.dragItemView.getLeft() + 8;
            grid.dragLayoutParams.y = grid.dragItemView.getTop() + grid.itemHeight;
            grid.dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            grid.dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            grid.dragLayoutParams.alpha = 0.9f;
            final ImageView image = new ImageView(grid.getContext());
            image.setImageBitmap(dragBitmap);
            grid.windowManager = (WindowManager) grid.getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            grid.windowManager.addView(image, grid.dragLayoutParams);
            grid.dragView = image;
            
            //隐藏拖动项 setShowDropped(false)
            Log.i("执行顺序", "hideDropItem");
            ((PositionAdapter) grid.getAdapter()).setShowDropped(false);
            // The real cell is hidden so only the floating copy shows, and clearing animating lets
            // the first move start shifting cells.
            item.setVisibility(View.INVISIBLE);
            grid.animating = false;
            
        }
        return false;
    }
}
