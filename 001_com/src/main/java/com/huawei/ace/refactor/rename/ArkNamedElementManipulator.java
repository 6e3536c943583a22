/*
 * Renames a named element by building its new text, parsing that text as part of a JavaScript
 * import statement in a throwaway file, and swapping the parsed binding in for the element. The
 * new text keeps the element's characters before and after the renamed range and puts the new
 * content in between. If any step fails to produce the expected PSI type, the result is null.
 */
package com.huawei.ace.refactor.rename;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.psi.JavaScriptImportedBinding;
import com.huawei.ace.language.psi.JavaScriptNamedElement;
import com.huawei.ace.psi.JavaScriptFile;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import java.util.Locale;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ArkNamedElementManipulator extends AbstractElementManipulator<PsiElement> {

    /**
     * Wrapping the name in an import statement makes the parser produce an imported binding for
     * it. The module path only has to parse, since only the binding is taken from the file.
     */
    private static final String IMPORT_FORMAT = "import { %s } from './index'";

    @Nullable
    @Override
    public PsiElement handleContentChange(@NotNull PsiElement element, @NotNull TextRange range,
        String newContent) throws IncorrectOperationException {
        final String elementText = element.getText();

        // Nothing in this class overrides this call, so the base manipulator returns the whole
        // element. For text "fooBar" that is 0 to 6, and with range 3 to 6 and new content "Baz"
        // the result is "foo" + "Baz" + "" = "fooBaz".
        final TextRange rangeInElement = getRangeInElement(element);
        final String newElementContent = String.format(
            Locale.ROOT,
            "%s%s%s",
            StringUtils.substring(elementText, rangeInElement.getStartOffset(), range.getStartOffset()),
            newContent,
            StringUtils.substring(elementText, range.getEndOffset(), rangeInElement.getEndOffset())
        );

        // Parse the new text as an import binding in a throwaway file and swap it in for the element
        final String newImport = String.format(Locale.ROOT, IMPORT_FORMAT, newElementContent);
        // The chain ends in null if the file is not a JavaScriptFile, if no imported binding is
        // found, or if the inserted node is not a JavaScriptNamedElement. The first binding found
        // is the one that replaces the element.
        return Optional.ofNullable(createDummyFile(newImport, element))
            .map(fileElement -> ObjectUtils.tryCast(fileElement, JavaScriptFile.class))
            .map(jsFile -> PsiTreeUtil.findChildOfType(jsFile, JavaScriptImportedBinding.class))
            .map(element::replace)
            .map(newImportElement -> ObjectUtils.tryCast(newImportElement, JavaScriptNamedElement.class))
            .orElse(null);
    }

    private PsiElement createDummyFile(String text, PsiElement contextPsiElement) {
        // The file is built in memory under the element's project, so parsing needs no file on
        // disk.
        final PsiFileFactory fileFactory = PsiFileFactory.getInstance(contextPsiElement.getProject());
        return fileFactory.createFileFromText(JavaScriptLanguage.INSTANCE, text);
    }
}
