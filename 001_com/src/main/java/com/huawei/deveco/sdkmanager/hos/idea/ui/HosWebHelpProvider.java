/*
 * Maps exactly one help topic id to a help page URL obtained by key from the help URL path
 * service; any other topic id returns null.
 */
package com.huawei.deveco.sdkmanager.hos.idea.ui;

import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.intellij.openapi.help.WebHelpProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HosWebHelpProvider extends WebHelpProvider {
    public static final String HOS_SDK_CONFIGURABLE_HELP_TOPIC = "com.huawei.harmony.SdkWebView";

    @Nullable
    @Override
    public String getHelpPageUrl(@NotNull String helpTopicId) {
        // The comparison uses the exact topic string, so any other id, even a similar one, gets no
        // URL.
        if (HOS_SDK_CONFIGURABLE_HELP_TOPIC.equals(helpTopicId)) {
            return HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.hos.settings.sdk.help.url");
        }
        return null;
    }
}
