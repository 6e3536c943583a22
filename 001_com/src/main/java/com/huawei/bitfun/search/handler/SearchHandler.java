/*
 * Sends a search to every client at once on the search thread pool, with no client run on the
 * calling thread; preHandle has already set the context to expect one response per client.
 */
package com.huawei.bitfun.search.handler;

import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.callback.EngineCallBack;
import com.huawei.bitfun.search.context.SearchContext;
import com.huawei.bitfun.search.engine.client.Client;

import java.util.List;

public class SearchHandler extends AbstractHandler {
    public SearchHandler(SearchContext context, EngineCallBack<?> callBack) {
        super(context, callBack);
    }

    @Override
    protected void doHandler(List<Client> clients) {
        parallelHandle(clients);
    }

    @Override
    protected void parallelHandle(List<Client> clients) {
        clients.forEach(client -> {
            // This uses the search pool instead of the generic pool, so search tasks do not wait
            // behind other operations.
            Bootstrap.SEARCH_CLIENT_THREAD_POOL_EXECUTOR.execute(() -> client.execute(context, callback));
        });
    }
}
