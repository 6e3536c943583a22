package com.huawei.ideacmake.externals;

import com.huawei.histudio.cpp.lsp.DevEcoStudioLspConfiguration;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKey;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * This class is get the event hos module project
 */
public class CmakePathAction extends AnAction {
    /**
     * Static, so entries are shared across all projects; keyed by module base path.
     */
    private static HashMap<String, String> hosCmakePathMap = new HashMap<>();

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        HashMap<String, Object> infoMap =
            (HashMap<String, Object>) event.getData(DataKey.create("infoMap"));
        if (infoMap == null) {
            return;
        }
        Object object = infoMap.get("projectBasePath");
        String path = (object instanceof String) ? (String) object : null;
        // The event's place string is what gets stored as the cmake path for this base path; the
        // module is also marked as a HOS module for the LSP configuration.
        setHosModuleCmakePath(path, event.getPlace());
        DevEcoStudioLspConfiguration.setHosModule(path, true);
    }

    /**
     * Get hos module cmake path
     *
     * @param projectBasePath hos module path
     * @return hos module cmake path
     */
    public static String getHosModuleCmakePath(@NotNull String projectBasePath) {
        return hosCmakePathMap.get(projectBasePath);
    }

    /**
     * Set hos module cmake path
     *
     * @param path hos module path
     * @param cmakePath hos module cmake path
     */
    private static void setHosModuleCmakePath(@NotNull String path, @NotNull String cmakePath) {
        hosCmakePathMap.put(path, cmakePath);
    }
}
