/*
 * Builds fold regions for resource references inside a JSON file by visiting every string literal
 * in it and keeping those that the base class can resolve.
 */
package com.huawei.deveco.res.ohos.folding;

import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.impl.JsonRecursiveElementVisitor;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.jetbrains.annotations.NotNull;

/**
 * folds resource references in json files
 */
public class JsonResFoldingBuilder extends BaseResourceFoldingBuilder {
    @Override
    public FoldingDescriptor[] createFoldRegions(@NotNull PsiElement psiElement) {
        // Any root other than a JSON file gets no regions.
        if (!(psiElement instanceof JsonFile)) {
            return FoldingDescriptor.EMPTY;
        }
        List<FoldingDescriptor> result = Lists.newArrayList();
        JsonVisitor jsonVisitor = new JsonVisitor(result);
        JsonFile jsonFile = (JsonFile) psiElement;
        // The recursive visitor descends through the whole tree and appends descriptors to the
        // shared result list as it goes.
        jsonFile.accept(jsonVisitor);
        return result.toArray(FoldingDescriptor.EMPTY);
    }

    private static class JsonVisitor extends JsonRecursiveElementVisitor {
        private final List<FoldingDescriptor> result;

        public JsonVisitor(List<FoldingDescriptor> result) {
            this.result = result;
        }

        @Override
        public void visitStringLiteral(@NotNull JsonStringLiteral jsonStringLiteral) {
            // Each literal is classified by its prefix; only references that carry a descriptor
            // are kept, so NONE adds nothing.
            PresentResource presentResouce = findDollarResourceReferenceValue(jsonStringLiteral);
            if (presentResouce != PresentResource.NONE) {
                FoldingDescriptor descriptor = presentResouce.getDescriptor();
                if (descriptor != null) {
                    result.add(descriptor);
                }
            }
        }
    }

    @Override
    public PresentResource getPresentResourceString(PsiElement element) {
        // Placeholder lookups go through the same classification, so the shown text matches the
        // region that was built; other element kinds are not folded.
        if (element instanceof JsonStringLiteral) {
            return findDollarResourceReferenceValue(element);
        }
        return PresentResource.NONE;
    }
}
