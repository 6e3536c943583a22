/*
 * Maps a defect's severity string to one of four SVG icons, each loaded once from the classpath
 * when the class initializes. "High" maps to the critical icon, "Medium" to major, "Low" to
 * suggestion, and every other value to minor.
 */
package com.huawei.tools.idea.codecheck.utils;

import com.huawei.tools.idea.codecheck.model.CodeMarsResult;
import com.huawei.tools.idea.codecheck.result.editor.DefectProblemDescriptor;
import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class IconUtil {

    public static final Icon CRITICAL_ICONS = IconLoader
            .getIcon("/icons/critical.svg", IconUtil.class);

    public static final Icon MAJOR_ICONS = IconLoader
            .getIcon("/icons/major.svg", IconUtil.class);

    public static final Icon MINOR_ICONS = IconLoader
            .getIcon("/icons/minor.svg", IconUtil.class);

    public static final Icon SUGGESTION_ICONS = IconLoader
            .getIcon("/icons/suggestion.svg", IconUtil.class);

    private IconUtil() {

    }

    @NotNull
    public static Icon getTinyIcon(DefectProblemDescriptor problemDescriptor) {
        CodeMarsResult.DefectInfo defect = problemDescriptor.getDefect();
        String defectLevel = defect.getSeverity();
        Icon icon;
        // Matching is case-sensitive, so a value like "high" falls to the default; a switch on a
        // null String throws NullPointerException.
        switch (defectLevel) {
            case "High": {
                icon = CRITICAL_ICONS;
                break;
            }
            case "Medium": {
                icon = MAJOR_ICONS;
                break;
            }
            case "Low": {
                icon = SUGGESTION_ICONS;
                break;
            }
            default: {
                icon = MINOR_ICONS;
                break;
            }
        }
        return icon;
    }
}
