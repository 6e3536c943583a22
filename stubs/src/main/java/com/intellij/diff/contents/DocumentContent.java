// Stand-in for the host's text side of a comparison.
package com.intellij.diff.contents;

import com.intellij.openapi.editor.Document;

public interface DocumentContent extends DiffContent {
    Document getDocument();
}
