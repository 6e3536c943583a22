/*
 * Adds a JavaScript section to the code folding settings page, with checkboxes bound to the
 * object-literal and array-literal flags of the application settings service.
 */
package com.huawei.ace.language.folding;

import com.huawei.ace.language.JavaScriptBundle;
import com.intellij.application.options.editor.CodeFoldingOptionsProvider;
import com.intellij.openapi.options.BeanConfigurable;

/**
 * 折叠 设置UI界面
 */
public class JavaScriptCodeFoldingOptionsProvider extends BeanConfigurable<JavaScriptCodeFoldingSettings>
    implements CodeFoldingOptionsProvider {
    private static final String TITLE = "JavaScript";

    public JavaScriptCodeFoldingOptionsProvider() {
        super(JavaScriptCodeFoldingSettings.getInstance(), TITLE);
        // Reads back the bean handed to super; when no settings service is registered, no
        // checkboxes are added.
        JavaScriptCodeFoldingSettings settings = getInstance();
        if (settings == null) {
            return;
        }
        checkBox(JavaScriptBundle.message("checkbox.collapse.object.literals"),
            settings::isCollapseObjectLiterals, settings::setCollapseObjectLiterals);
        checkBox(JavaScriptBundle.message("checkbox.collapse.array.literals"),
            settings::isCollapseArrayLiterals, settings::setCollapseArrayLiterals);
    }
}
