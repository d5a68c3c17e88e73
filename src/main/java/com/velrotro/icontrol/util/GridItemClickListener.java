package com.velrotro.icontrol.util;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * The listener that listen to clicks on grid items when not in drag and drop
 * mode.
 */
final class GridItemClickListener implements AdapterView.OnItemClickListener {
    private final DragGrid grid;
    /**
     * Constructor
     */
    GridItemClickListener(DragGrid grid) {
        this.grid = grid;

    }

    /**
     * itemCount is refreshed on each click. The last position is the add entry and notifies
     * addListener if one is set; any other position toggles the selection.
     */
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, int position,
            final long id) {
        Log.i("按下item", "第"+position+"个");
        grid.itemCount = grid.getCount();
        // If the add item is clicked on, notify the listener.
        if (position == grid.itemCount - 1) {
            if(grid.addListener!=null){
                grid.addListener.onAddClick();
            }

        } else {// If a scene button is clicked on, highlight it.
            final PositionAdapter adapter = (PositionAdapter) grid
                    .getAdapter();
            adapter.toggleSelection(position);
        }
    }
}
