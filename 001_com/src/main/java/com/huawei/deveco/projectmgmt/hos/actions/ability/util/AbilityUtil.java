/*
 * Derives the Java package for a new ability from the selected file or folder, and builds the
 * new-ability dialog for the current selection. The package comes from stripping the module's
 * src/main/java root off the selection's canonical path and dotting the rest, or from the module's
 * own package when the selection lies outside that root.
 */
package com.huawei.deveco.projectmgmt.hos.actions.ability.util;

import com.huawei.deveco.projectmgmt.hos.dialog.HosNewAbilityDialog;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Paths;

/**
 * utility methods for creating abilities
 *
 */
public class AbilityUtil {
    private static final String JAVA_PATH = "java";

    /**
     * selected package
     *
     * @param virtualFile virtualFile
     * @param moduleModel moduleModel
     * @return package name
     */
    public static String selectedPackage(VirtualFile virtualFile, HosModuleModel moduleModel) {
        // No selection, or no canonical path, gives an empty name rather than the module package.
        if (virtualFile == null) {
            return "";
        }

        String selectedPath = virtualFile.getCanonicalPath();
        if (selectedPath == null) {
            return "";
        }
        String modulePath = moduleModel.getModulePath();
        String moduleSyntaxPath =
            FileUtil.toCanonicalPath(
                Paths.get(modulePath, "src", "main", JAVA_PATH)
                    .normalize()
                    .toString());

        // Example: root /work/entry/src/main/java and file .../java/com/demo/Foo.java give
        // /com/demo/Foo.java, then com.demo.Foo.java once the leading dot is dropped.
        String packageName = selectedPath.replace(moduleSyntaxPath, "").replace('/', '.').replaceFirst("\\.", "");
        if (virtualFile.isDirectory()) {
            // The trailing "/" makes the java root itself fall back to the module package.
            packageName = selectedPath.startsWith(moduleSyntaxPath + "/") ? packageName : moduleModel.getModulePackage();
        } else {
            // In the example ".Foo.java" is removed, leaving com.demo; a file directly in the root
            // yields just its own name, so the module package is used instead.
            packageName =
                selectedPath.startsWith(moduleSyntaxPath + "/") && !packageName.equals(virtualFile.getName())
                    ? packageName.replace("." + virtualFile.getName(), "")
                    : moduleModel.getModulePackage();
        }

        return packageName;
    }

    /**
     * get hos new ability dialog
     *
     * @param anActionEvent AnActionEvent
     * @param LOGGER        logger
     * @return hos new ability dialog
     */
    public static HosNewAbilityDialog getHosNewAbilityDialog(AnActionEvent anActionEvent, Logger LOGGER) {
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        if (virtualFile == null) {
            LOGGER.error("create ability error, cause:get virtualFile error");
            // Returns null after logging when no file is selected, so callers must check the
            // result.
            return null;
        }
        HosModuleModel moduleModel =
            HosCommonProjectUtil.getSelectFileHosModuleModel(anActionEvent.getProject(), virtualFile);
        if (moduleModel == null) {
            LOGGER.error("create ability error, cause:get module model error");
            return null;
        }
        return new HosNewAbilityDialog(moduleModel, virtualFile);
    }
}
