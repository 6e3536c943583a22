// Stand-in for the host's Delete action: asks the delete provider of the event's data context to delete.
package com.intellij.ide.actions;

import com.intellij.ide.DeleteProvider;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;

public class DeleteAction extends AnAction {
    /**
     * The platform offers this key as PlatformDataKeys.DELETE_ELEMENT_PROVIDER; this stub declares
     * its own under the same name.
     */
    public static final DataKey<DeleteProvider> DELETE_ELEMENT_PROVIDER = DataKey.create("deleteElementProvider");

    protected DeleteProvider getDeleteProvider(DataContext dataContext) {
        return dataContext.getData(DELETE_ELEMENT_PROVIDER);
    }

    @Override
    public void update(AnActionEvent event) {
        DeleteProvider provider = getDeleteProvider(event.getDataContext());
        event.getPresentation().setEnabled(provider != null && provider.canDeleteElement(event.getDataContext()));
    }

    @Override
    public void actionPerformed(AnActionEvent event) {
        DeleteProvider provider = getDeleteProvider(event.getDataContext());
        if (provider != null && provider.canDeleteElement(event.getDataContext())) {
            provider.deleteElement(event.getDataContext());
        }
    }
}
