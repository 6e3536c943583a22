package com.huawei.deveco.projectmgmt.ohos.market.message;

import com.intellij.util.messages.Topic;

/**
 * Message bus about Template
 *
 */
public class TemplateTopic {
    /**
     * Delete template message bus topic
     */
    public static final Topic<TemplateDeleteListener> TEMPLATE_DELETE_LISTENER_TOPIC =
        new Topic<>("DELETE TEMPLATE", TemplateDeleteListener.class);

    /**
     * Install template message bus topic
     */
    public static final Topic<TemplateInstallListener> TEMPLATE_INSTALL_LISTENER_TOPIC =
            new Topic<>("DELETE INSTALL", TemplateInstallListener.class);

}
