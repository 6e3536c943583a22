/*
 * Project service that keeps one LocalResourceManager per ModuleModel, creating it on the first
 * request and returning that same instance on later ones. dispose empties the cache, so managers
 * requested afterwards are built anew.
 */
package com.huawei.deveco.res.ohos.rrm;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ModuleResourceManager implements Disposable {

    private final Map<ModuleModel, LocalResourceManager> moduleModelLocalResourceManagerMap = new HashMap<>();

    /**
     * The project argument is not stored.
     */
    private ModuleResourceManager(Project myProject){}

    @NotNull
    public static ModuleResourceManager getInstance(@NotNull Project project) {
        return project.getService(ModuleResourceManager.class);
    }

    @NotNull
    public LocalResourceManager getLocalResourceManager(@NotNull ModuleModel moduleModel) {
        // Lookup relies on ModuleModel equals and hashCode; the check and the put below are
        // separate map calls.
        LocalResourceManager localResourceManager = moduleModelLocalResourceManagerMap.get(moduleModel);
        if(localResourceManager != null){
            return localResourceManager;
        }
        localResourceManager = new LocalResourceManager(moduleModel);
        moduleModelLocalResourceManagerMap.put(moduleModel,localResourceManager);
        return localResourceManager;
    }

    @Override
    public void dispose() {
        // Only drops references to cached managers.
        moduleModelLocalResourceManagerMap.clear();
    }
}
