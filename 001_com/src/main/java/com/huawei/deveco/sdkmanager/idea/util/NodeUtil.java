package com.huawei.deveco.sdkmanager.idea.util;

import com.intellij.ide.util.PropertiesComponent;

/**
 * NodeUtil
 *
 */
public class NodeUtil {
    /**
     * property key of the nodejs path
     */
    public static final String ACE_NODEJS_KEY = "ace.nodejs.path";

    /**
     * get ide nodejs location
     *
     * @return nodejs location
     */
    public static String getIdeAceNodeJsLocation() {
        // An unset property yields an empty string rather than null.
        PropertiesComponent instance = PropertiesComponent.getInstance();
        return instance.getValue(ACE_NODEJS_KEY, "");
    }

}
