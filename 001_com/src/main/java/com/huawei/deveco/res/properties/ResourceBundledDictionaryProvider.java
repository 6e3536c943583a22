/*
 * Registers the bundled word list resource.dic with the spell checker, so its words are not
 * flagged.
 */
package com.huawei.deveco.res.properties;

import com.intellij.spellchecker.BundledDictionaryProvider;

/**
 * 白名单拼写检查
 *
 */
public class ResourceBundledDictionaryProvider implements BundledDictionaryProvider {
    @Override
    public String[] getBundledDictionaries() {
        return new String[] {"resource.dic"};
    }
}
