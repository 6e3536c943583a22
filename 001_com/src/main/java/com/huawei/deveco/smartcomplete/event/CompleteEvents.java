/*
 * Holds event payload types for completion. CodeRecommendStart carries the editor, document,
 * offset, prefix and file suffix for one code recommendation request. It also carries a future
 * through which a set of lookup elements is delivered. All fields are filled through setters, and
 * the class enforces no call order and does no checks.
 */
package com.huawei.deveco.smartcomplete.event;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;

import java.util.Set;
import java.util.concurrent.CompletableFuture;

/**
 * Completion events
 *
 */
public class CompleteEvents {
    /**
     * The action for handling code recommendation
     *
     */
    public static class CodeRecommendStart {
        private Editor editor;
        private Document doc;
        private int myOffset;
        private String prefix;
        private String fileSuffix;

        /**
         * Starts as a new incomplete future, so a consumer can attach callbacks before any setter
         * runs. getPredictResult returns null only if setPredictResult is given null. Replacing
         * the future drops the link to any callbacks already attached to the old one.
         */
        private CompletableFuture<Set<LookupElement>> predictResult = new CompletableFuture<>();

        public Editor getEditor() {
            return editor;
        }

        public Document getDoc() {
            return doc;
        }

        public int getMyOffset() {
            return myOffset;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getFileSuffix() {
            return fileSuffix;
        }

        public CompletableFuture<Set<LookupElement>> getPredictResult() {
            return predictResult;
        }

        public void setEditor(Editor editor) {
            this.editor = editor;
        }

        public void setDoc(Document doc) {
            this.doc = doc;
        }

        public void setMyOffset(int myOffset) {
            this.myOffset = myOffset;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public void setFileSuffix(String fileSuffix) {
            this.fileSuffix = fileSuffix;
        }

        public void setPredictResult(CompletableFuture<Set<LookupElement>> predictResult) {
            this.predictResult = predictResult;
        }
    }
}
