package com.huawei.ace.lsp.extensions;

import org.eclipse.lsp4j.TextDocumentPositionParams;

/**
 * A completion request in a debugger's expression field: the position where the program stopped, and the
 * expression typed so far with the caret's offset in it.
 */
public class TextDocumentPositionDebugParams extends TextDocumentPositionParams {
    private String inputStr;

    private int inputOffset;

    public String getInputStr() {
        return inputStr;
    }

    public void setInputStr(String inputStr) {
        this.inputStr = inputStr;
    }

    public int getInputOffset() {
        return inputOffset;
    }

    public void setInputOffset(int inputOffset) {
        this.inputOffset = inputOffset;
    }
}
