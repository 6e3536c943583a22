/*
 * Turns Lucene TopDocs into maps of OneHit for the "lucene_doc" engine. For each ScoreDoc,
 * buildOneHit reads the stored fields through a visitor from the index's engine wrapper and
 * reparses the stored "_source" string as JSON. It attaches sorted highlight snippets when
 * present, shapes the result with parseOneHit using that index's metadata, then sets the id and
 * score. Get results use the plain visitor, and search results use a highlighting visitor when
 * both a query and highlight settings exist. Index-metadata and health parsing throw
 * UnsupportedOperationException.
 */
package com.huawei.bitfun.search.engine.parser;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.common.pojo.CustomPassageFormatter;
import com.huawei.bitfun.search.common.pojo.Snippet;
import com.huawei.bitfun.search.common.utils.JsonUtils;
import com.huawei.bitfun.search.context.req.SearchReq;
import com.huawei.bitfun.search.engine.parser.common.IndexQueryResult;
import com.huawei.bitfun.search.engine.parser.common.OneHit;
import com.huawei.bitfun.search.engine.parser.context.LuceneSearchParserContext;
import com.huawei.bitfun.search.engine.parser.context.ParserContext;
import com.huawei.bitfun.search.engine.response.GetHealthResponse;
import com.huawei.bitfun.search.engine.supplier.LuceneDocEngineTypeSupplier;
import com.huawei.bitfun.search.settings.EngineConfig;
import com.huawei.bitfun.search.settings.EngineSettings;
import com.huawei.bitfun.search.utils.CommonUtils;
import com.huawei.bitfun.search.visitor.AbstractJsonResultFieldVisitor;
import com.huawei.bitfun.search.visitor.DefaultJsonResultFieldVisitor;
import com.huawei.bitfun.search.visitor.HighlightJsonResultFieldVisitor;

import java.io.IOException;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.highlight.DefaultEncoder;
import org.apache.lucene.search.uhighlight.UnifiedHighlighter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LuceneDocDocJsonParser extends AbstractParser<TopDocs>
        implements JsonParser<TopDocs>, LuceneDocEngineTypeSupplier {
    private static final Logger log = LoggerFactory.getLogger(LuceneDocDocJsonParser.class);

    /**
     * Read once when the class loads; its highlight fragment number caps how many snippets per
     * field sortHighlightNode keeps.
     */
    private static final EngineConfig LUCENE_DOC_ENGINE_CONFIG =
            EngineSettings.INSTANCE.getEngineConfigs().get("lucene_doc");

    @Override
    public Map<String, IndexQueryResult> parseGetIndexResult(ParserContext<TopDocs> parserContext) {
        throw new UnsupportedOperationException("unsupported parseGetIndexResult");
    }

    @Override
    public Map<String, OneHit> parseGetDataResult(ParserContext<TopDocs> parserContext) {
        Objects.requireNonNull(parserContext, "parserContext must not be null.");
        try {
            // LinkedHashMap keeps the order of scoreDocs, and putIfAbsent keeps the first hit when
            // two documents share an id.
            Map<String, OneHit> result = new LinkedHashMap<>();
            for (ScoreDoc scoreDoc : parserContext.getSourceData().scoreDocs) {
                // A null query and null highlight select the plain visitor, so get results never
                // carry "_highlight".
                OneHit oneHit = buildOneHit(scoreDoc, null, parserContext.getIndexName(), null);
                result.putIfAbsent(oneHit.getId(), oneHit);
            }
            return result;
        } catch (IOException exception) {
            // IOException from reading stored fields or parsing "_source" is rethrown through
            // ExceptionHelper with a fixed message.
            throw ExceptionHelper.createBitFunException("parseGetDataResult failed.");
        }
    }

    @Override
    public Map<String, OneHit> parseSearchDataResult(ParserContext<TopDocs> parserContext) {
        Objects.requireNonNull(parserContext, "parserContext must not be null.");
        // Only this context type carries the query and highlight settings that buildOneHit needs
        // for highlighting.
        if (!(parserContext instanceof LuceneSearchParserContext)) {
            throw ExceptionHelper.createBitFunException("input context is not SearchParserContext.");
        }
        LuceneSearchParserContext<TopDocs> searchParserContext =
                (LuceneSearchParserContext<TopDocs>) parserContext;
        try {
            Map<String, OneHit> result = new LinkedHashMap<>();
            for (ScoreDoc scoreDoc : parserContext.getSourceData().scoreDocs) {
                OneHit oneHit =
                        buildOneHit(
                                scoreDoc,
                                searchParserContext.getQuery(),
                                searchParserContext.getIndexName(),
                                searchParserContext.getHighlight());
                // Keys are prefixed with the index name, so index "docs" and id "7" give "docs:7",
                // and equal ids from different indexes get distinct keys.
                result.putIfAbsent(searchParserContext.getIndexName() + ":" + oneHit.getId(), oneHit);
            }
            return result;
        } catch (IOException exception) {
            throw ExceptionHelper.createBitFunException("parseSearchDataResult failed.");
        }
    }

    @Override
    public GetHealthResponse parseGetEngineHealthResult(ParserContext<TopDocs> parserContext) {
        throw new UnsupportedOperationException("unsupported parseGetEngineHealthResult");
    }

    private UnifiedHighlighter createUnifiedHighlighter(
            String indexName, SearchReq.Highlight highlight) {
        // Stays null without highlight settings; createFieldVisitor calls this only when highlight
        // is non-null.
        UnifiedHighlighter unifiedHighlighter = null;
        if (Objects.nonNull(highlight)) {
            // The searcher argument is null, and passages are analyzed with the analyzer held by
            // the named index's engine wrapper.
            unifiedHighlighter =
                    new UnifiedHighlighter(
                            null,
                            Bootstrap.LUCENE_DOC_ENGINE_WRAPPER_STORE
                                    .getElement(indexName)
                                    .getAnalyzer());
            // Matched terms are wrapped in the request's pre and post tags.
            unifiedHighlighter.setFormatter(
                    new CustomPassageFormatter(
                            highlight.getPreTag(), highlight.getPostTag(), new DefaultEncoder()));
        }
        return unifiedHighlighter;
    }

    private AbstractJsonResultFieldVisitor createFieldVisitor(
            String indexName, SearchReq.Highlight highlight, Query query) {
        // Highlighting needs both settings and a query; if either is missing, the plain visitor
        // collects fields without snippets.
        return (Objects.isNull(highlight) || Objects.isNull(query))
                ? new DefaultJsonResultFieldVisitor()
                : new HighlightJsonResultFieldVisitor(
                        createUnifiedHighlighter(indexName, highlight), query);
    }

    private OneHit buildOneHit(
            ScoreDoc scoreDoc, Query query, String indexName, SearchReq.Highlight highlight)
            throws IOException {
        AbstractJsonResultFieldVisitor visitor = createFieldVisitor(indexName, highlight, query);
        // The visitor collects the stored fields of Lucene document scoreDoc.doc from the named
        // index.
        Bootstrap.LUCENE_DOC_ENGINE_WRAPPER_STORE.getElement(indexName).doc(scoreDoc.doc, visitor);
        // "_source" is stored as a JSON string, so its text is reparsed into a tree before being
        // shaped.
        JsonNode jsonNode =
                JsonUtils.OBJECT_MAPPER.readTree(visitor.getResultJsonNode().get("_source").asText());
        if (visitor instanceof HighlightJsonResultFieldVisitor) {
            HighlightJsonResultFieldVisitor highlightVisitor =
                    (HighlightJsonResultFieldVisitor) visitor;
            ((ObjectNode) jsonNode).set("_highlight", sortHighlightNode(highlightVisitor.getFieldHighlightMap()));
        }

        // This index's field metadata must be non-null, since parseOneHit rejects null; an empty
        // map keeps every source field.
        Map<String, Map<String, String>> indexMetaInfos =
                Bootstrap.INDEX_MATA_DATA_STORE.getElement(indexName);
        OneHit oneHit = parseOneHit(indexMetaInfos, jsonNode);
        // The id comes from the stored "_id" field, replacing the one parseOneHit read from the
        // source JSON.
        oneHit.setId(visitor.getResultJsonNode().get("_id").asText());
        oneHit.setScore((double) scoreDoc.score);
        return oneHit;
    }

    /**
     * Sorts each field's snippet list in place by descending score and keeps at most the
     * configured fragment number. Each kept snippet is added under its field name as an object
     * {"slice": text}. For example, scores 0.2, 0.9 and 0.5 with a fragment number of 2 keep 0.9
     * then 0.5.
     */
    private ObjectNode sortHighlightNode(Map<String, List<Snippet>> fieldHighlightMap) {
        ObjectNode highlightNode = JsonUtils.OBJECT_MAPPER.createObjectNode();
        for (Map.Entry<String, List<Snippet>> entry : fieldHighlightMap.entrySet()) {
            // 对文档内所有同字段切片进行基于score降序排序
            entry.getValue().sort(Comparator.comparingDouble(Snippet::getScore).reversed());
            // 只取排序后的前fragmentNumber个切片进行结果构建
            entry.getValue().subList(0, Math.min(entry.getValue().size(),
                            LUCENE_DOC_ENGINE_CONFIG.getHighlight().getFragmentNumber().intValue()))
                    .forEach(
                            snippet -> {
                                ObjectNode highlightSliceNode = JsonUtils.OBJECT_MAPPER.createObjectNode();
                                highlightSliceNode.put("slice", snippet.getText());
                                CommonUtils.buildArrayNode(highlightNode, entry.getKey(), highlightSliceNode, true);
                            });
        }
        return highlightNode;
    }
}
