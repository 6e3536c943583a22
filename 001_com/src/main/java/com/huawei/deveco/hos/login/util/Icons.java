/*
 * Holds the login UI icons as static fields, loaded once when the class initializes. Icon fields
 * use load, which asks IconManager for the resource relative to this class. CANCEL_LOGOUT_LOGO
 * instead uses getImage and ImageUtils to get an AWT Image of the same PNG used by LOGOUT_LOGO.
 * Each Optional is unwrapped with orElse(null), so a field is null whenever its lookup returns
 * nothing.
 */
package com.huawei.deveco.hos.login.util;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.ui.IconManager;

import java.awt.Image;
import java.util.Optional;

import javax.swing.Icon;

import org.apache.commons.lang3.StringUtils;

public class Icons {

    //login操作区icon
    public static final Icon AI_LOGIN_BEFORE = load(PNGPath.AI_LOGIN_BEFORE_DARK.value).orElse(null);
    /**
     * AI_LOGIN_BEFORE and AI_LOGIN_AFTER hold the dark variants, and the _LIGHT fields hold the
     * light ones.
     */
    public static final Icon AI_LOGIN_BEFORE_LIGHT = load(PNGPath.AI_LOGIN_BEFORE_LIGHT.value).orElse(null);
    public static final Icon AI_LOGIN_AFTER = load(PNGPath.AI_LOGIN_AFTER_DARK.value).orElse(null);
    public static final Icon AI_LOGIN_AFTER_LIGHT = load(PNGPath.AI_LOGIN_AFTER_LIGHT.value).orElse(null);

    /**
     * Here the pairing is reversed: DEFAULT_AVATAR holds the light avatar and DEFAULT_AVATAR_DARK
     * holds the dark one.
     */
    public static final Icon DEFAULT_AVATAR = load(PNGPath.DEFAULT_AVATAR_LIGHT.value).orElse(null);
    public static final Icon DEFAULT_AVATAR_DARK = load(PNGPath.DEFAULT_AVATAR_DARK.value).orElse(null);

    public static final Icon LOGOUT_LOGO = load(PNGPath.LOGGED_LOGO_PNG.value).orElse(null);
    public static final Image CANCEL_LOGOUT_LOGO = getImage(PNGPath.LOGGED_LOGO_PNG.value).orElse(null);
    public static final Icon CLOSE_LOGGED_DIALOG = load("icons/closeLoggedDialogIcon.png").orElse(null);
    private static final Logger LOG = Logger.getInstance(Icons.class);

    /**
     * A blank path returns empty without calling IconManager; the method is synchronized on the
     * Icons class.
     */
    public static synchronized Optional<Icon> load(String path) {
        if (StringUtils.isBlank(path)) {
            return Optional.empty();
        }
        return Optional.ofNullable(IconManager.getInstance().getIcon(path, Icons.class));
    }

    /**
     * A blank path returns empty; otherwise the lookup goes to ImageUtils, which tries the
     * classpath first and then the file system.
     */
    public static Optional<Image> getImage(String path) {
        if (StringUtils.isBlank(path)) {
            return Optional.empty();
        }
        return Optional.ofNullable(ImageUtils.getBufferImageFromResources(path).orElse(null));
    }

    /**
     * Resource paths relative to the classpath; most entries are SVG files.
     */
    private enum PNGPath {
        LOGGED_LOGO_PNG("icons/logged_logo.png"),
        AI_LOGIN_BEFORE_DARK("icons/login_befor-dark.svg"),
        AI_LOGIN_BEFORE_LIGHT("icons/login_befor-light.svg"),
        AI_LOGIN_AFTER_DARK("icons/login_after-dark.svg"),
        AI_LOGIN_AFTER_LIGHT("icons/login_after-light.svg"),
        DEFAULT_AVATAR_LIGHT("icons/loginAvatar-light.svg"),
        DEFAULT_AVATAR_DARK("icons/loginAvatar-dark.svg");

        private final String value;

        PNGPath(String value) {
            this.value = value;
        }
    }
}
