package com.huawei.deveco.res.ohos.json.schema.loader;

import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Config files kept as profiles of a module's resources (resources/base/profile/NAME.json: the pages, forms,
 * shortcuts, distribution filter, common events that module.json5 names with "$profile:NAME"), told apart by the
 * property their top-level object holds.
 */
public final class JsonConfigUtil {
    private static final String PROFILE = "profile";

    private static final String RESOURCES = "resources";

    private JsonConfigUtil() {
    }

    /**
     * Whether the file is a JSON file of a profile folder whose top-level object has the given property
     * ("src" for pages, "forms", "shortcuts", ...).
     *
     * @param key the property of the top-level object
     * @param project the project
     * @param file the file
     * @return true for such a profile
     */
    public static boolean isValidConfigFileUnderProfile(@NotNull String key, @NotNull Project project,
        @Nullable VirtualFile file) {
        if (file == null || file.isDirectory() || !file.isValid() || project.isDisposed()) {
            return false;
        }
        VirtualFile parent = file.getParent();
        if (parent == null || !parent.getName().endsWith(PROFILE) || !"json".equals(file.getExtension())) {
            return false;
        }
        return ReadAction.compute(() -> {
            PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
            if (!(psiFile instanceof JsonFile)) {
                return false;
            }
            JsonValue topLevelValue = ((JsonFile) psiFile).getTopLevelValue();
            return topLevelValue instanceof JsonObject && ((JsonObject) topLevelValue).findProperty(key) != null;
        });
    }

    /**
     * The source folder of a config file inside a module's resources: the folder that holds "resources"
     * (src/main for src/main/resources/base/profile/form_config.json), where the ets and js sources are.
     *
     * @param configFile the config file
     * @return the folder, or null when the file is not inside a resources folder
     */
    @Nullable
    public static VirtualFile getRootDir(@Nullable VirtualFile configFile) {
        for (VirtualFile dir = configFile == null ? null : configFile.getParent(); dir != null; dir = dir.getParent()) {
            if (RESOURCES.equals(dir.getName())) {
                return dir.getParent();
            }
        }
        return null;
    }
}
