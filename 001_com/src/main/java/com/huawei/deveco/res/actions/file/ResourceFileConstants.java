package com.huawei.deveco.res.actions.file;

import com.huawei.deveco.res.actions.ResourceDirectoryBean;
import com.huawei.deveco.res.rrm.LocalResourceManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * The Resource File Constants
 */
public interface ResourceFileConstants {
    /**
     * The method gives the attribute
     *
     * @param module      The current module reference
     * @param virtualFile The current virtual file reference
     * @return Object of Resource Directory Bean
     */
    default ResourceDirectoryBean getDirectoryAttribute(@NotNull final Module module, @NotNull VirtualFile virtualFile) {
        // The qualifier panel is shown by default; it is hidden only when the parent is a
        // directory the module's resource manager treats as a resource directory.
        ResourceDirectoryBean resourceDirectoryBean = new ResourceDirectoryBean();
        resourceDirectoryBean.setDirectoryName(virtualFile.getName());
        resourceDirectoryBean.setShowQualifierPanel(true);
        VirtualFile parentFile = virtualFile.getParent();
        // A file with no parent keeps the panel shown.
        if (parentFile == null) {
            return resourceDirectoryBean;
        }
        LocalResourceManager localResourceManager = new LocalResourceManager(module);
        if (parentFile.isDirectory() && localResourceManager.isResourceDir(parentFile)) {
            resourceDirectoryBean.setShowQualifierPanel(false);
            return resourceDirectoryBean;
        }
        return resourceDirectoryBean;
    }
}
