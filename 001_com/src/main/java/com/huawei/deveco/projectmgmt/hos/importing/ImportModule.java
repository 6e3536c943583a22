/*
 * Holds one module's name, its directory and the dependency paths collected for it. Equality and
 * hashing use only the name and the location, so two instances for the same module with different
 * dependency lists count as equal, for example in a set.
 */
package com.huawei.deveco.projectmgmt.hos.importing;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

public class ImportModule {
    public final String moduleName;
    public final VirtualFile moduleLocation;
    private final Collection<String> dependencies;

    public ImportModule(String moduleName, VirtualFile moduleLocation, Collection<String> dependencies) {
        this.moduleName = moduleName;
        this.moduleLocation = moduleLocation;
        this.dependencies = dependencies;
    }

    public Collection<String> getDependencies() {
        // A null dependency collection is read as empty, so callers can iterate without a null
        // check.
        return dependencies == null ? Collections.emptySet() : dependencies;
    }

    @Override
    public int hashCode() {
        return Objects.hash(moduleName, moduleLocation);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof ImportModule) {
            ImportModule importModule = (ImportModule) obj;
            result = Objects.equals(moduleLocation, importModule.moduleLocation)
                    && Objects.equals(moduleName, importModule.moduleName);
        }
        return result;
    }
}
