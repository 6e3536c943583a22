// Stand-in for the host's ActionOnSaveInfoProvider: gives the actions on save a plug-in offers (registered as
// actionOnSaveInfoProvider).
package com.intellij.ide.actionsOnSave;

import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ActionOnSaveInfoProvider {
    public static final ExtensionPointName<ActionOnSaveInfoProvider> EP_NAME =
        ExtensionPointName.create("com.intellij.actionOnSaveInfoProvider");

    protected abstract Collection<? extends ActionOnSaveInfo> getActionOnSaveInfos(ActionOnSaveContext context);

    /** The actions on save of every registered provider, as the Actions on Save page lists them. */
    public static List<ActionOnSaveInfo> getAllActionOnSaveInfos(ActionOnSaveContext context) {
        List<ActionOnSaveInfo> infos = new ArrayList<>();
        for (ActionOnSaveInfoProvider provider : EP_NAME.getExtensionList()) {
            infos.addAll(provider.getActionOnSaveInfos(context));
        }
        return infos;
    }
}
