package com.amazon.trans.storeapp.asynctasks;

import com.amazon.trans.storeapp.constants.ErrorCode;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.service.WebServiceOperation;

/**
 * The class <code>TaskResult</code> wraps all the fields returned as a result of a task execution. It contains the
 * status code which signifies the execution result of the task, the data the task returned and the error response
 * when something goes wrong.
 */
public class TaskResult {

    /**
     * Defaults to FAILURE, so a result whose status is never set reads as failed.
     */
    private StatusCode mStatusCode = StatusCode.FAILURE;
    private ErrorResp mErrorResp = null;
    private GeneralAsyncTask mTask = null;
    private Object mData = null;
    private WebServiceOperation operation=null;
    /**
     * Untyped. GeneralAsyncTask uses its toString() as the file to delete after SAVE_POD_DOC
     * succeeds.
     */
    private Object extras=null;

    public Object getData() {
        return mData;
    }

    public ErrorResp getErrorResp() {
        return mErrorResp;
    }

    public Object getExtras() {
        return extras;
    }

    public WebServiceOperation getOperation() {
        return operation;
    }

    public StatusCode getStatusCode() {
        return mStatusCode;
    }

    public GeneralAsyncTask getTask() {
        return mTask;
    }

    public void setData(Object pData) {
        mData = pData;
    }

    public void setErrorResp(ErrorResp pErrorResp) {
        mErrorResp = pErrorResp;
    }

    public void setExtras(Object extras) {
        this.extras = extras;
    }

    public void setOperation(WebServiceOperation operation) {
        this.operation = operation;
    }

    public void setStatusCode(StatusCode pStatusCode) {
        mStatusCode = pStatusCode;
    }

    public void setTask(GeneralAsyncTask pTask) {
        mTask = pTask;
    }

    /**
     * A non-static inner class, so it can only be created through an enclosing TaskResult, as in
     * result.new ErrorResp(code, msg).
     */
    public class ErrorResp {

        /**
         * These defaults are always overwritten by the constructor arguments, which may be null.
         */
        private ErrorCode mErrorCode = ErrorCode.UNKNOWN;
        private String mErrorMsg = "";

        public ErrorResp(ErrorCode pErrorCode, String pErrorMsg) {
            mErrorCode = pErrorCode;
            mErrorMsg = pErrorMsg;
        }

        public ErrorCode getErrorCode() {
            return mErrorCode;
        }

        public String getErrorMsg() {
            return mErrorMsg;
        }
    }
}
