/*
 * Adapts a UsageInfo processor to PsiReference input: the ReadActionProcessor base calls
 * processInReadAction inside a read action, and each reference is wrapped in a UsageInfo and
 * passed to the downstream processor.
 */
package com.huawei.ace.usage;

import com.huawei.ace.utils.LogThreshold;
import com.intellij.openapi.application.ReadActionProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiReference;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;

/**
 * Used to traverse the PsiReference queue to extract the PsiElement in the read thread
 */
public class FindUsagesReadActionProcessor extends ReadActionProcessor<PsiReference> {

    private final static Logger LOG = LogThreshold.getLogger(FindUsagesReadActionProcessor.class);

    Processor<? super UsageInfo> myProcessor;

    public FindUsagesReadActionProcessor(Processor<? super UsageInfo> processor) {
        myProcessor = processor;
    }

    @Override
    public boolean processInReadAction(PsiReference psiReference) {
        // Returning false ends the traversal, so a null reference stops the processing of all
        // remaining references.
        if (psiReference == null) {
            LOG.warn("processInReadAction failed: psiReference is null");
            return false;
        }
        // The downstream result is returned unchanged, so that processor can also stop the
        // traversal.
        return myProcessor.process(new UsageInfo(psiReference));
    }
}
