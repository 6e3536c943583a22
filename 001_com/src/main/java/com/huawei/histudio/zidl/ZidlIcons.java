package com.huawei.histudio.zidl;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * IDL 相关图标
 *
 */
public class ZidlIcons {
    /**
     * IDL 文件图标
     */
    public static final Icon FILE = IconLoader.getIcon("/icons/idl.png", ZidlIcons.class);

    /**
     * IdlInterface 接口图标，父结点
     */
    public static final Icon INTERFACE = IconLoader.getIcon("/icons/interface.png", ZidlIcons.class);

    /**
     * interface 接口方法图标，子结点
     */
    public static final Icon METHOD = IconLoader.getIcon("/icons/method.png", ZidlIcons.class);
}
