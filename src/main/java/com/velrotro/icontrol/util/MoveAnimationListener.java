/*
 * Ends a drag step: each cell-shift animation sets the grid's animating flag when it starts. Only
 * the animation saved as the grid's last one commits the move and clears that flag.
 */
package com.velrotro.icontrol.util;

import android.view.animation.Animation;

/**
 * The listener that listens to animation events triggered while a move is
 * occurring.
 */

final class MoveAnimationListener implements Animation.AnimationListener {
    // The containing grid.
    private final DragGrid grid;
    private final PositionAdapter adapter;

    MoveAnimationListener(DragGrid grid,PositionAdapter adapter) {
        this.grid = grid;
        this.adapter = adapter;

    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        if (animation.toString().equalsIgnoreCase(grid.lastAnimation)) {
           // Moves the item from startPosition to dropPosition in the adapter, then makes the drop
           // index the start for the next step.
           adapter.movePosition(grid.startPosition, grid.dropPosition);
            grid.startPosition = grid.dropPosition;
            grid.animating = false;
        }

    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {

    }

    @Override
    public final void onAnimationStart(final Animation animation) {
        grid.animating = true;

    }

}
