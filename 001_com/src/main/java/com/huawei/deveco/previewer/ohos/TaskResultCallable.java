package com.huawei.deveco.previewer.ohos;

/**
 * TaskResultCallable
 *
 */

public interface TaskResultCallable {
    /**
     * Action to be performed when task is successfully executed
     */
    void onSuccess();

    /**
     * Action to be performed when task is failed executed
     */
    void onFailure();

    /**
     * Action to be performed when task is started executing
     */
    default void onStart() {
    }

    /**
     * Action to be performed when task is stoped executing
     */
    default void onStop() {
    }
}
