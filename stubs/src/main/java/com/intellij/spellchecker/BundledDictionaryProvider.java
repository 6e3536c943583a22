// Stand-in for the spell checker's extension (com.intellij.spellchecker.bundledDictionaryProvider): the word lists a
// plug-in ships, by their class-path names; no spell checker runs here.
package com.intellij.spellchecker;

public interface BundledDictionaryProvider {
    String[] getBundledDictionaries();
}
