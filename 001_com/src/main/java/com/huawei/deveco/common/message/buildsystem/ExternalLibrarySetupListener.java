/*
 * Callback with one createSdk method, carried by ExternalLibrarySetupTopic.
 */
package com.huawei.deveco.common.message.buildsystem;

public interface ExternalLibrarySetupListener {
    void createSdk();
}
