// Stand-in for the host's contributor of folder names to the New Directory dialog's completion
// (point com.intellij.createDirectoryCompletionContributor): the folders it offers in a folder, each with its root type.
package com.intellij.ide.actions;

import com.intellij.psi.PsiDirectory;

import java.util.Collection;

import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

public interface CreateDirectoryCompletionContributor {
    String getDescription();

    Collection<Variant> getVariants(PsiDirectory directory);

    /** A folder offered: its path below the folder, and the type of source root it becomes. */
    final class Variant {
        private final String path;
        private final JpsModuleSourceRootType<?> rootType;

        public Variant(String path, JpsModuleSourceRootType<?> rootType) {
            this.path = path;
            this.rootType = rootType;
        }
    }
}
