/*
 * Turns the value of an HML class attribute into one reference per class name, each covering that
 * name's own text span. The contributor registers the provider for every HmlAssignment in the HML
 * language. The provider splits the value on spaces and hands each name to
 * HmlClassToCssFileReference, which does the resolving.
 */
package com.huawei.ace.language.reference;

import com.huawei.ace.language.HmlLanguage;
import com.huawei.ace.language.psi.HmlAssignment;
import com.intellij.openapi.util.TextRange;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CssReferenceContributor extends PsiReferenceContributor {
    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        registrar.registerReferenceProvider(
                PlatformPatterns.psiElement(HmlAssignment.class).withLanguage(HmlLanguage.INSTANCE),
                new XmlReferenceProvider());
    }

    private static class XmlReferenceProvider extends PsiReferenceProvider {
        @Override
        @NotNull
        public PsiReference[] getReferencesByElement(@NotNull PsiElement element,
                @NotNull ProcessingContext context) {
            // Only an assignment whose first child reads class and that has a last child, the
            // value, gets references; every other assignment gets an empty array.
            if ("class".equals(element.getFirstChild().getText()) && element.getLastChild() != null) {
                TextRange total = element.getTextRange();
                TextRange range = element.getLastChild().getTextRange();
                // Offsets are relative to the element, and +1 steps past the opening quote, which
                // the replace below strips.
                int start = range.getStartOffset() - total.getStartOffset() + 1;
                String text = element.getLastChild().getText().replace("\"", "");
                List<HmlClassToCssFileReference> ls = new ArrayList<>();
                int searchFrom = 0;
                for (String each : text.split(" ")) {
                    // Searching on from the end of the previous name keeps repeated names on
                    // separate spans: for the value "a b a" with start 7, the names get ranges
                    // 7-8, 9-10 and 11-12.
                    int index = text.indexOf(each, searchFrom);
                    searchFrom = index + each.length();
                    int inStart = start + index;
                    TextRange property = new TextRange(inStart, inStart + each.length());
                    ls.add(new HmlClassToCssFileReference(each, element, property));
                }
                return ls.toArray(new HmlClassToCssFileReference[0]);
            }
            return new PsiReference[0];
        }
    }
}
