/*
 * Decides whether an XML root tag is supported. It first checks a fixed set of tag names and then
 * asks LayoutClassUtils for a class matching the tag.
 */
package com.huawei.deveco.res.utils;

import com.google.common.collect.ImmutableSet;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

/**
 * Provides helper methods about Harmony XML resources.
 */
public class HarmonyXmlResourcesUtil {
    @NotNull
    public static final String SEARCHABLE_TAG_NAME = "searchable";
    @NotNull
    public static final String KEYBOARD_TAG_NAME = "Keyboard";
    @NotNull
    public static final String DEVICE_ADMIN_TAG_NAME = "device-admin";
    @NotNull
    public static final String ACCOUNT_AUTHENTICATOR_TAG_NAME = "account-authenticator";
    @NotNull
    public static final String PREFERENCE_HEADERS_TAG_NAME = "preference-headers";
    /**
     * This holds the same text as the "paths" entry in ROOT_TAGS.
     */
    public static final String TAG_NAME = "paths";
    private static final ImmutableSet<String> ROOT_TAGS = ImmutableSet.of(SEARCHABLE_TAG_NAME, KEYBOARD_TAG_NAME, DEVICE_ADMIN_TAG_NAME, ACCOUNT_AUTHENTICATOR_TAG_NAME, PREFERENCE_HEADERS_TAG_NAME, "paths");

    private HarmonyXmlResourcesUtil() {
    }

    /**
     * 检查XML文件的root tag是否支持。
     *
     * @param module 用于查找root tag对应类的模块
     * @param rootTagName xml 文件的 root tag 名字
     * @return true, 如果支持;否则返回 false
     */
    public static boolean isSupportedRootTag(@NotNull Module module, @NotNull String rootTagName) {
        // The set lookup runs first. Only unknown names reach the class lookup, which is given
        // java.lang.Object's canonical name as the required base.
        return ROOT_TAGS.contains(rootTagName) || LayoutClassUtils.findClassByTagName(module, rootTagName, Object.class.getCanonicalName()) != null;
    }
}
