/*
 * Looks up previewer prompt text from the messages.PreviewerPrompt resource bundle through one
 * shared bundle instance.
 */
package com.huawei.deveco.previewer.ohos.util;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * 预览器提示消息
 *
 */
public class PreviewPrompt extends DynamicBundle {

    private static final String BUNDLE = "messages.PreviewerPrompt";

    private static final PreviewPrompt INSTANCE = new PreviewPrompt();

    private PreviewPrompt() {
        super(BUNDLE);
    }

    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key) {
        // A key missing from the bundle returns an empty string instead of failing.
        return INSTANCE.messageOrDefault(key, "");
    }
}
