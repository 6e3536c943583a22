// Stand-in for the JSON-schema plug-in's extension point for schema providers (registered under
// JavaScript.JsonSchema.ProviderFactory), with its helper that finds a bundled schema resource.
package com.jetbrains.jsonSchema.extension;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.net.URL;
import java.util.List;

public interface JsonSchemaProviderFactory {
    ExtensionPointName<JsonSchemaProviderFactory> EP_NAME =
        ExtensionPointName.create("JavaScript.JsonSchema.ProviderFactory");

    List<JsonSchemaFileProvider> getProviders(Project project);

    /** The resource at that path, found through the class's loader (a file or a jar entry), or null. */
    static VirtualFile getResourceFile(Class<?> baseClass, String resourcePath) {
        URL url = baseClass.getResource(resourcePath);
        return url == null ? null : VirtualFileManager.getInstance().findFileByUrl(VfsUtilCore.convertFromUrl(url));
    }
}
