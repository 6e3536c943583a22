/*
 * Helpers for the SDK setup step. One builds the name under which the SDK for a given API version
 * is looked up, and the other asks the rest of the IDE, over the application message bus, to
 * create that SDK.
 */
package com.huawei.deveco.hos.harmony.project.setup.util;

import com.huawei.deveco.common.message.buildsystem.ExternalLibrarySetupListener;
import com.huawei.deveco.common.message.buildsystem.ExternalLibrarySetupTopic;
import com.intellij.openapi.application.ApplicationManager;

import java.util.Locale;

/**
 * sdk工具类
 */
public class SdkUtil {
    /** 鸿蒙SDK名称 */
    public static final String HARMONY_SDK_NAME = "SDK";
    private static final String API_VERSION = "API Version";

    /**
     * 获取SDK名字
     *
     * @param compileSdkVersion 版本
     * @return 名字
     */
    public static String getSdkName(int compileSdkVersion) {
        // For 9 this produces "SDK(API Version 9)"; zero or negative versions are formatted as
        // they are, with no check.
        return String.format(Locale.ENGLISH, "%1$s(%2$s %3$s)", HARMONY_SDK_NAME, API_VERSION, compileSdkVersion);
    }

    /**
     * create sdk
     */
    public static void createSdk() {
        // The sync publisher calls every subscriber of the topic on the current thread before
        // createSdk returns; with no subscribers the call does nothing.
        ExternalLibrarySetupListener
                managerListener =
                ApplicationManager.getApplication().getMessageBus()
                        .syncPublisher(ExternalLibrarySetupTopic.EXTERNAL_LIBRARY_TOPIC);
        managerListener.createSdk();
    }
}
