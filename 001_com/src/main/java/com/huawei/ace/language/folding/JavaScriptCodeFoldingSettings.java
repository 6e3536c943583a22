/*
 * Declares the JavaScript folding preferences as getter and setter pairs, resolved at run time to
 * whatever implementation is registered as an application service.
 */
package com.huawei.ace.language.folding;

import com.intellij.openapi.application.ApplicationManager;

/**
 * 折叠设置
 */
public abstract class JavaScriptCodeFoldingSettings {
    public static JavaScriptCodeFoldingSettings getInstance() {
        // Looks the service up on each call, so callers get the registered application-level
        // instance; the lookup returns null when no such service is registered.
        return ApplicationManager.getApplication().getService(JavaScriptCodeFoldingSettings.class);
    }

    public abstract boolean isCollapseFileHeaders();

    public abstract void setCollapseFileHeaders(boolean collapseFileHeaders);

    public abstract boolean isCollapseImports();

    public abstract void setCollapseImports(boolean collapseImports);

    public abstract boolean isCollapseMethods();

    public abstract void setCollapseMethods(boolean collapseMethods);

    public abstract boolean isCollapseDocComments();

    public abstract void setCollapseDocComments(boolean collapseDocComments);

    public abstract boolean isCollapseObjectLiterals();

    public abstract void setCollapseObjectLiterals(boolean collapseObjectLiterals);

    public abstract boolean isCollapseArrayLiterals();

    public abstract void setCollapseArrayLiterals(boolean collapseArrayLiterals);
}
