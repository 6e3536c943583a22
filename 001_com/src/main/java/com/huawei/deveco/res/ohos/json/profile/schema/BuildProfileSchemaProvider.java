/*
 * Base class for the build-profile.json5 schema providers. It accepts files by name alone and
 * leaves the narrower checks to subclasses, which add module or root-directory conditions through
 * getProfileModuleModel and getProjectRootPath. A schema is looked up first under the hvigor boot
 * workspace home that HvigorWrapperService reports. If that home is empty or the file is absent,
 * the lookup falls back to a resource loaded relative to ConfigJsonSchemaProviderFactory.
 */
package com.huawei.deveco.res.ohos.json.profile.schema;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.json.schema.BaseJsonSchemaFileProvider;
import com.huawei.deveco.res.ohos.json.schema.ConfigJsonSchemaProviderFactory;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.hvigor.service.HvigorWrapperService;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.NullableLazyValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * build-profile json5文件模式的基类实现类
 *
 */
abstract class BuildProfileSchemaProvider extends BaseJsonSchemaFileProvider {
    private static final String SCHEMA_FORMAT_PATH = "node_modules/@ohos/hvigor-ohos-plugin/res/schemas";

    private static final Logger LOG = LogLabelUtil.getLogger(BuildProfileSchemaProvider.class);

    /**
     * 构造函数
     *
     * @param project 当前项目
     * @param schemaName 模式文件名
     */
    public BuildProfileSchemaProvider(Project project, String schemaName) {
        super(project, schemaName);
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile file) {
        String name = file.getName();
        // The match is exact and case-sensitive, so files named Build-Profile.json5 or
        // build-profile.json are rejected.
        return StringUtil.equals(name, "build-profile.json5");
    }

    @Nullable
    protected VirtualFile getSchemaVirtualFile(@NotNull String fileName) {
        Path schemaPath = getSchemaAbsolutePath(fileName);
        if (schemaPath != null) {
            // The VFS lookup runs inside a read action. A path with no file on disk yields null
            // and falls through to the bundled copy.
            VirtualFile virtualFile = ReadAction.compute(() -> LocalFileSystem.getInstance().findFileByNioFile(schemaPath));
            if (virtualFile != null) {
                return virtualFile;
            }
        }
        // Fallback to the same-named schema loaded as a resource relative to
        // ConfigJsonSchemaProviderFactory; this can still be null.
        return NullableLazyValue.lazyNullable(() -> JsonSchemaProviderFactory.getResourceFile(ConfigJsonSchemaProviderFactory.class, fileName)).getValue();
    }

    @Nullable
    protected Path getSchemaAbsolutePath(String fileName) {
        String basePath = HvigorWrapperService.getInstance(this.myProject).getHvigorBootWorkSpaceHome();
        // An empty or null home returns null, which sends getSchemaVirtualFile straight to the
        // bundled resource.
        if (StringUtil.isEmpty(basePath)) {
            LOG.warn("the project base path is null.");
            return null;
        }
        return Paths.get(basePath, SCHEMA_FORMAT_PATH, fileName);
    }

    @Nullable
    protected ModuleModel getProfileModuleModel(@NotNull VirtualFile virtualFile) {
        // The project is guessed from the file rather than taken from myProject. A null here makes
        // the subclasses that need a module model reject the file.
        Project project = ProjectUtil.guessProjectForFile(virtualFile);
        if (project == null) {
            LOG.warn("the project is null.");
            return null;
        }
        return ModuleUtils.findModuleModelByVirtualFile(project, virtualFile);
    }

    @Nullable
    protected String getProjectRootPath(@NotNull Project project) {
        return project.getBasePath();
    }
}
