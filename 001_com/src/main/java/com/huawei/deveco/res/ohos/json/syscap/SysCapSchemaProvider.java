/*
 * Supplies the JSON schema for syscap.json. isAvailable accepts files by exact name. getSchemaFile
 * takes the currently open file, finds its module, gets the Hos toolchains component through the
 * base class, and loads sysCapSchema.json from that component's syscapcheck folder. If any link is
 * missing (no open file, no module, no component or no file on disk), it returns null instead of
 * throwing.
 */
package com.huawei.deveco.res.ohos.json.syscap;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.json.schema.BaseJsonSchemaFileProvider;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.intellij.history.core.Paths;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides the json schema for syscap.json files.
 */
public class SysCapSchemaProvider extends BaseJsonSchemaFileProvider {
    private static final Logger LOGGER = LogLabelUtil.getLogger(SysCapSchemaProvider.class);
    /**
     * Passed to the base class, and also used as the file name inside the syscapcheck folder.
     */
    private static final String SYS_CAP_SCHEMA_NAME = "sysCapSchema.json";

    /**
     * Constructor of SysCapSchemaProvider.
     *
     * @param project current project.
     */
    public SysCapSchemaProvider(@NotNull Project project) {
        super(project, SYS_CAP_SCHEMA_NAME);
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile virtualFile) {
        String name = virtualFile.getName();
        return StringUtil.equals(name, "syscap.json");
    }

    @Nullable
    @Override
    public VirtualFile getSchemaFile() {
        // getSchemaFile takes no file argument, so the schema is resolved against whichever file
        // is currently open.
        final VirtualFile vf = getCurrentOpenVirtualFile();
        if (vf == null) {
            return null;
        }

        ModuleModel module = ModuleUtils.findModuleModelByVirtualFile(myProject, vf);
        if (module == null) {
            LOGGER.warn("module is null.");
            return null;
        }

        // For example, a component located at /sdk/toolchains gives
        // /sdk/toolchains/syscapcheck/sysCapSchema.json.
        Optional<String> path = getSchemaFilePath(module)
            .map(configCheckPath -> Paths.appended(configCheckPath, SYS_CAP_SCHEMA_NAME));
        if (path.isEmpty()) {
            LOGGER.warn("syscap json schema path is null.");
            return null;
        }
        LocalFileSystem lfs = LocalFileSystem.getInstance();
        // The VFS lookup runs inside a read action and yields null when no file exists at that
        // path.
        return ApplicationManager.getApplication()
            .runReadAction((Computable<VirtualFile>) () -> lfs.findFileByPath(path.get()));
    }

    private Optional<String> getSchemaFilePath(@NotNull ModuleModel moduleModel) {
        Component component = getHosToolChainsComponentInHosTab(moduleModel);
        // A null component gives an empty Optional, which getSchemaFile logs and turns into null.
        return Optional.ofNullable(component)
            .map(comp -> Paths.appended(comp.getLocation().toString(), "syscapcheck"));
    }
}
