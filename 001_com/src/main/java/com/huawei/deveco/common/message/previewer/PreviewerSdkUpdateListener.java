package com.huawei.deveco.common.message.previewer;

import java.util.EventListener;
import java.util.Map;

/**
 * Listener of {@link PreviewChangeTopic#PREVIEWER_SDK_UPDATE_TOPIC}: the previewer's SDK is about
 * to change, so running previewers stop.
 */
@FunctionalInterface
public interface PreviewerSdkUpdateListener extends EventListener {
    /**
     * Stops the previewer. A subscriber that fails puts its status into the context.
     *
     * @param context status entries, shared by all subscribers
     */
    void stopSimulator(Map<String, String> context);
}
