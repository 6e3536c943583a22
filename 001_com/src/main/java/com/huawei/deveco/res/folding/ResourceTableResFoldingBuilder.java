/*
 * Folds references such as ResourceTable.String_x in Java files into the resource value they name.
 * createFoldRegions walks a Java file with a recursive visitor. Each reference expression whose
 * text begins with one of five ResourceTable type prefixes becomes a PresentResource, and its
 * descriptor, if any, is collected. getPresentResourceString runs the same prefix match on a
 * single element, so folding and per-element lookup share findJavaValueReference.
 */
package com.huawei.deveco.res.folding;

import com.huawei.deveco.res.common.ResourceType;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.psi.JavaRecursiveElementVisitor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiReferenceExpression;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Class for code folding of ResourceTable references in Java files.
 *
 */
public class ResourceTableResFoldingBuilder extends BaseResourceFoldingBuilder {
    private static final String RESOURCE_TABLE = "ResourceTable";
    private static final String JAVA_BOOLEAN_PREFIX = RESOURCE_TABLE + ".Boolean";
    private static final String JAVA_FLOAT_PREFIX = RESOURCE_TABLE + ".Float";
    private static final String JAVA_INTEGER_PREFIX = RESOURCE_TABLE + ".Integer";
    private static final String JAVA_STRING_PREFIX = RESOURCE_TABLE + ".String";
    private static final String JAVA_COLOR_PREFIX = RESOURCE_TABLE + ".Color";

    @Override
    public FoldingDescriptor[] createFoldRegions(@NotNull PsiElement psiElement) {
        // Any element other than a whole Java file yields no regions.
        if (psiElement instanceof PsiJavaFile) {
            List<FoldingDescriptor> result = new ArrayList<>();
            PsiJavaFile file = (PsiJavaFile) psiElement;
            file.accept(new JavaVisitor(result));
            return result.toArray(FoldingDescriptor.EMPTY);
        }
        return FoldingDescriptor.EMPTY;
    }

    @Override
    public PresentResource getPresentResourceString(PsiElement element) {
        if (element instanceof PsiReferenceExpression) {
            return findJavaValueReference(element);
        }
        return PresentResource.NONE;
    }

    private static class JavaVisitor extends JavaRecursiveElementVisitor {
        private final List<FoldingDescriptor> result;

        public JavaVisitor(List<FoldingDescriptor> result) {
            this.result = result;
        }

        /**
         * Reached for every reference expression, including the qualifier of a longer one. The
         * qualifier text "ResourceTable" alone matches no prefix, because each prefix carries a
         * dot and a type name.
         */
        @Override
        public void visitReferenceExpression(PsiReferenceExpression expression) {
            PresentResource presentResource = findJavaValueReference(expression);
            if (presentResource != PresentResource.NONE) {
                FoldingDescriptor descriptor = presentResource.getDescriptor();
                if (descriptor != null) {
                    result.add(descriptor);
                }
            }
            // Calling super keeps the recursive walk going into child elements; without it, nested
            // references would never be visited.
            super.visitReferenceExpression(expression);
        }
    }

    /**
     * Matches the element's full source text against the prefixes in a fixed order and maps the
     * first hit to its ResourceType. Text that begins with none of them yields NONE.
     */
    private static PresentResource findJavaValueReference(PsiElement element) {
        String value = element.getText();
        if (value.startsWith(JAVA_BOOLEAN_PREFIX)) {
            // Dropping the table name and its dot keeps the type in the name, e.g.
            // "ResourceTable.Boolean_flag" gives "Boolean_flag".
            String name = value.substring(RESOURCE_TABLE.length() + 1);
            return createdPresentResource(ResourceType.BOOLEAN, name, element);
        } else if (value.startsWith(JAVA_FLOAT_PREFIX)) {
            String name = value.substring(RESOURCE_TABLE.length() + 1);
            return createdPresentResource(ResourceType.FLOAT, name, element);
        } else if (value.startsWith(JAVA_INTEGER_PREFIX)) {
            String name = value.substring(RESOURCE_TABLE.length() + 1);
            return createdPresentResource(ResourceType.INTEGER, name, element);
        } else if (value.startsWith(JAVA_STRING_PREFIX)) {
            String name = value.substring(RESOURCE_TABLE.length() + 1);
            return createdPresentResource(ResourceType.STRING, name, element);
        } else if (value.startsWith(JAVA_COLOR_PREFIX)) {
            String name = value.substring(RESOURCE_TABLE.length() + 1);
            return createdPresentResource(ResourceType.COLOR, name, element);
        } else {
            return PresentResource.NONE;
        }
    }
}
