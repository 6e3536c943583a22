/*
 * Holds the External Library message bus topic on which ExternalLibrarySetupListener calls are
 * published.
 */
package com.huawei.deveco.common.message.buildsystem;

import com.intellij.util.messages.Topic;

public class ExternalLibrarySetupTopic {
    public static final Topic<ExternalLibrarySetupListener> EXTERNAL_LIBRARY_TOPIC = new Topic<>("External Library", ExternalLibrarySetupListener.class);
}
