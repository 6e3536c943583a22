// Stand-in for the host's ModuleRendererFactory: an extension that gives the text and icon shown at the right of a
// navigation popup's item; the first factory that handles the item is used.
package com.intellij.ide.util;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.TextWithIcon;

import org.jetbrains.annotations.Nullable;

public abstract class ModuleRendererFactory {
    public static final ExtensionPointName<ModuleRendererFactory> EP_NAME =
            ExtensionPointName.create("com.intellij.moduleRendererFactory");

    @Nullable
    public abstract TextWithIcon getModuleTextWithIcon(Object item);

    protected boolean handles(Object item) {
        return true;
    }
}
