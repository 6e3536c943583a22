// Stand-in for the host's text field extensions: an icon in a text field that runs an action when clicked.
package com.intellij.ui.components.fields;

import javax.swing.Icon;

public interface ExtendableTextComponent {
    interface Extension {
        Icon getIcon(boolean hovered);

        String getTooltip();

        Runnable getActionOnClick();

        static Extension create(Icon icon, Icon hoverIcon, String tooltip, Runnable action) {
            return new Extension() {
                @Override
                public Icon getIcon(boolean hovered) {
                    return hovered ? hoverIcon : icon;
                }

                @Override
                public String getTooltip() {
                    return tooltip;
                }

                @Override
                public Runnable getActionOnClick() {
                    return action;
                }
            };
        }
    }
}
