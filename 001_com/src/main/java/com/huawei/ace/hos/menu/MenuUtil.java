package com.huawei.ace.hos.menu;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * MenuUtil
 */
public class MenuUtil {
    // Used to shield the menu of ArkUI file
    private static final List<String> SHIELD_FILES = Arrays.asList("js", "ts", "ets", "hml", "css");

    /**
     * Determine if a menu item needs to be shielded.
     *
     * @param event Indicates the intellij idea action event.
     * @return if true, need to shield the menu item.
     */
    public static boolean shieldForArkAction(AnActionEvent event) {
        // Obtaining the VirtualFile Extension
        final String extension = Optional.of(event.getDataContext())
                .map(CommonDataKeys.PSI_FILE::getData)
                .map(PsiFile::getVirtualFile)
                .map(VirtualFile::getExtension)
                .orElse("");
        // With no PSI file, virtual file or extension the value is "", which is not listed, so the
        // menu stays. Matching is case-sensitive, so "ETS" is not shielded.
        return SHIELD_FILES.contains(extension);
    }
}
