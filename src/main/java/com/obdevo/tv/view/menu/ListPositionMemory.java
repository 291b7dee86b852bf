/*
 * Remembers a list position per key and restores it when the list is shown again for that key. A
 * saved position is used once, because restore removes it.
 */
package com.obdevo.tv.view.menu;

import android.text.TextUtils;
import android.widget.AbsListView;

import com.obdevo.tv.util.ErrorLogger;

import java.util.HashMap;

public class ListPositionMemory {
    AbsListView listView;
    private HashMap<String,Integer> positions = new HashMap<String,Integer>();
    private String lastKey;

    public ListPositionMemory(AbsListView listView) {
        this.listView = listView;
    }

    public void restore(String key) {
        try {
            // An empty key, or a repeat of the last restored key, leaves the selection alone. An
            // unknown key selects the top item.
            if(!TextUtils.isEmpty(key) && !key.equals(lastKey)) {
                Integer selectionIndex = positions.get(key);
                if(selectionIndex != null) {
                    positions.remove(key);
                    lastKey = key;
                }else {
                    selectionIndex = 0;
                    lastKey = key;
                }

                //Select now if the list has a selection, otherwise post it
                if(listView.getSelectedItemPosition() > -1) {
                    listView.setSelection(selectionIndex);
                }else {
                    listView.post(new DelayedRestoreTask(this, selectionIndex));
                }
            }
        } catch (Exception e) {
            //Unexpected exception
            ErrorLogger.log(e);
        }
    }

    public void remember(String key, int position) {
        // Only a selection past the top stores the caller's position; otherwise the first visible
        // row is stored.
        if(listView.getSelectedItemPosition() > 0) {
            positions.put(key, position);
        }else {
            positions.put(key, listView.getFirstVisiblePosition());
        }
    }
}
