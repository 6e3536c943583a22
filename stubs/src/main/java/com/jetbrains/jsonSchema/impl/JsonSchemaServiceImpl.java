// Stand-in for the JSON-schema plug-in's project service (registered in host-json.xml): asks the
// providers of the registered JsonSchemaProviderFactory extensions (first when the project opens: ProvidersAtStart,
// registered in host-json.xml), and reads the schema files.
package com.jetbrains.jsonSchema.impl;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;
import com.jetbrains.jsonSchema.ide.JsonSchemaService;

import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JsonSchemaServiceImpl implements JsonSchemaService {
    private final Project myProject;
    private List<JsonSchemaFileProvider> myProviders;

    public JsonSchemaServiceImpl(Project project) {
        myProject = project;
    }

    private synchronized List<JsonSchemaFileProvider> getProviders() {
        if (myProviders == null) {
            myProviders = new ArrayList<>();
            for (JsonSchemaProviderFactory factory : JsonSchemaProviderFactory.EP_NAME.getExtensionList()) {
                myProviders.addAll(factory.getProviders(myProject));
            }
        }
        return myProviders;
    }

    @Override
    public Collection<VirtualFile> getSchemaFilesForFile(VirtualFile file) {
        List<VirtualFile> schemaFiles = new ArrayList<>();
        for (JsonSchemaFileProvider provider : getProviders()) {
            if (isAvailable(provider, file)) {
                VirtualFile schemaFile = provider.getSchemaFile();
                if (schemaFile != null) {
                    schemaFiles.add(schemaFile);
                }
            }
        }
        return schemaFiles;
    }

    /** Whether a provider's schema is for the file; a provider that fails is logged and taken as not, as the IDE
     * does with a failing extension. */
    private static boolean isAvailable(JsonSchemaFileProvider provider, VirtualFile file) {
        try {
            return provider.isAvailable(file);
        } catch (RuntimeException | LinkageError e) {
            Logger.getInstance(JsonSchemaServiceImpl.class).warn("schema provider " + provider.getClass().getName() + " failed", e);
            return false;
        }
    }

    @Override
    public JsonSchemaObject getSchemaObject(VirtualFile file) {
        for (VirtualFile schemaFile : getSchemaFilesForFile(file)) {
            try {
                return new JsonSchemaObject(new JSONObject(VfsUtilCore.loadText(schemaFile)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return null;
    }

    @Override
    public synchronized void reset() {
        myProviders = null;
    }

    /** Reads the providers when the project opens, as the IDE's JSON plug-in has by the time a config page asks. */
    public static class ProvidersAtStart implements StartupActivity {
        @Override
        public void runActivity(Project project) {
            ((JsonSchemaServiceImpl) JsonSchemaService.Impl.get(project)).getProviders();
        }
    }
}
