// Stand-in for the host's ComboBoxAction: a toolbar action shown as a combo button; pressing it opens the popup of the
// action group its subclass makes (a list popup of the host stand-in, which prints its entries).
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.util.Condition;

import javax.swing.JButton;
import javax.swing.JComponent;

public abstract class ComboBoxAction extends AnAction {
    protected ComboBoxAction() {
    }

    protected abstract DefaultActionGroup createPopupActionGroup(JComponent button);

    protected DefaultActionGroup createPopupActionGroup(JComponent button, DataContext dataContext) {
        return createPopupActionGroup(button);
    }

    public JComponent createCustomComponent(Presentation presentation, String place) {
        return createComboBoxButton(presentation);
    }

    protected ComboBoxButton createComboBoxButton(Presentation presentation) {
        return new ComboBoxButton(presentation);
    }

    protected ListPopup createActionPopup(DataContext context, JComponent component, Runnable disposeCallback) {
        return JBPopupFactory.getInstance().createActionGroupPopup(null, createPopupActionGroup(component, context),
            context, false, shouldShowDisabledActions(), false, disposeCallback, getMaxRows(),
            getPreselectCondition());
    }

    protected boolean shouldShowDisabledActions() {
        return false;
    }

    protected int getMaxRows() {
        return 30;
    }

    protected Condition<AnAction> getPreselectCondition() {
        return null;
    }

    protected int getMinWidth() {
        return 1;
    }

    protected int getMinHeight() {
        return 1;
    }

    /** The combo button: its text is the presentation's; pressing it shows the action's popup under it. */
    protected class ComboBoxButton extends JButton {
        private static final long serialVersionUID = 1L;

        public ComboBoxButton(Presentation presentation) {
            super(presentation.getText());
            addActionListener(event -> createPopup(null).showUnderneathOf(this));
        }

        protected JBPopup createPopup(Runnable onDispose) {
            return createActionPopup(DataContext.EMPTY_CONTEXT, this, onDispose);
        }
    }
}
