/*
 * Builds fold regions for dollar resource references in JSON files. A recursive visitor walks
 * every string literal and keeps the descriptor of each literal that resolves. The base class
 * later calls getPresentResourceString on those literals to show their resolved text.
 */
package com.huawei.deveco.res.folding;

import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.impl.JsonRecursiveElementVisitor;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.jetbrains.annotations.NotNull;

/**
 * Json resource folding builder
 */
public class JsonResFoldingBuilder extends BaseResourceFoldingBuilder {
    @Override
    public FoldingDescriptor[] createFoldRegions(@NotNull PsiElement psiElement) {
        // Only JSON files in HOS projects are walked; any other element gets the empty array.
        if (psiElement instanceof JsonFile && ProjectUtil.isHosProject(psiElement.getProject())) {
            List<FoldingDescriptor> foldingDescriptors = Lists.newArrayList();
            psiElement.accept(new JsonVisitor(foldingDescriptors));
            // Passing the zero-length EMPTY array lets toArray allocate a correctly typed array of
            // the list's size.
            return foldingDescriptors.toArray(FoldingDescriptor.EMPTY);
        }
        return FoldingDescriptor.EMPTY;
    }

    @Override
    public PresentResource getPresentResourceString(PsiElement psiElement) {
        // Elements that are not string literals get NONE here, so the base class shows their own
        // text.
        if (psiElement instanceof JsonStringLiteral) {
            return findDollarResourceReferenceValue(psiElement);
        }
        return PresentResource.NONE;
    }

    /**
     * Appends to the list it is given, which createFoldRegions owns and turns into the result
     * array.
     */
    private static class JsonVisitor extends JsonRecursiveElementVisitor {
        private final List<FoldingDescriptor> result;

        public JsonVisitor(List<FoldingDescriptor> result) {
            this.result = result;
        }

        @Override
        public void visitStringLiteral(@NotNull JsonStringLiteral jsonStringLiteral) {
            PresentResource presentResource = JsonResFoldingBuilder.findDollarResourceReferenceValue(jsonStringLiteral);
            if (presentResource != PresentResource.NONE) {
                FoldingDescriptor foldingDescriptor = presentResource.getDescriptor();
                // Null descriptors are skipped, so only real regions reach the result list.
                if (foldingDescriptor != null) {
                    result.add(foldingDescriptor);
                }
            }
        }
    }
}
