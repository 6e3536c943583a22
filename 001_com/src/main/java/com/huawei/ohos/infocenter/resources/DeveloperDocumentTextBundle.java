/*
 * Exposes developer-document action texts from the messages.DeveloperDocumentActionText bundle
 * through one shared instance created when the class loads.
 */
package com.huawei.ohos.infocenter.resources;

import com.intellij.DynamicBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * 读取开发指导文档国际化配置
 *
 */
public class DeveloperDocumentTextBundle extends DynamicBundle {
    @NonNls
    private static final String TEXT_BUNDLE_NAME = "messages.DeveloperDocumentActionText";

    private static final DeveloperDocumentTextBundle INSTANCE = new DeveloperDocumentTextBundle();

    private DeveloperDocumentTextBundle() {
        super(TEXT_BUNDLE_NAME);
    }

    /**
     * Looks the key up in the resource bundle supplied by DynamicBundle. A key absent from that
     * bundle makes ResourceBundle.getString throw MissingResourceException.
     */
    public static String developerDocumentText(
            @NotNull @PropertyKey(resourceBundle = TEXT_BUNDLE_NAME) String key, @NotNull Object... params) {
        ResourceBundle bundle = INSTANCE.getResourceBundle();
        return bundle.getString(key);
    }
}
