/*
 * Attaches a local-path reference to every property value whose text, once Java escape sequences
 * are undone, names a file or directory that exists when references are computed. A value that
 * names nothing on disk gets an empty array.
 */
package com.huawei.deveco.res.properties;

import com.intellij.lang.properties.psi.impl.PropertyValueImpl;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.util.ProcessingContext;

import groovy.json.StringEscapeUtils;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class PropertiesReferenceContributor extends PsiReferenceContributor {
    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        registrar.registerReferenceProvider(PlatformPatterns.psiElement(PropertyValueImpl.class), new PsiReferenceProvider() {
            @Override
            public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element,
                                                                   @NotNull ProcessingContext context) {
                final String path = element.getText();
                // Backslashes in a properties value are escaped, so the text C:\\sdk becomes
                // C:\sdk before the existence check. The unescaped form is also what the reference
                // later opens.
                final String originPath = StringEscapeUtils.unescapeJava(path);
                // A relative path is checked against the process's working directory, as
                // java.io.File does.
                final File maybePath = new File(originPath);

                if (maybePath.exists()) {
                    return new PsiReference[] {new LocalPathReference(element, originPath)};
                }
                else {
                    return PsiReference.EMPTY_ARRAY;
                }
            }
        });
    }
}
