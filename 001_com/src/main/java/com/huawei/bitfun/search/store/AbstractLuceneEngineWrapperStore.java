/*
 * Keeps Lucene engine wrappers keyed by index name. Subclasses supply the backing map and an
 * engine label through getEngineWrapperMap and getEngineType. Adds refuse duplicates. Deletes and
 * close release each wrapper's Lucene resources, logging rather than throwing on IOException.
 * Lookups fail with a message that depends on whether Bootstrap's index meta data store still
 * holds the key. A single scheduler serves every subclass for periodic work, and close shuts it
 * down before closing the wrappers.
 */
package com.huawei.bitfun.search.store;

import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.common.utils.LoggerUtils;
import com.huawei.bitfun.search.wrapper.LuceneEngineWrapper;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * EngineWrapperStore abstract class
 *
 */
public abstract class AbstractLuceneEngineWrapperStore implements Store<String, LuceneEngineWrapper> {
    private static final Logger log = LoggerFactory.getLogger(AbstractLuceneEngineWrapperStore.class);

    /**
     * Static, so one two-thread pool serves every subclass; calling close on any one store shuts
     * it down for all of them.
     */
    protected static final ScheduledExecutorService SCHEDULED_EXECUTOR_SERVICE =
            new ScheduledThreadPoolExecutor(2);

    @Override
    public void addElement(String key, LuceneEngineWrapper value) {
        // putIfAbsent keeps the first wrapper stored for a key; on a duplicate the stored one
        // stays in place and the caller still owns the rejected value.
        LuceneEngineWrapper old = getEngineWrapperMap().putIfAbsent(key, value);
        if (Objects.nonNull(old)) {
            throw ExceptionHelper.createBitFunException("engineType:" + getEngineType()
                    + ", LuceneEngineWrapper for index=" + key + " already exits.");
        }
    }

    @Override
    public LuceneEngineWrapper updateElement(String key, LuceneEngineWrapper newValue) {
        // Wrappers cannot be swapped in place; replacing one means deleteElement then addElement.
        throw new UnsupportedOperationException("engineType:" + getEngineType()
                + ", IndexWriterStore not support updateElement(String, LuceneEngineWrapper)");
    }

    @Override
    public LuceneEngineWrapper deleteElement(String key) {
        // The entry leaves the map before close runs, so lookups stop seeing it even if closing
        // fails.
        LuceneEngineWrapper removed = getEngineWrapperMap().remove(key);
        if (Objects.nonNull(removed)) {
            try {
                removed.close();
            } catch (IOException exception) {
                log.warn("engineType: {}, close lucene engine failed when delete index={}",
                        LoggerUtils.processCrlf(getEngineType()), LoggerUtils.processCrlf(key));
            }
        }

        return removed;
    }

    @Override
    public LuceneEngineWrapper getElement(String key) {
        LuceneEngineWrapper luceneEngineWrapper = getEngineWrapperMap().get(key);
        // An index whose meta data still exists but has no wrapper is reported as unavailable,
        // otherwise as not existing; the message is built even when the wrapper is found.
        String message = Bootstrap.INDEX_MATA_DATA_STORE.containsKey(key) ? String.format("index=%s is unavailable", key)
                : String.format("index=%s not exists", key);
        ExceptionHelper.throwValidateFailedExceptionIfNull(luceneEngineWrapper, message);
        return luceneEngineWrapper;
    }

    @Override
    public Map<String, LuceneEngineWrapper> getAllEntries() {
        // Read-only view over the live map, so later adds and deletes show through it.
        return Collections.unmodifiableMap(getEngineWrapperMap());
    }

    @Override
    public boolean containsKey(String key) {
        return getEngineWrapperMap().containsKey(key);
    }

    @Override
    public void close() {
        // shutdown stops further scheduled runs without waiting for one in progress; the wrappers
        // are then closed but left in the map.
        SCHEDULED_EXECUTOR_SERVICE.shutdown();
        for (Map.Entry<String, LuceneEngineWrapper> entry : getEngineWrapperMap().entrySet()) {
            try {
                entry.getValue().close();
            } catch (IOException exception) {
                // A failure on one wrapper is only logged, and the loop goes on to close the rest.
                log.warn("engineType: {}, close lucene engine for index={} failed",
                        LoggerUtils.processCrlf(getEngineType()),
                        LoggerUtils.processCrlf(entry.getKey()));
            }
        }
    }

    /**
     * getEngineWrapperMap
     *
     * @return LuceneEngineWrapper key-value pair
     */
    protected abstract Map<String, LuceneEngineWrapper> getEngineWrapperMap();

    /**
     * getEngineType
     *
     * @return engine type
     */
    protected abstract String getEngineType();
}
