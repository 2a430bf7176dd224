/*
 * Callback interface that receives an int index through onItemSelected.
 */
package com.pelnetro.postman.widget.wheel;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
