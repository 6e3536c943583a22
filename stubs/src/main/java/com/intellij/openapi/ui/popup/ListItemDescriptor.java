// Stand-in for the host's description of list items: the text, tooltip, icon and separator of each.
package com.intellij.openapi.ui.popup;

import javax.swing.Icon;

public interface ListItemDescriptor<T> {
    String getTextFor(T value);

    String getTooltipFor(T value);

    Icon getIconFor(T value);

    boolean hasSeparatorAboveOf(T value);

    String getCaptionAboveOf(T value);
}
