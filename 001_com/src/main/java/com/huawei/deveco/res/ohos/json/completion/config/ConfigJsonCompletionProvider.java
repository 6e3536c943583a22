/*
 * Registers basic completion for JSON config files: ability "srcPath" strings get SrcPathProvider
 * suggestions, and strings under a "pages" property get PagesRouterProvider page paths.
 */
package com.huawei.deveco.res.ohos.json.completion.config;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionType;

public class ConfigJsonCompletionProvider extends CompletionContributor {
    public ConfigJsonCompletionProvider() {
        extend(CompletionType.BASIC, ConfigPatternFactory.createAbilitiesSrcPathPattern(), new SrcPathProvider());
        extend(CompletionType.BASIC, ConfigPatternFactory.createPagesPattern(), new PagesRouterProvider());
    }
}
