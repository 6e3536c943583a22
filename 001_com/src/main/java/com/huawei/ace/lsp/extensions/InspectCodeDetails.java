/*
 * Holds one inspection finding as plain fields with getters and setters, using the lsp4j range and
 * severity types.
 */
package com.huawei.ace.lsp.extensions;

import org.eclipse.lsp4j.DiagnosticSeverity;
import org.eclipse.lsp4j.Range;

/**
 * One finding of the language server's code inspection: where, what and how severe.
 */
public class InspectCodeDetails {
    /**
     * In the language server protocol, the lines and characters of a range count from zero.
     */
    private Range range;

    private String message;

    private DiagnosticSeverity severity;

    public Range getRange() {
        return range;
    }

    public void setRange(Range range) {
        this.range = range;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DiagnosticSeverity getSeverity() {
        return severity;
    }

    public void setSeverity(DiagnosticSeverity severity) {
        this.severity = severity;
    }
}
