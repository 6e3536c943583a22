/*
 * Search field that sends its whole current text to a SampleSearchListener after every insert,
 * removal or attribute change, and calls clearSearchQuery when SearchTextField reports the field
 * cleared. The listener is optional: until one is set, edits and clears are ignored.
 */
package com.huawei.deveco.projectmgmt.ohos.sample;

import com.intellij.ui.SearchTextField;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Sample Search TextField
 */
public class SampleSearchTextField extends SearchTextField {
    private static final long serialVersionUID = 4359709211352400087L;
    private transient SampleSearchListener sampleSearchListener;

    public SampleSearchTextField() {
        this(false);
    }

    public SampleSearchTextField(boolean shouldEnableHistoryPopup) {
        super(shouldEnableHistoryPopup);
    }

    /**
     * set SearchListener
     *
     * @param searchListener looking for listener
     */
    public void setSampleSearchListener(SampleSearchListener searchListener) {
        this.sampleSearchListener = searchListener;
        // Every call adds another document listener, and all of them forward to the listener set
        // most recently.
        this.addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent event) {
                update(event);
            }

            @Override
            public void removeUpdate(DocumentEvent event) {
                update(event);
            }

            @Override
            public void changedUpdate(DocumentEvent event) {
                update(event);
            }
        });
    }

    private void update(DocumentEvent documentEvent) {
        if (sampleSearchListener == null || documentEvent == null) {
            return;
        }
        // Sends the full text, not just the change, so the receiver can rerun the whole query.
        sampleSearchListener.search(getText());
    }

    @Override
    protected void onFieldCleared() {
        if (sampleSearchListener != null) {
            sampleSearchListener.clearSearchQuery();
        }
    }

    public interface SampleSearchListener {
        void search(String querySample);

        void clearSearchQuery();
    }
}
