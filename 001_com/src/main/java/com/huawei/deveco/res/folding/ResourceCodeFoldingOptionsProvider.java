/*
 * Adds one checkbox to the editor's code folding options page, bound to the application-wide
 * resource folding setting. The box reads and writes that setting through its getter and setter.
 */
package com.huawei.deveco.res.folding;

import com.intellij.application.options.editor.CodeFoldingOptionsProvider;
import com.intellij.openapi.options.BeanConfigurable;

/**
 * Code folding options provider
 */
public class ResourceCodeFoldingOptionsProvider extends BeanConfigurable<ResourceFoldingSettings>
    implements CodeFoldingOptionsProvider {
    /**
     * Constructor
     */
    public ResourceCodeFoldingOptionsProvider() {
        super(ResourceFoldingSettings.getInstance());
        ResourceFoldingSettings settings = getInstance();
        // getInstance returns the bean given to the superclass constructor. When no settings
        // service is available, the page is built with no checkbox rather than failing.
        if (settings == null) {
            return;
        }
        checkBox("ArkUI resource references", settings::isCollapseHarmonyReferences,
            settings::setCollapseHarmonyReferences);
    }
}
