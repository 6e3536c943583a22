/*
 * Extends the default visitor so that each string field is both added to the JSON result and
 * highlighted against the query. The highlighter runs on the stored text without an index
 * searcher. Only snippets marked as highlighted are kept, grouped by field name in
 * fieldHighlightMap, which callers read after the visit. Fields of other types go only through the
 * parent's handling.
 */
package com.huawei.bitfun.search.visitor;

import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.common.pojo.Snippet;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.lucene.index.FieldInfo;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.uhighlight.UnifiedHighlighter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Highlight json result field visitor, used to parse json node details of search result.
 */
public final class HighlightJsonResultFieldVisitor extends DefaultJsonResultFieldVisitor {

    private static final Logger log = LoggerFactory.getLogger(HighlightJsonResultFieldVisitor.class);

    private final UnifiedHighlighter unifiedHighlighter;

    private final Query query;

    /**
     * Keeps fields in the order Lucene visited them; a field gets a key only when at least one of
     * its snippets is highlighted.
     */
    private final Map<String, List<Snippet>> fieldHighlightMap = new LinkedHashMap<>();

    /**
     * Instantiates a new Highlight json result field visitor.
     *
     * @param unifiedHighlighter the unified highlighter
     * @param query the query
     */
    public HighlightJsonResultFieldVisitor(UnifiedHighlighter unifiedHighlighter, Query query) {
        this.unifiedHighlighter = unifiedHighlighter;
        this.query = query;
    }

    @Override
    public void stringField(FieldInfo fieldInfo, byte[] value) {
        // The parent runs first, so the JSON node already holds the value even if highlighting
        // then throws.
        super.stringField(fieldInfo, value);
        getHighlight4Node(fieldInfo, value);
    }

    private void getHighlight4Node(FieldInfo fieldInfo, byte[] value) {
        Snippet[] highlightSnippetArray;
        try {
            // highlightWithoutSearcher returns whatever the highlighter's passage formatter
            // builds. This cast holds only if that formatter yields Snippet[]. The 10 caps the
            // number of passages per value.
            highlightSnippetArray =
                    (Snippet[])this.unifiedHighlighter.highlightWithoutSearcher(fieldInfo.name,
                            this.query, new String(value, StandardCharsets.UTF_8), 10);
        } catch (IOException exception) {
            log.error("construct stringField in collectorVisitor failed");
            // The IOException is rethrown wrapped, which aborts the rest of this document's visit.
            throw ExceptionHelper.createBitFunException(exception);
        }
        if (highlightSnippetArray == null) {
            return;
        }
        for (Snippet highlightSnippet : highlightSnippetArray) {
            if (highlightSnippet.isHighlighted()) {
                // Repeated values of a multi-valued field append to the same list. For example,
                // two "title" values with one hit each give a list of two.
                this.fieldHighlightMap.computeIfAbsent(fieldInfo.name,
                        key -> new LinkedList<>()).add(highlightSnippet);
            }
        }
    }

    /**
     * Get field highlight map.
     *
     * @return the field highlight map
     */
    public Map<String, List<Snippet>> getFieldHighlightMap() {
        // Returns the internal map itself, not a copy.
        return this.fieldHighlightMap;
    }
}
