/*
 * Stand-in for the host's item provider of the go-to-file search: the items the go-to-file contributors give for the
 * pattern (see GotoActionBase), then the project's files whose name holds the pattern (case ignored), each once.
 */
package com.intellij.ide.actions;

import com.intellij.ide.actions.searcheverywhere.FoundItemDescriptor;
import com.intellij.ide.util.gotoByName.ChooseByNameViewModel;
import com.intellij.ide.util.gotoByName.GotoFileModel;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FindSymbolParameters;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GotoFileItemProvider {
    private final Project project;

    /**
     * Context and model are ignored in this stub, while the platform's provider uses them in its
     * search.
     */
    public GotoFileItemProvider(@NotNull Project project, @Nullable PsiElement context, GotoFileModel model) {
        this.project = project;
    }

    public boolean filterElementsWithWeights(@NotNull ChooseByNameViewModel base,
        @NotNull FindSymbolParameters parameters, @NotNull ProgressIndicator indicator,
        @NotNull Processor<? super FoundItemDescriptor<?>> consumer) {
        String pattern = parameters.getCompletePattern().strip();
        Set<Object> items = new LinkedHashSet<>(
            GotoActionBase.contributed("com.intellij.gotoFileContributor", project, pattern));
        VirtualFile root = project.getBasePath() == null ? null
            : LocalFileSystem.getInstance().findFileByPath(project.getBasePath());
        if (root != null) {
            String lower = pattern.toLowerCase(Locale.ROOT);
            VfsUtilCore.iterateChildrenRecursively(root, file -> !file.getName().startsWith("."), file -> {
                PsiFile psiFile = file.isDirectory() || !file.getName().toLowerCase(Locale.ROOT).contains(lower)
                    ? null : PsiManager.getInstance(project).findFile(file);
                if (psiFile != null) {
                    items.add(psiFile);
                }
                return true;
            });
        }
        for (Object item : items) {
            // Every item gets weight 0 in this stub, where the platform's provider weighs each by
            // how well it matches the pattern.
            if (!consumer.process(new FoundItemDescriptor<>((NavigationItem) item, 0))) {
                return false;
            }
        }
        return true;
    }
}
