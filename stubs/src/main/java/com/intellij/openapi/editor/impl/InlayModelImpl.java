/*
 * Stand-in for the host's inlays of an editor: the elements added inline or as blocks (above or below a line), kept
 * by offset until disposed. Nothing is painted here; an inlay's renderer holds what it shows.
 */
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorCustomElementRenderer;
import com.intellij.openapi.editor.Inlay;
import com.intellij.openapi.editor.InlayModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InlayModelImpl implements InlayModel {
    private final Editor editor;

    private final List<Element<?>> inline = new CopyOnWriteArrayList<>();

    private final List<Element<?>> blocks = new CopyOnWriteArrayList<>();

    public InlayModelImpl(Editor editor) {
        this.editor = editor;
    }

    @Override
    public <T extends EditorCustomElementRenderer> Inlay<T> addInlineElement(int offset, T renderer) {
        Element<T> inlay = new Element<>(offset, renderer, inline);
        inline.add(inlay);
        return inlay;
    }

    /**
     * relatesToPrecedingText, showAbove and priority are ignored here, while the IDE's model uses
     * them to place and order block elements.
     */
    @Override
    public <T extends EditorCustomElementRenderer> Inlay<T> addBlockElement(int offset, boolean relatesToPrecedingText,
        boolean showAbove, int priority, T renderer) {
        Element<T> inlay = new Element<>(offset, renderer, blocks);
        blocks.add(inlay);
        return inlay;
    }

    @Override
    public List<Inlay<?>> getBlockElementsInRange(int startOffset, int endOffset) {
        List<Inlay<?>> found = new ArrayList<>();
        for (Element<?> inlay : blocks) {
            if (inlay.offset >= startOffset && inlay.offset <= endOffset) {
                found.add(inlay);
            }
        }
        found.sort(Comparator.comparingInt(Inlay::getOffset));
        return found;
    }

    private final class Element<T extends EditorCustomElementRenderer> implements Inlay<T> {
        /**
         * The offset is fixed at creation, whereas the IDE's inlays move with edits to the
         * document.
         */
        private final int offset;

        private final T renderer;

        private final List<Element<?>> owner;

        Element(int offset, T renderer, List<Element<?>> owner) {
            this.offset = offset;
            this.renderer = renderer;
            this.owner = owner;
        }

        @Override
        public Editor getEditor() {
            return editor;
        }

        @Override
        public T getRenderer() {
            return renderer;
        }

        @Override
        public int getOffset() {
            return offset;
        }

        @Override
        public void update() {
        }

        @Override
        public void repaint() {
        }

        @Override
        public void dispose() {
            owner.remove(this);
        }
    }
}
