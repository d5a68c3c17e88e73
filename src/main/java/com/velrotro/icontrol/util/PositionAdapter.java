package com.velrotro.icontrol.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrotro.icontrol.database.DatabaseManager;
import com.velrotro.icontrol.model.DevicePosition;
import com.velrotro.icontrol2.R;

import java.util.List;

/**
 * Position adapter for adding scene drop down box
 * 
 *
 */
public final class PositionAdapter extends BaseAdapter {
    private Context context;
    private List positions;
    private boolean moved = false;
    private boolean showDropped = false;
    private int movedIndex;
    /**
     * The name text view of an item.
     */
    private TextView positionNameView;
    /**
     * The icon button of an item.
     */
    private ImageButton iconButton;
    private PositionSelectCallback selectionListener;
    private DatabaseManager dataManager;
    /**
     * "true" indicates selected and highlighted.
     */
    private boolean highlight;
    private int selectedId;

    /**
     * Sets the show dropped.
     * 
     * @param showDropped
     *            the showDropped to set
     */
    public void setShowDropped(boolean showDropped) {
        this.showDropped = showDropped;
    }

    /**
     * Sets the selection listener.
     * 
     * @param selectionListener
     *            the selectionListener to set
     */
    public void setSelectionListener(PositionSelectCallback selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Constructor
     * 
     * @param context
     *            context
     * @param positions
     *            position
     * @param highlight
     *            'true' indicates selected and highlighted.
     * @param selectedId
     *            Selected position.
     */
    public PositionAdapter(Context context, List positions, boolean highlight, int selectedId) {
        this.context = context;
        this.positions = positions;
        this.highlight = highlight;
        this.selectedId = selectedId;
        // Appends an empty DevicePosition to the caller's own list, so the last index is always
        // the add entry. A second adapter over the same list would append another one.
        this.positions.add(this.positions.size(), new DevicePosition());// add plus sign
        dataManager = DatabaseManager.getInstance();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // The count includes the trailing add entry.
        return positions.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return positions.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever items move.
        return position;
    }

    /**
     * Change selected state
     * 
     * @param position
     *            The position of the scene to be changed
     */
    public void toggleSelection(final int position) {
        // Compares DevicePosition ids. Toggling the selected item again clears the selection, and
        // the listener then receives -1.
        int id = ((DevicePosition) getItem(position)).getId();
        
        if (id == this.selectedId) {
            this.selectedId = -1;
        } else {
            this.selectedId = id;
        }
        this.notifyDataSetChanged();
        // notify the listener of the selected id
        if (selectionListener != null) {
            selectionListener.onSelected(selectedId);
        }

    }

    /**
     * Sets the movedIndex position for the dragged item.
     * 
     * @param dragPosition
     * @param dropPosition
     */
    public void movePosition(int dragPosition, int dropPosition) {
        System.out.println(dragPosition + "--" + dropPosition);
        // Remembers where the dragged item now sits, so getView can keep it hidden until the drop.
        this.movedIndex = dropPosition;// Sets the movedIndex position for the
                                       // dragged item.

        DevicePosition dragged = (DevicePosition) getItem(dragPosition);
        DevicePosition dropped = (DevicePosition) getItem(dropPosition);

        // Moves the dragged item to the drop index. Example: [A,B,C,D] from 1 to 3 becomes
        // [A,C,D,B], and from 3 to 1 becomes [A,D,B,C]. Every item from one end to the other then
        // gets its new list index as its position index.
        if (dragPosition < dropPosition) {
            dragged.setPositionIndex(dropPosition);
            dropped.setPositionIndex(dragPosition);
            positions.add(dropPosition + 1, dragged);
            positions.remove(dragPosition);
        } else {
            dragged.setPositionIndex(dropPosition);
            dropped.setPositionIndex(dragPosition);
            positions.remove(dragPosition);
            positions.add(dropPosition, dragged);
        }
        for (int i = Math.min(dragPosition, dropPosition); i <= Math.max(dragPosition, dropPosition); i++) {
            ((DevicePosition) positions.get(i)).setPositionIndex(i);
        }
        moved = true;
        this.notifyDataSetChanged();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView,
            final ViewGroup viewGroup) {
        RelativeLayout layout;
        // Always inflates a new view and ignores convertView. No recycled view carries INVISIBLE
        // state or fill-after offsets.
        convertView = LayoutInflater.from(context).inflate(
                R.layout.item, null);
        layout = (RelativeLayout) convertView.findViewById(R.id.g_one);
        positionNameView = (TextView) convertView
                .findViewById(R.id.tv_position);
        iconButton = (ImageButton) convertView.findViewById(R.id.ibtn_icon);
        // The last entry is the add item. It is hidden once its index exceeds 7, that is, when
        // there are 8 or more real items.
        if (position == getCount() - 1) {
            if(position>7) layout.setVisibility(View.GONE);
            else{
                // put up plus sign
                iconButton.setBackgroundResource(R.drawable.ictrl_scene_add_bt);
                positionNameView.setText(R.string.all_add);
            }
        } else {
            // Put up the name of the added scene.
            positionNameView.setText(((DevicePosition) positions.get(position))
                    .getPositionName());
            String positionIcon = ((DevicePosition) positions.get(position))
                    .getPositionIcon();
            iconButton.setImageResource(IconUtil
                    .getSceneIcon(positionIcon));

            // set highlight background
            int id = ((DevicePosition) positions
                    .get(position))
                    .getId();

            int bgResId;
            // The selected item gets bg2 when highlight is true and bg1 otherwise. Other items get
            // the default background.
            if (this.selectedId == id) {
                if (highlight) {
                    bgResId = R.drawable.ictrl_scene_bt_bg2;
                } else {
                    bgResId = R.drawable.ictrl_scene_bt_bg1;
                }

            } else {
                bgResId = R.drawable.ictrl_scene_bt_bg;
            }
            iconButton.setBackgroundResource(bgResId);

            // INVISIBLE keeps the cell's space. It applies only after a move and before the drop
            // sets showDropped.
            if (moved && position == movedIndex && !showDropped) {
                convertView.setVisibility(View.INVISIBLE);
            }

        }
        return convertView;
    }

}
