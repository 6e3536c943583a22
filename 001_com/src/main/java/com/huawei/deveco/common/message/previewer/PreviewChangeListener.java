package com.huawei.deveco.common.message.previewer;

import java.util.EventListener;

/**
 * Listener of {@link PreviewChangeTopic#PREVIEWER_CHANGE_TOPIC}: the previewer's changes.
 */
public interface PreviewChangeListener extends EventListener {
}
