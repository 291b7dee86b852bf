/*
 * Runnable that calls setSelection with the stored position on the list view of the
 * ListPositionMemory that created it.
 */
package com.obdevo.tv.view.menu;

/**
 * Selects the remembered row once the list has laid out.
 */
class DelayedRestoreTask implements Runnable {
    final ListPositionMemory owner;
    final int position;

    DelayedRestoreTask(ListPositionMemory memory, int position) {
        this.owner = memory;
        this.position = position;
    }

    @Override
    public void run() {
        this.owner.listView.setSelection(position);
    }
}
