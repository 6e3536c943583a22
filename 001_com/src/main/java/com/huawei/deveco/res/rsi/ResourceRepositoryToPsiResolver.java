package com.huawei.deveco.res.rsi;

import com.huawei.deveco.res.common.ResourceReference;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.reference.ResourceValueRef;
import com.huawei.deveco.res.rrm.ModuleResourceManager;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.utils.ResourceHelper;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves resource references of legacy modules to the PSI that declares them, from the module's resources: the
 * entries of element files, the files of file resources, and the tags that declare ids.
 */
public final class ResourceRepositoryToPsiResolver {
    public static final ResourceRepositoryToPsiResolver INSTANCE = new ResourceRepositoryToPsiResolver();

    private ResourceRepositoryToPsiResolver() {
    }

    /**
     * The file an item comes from.
     *
     * @param project the project
     * @param item the item
     * @return its PSI file, or null
     */
    @Nullable
    public static PsiFile getItemPsiFile(@NotNull Project project, @NotNull HosResourceItem item) {
        VirtualFile file = ResourceHelper.getSourceAsVirtualFile(item);
        return file == null || project.isDisposed() ? null : PsiManager.getInstance(project).findFile(file);
    }

    /**
     * The declarations of a referenced resource value ({@code $string:app_name}).
     *
     * @param value the reference
     * @param context the referencing element
     * @param module the module of the reference
     * @return the declarations
     */
    @NotNull
    public ResolveResult[] resolveReference(@NotNull ResourceValueRef value, @NotNull PsiElement context,
        @NotNull Module module) {
        ResourceType type = value.getType();
        String name = value.getResourceName();
        if (type == null || name == null) {
            return ResolveResult.EMPTY_ARRAY;
        }
        List<PsiElement> declarations = collect(module, type, name, context);
        ResolveResult[] results = new ResolveResult[declarations.size()];
        for (int i = 0; i < results.length; i++) {
            results[i] = new PsiElementResolveResult(declarations.get(i));
        }
        return results;
    }

    /**
     * The declarations of a resource in the module's resources.
     *
     * @param module the module
     * @param reference the resource
     * @return the declarations
     */
    @NotNull
    public List<PsiElement> getGotoDeclarationTargets(@NotNull Module module, @NotNull ResourceReference reference) {
        return collect(module, reference.getType(), reference.getName(), null);
    }

    /**
     * The files of a file resource (one per qualifier) in the module's resources.
     *
     * @param module the module
     * @param reference the resource
     * @return the files
     */
    @NotNull
    public List<PsiFile> getGotoDeclarationFileBasedTargets(@NotNull Module module,
        @NotNull ResourceReference reference) {
        List<PsiFile> files = new ArrayList<>();
        for (HosResourceItem item : ResourceRepositoryManager.getAppResources(module)
            .getResources(reference.getType(), fieldName(reference.getType(), reference.getName()))) {
            PsiFile file = item.isFileBased() ? getItemPsiFile(module.getProject(), item) : null;
            if (file != null) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Where usages of a resource are looked for: the project's files.
     *
     * @param reference the resource
     * @param context the element the search starts from
     * @return the scope
     */
    @NotNull
    public SearchScope getResourceSearchScope(@NotNull ResourceReference reference, @NotNull PsiElement context) {
        return GlobalSearchScope.projectScope(context.getProject());
    }

    @NotNull
    private static List<PsiElement> collect(@NotNull Module module, @NotNull ResourceType type, @NotNull String name,
        @Nullable PsiElement context) {
        List<PsiElement> declarations = new ArrayList<>();
        ModuleResourceManager.getInstance(module).getLocalResourceManager()
            .collectLazyResourceElements(type, fieldName(type, name), context, declarations);
        return declarations;
    }

    /**
     * The key of a resource in the repositories (and the name of its ResourceTable field): String_app_name.
     */
    @NotNull
    private static String fieldName(@NotNull ResourceType type, @NotNull String name) {
        return type.getDisplayName() + "_" + name;
    }
}
