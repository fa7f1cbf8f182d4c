/*
 * Declares one callback that receives the position of a row to remove.
 */
package com.lorrilio.elibrarian;

public interface RemoveClickListner {
    void OnRemoveClick(int position);
}
