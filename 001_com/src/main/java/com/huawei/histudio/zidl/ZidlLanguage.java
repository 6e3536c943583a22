/*
 * Registers the IDL language under the ID "Idl" as one shared instance, reachable only through
 * INSTANCE.
 */
package com.huawei.histudio.zidl;

import com.intellij.lang.Language;

/**
 * IDL 语言定义
 *
 */
public class ZidlLanguage extends Language {
    /**
     * IdlLanguage 单例类全局一个
     */
    public static final ZidlLanguage INSTANCE = new ZidlLanguage();

    private ZidlLanguage() {
        super("Idl");
    }

    private static final long serialVersionUID = 3823408662564203129L;
}
