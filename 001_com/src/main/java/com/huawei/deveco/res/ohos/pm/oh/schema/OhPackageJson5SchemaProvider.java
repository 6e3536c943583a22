/*
 * Supplies the JSON schema for files named exactly oh-package.json5, taking it from a fixed
 * relative path under the ohpm root directory. isAvailable picks the files, and getSchemaFile
 * works out the location again on each call instead of keeping it, so after the schema service is
 * reset a new ohpm root is used.
 */
package com.huawei.deveco.res.ohos.pm.oh.schema;

import com.huawei.deveco.projectmodel.ohos.util.OhpmUtil;
import com.huawei.deveco.res.ohos.json.schema.BaseJsonSchemaFileProvider;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 构件json外部引用provider，目前只有oh-package.json5使用
 *
 */
public class OhPackageJson5SchemaProvider extends BaseJsonSchemaFileProvider {
    private static final Logger LOGGER = LogLabelUtil.getLogger(OhPackageJson5SchemaProvider.class);
    /**
     * Schema name handed to the base class.
     */
    private static final String OH_PACKAGE_SCHEMA_FILE_NAME = "oh-package";

    /**
     * Resolved against the ohpm root: a root of /opt/ohpm gives
     * /opt/ohpm/resources/schemas/oh-package-json5-schema.json.
     */
    private static final String OH_PACKAGE_LOCAL_INSTALL_SCHEMA_PATH = "resources/schemas/oh-package-json5-schema.json";

    public OhPackageJson5SchemaProvider(@NotNull Project project) {
        super(project, OH_PACKAGE_SCHEMA_FILE_NAME);
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile file) {
        String fileName = file.getName();
        return StringUtil.equals(fileName, "oh-package.json5");
    }

    @Override
    public @Nullable VirtualFile getSchemaFile() {
        String ohpmRootPath = OhpmUtil.getOhpmPath();
        // A null or empty root means no schema can be located, so null is returned and only a
        // warning is logged.
        if (StringUtil.isEmpty(ohpmRootPath)) {
            LOGGER.warn("The ohpm root path is null from properties.");
            return null;
        }

        Path schemaPath = Paths.get(ohpmRootPath, OH_PACKAGE_LOCAL_INSTALL_SCHEMA_PATH);
        LocalFileSystem lfs = LocalFileSystem.getInstance();
        // The virtual file system is read inside a read action, and the result is null when no
        // file exists at that path.
        VirtualFile virtualFile = ReadAction.compute(() -> lfs.findFileByNioFile(schemaPath));
        // A missing schema is logged but not treated as an error, so the file is left without a
        // schema.
        if (virtualFile == null) {
            LOGGER.warn("Cannot find schema for oh-package.json5");
        }
        return virtualFile;
    }
}
