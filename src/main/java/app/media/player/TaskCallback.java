package app.media.player;

import java.util.LinkedList;

import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;

/**
 * Results of the background tasks (DataLoadTask, UserStoreTask, TrailerLoader) come back through
 * one of these three forms, picked by the kind of data the task loaded.
 */
public interface TaskCallback {
    void processFinish(String output, String secondary);

    void processFinish(LinkedList result);

    void processFinish(TaskResult result, boolean flag);
}
