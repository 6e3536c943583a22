/*
 * Stand-in for the host's factory of inlay presentations: its listeners of a click on, and the mouse over, a
 * presentation.
 */
package com.intellij.codeInsight.hints;

import java.awt.Point;
import java.awt.event.MouseEvent;

public interface InlayPresentationFactory {
    interface ClickListener {
        void onClick(MouseEvent event, Point translated);
    }

    interface HoverListener {
        void onHover(MouseEvent event, Point translated);

        void onHoverFinished();
    }
}
