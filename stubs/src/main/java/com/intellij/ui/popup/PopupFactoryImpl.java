// Stand-in for the host's popup factory: the popup of an action group, whose entries are the group's actions (a
// toggle shows whether it is on; a sub-menu's items are `Group/Item`); an entry picked runs its action.
package com.intellij.ui.popup;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.util.Condition;
import com.intellij.ui.popup.list.ListPopupImpl;

import java.util.ArrayList;
import java.util.List;

public class PopupFactoryImpl {
    /** An entry of an action popup: its action and text. */
    public static class ActionItem {
        private final AnAction action;
        private final String text;

        public ActionItem(AnAction action, String text) {
            this.action = action;
            this.text = text;
        }

        public AnAction getAction() {
            return action;
        }

        public String getText() {
            return text;
        }
    }

    public static class ActionGroupPopup extends ListPopupImpl {
        private final ActionGroup actionGroup;
        private final DataContext dataContext;

        public ActionGroupPopup(String title, ActionGroup actionGroup, DataContext dataContext, boolean showNumbers,
            boolean useAlphaAsNumbers, boolean showDisabledActions, boolean honorActionMnemonics,
            Runnable disposeCallback, int maxRowCount, Condition<? super AnAction> preselectActionCondition,
            String actionPlace) {
            super(title);
            this.actionGroup = actionGroup;
            this.dataContext = dataContext;
        }

        @Override
        protected List<String> getEntries() {
            return new ArrayList<>(items(actionGroup, "").keySet());
        }

        /** The entries' texts and actions; a sub-group shown as a sub-menu gives its items as `Group/Item`. */
        private java.util.Map<String, AnAction> items(ActionGroup group, String prefix) {
            java.util.Map<String, AnAction> items = new java.util.LinkedHashMap<>();
            AnActionEvent event = AnActionEvent.createFromDataContext("popup", null, dataContext);
            for (AnAction action : group.getChildren(event)) {
                String text = action.getTemplateText();
                if (action instanceof ActionGroup && ((ActionGroup) action).isPopup()) {
                    items.putAll(items((ActionGroup) action, prefix + text + "/"));
                } else {
                    items.put(prefix + (action instanceof ToggleAction
                        ? (((ToggleAction) action).isSelected(event) ? "[x] " : "[ ] ") + text : text), action);
                }
            }
            return items;
        }

        /** The entry picked: its action is updated and, where enabled, performed, with the popup's data context. */
        @Override
        protected void choose(String entry) {
            AnAction action = items(actionGroup, "").get(entry);
            AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "popup", dataContext);
            action.update(event);
            if (event.getPresentation().isEnabled()) {
                action.actionPerformed(event);
            }
        }
    }
}
