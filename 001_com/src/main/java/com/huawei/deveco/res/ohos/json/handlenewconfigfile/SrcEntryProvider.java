/*
 * Offers the same source entry path completions as SrcEntranceProvider, by passing every
 * completion call straight to it without change.
 */
package com.huawei.deveco.res.ohos.json.handlenewconfigfile;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

/**
 * Provider of src entry paths
 */

public class SrcEntryProvider extends SrcEntranceProvider {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
        super.addCompletions(parameters, context, result);
    }
}
