/*
 * Lets a JavaScript string literal that holds an app resource reference be renamed by rewriting
 * only the resource name inside its quotes. For a literal element, the rename goes to the nested
 * manipulator. It splices the new name into the literal's text, parses the re-quoted result as a
 * throwaway JavaScript file and puts that file's first child in place of the original element. Any
 * other element falls back to the base class.
 */
package com.huawei.ace.ohos.reference;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.reference.base.BaseResourceReference;
import com.huawei.deveco.res.ohos.reference.base.ReferenceResourceValue;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import java.util.Locale;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ojs文件app资源的References引用
 */
public class JsAppResourceReference extends BaseResourceReference {
    /**
     * 带参构造
     *
     * @param element 元素
     * @param range 范围
     * @param resourceValue resource
     * @param module modeule
     */
    public JsAppResourceReference(
            @NotNull PsiElement element,
            @Nullable TextRange range,
            @NotNull ReferenceResourceValue resourceValue,
            @NotNull ModuleModel module) {
        super(element, range, resourceValue, module);
    }

    /**
     * Only string literals are rewritten here; the result is the new literal element, or null when
     * the parsed text was not a JavaScriptFile.
     */
    @SuppressWarnings("UnstableApiUsage")
    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        if (myElement instanceof JavaScriptStringLiteral) {
            return new JsAppResourceReference.MyManipulator()
                    .handleContentChange(myElement, getRangeInElement(), newElementName);
        }
        return super.handleElementRename(newElementName);
    }

    private static class MyManipulator extends AbstractElementManipulator<PsiElement> {

        @SuppressWarnings("UnstableApiUsage")
        @Nullable
        @Override
        public PsiElement handleContentChange(
                @NotNull PsiElement element, @NotNull TextRange range, String newContent) throws IncorrectOperationException {
            String originalContent = element.getText();
            // The manipulator's default range spans the whole element, so the +1 and -1 below drop
            // the surrounding quotes and keep only the text between them.
            TextRange noQuotes = getRangeInElement(element);
            // Keeps the text on each side of the renamed range: for the literal "app.string.foo"
            // with range [12,15) and new name bar, this gives app.string. plus bar plus an empty
            // tail, that is app.string.bar.
            String replacement = String.format(
                    Locale.ROOT,
                    "%s%s%s",
                    StringUtils.substring(originalContent, noQuotes.getStartOffset() + 1, range.getStartOffset()),
                    newContent,
                    StringUtils.substring(originalContent, range.getEndOffset(), noQuotes.getEndOffset() - 1));
            // The text is re-quoted and parsed so that the replacement is a real literal node; if
            // the parsed file is not a JavaScriptFile, nothing is replaced and null is returned.
            return Optional.ofNullable(
                    ObjectUtils.tryCast(createDummyFile("\"" + replacement + "\"", element), JavaScriptFile.class))
                    .map(PsiFileImpl::getFirstChild).map(element::replace).orElse(null);
        }

        private PsiFile createDummyFile(String content, PsiElement element) {
            return PsiFileFactory.getInstance(element.getProject()).createFileFromText(JavaScriptLanguage.INSTANCE,
                    content);
        }
    }
}
