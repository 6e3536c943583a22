/*
 * Sends non-search requests to the clients in order of priority. The first client runs on the
 * calling thread, so a MajorEngineFailedException from it reaches the caller as a BitFunException
 * and the other clients never start. The remaining clients run in the background on the generic
 * pool.
 */
package com.huawei.bitfun.search.handler;

import com.huawei.bitfun.search.callback.EngineCallBack;
import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.common.exception.MajorEngineFailedException;
import com.huawei.bitfun.search.context.AbstractContext;
import com.huawei.bitfun.search.engine.Order;
import com.huawei.bitfun.search.engine.client.Client;

import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericHandler extends AbstractHandler {

    private static final Logger log = LoggerFactory.getLogger(GenericHandler.class);

    public GenericHandler(AbstractContext context, EngineCallBack<?> callback) {
        super(context, callback);
    }

    @Override
    protected void doHandler(List<Client> clients) {
        try {
            // the first client by order runs synchronously, the rest in parallel
            serialHandle(clients.subList(0, 1));
            // With one client, this sublist is empty and no parallel work is started.
            parallelHandle(clients.subList(1, clients.size()));
        } catch (MajorEngineFailedException exception) {
            throw ExceptionHelper.createBitFunException(exception);
        }
    }

    @Override
    protected List<Client> getClients() {
        List<Client> clients = super.getClients();
        // The list is sorted in place by ascending getOrder value, so the lowest-ordered client is
        // the one run on the calling thread.
        clients.sort(Comparator.comparing(Order::getOrder));
        return clients;
    }
}
