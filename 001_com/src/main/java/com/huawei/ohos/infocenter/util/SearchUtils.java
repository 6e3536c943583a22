/*
 * Runs operations against the search engine: each method wraps the caller's consumer in a
 * CommonCallBack, pairs it with the given context in a handler, and calls handle. Index creation
 * and the document add, get and delete operations go through GenericHandler, while search uses
 * SearchHandler. GENERIC_CONSUMER is a ready-made consumer for callers that only need failures
 * logged.
 */
package com.huawei.ohos.infocenter.util;

import com.huawei.bitfun.search.collector.CollectorResult;
import com.huawei.bitfun.search.common.exception.BitFunException;
import com.huawei.bitfun.search.context.AddDocumentsContext;
import com.huawei.bitfun.search.context.Context;
import com.huawei.bitfun.search.context.CreateIndexContext;
import com.huawei.bitfun.search.context.DeleteDocumentsContext;
import com.huawei.bitfun.search.context.GetDocumentContext;
import com.huawei.bitfun.search.context.SearchContext;
import com.huawei.bitfun.search.handler.GenericHandler;
import com.huawei.bitfun.search.handler.SearchHandler;
import com.huawei.ohos.infocenter.service.search.CommonCallBack;
import com.intellij.openapi.diagnostic.Logger;

import java.util.function.Consumer;

/**
 * search tools
 */
public class SearchUtils {

    private static final Logger LOGGER = Logger.getInstance(SearchUtils.class);

    /**
     * 通用回调，失败时记录搜索引擎返回内容
     */
    public static final Consumer<Context> GENERIC_CONSUMER = context -> {
        // Logs the engine's response body only when the collected result is a CollectorResult
        // marked unsuccessful; successes and other result types are ignored.
        if (context.getCollector().getCollectResult() instanceof CollectorResult
            && !((CollectorResult) context.getCollector().getCollectResult()).isSuccess()) {
            LOGGER.info(((CollectorResult) context.getCollector().getCollectResult()).getBody());
        }
    };

    /**
     * 创建索引
     *
     * @param context        创建索引 context
     * @param resultConsumer resultConsumer
     */
    public static void createIndex(CreateIndexContext context, Consumer<Context> resultConsumer) {
        // BitFunException must be unchecked, since these methods declare no throws and
        // deleteDocuments catches it, so a failure raised in handle here reaches the caller.
        GenericHandler handler = new GenericHandler(context, new CommonCallBack(resultConsumer));
        handler.handle();
    }

    /**
     * 新增文档
     *
     * @param context        新增文档 context
     * @param resultConsumer resultConsumer
     */
    public static void addDocuments(AddDocumentsContext context, Consumer<Context> resultConsumer) {
        GenericHandler handler = new GenericHandler(context, new CommonCallBack(resultConsumer));
        handler.handle();
    }

    /**
     * 获取文档
     *
     * @param context        获取文档 context
     * @param resultConsumer resultConsumer
     */
    public static void getDocuments(GetDocumentContext context, Consumer<Context> resultConsumer) {
        GenericHandler handler = new GenericHandler(context, new CommonCallBack(resultConsumer));
        handler.handle();
    }

    /**
     * 删除文档
     *
     * @param context        删除文档 context
     * @param resultConsumer resultConsumer
     */
    public static void deleteDocuments(DeleteDocumentsContext context, Consumer<Context> resultConsumer) {
        // Unlike the other operations, a BitFunException raised while building or running the
        // delete handler is swallowed and only logged, so the caller sees no exception.
        try {
            GenericHandler handler = new GenericHandler(context, new CommonCallBack(resultConsumer));
            handler.handle();
        } catch (BitFunException exception) {
            LOGGER.info("delete documents failed");
        }
    }

    /**
     * 检索
     *
     * @param context        搜索 context
     * @param resultConsumer resultConsumer
     */
    public static void search(SearchContext context, Consumer<Context> resultConsumer) {
        // Only the handler type differs from the other operations; the consumer is wrapped the
        // same way.
        SearchHandler handler = new SearchHandler(context, new CommonCallBack(resultConsumer));
        handler.handle();
    }
}
