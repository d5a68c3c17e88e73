package com.velrotro.icontrol.util;

/**
 * Listener notified when the add item is pressed.
 */
public interface AddItemClickListener {
   /**
    * Called when the last, add entry of the grid is clicked.
    */
   void onAddClick();
}
