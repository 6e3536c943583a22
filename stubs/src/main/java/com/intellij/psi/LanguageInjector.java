// Stand-in for the host's LanguageInjector (extension point com.intellij.languageInjector): tells the places of a
// host element (an XML attribute value) where another language's text lies.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface LanguageInjector {
    void getLanguagesToInject(@NotNull PsiLanguageInjectionHost host, @NotNull InjectedLanguagePlaces injectionPlacesRegistrar);
}
