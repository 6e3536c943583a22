/*
 * Finds usages by gathering PsiReferences from several sources and passing each one to the IDE's
 * usage processor. First come the references from getReferences: for the FILE type these are the
 * ones LSPRefactorUtil reports for the origin element, otherwise they are resolved from the stored
 * LSP locations. Next come the references a standard search finds in the options' scope. For a
 * directory the combined list is then merged with source-path references inside a read action.
 */
package com.huawei.ace.usage;

import com.huawei.ace.lsp.extensions.client.LspLocation;
import com.huawei.ace.refactor.LSPRefactorUtil;
import com.huawei.ace.refactor.rename.ArkPsiElementRenameProcessor;
import com.huawei.ace.utils.ArkScrPathReferencesUtil;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.openapi.application.ReadActionProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.ApplicationUtils;

public class AceFindUsagesHandler extends FindUsagesHandler {
    private static final Logger LOG = LogThreshold.getLogger(AceFindUsagesHandler.class);

    /**
     * Selects the source in getReferences: FILE uses the origin element, any other value uses the
     * LSP location list.
     */
    private final ReferencesTypes type;

    private final PsiElement originElement;

    private final PsiElement definitionElement;

    /**
     * Consulted only when type is not FILE; a null or empty list contributes no references.
     */
    private final List<? extends LspLocation> list;

    protected AceFindUsagesHandler(@NotNull PsiElement definitionElement, @NotNull PsiElement originElement,
                                   ReferencesTypes type, List<? extends LspLocation> list) {
        super(definitionElement);
        this.type = type;
        this.originElement = originElement;
        this.list = list;
        this.definitionElement = definitionElement;
    }

    @Override
    public boolean processElementUsages(@NotNull PsiElement element, @NotNull final Processor<? super UsageInfo> processor,
                                     @NotNull FindUsagesOptions options) {
        List<PsiReference> psiReferences = getReferences();
        // The search results are appended after those from getReferences; duplicates between the
        // two sources are not removed here.
        psiReferences.addAll(new ArrayList<>(ReferencesSearch.search(element, options.searchScope).findAll()));

        if (element instanceof PsiDirectory) {
            List<PsiReference> srcPathReferences = new ArrayList<>(
                ArkScrPathReferencesUtil.getReferenceList((PsiDirectory) element, new ArrayList<>()));

            // The lambda needs an effectively final copy because this same statement reassigns
            // psiReferences.
            List<PsiReference> finalPsiReferences = psiReferences;
            psiReferences = ApplicationUtils.computableReadAction(
                () -> ArkScrPathReferencesUtil.referencesListMerge(finalPsiReferences, srcPathReferences));
        }

        // An empty result is reported as false and nothing reaches the processor.
        if (psiReferences.isEmpty()) {
            LOG.info("processElementUsages failed: psiReferences is empty.");

            return false;
        }

        final ReadActionProcessor<PsiReference> refProcessor = new FindUsagesReadActionProcessor(processor);

        // Every reference goes through FindUsagesReadActionProcessor, which wraps the IDE
        // processor. The boolean each call returns is ignored, so processing never stops early and
        // the method returns true.
        psiReferences.forEach(refProcessor::process);

        return true;
    }

    private List<PsiReference> getReferences() {
        if (ReferencesTypes.FILE.equals(type)) {
            return ApplicationUtils.computableReadAction(
                () -> new ArrayList<>(LSPRefactorUtil.getPsiReferences(originElement)));
        } else {
            return ApplicationUtils.computableReadAction(this::getReferenceFromCaret);
        }
    }

    @NotNull
    private List<PsiReference> getReferenceFromCaret() {
        // A null or empty location list yields an empty list rather than null.
        if ((list == null) || (list.size() == 0)) {
            return new ArrayList<>();
        }

        List<PsiReference> references = new ArrayList<>();

        for (LspLocation loc : list) {
            // Definition locations that LSPRefactorUtil matches to the definition element are
            // skipped, so only the other locations become references.
            if (loc.isDefinition()) {
                if (LSPRefactorUtil.isDefinitionLocation(loc, definitionElement)) {
                    continue;
                }
            }
            // Each remaining location is resolved to a named element that matches the definition's
            // text; locations that resolve to nothing are dropped.
            PsiElement elementFromCaret = ArkPsiElementRenameProcessor.getNamedElementFromCaret(definitionElement,
                loc, definitionElement.getText(), false);
            if (elementFromCaret != null) {
                references.add(elementFromCaret.getReference());
            }
        }

        return references;
    }
}
