// Stand-in for the host's console Filter: finds links in a console line (offsets in the whole console text).
package com.intellij.execution.filters;

import java.util.List;

public interface Filter {
    Filter[] EMPTY_ARRAY = new Filter[0];

    Result applyFilter(String line, int entireLength);

    /**
     * Unlike the platform's ResultItem, this stub keeps no highlight text attributes: an item
     * holds only its two offsets and its link.
     */
    class ResultItem {
        private final int highlightStartOffset;
        private final int highlightEndOffset;
        private final HyperlinkInfo hyperlinkInfo;

        public ResultItem(int highlightStartOffset, int highlightEndOffset, HyperlinkInfo hyperlinkInfo) {
            this.highlightStartOffset = highlightStartOffset;
            this.highlightEndOffset = highlightEndOffset;
            this.hyperlinkInfo = hyperlinkInfo;
        }

        public int getHighlightStartOffset() {
            return highlightStartOffset;
        }

        public int getHighlightEndOffset() {
            return highlightEndOffset;
        }

        public HyperlinkInfo getHyperlinkInfo() {
            return hyperlinkInfo;
        }
    }

    class Result extends ResultItem {
        private final List<ResultItem> resultItems;

        public Result(int highlightStartOffset, int highlightEndOffset, HyperlinkInfo hyperlinkInfo) {
            super(highlightStartOffset, highlightEndOffset, hyperlinkInfo);
            this.resultItems = List.of(this);
        }

        public Result(List<ResultItem> resultItems) {
            super(0, 0, null);
            this.resultItems = resultItems;
        }

        public List<ResultItem> getResultItems() {
            return resultItems;
        }
    }
}
