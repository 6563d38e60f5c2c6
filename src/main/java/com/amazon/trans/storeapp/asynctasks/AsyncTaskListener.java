package com.amazon.trans.storeapp.asynctasks;

/**
 * Receives the result of a background task on the UI thread.
 */
public interface AsyncTaskListener {

    void onTaskExecuted(TaskResult result);
}
