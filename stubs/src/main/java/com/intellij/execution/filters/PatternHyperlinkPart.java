// Stand-in for the host's PatternHyperlinkPart: what a group of a link pattern holds.
package com.intellij.execution.filters;

public enum PatternHyperlinkPart {
    HYPERLINK, PATH, LINE, COLUMN
}
