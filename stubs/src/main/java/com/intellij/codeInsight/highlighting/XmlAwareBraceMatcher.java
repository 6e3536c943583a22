/*
 * Stand-in for the host's brace matcher that also pairs markup tags (absent from intellij-core).
 */
package com.intellij.codeInsight.highlighting;

import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileTypes.FileType;

public interface XmlAwareBraceMatcher extends BraceMatcher {
    boolean isStrictTagMatching(FileType fileType, int braceGroup);

    boolean areTagsCaseSensitive(FileType fileType, int braceGroup);

    String getTagName(CharSequence fileText, HighlighterIterator iterator);
}
