/*
 * Rewrites the text inside a JavaScript string literal when a reference on it changes.
 * getRangeInElement tells the platform which part of the literal is content, without the quotes.
 * handleContentChange splices new content into that part, adjusts it for import specifiers and
 * rewraps it in the original quote style. It then swaps the element for a literal parsed from a
 * throwaway JavaScript file. Null is returned when the range is out of bounds, when replacement
 * throws, or when the new element is not a string literal.
 */
package com.huawei.ace.rawfileref;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.impl.JavaScriptImportSpecifierImpl;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class JavaScriptLiteralManipulator extends AbstractElementManipulator<JavaScriptStringLiteral> {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(JavaScriptLiteralManipulator.class));

    private static final String DOT_JS = ".js";
    private static final String DOT_TS = ".ts";
    private static final String DOT_ETS = ".ets";
    private static final String DOT = ".";

    @Override
    public JavaScriptStringLiteral handleContentChange(@NotNull JavaScriptStringLiteral element,
                                                       @NotNull TextRange range, String newContent) throws IncorrectOperationException {
        // The requested range must fit inside the literal's text; otherwise nothing is changed and
        // null is returned.
        if (!new TextRange(0, element.getTextLength()).contains(range)) {
            return null;
        }
        final String oldContent = element.getText();
        final TextRange oldRange = getRangeInElement(element);
        // Keeps the original quoting: single quotes when the first token is SSTRING, double quotes
        // in every other case.
        String quota = element.getFirstChild().getNode().getElementType() == JavaScriptTypes.SSTRING ? "'" : "\"";
        PsiElement parentElement = element.getParent();

        // replacement: new content, eg: AAAA/BBBB
        String replacement = String.format(Locale.ROOT, "%s%s%s", StringUtils.substring(oldContent, oldRange.getStartOffset(), range.getStartOffset()), newContent,
                StringUtils.substring(oldContent, range.getEndOffset(), oldRange.getEndOffset()));
        LOG.debug(String.format(Locale.ROOT, "replacement: %s", replacement));
        // For import paths, the extension is dropped and a relative prefix is added before
        // quoting.
        if (parentElement instanceof JavaScriptImportSpecifierImpl) {
            replacement = getImportNewName(replacement);
            LOG.info(String.format(Locale.ROOT, "import new name:%s", replacement));
        }
        // Quotes are added only after the import rewrite, so getImportNewName always sees the bare
        // path.
        replacement = quota + replacement + quota;

        try {
            // The new literal comes from parsing the quoted text; tryCast yields null if the
            // replaced element is not a JavaScriptStringLiteral.
            return ObjectUtils.tryCast(element.replace(createLiteralElement(element.getProject(), replacement)),
                    JavaScriptStringLiteral.class);
        } catch (IncorrectOperationException ex) {
            LOG.warn("Element replacement is not supported or not possible for some reason");
            return null;
        }
    }

    /**
     * Example: utils/foo.ets becomes utils/foo and then ./utils/foo, while ../a.ts becomes ../a.
     * Only a trailing .js, .ts or .ets is removed, cut at the last dot.
     */
    private String getImportNewName(String replacement) {
        String newName = replacement;
        if (newName.endsWith(DOT_JS) || newName.endsWith(DOT_TS) || newName.endsWith(DOT_ETS)) {
            newName = newName.substring(0, newName.lastIndexOf(DOT));
        }
        if (!StringUtil.startsWith(newName, "../") && !StringUtil.startsWith(newName, "./")) {
            newName = "./" + newName;
        }
        return newName;
    }

    @NotNull
    @Override
    public TextRange getRangeInElement(@NotNull JavaScriptStringLiteral element) {
        String content = element.getText();
        // A leading quote of either kind moves the start by one.
        int startOffset = content.startsWith("'") || content.startsWith("\"") ? 1 : 0;
        // A trailing quote is trimmed only when the text is longer than one character, so a lone
        // quote gives the empty range (1,1) and "ab" gives (1,3). The two quotes need not match.
        int endOffset = content.length() > 1 && (content.endsWith("'") || content.endsWith("\"")) ? -1 : 0;
        return new TextRange(startOffset, content.length() + endOffset);
    }

    /**
     * Parses the text as a file named dummy.js and returns the first string literal found, or null
     * if the parse produced none.
     */
    private PsiElement createLiteralElement(@NotNull Project project, @NotNull String result) {
        PsiFile dummyFile = PsiFileFactory.getInstance(project).createFileFromText("dummy.js",
                JavaScriptLanguage.INSTANCE, result);
        return PsiTreeUtil.findChildOfType(dummyFile, JavaScriptStringLiteral.class);
    }
}
