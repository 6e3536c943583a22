// Stand-in for the JSON-schema plug-in's project service: which schemas apply to a file, by asking
// the providers of every registered JsonSchemaProviderFactory (see JsonSchemaServiceImpl).
package com.jetbrains.jsonSchema.ide;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.impl.JsonSchemaObject;

import java.util.Collection;

public interface JsonSchemaService {
    final class Impl {
        private Impl() {
        }

        public static JsonSchemaService get(Project project) {
            return project.getService(JsonSchemaService.class);
        }
    }

    /** The schema files of the providers available for the file. */
    Collection<VirtualFile> getSchemaFilesForFile(VirtualFile file);

    /** The first schema for the file, read, or null where none applies. */
    JsonSchemaObject getSchemaObject(VirtualFile file);

    /** Forgets the providers asked so far, so that they are asked again. */
    void reset();
}
