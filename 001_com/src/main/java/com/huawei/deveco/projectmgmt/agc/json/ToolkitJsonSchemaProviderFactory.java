/*
 * Attaches three bundled JSON schemas, for object-type files, data-entry files and function config
 * files, to files the IDE opens, choosing each by where the file sits. getProviders builds one
 * provider per schema, pairing a schema file loaded from this class's resources with a predicate
 * that checks the names of the file, its parent and its grandparent. The providers share an
 * abstract base that fixes the schema as draft 4, embedded and hidden from the user, so each
 * instance only supplies the location test. Being DumbAware, the factory may be asked for
 * providers while the IDE is indexing.
 */
package com.huawei.deveco.projectmgmt.agc.json;

import com.huawei.deveco.projectmgmt.agc.util.Constant;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;
import com.jetbrains.jsonSchema.extension.SchemaType;
import com.jetbrains.jsonSchema.impl.JsonSchemaVersion;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *Providers for toolkit
 *
 */
public class ToolkitJsonSchemaProviderFactory implements JsonSchemaProviderFactory, DumbAware {
    /**
     * Resource names resolved against this class; each also becomes the provider's display name,
     * since getName returns the schema file's name.
     */
    private static final String DATA_ENTRY_JSON_SCHEMA_FILENAME = "data-entry-schema.json";
    private static final String OBJECT_TYPE_JSON_SCHEMA_FILENAME = "object-type-schema.json";
    private static final String FUNCTION_CONFIG_JSON_SCHEMA_FILENAME = "function-config-schema.json";

    @NotNull
    @Override
    public List<JsonSchemaFileProvider> getProviders(@NotNull Project project) {
        return Arrays.asList(
                newProvider(OBJECT_TYPE_JSON_SCHEMA_FILENAME, ToolkitJsonSchemaProviderFactory::isObjectTypeFile),
                newProvider(DATA_ENTRY_JSON_SCHEMA_FILENAME, ToolkitJsonSchemaProviderFactory::isDataEntryFile),
                newProvider(FUNCTION_CONFIG_JSON_SCHEMA_FILENAME,
                        ToolkitJsonSchemaProviderFactory::isFunctionConfigFile));
    }

    /**
     * Each call makes an anonymous subclass whose isAvailable delegates to the given predicate;
     * the schema file is resolved once here, when the provider is built.
     */
    private MyProvider newProvider(String filePath, Predicate<VirtualFile> isSuitable) {
        return new MyProvider(getResourceFile(filePath)) {
            @Override
            public boolean isAvailable(@NotNull VirtualFile file) {
                return isSuitable.test(file);
            }
        };
    }

    private static boolean isDataEntryFile(@NotNull VirtualFile file) {
        // Directories never get a schema, and a file without both a parent and a grandparent
        // cannot match; the same guard opens each of the three predicates.
        if (file.isDirectory() || file.getParent() == null || file.getParent().getParent() == null) {
            return false;
        }
        // Example: a file whose parent is named CLOUD_DB_DATA_DIR_NAME, inside a directory named
        // CLOUD_DB_DIR_NAME, matches whatever its own name is.
        return Constant.CLOUD_DB_DATA_DIR_NAME.equals(file.getParent().getName()) && Constant.CLOUD_DB_DIR_NAME
                .equals(file.getParent().getParent().getName());
    }

    private static boolean isObjectTypeFile(@NotNull VirtualFile file) {
        if (file.isDirectory() || file.getParent() == null || file.getParent().getParent() == null) {
            return false;
        }
        // Same two-level test as for data entries, but the parent must be the object-type
        // directory instead of the data directory.
        return Constant.CLOUD_PROJECT_OBJECTTYPE_DIR_NAME.equals(file.getParent().getName()) && Constant.CLOUD_DB_DIR_NAME
                .equals(file.getParent().getParent().getName());
    }

    private static boolean isFunctionConfigFile(@NotNull VirtualFile file) {
        if (file.isDirectory() || file.getParent() == null || file.getParent().getParent() == null) {
            return false;
        }
        // Unlike the two checks above, this one tests the file's own name and its grandparent, and
        // accepts any name for the parent directory in between.
        return Constant.FUNCTION_CONFIG_FILE_NAME.equals(file.getName())
                && Constant.CLOUD_FUNCTIONS_DIR.equals(file.getParent().getParent().getName());
    }

    /**
     * Resolves the given resource name against this class's location; used for all three schemas.
     */
    private VirtualFile getResourceFile(String dataEntryJsonSchemaFilename) {
        return JsonSchemaProviderFactory.getResourceFile(ToolkitJsonSchemaProviderFactory.class,
                dataEntryJsonSchemaFilename);
    }

    /**
     * Holds one schema file and reports it as an embedded draft 4 schema, leaving subclasses to
     * decide only which files it applies to.
     */
    abstract static class MyProvider implements JsonSchemaFileProvider {
        private final VirtualFile mySchemaFile;

        MyProvider(@NotNull VirtualFile schemaFile) {
            mySchemaFile = schemaFile;
        }

        @Override
        public JsonSchemaVersion getSchemaVersion() {
            return JsonSchemaVersion.SCHEMA_4;
        }

        @Nullable
        @Override
        @Nls
        public String getThirdPartyApiInformation() {
            return null;
        }

        @Override
        public boolean isUserVisible() {
            return false;
        }

        @NotNull
        @Override
        public String getPresentableName() {
            // The presentable name and getName both come from the schema file, so the object-type
            // provider shows as object-type-schema.json.
            return getName();
        }

        @Nullable
        @Override
        public VirtualFile getSchemaFile() {
            return mySchemaFile;
        }

        @NotNull
        @Override
        public SchemaType getSchemaType() {
            return SchemaType.embeddedSchema;
        }

        @Override
        public abstract boolean isAvailable(@NotNull VirtualFile file);

        @NotNull
        @Nls
        @Override
        public String getName() {
            return mySchemaFile.getName();
        }

        @Override
        @Nullable
        public String getRemoteSource() {
            // No remote source is given, so the schema is read from the bundled resource file
            // only.
            return null;
        }
    }
}
