package com.velrotro.icontrol.util;

/**
 * Scene callback interface
 * 
 *
 */
public interface PositionSelectCallback {
    /**
     * Interface of position selection.
     * 
     * @param id
     */
    void onSelected(int id);

}
