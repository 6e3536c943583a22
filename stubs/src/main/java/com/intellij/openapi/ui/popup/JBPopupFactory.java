// Stand-in for the host's popup factory: makes popups that show a component. No window opens here: showing a
// popup prints the texts of its component's labels and buttons (`popup = TEXT` of the input then clicks one) and
// marks it visible until it is cancelled.
package com.intellij.openapi.ui.popup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class JBPopupFactory {
    private static final JBPopupFactory INSTANCE = new JBPopupFactory();

    public static JBPopupFactory getInstance() {
        return INSTANCE;
    }

    /** The popup of an action group (see PopupFactoryImpl.ActionGroupPopup: showing it prints its entries). */
    public ListPopup createActionGroupPopup(String title, com.intellij.openapi.actionSystem.ActionGroup actionGroup,
        com.intellij.openapi.actionSystem.DataContext dataContext, ActionSelectionAid selectionAid,
        boolean showDisabledActions, String actionPlace) {
        return new com.intellij.ui.popup.PopupFactoryImpl.ActionGroupPopup(title, actionGroup, dataContext, false, false,
            showDisabledActions, false, null, -1, null, actionPlace);
    }

    /** The popup of an action group, with the rows it shows at most and the entry it preselects. */
    public ListPopup createActionGroupPopup(String title, com.intellij.openapi.actionSystem.ActionGroup actionGroup,
        com.intellij.openapi.actionSystem.DataContext dataContext, boolean showNumbers, boolean showDisabledActions,
        boolean honorActionMnemonics, Runnable disposeCallback, int maxRowCount,
        com.intellij.openapi.util.Condition<? super com.intellij.openapi.actionSystem.AnAction> preselectCondition) {
        return new com.intellij.ui.popup.PopupFactoryImpl.ActionGroupPopup(title, actionGroup, dataContext,
            showNumbers, false, showDisabledActions, honorActionMnemonics, disposeCallback, maxRowCount,
            preselectCondition, null);
    }

    /** How the entries of an action popup are picked. */
    public enum ActionSelectionAid {
        NUMBERING, ALPHA_NUMBERING, SPEEDSEARCH, MNEMONICS
    }

    public ComponentPopupBuilder createComponentPopupBuilder(JComponent content, JComponent preferableFocusComponent) {
        return new ComponentPopupBuilder() {
            @Override
            public ComponentPopupBuilder setCancelOnWindowDeactivation(boolean cancel) {
                return this;
            }

            @Override
            public JBPopup createPopup() {
                return new ComponentPopup(content);
            }
        };
    }

    /** The best place for a popup: here, the top left corner of the screen. */
    public com.intellij.ui.awt.RelativePoint guessBestPopupLocation(com.intellij.openapi.actionSystem.DataContext dataContext) {
        return com.intellij.ui.awt.RelativePoint.fromScreen(new Point());
    }

    /** A builder of balloons that show the component (see BalloonImpl: showing one prints its texts). */
    public BalloonBuilder createBalloonBuilder(JComponent content) {
        return new BalloonBuilder() {
            private java.awt.Color fillColor;

            @Override
            public BalloonBuilder setFadeoutTime(long fadeoutTime) {
                return this;
            }

            @Override
            public BalloonBuilder setFillColor(java.awt.Color color) {
                fillColor = color;
                return this;
            }

            @Override
            public Balloon createBalloon() {
                com.intellij.ui.BalloonImpl balloon = new com.intellij.ui.BalloonImpl(content, null);
                balloon.setPointerColor(fillColor);
                return balloon;
            }
        };
    }

    private static final class ComponentPopup implements JBPopup {
        private final JComponent content;
        private final List<JBPopupListener> listeners = new CopyOnWriteArrayList<>();
        private boolean visible;
        private Point location = new Point();

        private ComponentPopup(JComponent content) {
            this.content = content;
        }

        @Override
        public void show(Component owner) {
            visible = true;
            StringBuilder texts = new StringBuilder();
            collect(content, texts);
            System.out.println("[popup]" + texts);
            // the input's `popup = TEXT` clicks the label or button of that text, as the user then does (the next
            // `popup` line that this popup shows: one click a popup)
            String clicked = com.intellij.idea.UserInput.takeValue("popup", text -> texts.toString().contains(" " + text));
            if (clicked != null) {
                javax.swing.SwingUtilities.invokeLater(() -> {
                    System.out.println("[popup] clicked " + clicked);
                    com.intellij.idea.UserInput.click(content, clicked);
                });
            }
        }

        private static void collect(Component component, StringBuilder texts) {
            if (component instanceof JLabel && ((JLabel) component).getText() != null) {
                texts.append(' ').append(((JLabel) component).getText());
            } else if (component instanceof javax.swing.AbstractButton) {
                texts.append(' ').append(((javax.swing.AbstractButton) component).getText());
            }
            if (component instanceof Container) {
                for (Component child : ((Container) component).getComponents()) {
                    collect(child, texts);
                }
            }
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

        @Override
        public void pack(boolean width, boolean height) {
        }

        @Override
        public void addListener(JBPopupListener listener) {
            listeners.add(listener);
        }

        @Override
        public Dimension getSize() {
            return content.getPreferredSize();
        }

        @Override
        public void setLocation(Point location) {
            this.location = location;
        }

        @Override
        public void cancel() {
            visible = false;
        }
    }
}
