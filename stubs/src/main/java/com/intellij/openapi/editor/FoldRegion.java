// Stand-in for the host's FoldRegion: a foldable range of an editor's document.
package com.intellij.openapi.editor;

public interface FoldRegion {
    int getStartOffset();

    int getEndOffset();

    boolean isExpanded();
}
