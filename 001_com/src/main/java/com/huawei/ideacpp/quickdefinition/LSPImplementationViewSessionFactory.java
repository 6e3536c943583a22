/*
 * Plugs the language-server-backed session into the platform's implementation view. Regular
 * requests go to `LSPImplementationViewSession.create`, while sessions for lookup elements are not
 * offered.
 */
package com.huawei.ideacpp.quickdefinition;

import com.intellij.codeInsight.hint.ImplementationViewSession;
import com.intellij.codeInsight.hint.ImplementationViewSessionFactory;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LSPImplementationViewSessionFactory implements ImplementationViewSessionFactory {
    /**
     * Handle on the platform extension point this factory kind registers under.
     */
    public static final ExtensionPointName<ImplementationViewSessionFactory> EP_NAME = ExtensionPointName.create("com.intellij.implementationViewSessionFactory");

    /**
     * Null passes through from `create` when there is no editor or physical file.
     */
    @Override
    @Nullable
    public LSPImplementationViewSession createSession(@NotNull DataContext dataContext, @NotNull Project project, boolean allowMultiple, boolean showBaseClasses) {
        return LSPImplementationViewSession.create(dataContext, project, allowMultiple, showBaseClasses);
    }

    @Override
    @Nullable
    public ImplementationViewSession createSessionForLookupElement(@NotNull Project project, @Nullable Editor editor, @Nullable VirtualFile virtualFile, @Nullable Object o, boolean allowMultiple, boolean showBaseClasses) {
        return null;
    }
}
