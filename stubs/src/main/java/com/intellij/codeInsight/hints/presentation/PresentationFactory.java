/*
 * Stand-in for the host's factory of inlay presentations of an editor: texts (a character is 7 by 16 pixels, small
 * text 6 by 14), a rounded background with an inset (4 pixels each side), a sequence joined by separators, blank
 * space, and a button that runs its click listener when clicked.
 */
package com.intellij.codeInsight.hints.presentation;

import com.intellij.codeInsight.hints.InlayPresentationFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Pair;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class PresentationFactory implements InlayPresentationFactory {
    /**
     * The editor is kept but never read: sizes here do not depend on its font, unlike the
     * platform's factory, which measures text with the editor's font metrics.
     */
    private final Editor editor;

    public PresentationFactory(Editor editor) {
        this.editor = editor;
    }

    public InlayPresentation text(String text) {
        return new Text(text, 7, 16);
    }

    public InlayPresentation smallText(String text) {
        return new Text(text, 6, 14);
    }

    public InlayPresentation textSpacePlaceholder(int length, boolean isSmall) {
        return new Text(" ".repeat(length), isSmall ? 6 : 7, isSmall ? 14 : 16);
    }

    /**
     * Nothing is painted and no rounded background is kept; the wrapper only adds the 8 pixels of
     * inset to the width and height of the base.
     */
    public InlayPresentation roundWithBackgroundAndSmallInset(InlayPresentation base) {
        return new Wrapped(base, 8, 8);
    }

    public InlayPresentation join(List<InlayPresentation> presentations, Supplier<InlayPresentation> separator) {
        List<InlayPresentation> parts = new ArrayList<>();
        for (InlayPresentation presentation : presentations) {
            if (!parts.isEmpty()) {
                parts.add(separator.get());
            }
            parts.add(presentation);
        }
        return new Sequence(parts);
    }

    /**
     * The clicked presentation, the hover listener and the state are ignored, so the button never
     * switches to the clicked presentation after a click, unlike the platform's button, which
     * does.
     */
    public Pair<InlayPresentation, Boolean> button(InlayPresentation defaultPresentation,
        InlayPresentation clickedPresentation, ClickListener clickListener, HoverListener hoverListener,
        boolean initialState) {
        return Pair.create(new Button(defaultPresentation, clickListener), initialState);
    }

    private static final class Text implements InlayPresentation {
        private final String text;

        private final int charWidth;

        private final int height;

        Text(String text, int charWidth, int height) {
            this.text = text;
            this.charWidth = charWidth;
            this.height = height;
        }

        @Override
        public int getWidth() {
            return text.length() * charWidth;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private static class Wrapped implements InlayPresentation {
        final InlayPresentation base;

        private final int extraWidth;

        private final int extraHeight;

        Wrapped(InlayPresentation base, int extraWidth, int extraHeight) {
            this.base = base;
            this.extraWidth = extraWidth;
            this.extraHeight = extraHeight;
        }

        @Override
        public int getWidth() {
            return base.getWidth() + extraWidth;
        }

        @Override
        public int getHeight() {
            return base.getHeight() + extraHeight;
        }

        @Override
        public void mouseClicked(MouseEvent event, Point translated) {
            base.mouseClicked(event, translated);
        }

        @Override
        public String toString() {
            return base.toString();
        }
    }

    private static final class Button extends Wrapped {
        private final ClickListener clickListener;

        Button(InlayPresentation base, ClickListener clickListener) {
            super(base, 0, 0);
            this.clickListener = clickListener;
        }

        @Override
        public void mouseClicked(MouseEvent event, Point translated) {
            clickListener.onClick(event, translated);
        }
    }

    private static final class Sequence implements InlayPresentation {
        private final List<InlayPresentation> parts;

        Sequence(List<InlayPresentation> parts) {
            this.parts = parts;
        }

        @Override
        public int getWidth() {
            return parts.stream().mapToInt(InlayPresentation::getWidth).sum();
        }

        @Override
        public int getHeight() {
            return parts.stream().mapToInt(InlayPresentation::getHeight).max().orElse(0);
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder();
            parts.forEach(text::append);
            return text.toString();
        }
    }
}
