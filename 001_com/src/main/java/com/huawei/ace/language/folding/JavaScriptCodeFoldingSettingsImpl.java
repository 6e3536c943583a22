/*
 * Implements the folding settings by keeping two flags of its own and forwarding the file-header,
 * import, method and doc-comment flags to the platform's application-wide CodeFoldingSettings. The
 * platform persists this component through getState and loadState. Changing one of the four
 * forwarded flags here also changes it for every other user of CodeFoldingSettings.
 */
package com.huawei.ace.language.folding;

import com.intellij.codeInsight.folding.CodeFoldingSettings;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Saved under this component name in editor.xml; renaming either value stops previously stored
 * choices from being read back.
 */
@State(name = "JavaScriptCodeFoldingSettings", storages = {@Storage("editor.xml")})
public class JavaScriptCodeFoldingSettingsImpl extends JavaScriptCodeFoldingSettings
    implements PersistentStateComponent<JavaScriptCodeFoldingSettingsImpl> {
    // Public so the XML serializer picks them up; both are false until set or loaded.
    public boolean isCollapseObjectLiterals;
    public boolean isCollapseArrayLiterals;

    @Override
    public boolean isCollapseFileHeaders() {
        return CodeFoldingSettings.getInstance().COLLAPSE_FILE_HEADER;
    }

    @Override
    public void setCollapseFileHeaders(boolean collapseFileHeaders) {
        CodeFoldingSettings.getInstance().COLLAPSE_FILE_HEADER = collapseFileHeaders;
    }

    @Override
    public boolean isCollapseImports() {
        return CodeFoldingSettings.getInstance().COLLAPSE_IMPORTS;
    }

    @Override
    public void setCollapseImports(boolean collapseImports) {
        CodeFoldingSettings.getInstance().COLLAPSE_IMPORTS = collapseImports;
    }

    @Override
    public boolean isCollapseMethods() {
        return CodeFoldingSettings.getInstance().COLLAPSE_METHODS;
    }

    @Override
    public void setCollapseMethods(boolean collapseMethods) {
        CodeFoldingSettings.getInstance().COLLAPSE_METHODS = collapseMethods;
    }

    @Override
    public boolean isCollapseDocComments() {
        return CodeFoldingSettings.getInstance().COLLAPSE_DOC_COMMENTS;
    }

    @Override
    public void setCollapseDocComments(boolean collapseDocComments) {
        CodeFoldingSettings.getInstance().COLLAPSE_DOC_COMMENTS = collapseDocComments;
    }

    @Override
    public boolean isCollapseObjectLiterals() {
        return isCollapseObjectLiterals;
    }

    @Override
    public void setCollapseObjectLiterals(boolean collapseObjectLiterals) {
        isCollapseObjectLiterals = collapseObjectLiterals;
    }

    @Override
    public boolean isCollapseArrayLiterals() {
        return isCollapseArrayLiterals;
    }

    @Override
    public void setCollapseArrayLiterals(boolean collapseArrayLiterals) {
        isCollapseArrayLiterals = collapseArrayLiterals;
    }

    @Override
    public JavaScriptCodeFoldingSettingsImpl getState() {
        // Returns the live object, so the serializer reads the current field values rather than a
        // copy.
        return this;
    }

    @Override
    public void loadState(@NotNull JavaScriptCodeFoldingSettingsImpl state) {
        // Copies the loaded values into this instance instead of replacing it, so references
        // already held, such as the options page's bean, stay valid.
        XmlSerializerUtil.copyBean(state, this);
    }
}
