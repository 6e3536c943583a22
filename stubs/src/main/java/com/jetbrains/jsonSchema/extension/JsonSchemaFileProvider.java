// Stand-in for the JSON-schema plug-in's schema provider: tells which files a schema applies to and
// where the schema is. JsonSchemaService asks the providers of every JsonSchemaProviderFactory.
package com.jetbrains.jsonSchema.extension;

import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.impl.JsonSchemaVersion;

public interface JsonSchemaFileProvider {
    boolean isAvailable(VirtualFile file);

    String getName();

    VirtualFile getSchemaFile();

    SchemaType getSchemaType();

    default JsonSchemaVersion getSchemaVersion() {
        return JsonSchemaVersion.SCHEMA_4;
    }

    default boolean isUserVisible() {
        return true;
    }

    default String getPresentableName() {
        return getName();
    }

    default String getRemoteSource() {
        return null;
    }

    default String getThirdPartyApiInformation() {
        return null;
    }
}
