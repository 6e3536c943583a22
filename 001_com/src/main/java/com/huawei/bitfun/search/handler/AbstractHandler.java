/*
 * Checks and prepares a request context once, when a handler is built, then sends it to the engine
 * clients that match its engine types. The constructor stores the context and callback and runs
 * checkContext, which may throw and which also changes the context: it drops analyzers from
 * non-text index properties and sets the search count. handle() calls preHandle to look up the
 * clients and set how many responses the context should expect, fails if there are no clients, and
 * then passes them to the subclass's doHandler. Every client gets the same context and callback,
 * either on the calling thread (serialHandle) or on the generic thread pool (parallelHandle).
 */
package com.huawei.bitfun.search.handler;

import com.google.common.collect.Lists;
import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.callback.EngineCallBack;
import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.context.AbstractContext;
import com.huawei.bitfun.search.context.AddDocumentsContext;
import com.huawei.bitfun.search.context.CreateIndexContext;
import com.huawei.bitfun.search.context.DeleteDocumentsContext;
import com.huawei.bitfun.search.context.SearchContext;
import com.huawei.bitfun.search.context.UpdateDocumentContext;
import com.huawei.bitfun.search.engine.OpType;
import com.huawei.bitfun.search.engine.client.Client;
import com.huawei.bitfun.search.utils.CommonUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * the top layer handler for all api endpoints
 */
public abstract class AbstractHandler implements Handler {
    /**
     * the context of a request
     */
    protected final AbstractContext context;

    /**
     * callback invoked by the engine clients
     */
    protected final EngineCallBack<?> callback;

    /**
     * Both fields are set before checkContext runs, so a context that fails a check makes the
     * constructor throw and no handler is created.
     */
    protected AbstractHandler(AbstractContext context, EngineCallBack<?> callback) {
        this.context = context;
        this.callback = callback;
        this.checkContext(context);
    }

    /**
     * context.check() runs first; a null collector then raises a BitFunException before any of the
     * type-specific checks below.
     */
    private void checkContext(AbstractContext context) {
        context.check();
        ExceptionHelper.throwBitFunExceptionIfNull(context.getCollector(), "collector in context must not be null.");

        if (context instanceof AddDocumentsContext) {
            AddDocumentsContext addDocumentsContext = (AddDocumentsContext) context;
            List<Map<String, Object>> documents = addDocumentsContext.getDocuments();
            // Each document must have an "_id" entry, because its value is turned into a string
            // and used as the document id in both field checks.
            documents.forEach(document -> {
                CommonUtils.fieldValueTypeCheck(document.get("_id").toString(), document, addDocumentsContext.getIndexName());
                CommonUtils.fieldValueCheck(document.get("_id").toString(), document, addDocumentsContext.getIndexName());
            });
        }

        if (context instanceof UpdateDocumentContext) {
            UpdateDocumentContext updateDocumentContext = (UpdateDocumentContext) context;
            CommonUtils.fieldValueTypeCheck(updateDocumentContext.getId(), updateDocumentContext.getDocument(), updateDocumentContext.getIndexName());
            CommonUtils.fieldValueCheck(updateDocumentContext.getId(), updateDocumentContext.getDocument(), updateDocumentContext.getIndexName());
        }

        if (context instanceof DeleteDocumentsContext) {
            DeleteDocumentsContext deleteDocumentsContext = (DeleteDocumentsContext) context;
            // The mode is checked before the request parameters, which are checked against this
            // same context.
            deleteDocumentsContext.checkMode();
            deleteDocumentsContext.getDeleteDocumentsReq().checkParams(deleteDocumentsContext);
        }

        if (context instanceof CreateIndexContext) {
            CreateIndexContext createIndexContext = (CreateIndexContext) context;
            // This edits the request in place: any property whose "type" is not exactly "text",
            // including one with no "type", loses its "analyzer" entry.
            createIndexContext.getCreatIndexReq().getProperties().values().forEach(map -> {
                if (!StringUtils.equals(map.get("type"), "text")) {
                    map.remove("analyzer");
                }
            });
        }

        if (context instanceof SearchContext) {
            SearchContext searchContext = (SearchContext) context;
            // a fixed upper bound is used when the total count is requested
            int searchCount = Boolean.TRUE.equals(searchContext.getSearchReq().getNeedTotal()) ?
                    10000 : searchContext.getSearchReq().getLimit() * (searchContext.getSearchReq().getOffset()  + 1);
            searchContext.setSearchCount(searchCount);
        }
    }

    @Override
    public void handle() {
        List<Client> clients = preHandle();
        // The list is empty only when the context names no engine types, because getClients adds
        // one entry for each type.
        if (clients.isEmpty()) {
            throw ExceptionHelper.createBitFunException("no clients build success for engine types: " + context.getEngineTypes());
        }
        doHandler(clients);
    }

    /**
     * we use this method to do pre handle work, the doHandle must call after it
     *
     * @return clients
     */
    protected List<Client> preHandle() {
        List<Client> clients = getClients();
        // A search expects one response from each client; every other operation expects exactly
        // one response.
        if (context.getOpType() == OpType.SEARCH) {
            context.setExpectedResponseNum(clients.size());
        } else {
            context.setExpectedResponseNum(1);
        }
        return clients;
    }

    /**
     * do handle action
     *
     * @param clients the client
     */
    protected abstract void doHandler(List<Client> clients);

    protected void parallelHandle(List<Client> clients) {
        clients.forEach(client -> {
            // Each task is handed to the shared generic pool and the method returns at once,
            // without waiting for any client or catching its exceptions.
            Bootstrap.GENERIC_CLIENT_THREAD_POOL_EXECUTOR.execute(() -> client.execute(context, callback));
        });
    }

    protected void serialHandle(List<Client> clients) {
        // Clients run one after another on the calling thread, in list order; an exception from
        // one client stops the ones after it.
        clients.forEach(client -> client.execute(context, callback));
    }

    /**
     * get clients from the client pool
     *
     * @return clients
     */
    protected List<Client> getClients() {
        // The list keeps the order of getEngineTypes and can be changed, so subclasses may sort
        // it.
        List<Client> clients = Lists.newLinkedList();
        context.getEngineTypes().forEach(engineType ->
                clients.add(Bootstrap.CLIENT_POOL.getByEngineType(engineType))
        );
        return clients;
    }
}
