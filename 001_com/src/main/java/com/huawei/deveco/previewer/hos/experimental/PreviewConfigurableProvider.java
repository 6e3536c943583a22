/*
 * Answers help URL lookups for the Java preview experiment topic only. The URL is fetched by key
 * from the help URL path service, and any other topic gets null.
 */
package com.huawei.deveco.previewer.hos.experimental;

import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.intellij.openapi.help.WebHelpProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 帮助链接
 */
public class PreviewConfigurableProvider extends WebHelpProvider {
    /**
     * 帮助topic。
     */
    public static final String PREVIEW_CONFIGURABLE_HELP_TOPIC = "com.huawei.harmony.HarmonyPreviewExperiment";

    @Nullable
    @Override
    public String getHelpPageUrl(@NotNull String helpTopicId) {
        // Exact string match against the topic that DevEcoExperimentConfigurable.getHelpTopic
        // returns.
        if (PREVIEW_CONFIGURABLE_HELP_TOPIC.equals(helpTopicId)) {
            return HelpUrlPathServiceImpl.getInstance()
                    .getGrsUrlPath("java.preview.experimental.url");
        }
        return null;
    }
}
