/*
 * Runs find usages for resource reference elements. For a full search (not highlighting), it
 * narrows the scope to the one stored on the element and reports declaration files resolved in the
 * stored context element's module. It then searches twice through the platform handler: once with
 * a prefixed-name variant of the reference and once with the reference itself. For ID resources,
 * it also searches from each ID declaration found in the origin element's module.
 */
package com.huawei.deveco.res.usage;

import com.huawei.deveco.res.common.ResourceReference;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.wrapper.IdResourceWrapper;
import com.huawei.deveco.res.rrm.LocalResourceManager;
import com.huawei.deveco.res.rsi.ResourceReferencePsiElement;
import com.huawei.deveco.res.rsi.ResourceRepositoryToPsiResolver;
import com.huawei.deveco.res.rsi.light.ResourceTableLightClass;
import com.huawei.deveco.res.rsi.light.ResourceTableLightField;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.SearchScope;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HarmonyFindUsagesHandler extends FindUsagesHandler {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(HarmonyFindUsagesHandler.class));

    /**
     * True when the handler was made for in-editor usage highlighting; scope narrowing and
     * declaration-file reporting are then skipped.
     */
    private final boolean isHighlightUsages;

    protected HarmonyFindUsagesHandler(@NotNull PsiElement psiElement, boolean isHighlightUsages) {
        super(psiElement);
        this.isHighlightUsages = isHighlightUsages;
    }

    @Override
    public boolean processElementUsages(@NotNull PsiElement element, @NotNull Processor<? super UsageInfo> processor,
                                        @NotNull FindUsagesOptions options) {
        if (!(element instanceof ResourceReferencePsiElement)) {
            // Any other element yields no usages and returns true, so the overall search
            // continues.
            return true;
        }
        ResourceReferencePsiElement referencePsiElement = (ResourceReferencePsiElement) element;
        if (!isHighlightUsages) {
            SearchScope searchScope =
                    referencePsiElement.getCopyableUserData(ResourceReferencePsiElement.RESOURCE_CONTEXT_SCOPE);
            if (searchScope != null) {
                // The intersection keeps only places inside both the chosen scope and the
                // element's stored scope; it changes the passed options, so the later searches
                // below use the narrowed scope too.
                options.searchScope = options.searchScope.intersectWith(searchScope);
            }

            PsiElement contextElement = referencePsiElement.getCopyableUserData(
                    ResourceReferencePsiElement.RESOURCE_CONTEXT_ELEMENT);
            if (contextElement != null) {
                // Declaration files are reported before any reference usages.
                processReferenceElement(processor, referencePsiElement, contextElement);
            }
        }

        ResourceReferencePsiElement prefixNameElementElement =
                ResourceReferencePsiElement.withPrefixNameElement(referencePsiElement);
        // Both platform searches always run, even if the first one is told to stop; the method
        // returns true only when both return true.
        boolean canPrefixFoundResult = super.processElementUsages(prefixNameElementElement, processor, options);

        boolean isOriginalFoundResult = super.processElementUsages(element, processor, options);

        // Compares type names rather than type objects; the ID search's result does not affect the
        // returned value.
        if (ResourceType.ID.getName().equals(referencePsiElement.getResourceReference().getType().getName())) {
            processIdElementUsages(referencePsiElement, processor, options);
        }
        return canPrefixFoundResult && isOriginalFoundResult;
    }

    private void processReferenceElement(@NotNull Processor<? super UsageInfo> processor,
                                         ResourceReferencePsiElement referencePsiElement,
                                         PsiElement contextElement) {
        ResourceReference resourceReference = referencePsiElement.getResourceReference();
        try {
            // Module lookup and declaration resolution read PSI, so they run inside a read action.
            ReadAction.run(() -> {
                Module module = ModuleUtilCore.findModuleForPsiElement(contextElement);
                if (module == null) {
                    return;
                }
                List<PsiFile> declarationFileLists =
                        ResourceRepositoryToPsiResolver.INSTANCE.getGotoDeclarationFileBasedTargets(module,
                                resourceReference);
                declarationFileLists.forEach(declarationFileList -> {
                    // Each declaration file is reported as a whole-file, non-dynamic usage; the
                    // processor's return value is not checked, so a stop request does not end the
                    // loop.
                    processor.process(new UsageInfo(declarationFileList, false));
                });
            });
        } catch (ProcessCanceledException e) {
            // Cancellation is rethrown so the platform can abort the search; any other failure is
            // logged, and the search continues without declaration files.
            throw e;
        } catch (Throwable throwable) {
            LOG.error(throwable.getMessage());
        }
    }

    private boolean processIdElementUsages(@NotNull ResourceReferencePsiElement targetElement,
                                           Processor<? super UsageInfo> processor, @NotNull FindUsagesOptions options) {
        // When the origin is a resource-table light field, the module comes from its containing
        // light class's resource source; otherwise it comes from the origin element's location,
        // looked up under a read action.
        Module currentModule = null;
        PsiElement originElement = targetElement.getOriginElement();
        if (originElement instanceof ResourceTableLightField) {
            PsiClass containingClass = ((ResourceTableLightField) originElement).getContainingClass();
            if (containingClass instanceof ResourceTableLightClass) {
                currentModule = ((ResourceTableLightClass) containingClass).getResourcesSource().getModule();
            }
        } else {
            currentModule = ApplicationManager.getApplication()
                    .runReadAction((Computable<Module>) () -> ModuleUtilCore.findModuleForPsiElement(
                            targetElement.getOriginElement()));
        }
        if (currentModule == null) {
            // Without a module there are no local resources to search; the caller ignores this
            // false.
            return false;
        }

        LocalResourceManager localResourceManager = new LocalResourceManager(currentModule);
        // IDs are looked up by the ID type's display name joined to the reference name with an
        // underscore; a reference named title, for example, gives "<display name>_title".
        String resourceName = ResourceType.ID.getDisplayName() + "_"
                + targetElement.getResourceReference().getName();
        List<IdResourceWrapper> idResourceWrappers = localResourceManager.findIdDeclarations(resourceName);
        idResourceWrappers.forEach(idResourceWrapper -> {
            // Each declaration gets its own reference element that wraps the declaring element and
            // is marked as an ID definition, and it is searched through the platform handler;
            // those results are dropped, and the method reports true.
            ResourceReferencePsiElement tempElement = new ResourceReferencePsiElement(targetElement.getResourceReference(), targetElement.getManager(), idResourceWrapper.getWrappedElement());
            ResourceReferencePsiElement referenceIdPsiElement =
                    ResourceReferencePsiElement.withIdDefinitionElement(tempElement);
            super.processElementUsages(referenceIdPsiElement, processor, options);
        });
        return true;
    }
}
