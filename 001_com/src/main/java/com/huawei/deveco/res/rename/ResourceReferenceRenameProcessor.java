/*
 * Adapts the IDE rename refactoring to resource references by working on a writable
 * ResourceReferencePsiElement wrapper rather than on the element the user picked. prepareRenaming
 * swaps the picked element for that wrapper in the rename map and stores the picked element on the
 * wrapper as copyable user data. findExistingNameConflicts and findReferences read that data:
 * without it they fall back to the default behaviour. With it, conflicts come from an app
 * repository lookup of the type-prefixed name, and references are merged from plain,
 * prefixed-name, id-declaration and file-based searches. renameElement then rewrites each usage,
 * and a post-rename callback clears resolve caches later.
 */
package com.huawei.deveco.res.rename;

import com.huawei.deveco.res.common.ResourceReference;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.wrapper.IdResourceWrapper;
import com.huawei.deveco.res.dom.ResourceNamespace;
import com.huawei.deveco.res.rrm.LocalResourceManager;
import com.huawei.deveco.res.rrm.LocalResourceRepository;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.rsi.ResourceReferencePsiElement;
import com.huawei.deveco.res.rsi.ResourceRepositoryToPsiResolver;
import com.huawei.deveco.res.rsi.light.ResourceTableLightField;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.rename.BindablePsiReference;
import com.intellij.refactoring.rename.RenameDialog;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import com.intellij.refactoring.rename.RenameUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Processor of renaming resource reference.
 *
 */
public class ResourceReferenceRenameProcessor extends RenamePsiElementProcessor {
    @Override
    public boolean canProcessElement(@NotNull PsiElement psiElement) {
        // create returns null for elements that are not resource references; of those that are,
        // only ones with a writable form are handled here.
        final ResourceReferencePsiElement referencePsiElement = ResourceReferencePsiElement.create(psiElement);
        if (referencePsiElement == null) {
            return false;
        }

        return referencePsiElement.toWritableResourceReferencePsiElement() != null;
    }

    @NotNull
    @Override
    public RenameDialog createRenameDialog(@NotNull Project project, @NotNull PsiElement element,
                                           @Nullable PsiElement nameSuggestionContext, @Nullable Editor editor) {
        // The custom dialog adds resource-name validation on top of the default checks.
        return new ResourceRenameDialog(project, element, nameSuggestionContext, editor);
    }

    @Override
    public void findExistingNameConflicts(@NotNull PsiElement element, @NotNull String newName, @NotNull MultiMap<PsiElement, String> conflicts) {
        if (!(element instanceof ResourceReferencePsiElement)) {
            super.findExistingNameConflicts(element, newName, conflicts);
            return;
        }

        // This user data is set only by prepareRenaming, so its absence means the element did not
        // come through that swap and gets the default conflict check.
        final PsiElement contextElement = element.getCopyableUserData(ResourceReferencePsiElement.RESOURCE_CONTEXT_ELEMENT);
        if (contextElement == null) {
            super.findExistingNameConflicts(element, newName, conflicts);
            return;
        }

        final ResourceReferencePsiElement referencePsiElement = (ResourceReferencePsiElement) element;
        final Module module = ModuleUtilCore.findModuleForPsiElement(referencePsiElement.getOriginElement());
        if (module == null) {
            super.findExistingNameConflicts(element, newName, conflicts);
            return;
        }

        final LocalResourceRepository repository = ResourceRepositoryManager.getAppResources(module);
        final ResourceReference oldReference = referencePsiElement.getResourceReference();
        // The repository stores names with the type prefix, so the lookup uses it: for a type
        // shown as color and newName primary, the name checked is color_primary.
        final String newResourceName = String.format(Locale.ROOT, "%1$s_%2$s", oldReference.getType().getDisplayName(), newName);
        // No resource with the prefixed name exists, so only the default conflicts apply.
        if (repository.getResources(oldReference.getType(), newResourceName).isEmpty()) {
            super.findExistingNameConflicts(element, newName, conflicts);
            return;
        }

        // The new reference uses the unprefixed name; each of its declaration targets gets one
        // conflict entry, so a name declared in two places yields two messages.
        final ResourceReference newReference = new ResourceReference(ResourceNamespace.HARMONYOS, oldReference.getType(), newName);
        final List<PsiElement> psiElements = ResourceRepositoryToPsiResolver.INSTANCE.getGotoDeclarationTargets(module, newReference);
        for (final PsiElement target : psiElements) {
            final String message = String.format(Locale.ROOT, "Resource $%1$s:%2$s already exists", newReference.getType(), newName);
            conflicts.putValue(target, message);
        }

        // The default conflicts are added as well, after the resource-specific ones.
        super.findExistingNameConflicts(element, newName, conflicts);
    }

    @Override
    public void prepareRenaming(@NotNull PsiElement element, @NotNull String newName, @NotNull Map<PsiElement, String> allRenames) {
        // The wrapper itself needs no swap; returning here also avoids wrapping it a second time.
        if (element instanceof ResourceReferencePsiElement) {
            return;
        }

        final ResourceReferencePsiElement referencePsiElement = ResourceReferencePsiElement.create(element);
        if (referencePsiElement == null) {
            return;
        }

        final ResourceReferencePsiElement resourceReferenceElement = referencePsiElement.toWritableResourceReferencePsiElement();
        if (resourceReferenceElement == null) {
            return;
        }

        // Stores the picked element so the later conflict and reference searches can find its
        // module and text.
        resourceReferenceElement.putCopyableUserData(ResourceReferencePsiElement.RESOURCE_CONTEXT_ELEMENT, element);
        // The picked element is removed so that only the wrapper is renamed with newName.
        allRenames.remove(element);
        allRenames.put(resourceReferenceElement, newName);
    }

    @NotNull
    @Override
    public Collection<PsiReference> findReferences(@NotNull PsiElement element, @NotNull SearchScope searchScope,
                                                   boolean isSearchInCommentsAndStrings) {
        if (!(element instanceof ResourceReferencePsiElement)) {
            return super.findReferences(element, searchScope, isSearchInCommentsAndStrings);
        }

        final ResourceReferencePsiElement resourceElement = (ResourceReferencePsiElement) element;
        final PsiElement contextElement = element.getCopyableUserData(ResourceReferencePsiElement.RESOURCE_CONTEXT_ELEMENT);
        if (contextElement == null) {
            return super.findReferences(element, searchScope, isSearchInCommentsAndStrings);
        }

        // Results of several searches are concatenated with no de-duplication, so one reference
        // may appear more than once.
        final List<PsiReference> psiReferences = Lists.newArrayList();
        final Collection<PsiReference> originFounds = super.findReferences(element, searchScope, isSearchInCommentsAndStrings);
        psiReferences.addAll(originFounds);

        // The prefixed-name variant finds usages that spell the name with its type prefix.
        final ResourceReferencePsiElement prefixNameElementElement = ResourceReferencePsiElement.withPrefixNameElement(resourceElement);
        final Collection<PsiReference> prefixFounds = super.findReferences(prefixNameElementElement, searchScope, isSearchInCommentsAndStrings);
        psiReferences.addAll(prefixFounds);

        // Appends references to matching id declarations into the same list.
        findIdReference(searchScope, isSearchInCommentsAndStrings, resourceElement, psiReferences);

        // The module comes from the context element; without one, file-based targets are skipped
        // but the earlier results are still returned.
        final Module module = ModuleUtilCore.findModuleForPsiElement(contextElement);
        if (module == null) {
            return psiReferences;
        }

        final List<PsiFile> fileResources = ResourceRepositoryToPsiResolver.INSTANCE.getGotoDeclarationFileBasedTargets(module, resourceElement.getResourceReference());
        // File resources are wrapped as ResourceFileReference so they are renamed along with the
        // other usages.
        psiReferences.addAll(filterSameNameFile(fileResources, element).stream().map(ResourceFileReference::new).collect(Collectors.toList()));
        return psiReferences;
    }

    /**
     * Narrows file-based targets: a file inside a directory named media is passed on as the file
     * to match, text with a media prefix is passed on with no file and false, and anything else is
     * returned unfiltered.
     */
    private List<PsiFile> filterSameNameFile(@NotNull List<PsiFile> result, @NotNull PsiElement currentFile) {
        final PsiFile psiFile = convertToFile(currentFile);
        if (psiFile != null && Optional.ofNullable(psiFile.getParent()).map(PsiDirectory::getName).filter(name -> StringUtil.equals(name, "media")).isPresent()) {
            return ResourceUtils.filterSameNameFile(result, psiFile, true);
        }

        final String text = getElementText(currentFile);
        // For example, $media:icon, app.media.icon and Media_icon all take the second branch.
        if (text.startsWith("$media:") || text.startsWith("app.media.") || text.startsWith("Media_")) {
            return ResourceUtils.filterSameNameFile(result, null, false);
        }

        return result;
    }

    /**
     * A light field is read through its name rather than its text, a null origin gives an empty
     * string, and surrounding quotes are removed, so "app.media.icon" in quotes becomes
     * app.media.icon.
     */
    private String getElementText(@NotNull PsiElement element) {
        PsiElement real = element;
        if (element instanceof ResourceReferencePsiElement) {
            real = ((ResourceReferencePsiElement) element).getOriginElement();
        }

        final String text;
        if (real instanceof ResourceTableLightField) {
            text = ((ResourceTableLightField) real).getName();
        } else {
            text = Optional.ofNullable(real).map(PsiElement::getText).orElse("");
        }

        return StringUtil.unquoteString(text);
    }

    /**
     * Returns null unless the origin (or the element itself) is a PsiFile.
     */
    private PsiFile convertToFile(@NotNull PsiElement element) {
        PsiElement real = element;
        if (element instanceof ResourceReferencePsiElement) {
            real = ((ResourceReferencePsiElement) element).getOriginElement();
        }

        return ObjectUtils.tryCast(real, PsiFile.class);
    }

    /**
     * Looks up id declarations named with the id type's display name, an underscore and the
     * resource name, and appends the references found for each one into the caller's list.
     */
    private void findIdReference(@NotNull SearchScope searchScope, boolean isSearchInCommentsAndStrings, ResourceReferencePsiElement resourceElement, List<PsiReference> psiReferences) {
        // The module lookup reads PSI, so it runs inside a read action.
        final Module currentModule = ApplicationManager.getApplication().runReadAction((Computable<Module>) () -> ModuleUtilCore.findModuleForPsiElement(resourceElement.getOriginElement()));
        if (currentModule != null) {
            final LocalResourceManager localResourceManager = new LocalResourceManager(currentModule);
            final String resourceName = ResourceType.ID.getDisplayName() + "_" + resourceElement.getResourceReference().getName();
            final List<IdResourceWrapper> idResourceWrappers = localResourceManager.findIdDeclarations(resourceName);
            idResourceWrappers.forEach(idResourceWrapper -> {
                // Each declaration gets its own wrapper carrying the same resource reference,
                // which is then turned into the id-definition variant before searching.
                final ResourceReferencePsiElement tempElement = new ResourceReferencePsiElement(resourceElement.getResourceReference(), resourceElement.getManager(), idResourceWrapper.getWrappedElement());
                final ResourceReferencePsiElement referenceIdPsiElement = ResourceReferencePsiElement.withIdDefinitionElement(tempElement);
                final Collection<PsiReference> idFounds = super.findReferences(referenceIdPsiElement, searchScope, isSearchInCommentsAndStrings);
                psiReferences.addAll(idFounds);
            });
        }
    }

    @Override
    public void renameElement(@NotNull PsiElement element, @NotNull String newName, @NotNull UsageInfo[] usages,
                              @Nullable RefactoringElementListener listener) throws IncorrectOperationException {
        for (UsageInfo usage : usages) {
            // Bindable references are skipped by this loop, so they are not rewritten here.
            if (usage.getReference() instanceof BindablePsiReference) {
                continue;
            }

            final PsiElement psiElement = usage.getElement();
            if (psiElement == null) {
                continue;
            }

            Language language = psiElement.getLanguage();
            // Java usages of a resource wrapper need the type-prefixed name; every other usage is
            // renamed to newName as typed.
            if (language == JavaLanguage.INSTANCE && element instanceof ResourceReferencePsiElement) {
                renameHarmonyLightField(usage, newName);
            } else {
                RenameUtil.rename(usage, newName);
            }
        }
    }

    @Nullable
    @Override
    public Runnable getPostRenameCallback(@NotNull PsiElement element, @NotNull String newName,
                                          @NotNull RefactoringElementListener elementListener) {
        // Only the wrapper needs the cache refresh, so other elements get no callback.
        if (!(element instanceof ResourceReferencePsiElement)) {
            return null;
        }

        final ResourceReferencePsiElement resourceReferencePsiElement = (ResourceReferencePsiElement) element;
        final PsiManager psiManager = resourceReferencePsiElement.getManager();
        if (psiManager == null) {
            return null;
        }

        // Resolve caches are dropped later on the UI thread so that references resolve again
        // against the renamed resource.
        return () -> ApplicationManager.getApplication().invokeLater(() -> {
            psiManager.dropResolveCaches();
            psiManager.getProject().getDisposed();
        });
    }

    /**
     * Renames the usage only when it resolves to a ResourceTableLightField that has a type;
     * otherwise the usage is left as is. With type shown as color and newName primary, the text
     * becomes color_primary.
     */
    private void renameHarmonyLightField(UsageInfo usage, String newName) {
        final PsiReference psiReference = usage.getReference();
        if (psiReference == null) {
            return;
        }
        final PsiElement resolvedValue = psiReference.resolve();
        if (resolvedValue instanceof ResourceTableLightField) {
            final ResourceType resourceType = ((ResourceTableLightField) resolvedValue).getResourceType();
            if (resourceType != null) {
                final String type = resourceType.getDisplayName();
                final String newFormatName = String.format(Locale.ROOT, "%s_%s", type, newName);
                RenameUtil.rename(usage, newFormatName);
            }
        }
    }
}
