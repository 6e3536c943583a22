package com.huawei.ace.language.spellcheck;

import com.huawei.ace.language.psi.JavaScriptImportDeclaration;
import com.huawei.ace.language.psi.JavaScriptImportSpecifier;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.impl.JavaScriptCallExpressionImpl;
import com.intellij.codeInsight.CodeInsightUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.spellchecker.inspections.PlainTextSplitter;
import com.intellij.spellchecker.tokenizer.EscapeSequenceTokenizer;
import com.intellij.spellchecker.tokenizer.TokenConsumer;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class JavaScriptStringTokenizer extends EscapeSequenceTokenizer<JavaScriptStringLiteral> {
    /**
     * After unquoting, matches '#' plus 3 to 8 letters or digits, e.g. "#fff" or "#ff000080".
     */
    private final static Pattern HEX_COLOR_PATTERN =
        Pattern.compile("^#[a-zA-Z0-9]{3,8}$");

    private final static List<String> EXCLUDE_STRING = List.of("require", "import");

    @Override
    public void tokenize(@NotNull JavaScriptStringLiteral element, TokenConsumer tokenConsumer) {
        if (isHexColor(element)) {
            return;
        }
        final var parent = element.getParent();
        if (parent instanceof JavaScriptImportSpecifier ||
            parent instanceof JavaScriptImportDeclaration) {
            return; // 不检测import字符串
        }
        // This is the nearest enclosing call, not only a direct argument. So any string inside
        // require(...) or import(...) is skipped.
        final var callPsiElement =
            PsiTreeUtil.getParentOfType(element,
                JavaScriptCallExpressionImpl.class);
        if (callPsiElement != null &&
            EXCLUDE_STRING.contains(callPsiElement.getExpression().getText())) {
            return;
        }
        // Without a backslash there are no escapes, so the whole literal is consumed as-is.
        if (!element.getText().contains("\\")) {
            tokenConsumer.consumeToken(element, PlainTextSplitter.getInstance());
            return;
        }
        processTextWithEscapeSequences(element, element.getText(), tokenConsumer);
    }

    /**
     * True only when the unquoted text matches the whole pattern.
     */
    private static boolean isHexColor(@NotNull JavaScriptStringLiteral element) {
        return Optional.of(element).map(PsiElement::getText)
            .map(StringUtil::unquoteString).map(HEX_COLOR_PATTERN::matcher)
            .filter(Matcher::matches).isPresent();
    }

    public void processTextWithEscapeSequences(PsiElement element, String text, TokenConsumer consumer) {
        StringBuilder unescapedText = new StringBuilder();
        // offsets[i] is the source index of unescaped character i, plus one slot for the end. In
        // a\tb, the b at index 2 maps to source index 3.
        int[] offsets = new int[text.length() + 1];
        CodeInsightUtilCore.parseStringCharacters(text, unescapedText, offsets, true);
        // Offset 0 because the text is the element's full text, so ranges map straight back.
        processTextWithOffsets(element, consumer, unescapedText, offsets, 0);
    }
}
