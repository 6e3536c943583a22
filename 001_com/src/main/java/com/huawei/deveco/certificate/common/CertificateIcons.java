/*
 * Holds the help, question and success icons, each loaded once when the class initializes, by
 * resource path through this class's own class loader.
 */
package com.huawei.deveco.certificate.common;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public class CertificateIcons {
    public static final Icon HELP_ICON = load("/menu_icons/help.png");
    public static final Icon QUESTION_DARK_ICON = load("/menu_icons/question_dark.png");
    public static final Icon QUESTION_LIGHT_ICON = load("/menu_icons/question_light.png");
    public static final Icon SUCCESS_ICON = load("/menu_icons/success.png");

    public static Icon load(String path) {
        return IconLoader.findIcon(path, CertificateIcons.class.getClassLoader());
    }
}
