/*
 * Adds silent color annotations to tokens directly inside preprocessor directives. annotate only
 * proceeds when the parent is a CPPPpDirectiveImpl whose text starts with #.
 * dealMacroAndPrePorecess then picks attributes by token type: header paths in include lines,
 * quoted #define values, numeric-looking identifiers, macro parameters, arithmetic operators,
 * semicolons and commas. Each annotation has no message and covers the current element.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.highlighter.CPPHighlighter;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.impl.CPPPpDirectiveImpl;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class LanguageColorAnnotator implements Annotator {
    static final Set<String> PREPROCESS_SET =
            Set.of("#ifndef", "#ifdef", "#elif", "#error", "#line", "#undef");

    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        PsiElement parent = element.getParent();
        if (parent == null) return;

        if (isDirective(parent)) {
            dealMacroAndPrePorecess(element, holder);
        }
    }

    private void dealMacroAndPrePorecess(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        // Only PP_TEXT tokens are tested as header paths or #define strings; for example,
        // <stdio.h> in #include <stdio.h> gets PP_HEADER.
        if (CPPPsiUtils.checkElementType(element, CPPElementTypes.PP_TEXT)) {
            String text = element.getText();
            if (isInclude(element.getParent()) && isHeaderPath(text)) {
                holder.newSilentAnnotation(HighlightSeverity.INFORMATION).textAttributes(CPPHighlighter.PP_HEADER).create();
            }
            if (isDefineString(element)) {
                holder.newSilentAnnotation(HighlightSeverity.INFORMATION).textAttributes(CPPHighlighter.STRING).create();
            }
        }
        // An identifier token may get both the number attributes and, when its text is in the
        // directive's parameter list, the macro parameter attributes.
        if (CPPPsiUtils.checkElementType(element, CPPElementTypes.IDENT)) {
            if (isNumber(element)) {
                holder.newSilentAnnotation(HighlightSeverity.INFORMATION).textAttributes(CPPHighlighter.NUMBER).create();
            }
            dealMarcoParam(element, holder);
        }
        if (CPPPsiUtils.checkElementType(element, CPPElementTypes.ARTHMETIC_OPERATOR)) {
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).textAttributes(CPPHighlighter.OPERATOR).create();
        }
        if (CPPPsiUtils.checkElementType(element, CPPElementTypes.SEMICOLON)) {
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).textAttributes(CPPHighlighter.SEMICOLON).create();
        }
        if (CPPPsiUtils.checkElementType(element, CPPElementTypes.COMMA)) {
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).textAttributes(CPPHighlighter.COMMA).create();
        }
    }

    private boolean isDefineString(PsiElement element) {
        if (!element.getParent().getText().trim().startsWith("#define")) return false;
        String value = element.getText();
        return value.startsWith("\"") && value.endsWith("\"");
    }

    /**
     * Allows whitespace between # and include, so both #include and # include match; the trimmed
     * directive text must match in full.
     */
    private boolean isInclude(PsiElement parent) {
        String pattern = "#[\\s]*include.*";
        return Pattern.matches(pattern, parent.getText().trim());
    }

    private void dealMarcoParam(PsiElement element, AnnotationHolder holder) {
        PsiElement parent = element.getParent();
        // Colors the identifier only when its exact text appears in the list that
        // getDefineMacroParam returns for the enclosing directive.
        if (!(parent instanceof CPPPpDirectiveImpl)) return;
        List<String> paramList = ((CPPPpDirectiveImpl) parent).getDefineMacroParam();
        String targetText = element.getText();
        if (paramList.contains(targetText)) {
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).textAttributes(CPPHighlighter.PP_MACRO_PARAM).create();
        }
    }

    /**
     * Splits on dots: 42 gives one numeric part and 3.14 gives two, and both are accepted. 1.2.3
     * gives three parts and is rejected, and -1 fails isNumeric. Because split drops trailing
     * empty strings, 1. is accepted too.
     */
    private boolean isNumber(PsiElement element) {
        String text = element.getText();
        String[] textSeg = text.split("\\.");
        if (textSeg.length == 1) {
            return StringUtils.isNumeric(textSeg[0]);
        } else if (textSeg.length == 2) {
            return StringUtils.isNumeric(textSeg[0]) && StringUtils.isNumeric(textSeg[1]);
        } else {
            return false;
        }
    }

    private boolean isDirective(PsiElement parent) {
        // Trimming lets a directive with leading whitespace before # still count.
        return (parent instanceof CPPPpDirectiveImpl) && parent.getText().trim().startsWith("#");
    }


    /**
     * Accepts "foo.h" or <foo.h> by checking only the first and last characters.
     */
    private boolean isHeaderPath(String text) {
        return (text.startsWith("\"") && text.endsWith("\"")) || (text.startsWith("<") && text.endsWith(">"));
    }
}
