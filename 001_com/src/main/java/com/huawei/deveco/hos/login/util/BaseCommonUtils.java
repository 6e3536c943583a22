/*
 * Static helpers used by the login UI. They list project modules that pass on-disk checks, sorted
 * by name, and pick a panel background or label icon depending on whether the Darcula theme is
 * active. They also open a URL in the browser and test strings for blankness. None of them keep
 * any state between calls.
 */
package com.huawei.deveco.hos.login.util;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;

import org.apache.commons.lang.StringUtils;

/**
 * 通用类
 *
 */
public class BaseCommonUtils {
    /**
     * 获取项目中使用的 modulesName
     *
     * @param project 项目信息
     * @return module列表
     */
    public static List<String> getModuleNames(Project project) {
        // Keeps only modules whose name is a directory directly under the project base path, so /p
        // with module "entry" checks /p/entry. The base path must be non-null, because Paths.get
        // throws on a null first element.
        List<String> ss = new ArrayList<>();
        String basePath = project.getBasePath();
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            File file = Paths.get(basePath, module.getName()).toFile();
            if (file.isDirectory() && file.exists()) {
                ss.add(module.getName());
            }
        }
        if (ss.size() > 1) {
            // Natural String order, which is case-sensitive, so "Zeta" sorts before "alpha".
            Collections.sort(ss);
        }
        return ss;
    }

    /**
     * 项目中使用的  modulesList
     *
     * @param project 项目信息
     * @return module列表
     */
    public static List<Module> getAllModuleList(Project project) {
        List<Module> moduleList = new ArrayList<>();
        // Each module is checked in the folder that holds its module file. It must contain both a
        // src directory and build.gradle.
        for (Module module : ModuleManager.getInstance(project).getSortedModules()) {
            VirtualFile moduleFile = module.getModuleFile();
            // Modules without a module file, or whose file has no parent folder, are skipped.
            if (moduleFile == null || moduleFile.getParent() == null) {
                continue;
            }
            String moduleRoot = moduleFile.getParent().getPath();
            File srcDir = Paths.get(moduleRoot, "src").toFile();
            File buildGradle = Paths.get(moduleRoot, "build.gradle").toFile();
            if (srcDir.exists() && buildGradle.exists()) {
                moduleList.add(module);
            }
        }
        if (moduleList.size() > 1) {
            // When there is more than one module, sorting by name replaces the order that
            // getSortedModules returned.
            Collections.sort(moduleList, new Comparator<Module>() {
                @Override
                public int compare(Module module1, Module module2) {
                    return module1.getName().compareTo(module2.getName());
                }
            });
        }
        return moduleList;
    }

    /**
     * 根据主题设置面板颜色
     *
     * @param panel         面板
     * @param darculaColor  主题颜色
     * @param darculaNoTColor 非主题颜色
     */
    public static void setPanelColor(Component panel, Color darculaColor, Color darculaNoTColor) {
        if (UIUtil.isUnderDarcula()) {
            panel.setBackground(darculaColor);
        } else {
            panel.setBackground(darculaNoTColor);
        }
    }

    /**
     * 根据主题来设置图片
     *
     * @param label         标签
     * @param darculaIcon   主题图片
     * @param darculaNoTIcon 非主题图片
     */
    public static void switchImageByTheme(JLabel label, Icon darculaIcon, Icon darculaNoTIcon) {
        if (UIUtil.isUnderDarcula()) {
            label.setIcon(darculaIcon);
        } else {
            label.setIcon(darculaNoTIcon);
        }
    }

    /**
     * 浏览器打开URI
     *
     * @param url url 网址
     */
    public static void openURL(String url) {
        // commons-lang isEmpty rejects only null and "". A whitespace-only URL still reaches
        // BrowserUtil.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        BrowserUtil.open(url);
    }

    /**
     * 判断字符串不为空
     *
     * @param str 字符串
     * @return 返回结果
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 判断字符串为空
     *
     * @param str 字符串
     * @return 返回结果
     */
    public static boolean isEmpty(String str) {
        boolean flag = false;
        // Unlike the commons-lang check used in openURL, this trims first, so "  " counts as empty
        // as well as null and "".
        if (str == null || str.trim().length() == 0) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }
}
