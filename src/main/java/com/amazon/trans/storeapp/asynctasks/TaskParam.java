package com.amazon.trans.storeapp.asynctasks;

import com.amazon.trans.storeapp.constants.TaskParamKey;

import java.util.HashMap;

/**
 * The class <code>TaskParam</code> defines a HashMap which contains a collection of (key, val) pairs where the values
 * are any type of objects.
 */
public class TaskParam {

    private HashMap<TaskParamKey, Object> mParamsMap = null;

    public TaskParam() {
        mParamsMap = new HashMap<TaskParamKey, Object>();
    }

    /**
     * A key that was never put throws, while a key put with a null value returns null. containsKey
     * is what tells the two apart.
     */
    public Object get(TaskParamKey pKey) {
        if (!mParamsMap.containsKey(pKey)) {
            throw new IllegalArgumentException("No param found in ParamsMap for the key: " + pKey.getValue());
        } else {
            return mParamsMap.get(pKey);
        }
    }

    public void put(TaskParamKey pKey
            , Object pObj
    ) {
        // Putting a key that already exists replaces its value.
        mParamsMap.put(pKey, pObj);
    }
}
