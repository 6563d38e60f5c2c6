package com.amazon.trans.storeapp.interfaces;

/**
 * Simple interface which will be used to give the Activity / Fragment specific activity that
 * should be launched next in its flow.
 */
public interface NextActivityProvider {

    /**
     * Get the next activity for the activity / fragment which is implementing this interface
     * @return The next activity to start to continue the particular flow in which
     * the activity/Fragment which is implementing this interface is used.
     */
    Class getNextActivityToStart();

}
