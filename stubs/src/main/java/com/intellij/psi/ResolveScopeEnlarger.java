// Stand-in for the host's ResolveScopeEnlarger: an extension (com.intellij.resolveScopeEnlarger) that adds a scope to
// the resolve scope of a file. The host's resolve-scope manager asks each registered one; the start has none.
package com.intellij.psi;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.SearchScope;

public abstract class ResolveScopeEnlarger {
    public static final ExtensionPointName<ResolveScopeEnlarger> EP_NAME =
        ExtensionPointName.create("com.intellij.resolveScopeEnlarger");

    public abstract SearchScope getAdditionalResolveScope(VirtualFile file, Project project);
}
