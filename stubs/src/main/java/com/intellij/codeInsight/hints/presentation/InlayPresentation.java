/*
 * Stand-in for the host's presentation of an inlay: its size, and what a click on it does (nothing unless it is a
 * button). Its text is its string form.
 */
package com.intellij.codeInsight.hints.presentation;

import java.awt.Point;
import java.awt.event.MouseEvent;

public interface InlayPresentation {
    int getWidth();

    int getHeight();

    default void mouseClicked(MouseEvent event, Point translated) {
    }
}
