/*
 * Offers a fixed set of ZIDL keywords and type names as basic code completion anywhere in a file.
 * The constructor registers one provider under a pattern that matches any element. On every
 * request, that provider adds each word of COMPLETE_LIST to the result set, whatever the caret
 * context.
 */
package com.huawei.histudio.zidl.completions;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.util.ProcessingContext;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ZidlCompletionContributor extends CompletionContributor {
    /**
     * Arrays.asList returns a fixed-size list, so entries can only change by editing this literal;
     * adding or removing at runtime throws.
     */
    public static final List<String> COMPLETE_LIST = Arrays.asList( "sequenceable", "interface", "oneway",
            "out", "in", "inout","void",
            "boolean", "byte", "short", "int", "long", "float", "double", "List" ,"Map");

    public ZidlCompletionContributor(){
        // psiElement() with no further conditions matches every element, so the words are offered
        // everywhere, but only for BASIC completion.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement(), new CompletionParametersCompletionProvider());
    }

    private static class CompletionParametersCompletionProvider extends CompletionProvider<CompletionParameters> {
        @Override
        protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet resultSet) {
            // The result set's prefix matcher narrows these words to those matching the typed
            // prefix.
            for(String element: COMPLETE_LIST){
                resultSet.addElement(LookupElementBuilder.create(element));
            }
        }
    }
}
