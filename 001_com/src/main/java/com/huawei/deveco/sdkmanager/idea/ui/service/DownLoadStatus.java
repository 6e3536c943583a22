package com.huawei.deveco.sdkmanager.idea.ui.service;

import com.huawei.deveco.sdkmanager.idea.IdeaBundle;

/**
 * Description: DownLoadStatus message enum
 */
public enum DownLoadStatus {
    /**
     * Not Installed, Update Available, Installed in enum
     */
    NOT_INSTALLED(IdeaBundle.message("sdk.not.installed")),
    /**
     * The text is resolved once, when the enum loads. Status strings are matched against it, so
     * they must come from the same bundle message.
     */
    UPDATE_AVAILABLE(IdeaBundle.message("sdk.update.available")),
    INSTALLED(IdeaBundle.message("sdk.installed"));

    private final String displayMessage;

    DownLoadStatus(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    /**
     * Returns the localized display message.
     *
     * @return String value
     */
    public String value() {
        return displayMessage;
    }

}
