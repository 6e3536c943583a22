/*
 * Maps engine type strings to Client implementations found by the service loader, building the map
 * once when the class loads. Lookups first require the type to be in the active engine settings,
 * then require a loaded client for it.
 */
package com.huawei.bitfun.search.engine.client;

import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.settings.EngineSettings;
import com.huawei.bitfun.search.utils.ServiceLoaderUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * the default client pool
 *
 */
public class DefaultClientPool implements ClientPool {
    private static final Map<String, Client> ALL_ENGINE_CLIENTS;

    static {
        Map<String, Client> allEngineClients = new HashMap<>(2);
        // Keys come from each client's getEngineType, so a later client reporting the same type
        // replaces an earlier one in the map.
        ServiceLoaderUtils.spiOf(Client.class).forEach(client -> allEngineClients.put(client.getEngineType(), client));
        ALL_ENGINE_CLIENTS = Collections.unmodifiableMap(allEngineClients);
    }

    @Override
    public Client getByEngineType(String engineType) {
        // The activity check runs first, so a type that is both inactive and unknown is reported
        // as inactive.
        if (!EngineSettings.INSTANCE.getActiveEngines().contains(engineType)) {
            throw ExceptionHelper.createValidateFailedException("inactive engine type: " + engineType);
        }
        if (!ALL_ENGINE_CLIENTS.containsKey(engineType)) {
            throw ExceptionHelper.createValidateFailedException("unknown engine type: " + engineType);
        }

        return ALL_ENGINE_CLIENTS.get(engineType);
    }
}
