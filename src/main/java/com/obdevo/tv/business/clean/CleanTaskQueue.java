/*
 * Builds the tasks the clean queue runs, choosing a memory cleaner, a rubbish cleaner or a generic
 * file cleaner by type.
 */
package com.obdevo.tv.business.clean;

import com.obdevo.tv.business.clean.scan.CleanTask;
import com.obdevo.tv.business.clean.scan.FileCleanTask;
import com.obdevo.tv.business.clean.scan.MemoryCleanTask;
import com.obdevo.tv.business.clean.scan.RubbishCleanTask;

import java.util.List;

class CleanTaskQueue extends TaskQueue {
    @Override
    protected CleanTask createTask(CleanType type, List<CleanItem> items) {
        // Declared as FileCleanTask, the type that all three cleaner classes are assigned to, so
        // that setItems and setType can be called once on whichever was chosen.
        FileCleanTask task = null;
        if (type == CleanType.Memory) {
            task = new MemoryCleanTask();
        } else if (type == CleanType.AppRubbish) {
            task = new RubbishCleanTask();
        } else {
            task = new FileCleanTask();
        }

        task.setItems(items);
        task.setType(type);
        task.setListener(new CleanTaskCallback(this));
        return task;
    }
}
