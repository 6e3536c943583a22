/*
 * Hooks brace enforcement into the platform's post-format stage. Each call builds a new
 * BraceEnforcer from the given settings and source. processElement is used for whole-element
 * reformatting and processText for range reformatting, where the range returned reflects the text
 * the added braces insert.
 */
package com.huawei.ace.language.formatting;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.impl.source.codeStyle.PostFormatProcessor;

import org.jetbrains.annotations.NotNull;

final class BracePostFormatProcessor implements PostFormatProcessor {
    @NotNull
    public PsiElement processElement(@NotNull PsiElement source, @NotNull CodeStyleSettings settings) {
        if (source == null) {
            reportNull(0);
        }
        if (settings == null) {
            reportNull(1);
        }
        // The enforcer edits the element in place and returns the same element.
        final PsiElement element = new BraceEnforcer(settings, source).process(source);
        if (element == null) {
            reportNull(2);
        }
        return element;
    }

    @NotNull
    public TextRange processText(@NotNull PsiFile source, @NotNull TextRange rangeToReformat,
            @NotNull CodeStyleSettings settings) {
        if (source == null) {
            reportNull(3);
        }
        if (rangeToReformat == null) {
            reportNull(4);
        }
        if (settings == null) {
            reportNull(5);
        }
        // The returned range is the input range with each replacement's length change applied.
        final TextRange range = new BraceEnforcer(settings, source).processText(source, rangeToReformat);
        if (range == null) {
            reportNull(6);
        }
        return range;
    }

    private static void reportNull(int arg) {
        String msg;
        switch (arg) {
            case 2:
            case 6: {
                msg = "@NotNull method %s.%s must not return null";
                break;
            }
            default: {
                msg = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
            }
        }
        Object[] objects;
        switch (arg) {
            case 2:
            case 6: {
                objects = new Object[2];
                break;
            }
            default: {
                objects = new Object[3];
                break;
            }
        }
        switch (arg) {
            case 1:
            case 5: {
                objects[0] = "settings";
                break;
            }
            case 4: {
                objects[0] = "rangeToReformat";
                break;
            }
            case 2:
            case 6: {
                objects[0] = "com/huawei/ace/language/formatting/BracePostFormatProcessor";
                break;
            }
            default: {
                objects[0] = "source";
                break;
            }
        }
        switch (arg) {
            case 2: {
                objects[1] = "processElement";
                break;
            }
            case 6: {
                objects[1] = "processText";
                break;
            }
            default: {
                objects[1] = "com/huawei/ace/language/formatting/BracePostFormatProcessor";
                break;
            }
        }
        switch (arg) {
            case 2:
            case 6: {
                break;
            }
            case 3:
            case 4:
            case 5: {
                objects[2] = "processText";
                break;
            }
            default: {
                objects[2] = "processElement";
                break;
            }
        }
        // Formatting needs exactly as many objects as the message has placeholders, so
        // return-value cases fill two and argument cases fill three.
        final String s = String.format(msg, objects);
        RuntimeException ex;
        switch (arg) {
            case 2:
            case 6: {
                ex = new IllegalStateException(s);
                break;
            }
            default: {
                ex = new IllegalArgumentException(s);
                break;
            }
        }
        throw ex;
    }
}
