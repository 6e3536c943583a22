// Stand-in for the host's popup factory: the popup of an action group, whose entries are the group's actions (a
// toggle shows whether it is on).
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
            List<String> entries = new ArrayList<>();
            AnActionEvent event = AnActionEvent.createFromDataContext("popup", null, dataContext);
            for (AnAction action : actionGroup.getChildren(event)) {
                String text = action.getTemplateText();
                entries.add(action instanceof ToggleAction
                    ? (((ToggleAction) action).isSelected(event) ? "[x] " : "[ ] ") + text : text);
            }
            return entries;
        }
    }
}
