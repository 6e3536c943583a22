/*
 * Manages Lucene indexes on top of the shared client base: it creates, deletes and lists indexes
 * and reports engine health, while subclasses supply the engine type, config, wrapper store and
 * field properties. Create and delete keep two things in step: index meta data stored through the
 * base class, and a LuceneEngineWrapper held in the subclass's store under the index name. Listing
 * reads index names from the directories under the configured data path rather than from the
 * store. Every public operation first checks that the context has the expected subtype and throws
 * otherwise.
 */
package com.huawei.bitfun.search.engine.client;

import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.context.Context;
import com.huawei.bitfun.search.context.CreateIndexContext;
import com.huawei.bitfun.search.context.DeleteIndexContext;
import com.huawei.bitfun.search.context.GetEngineHealthContext;
import com.huawei.bitfun.search.context.GetIndexContext;
import com.huawei.bitfun.search.engine.parser.common.IndexQueryResult;
import com.huawei.bitfun.search.engine.response.CommonResponse;
import com.huawei.bitfun.search.engine.response.GetHealthResponse;
import com.huawei.bitfun.search.engine.response.GetIndexResponse;
import com.huawei.bitfun.search.settings.EngineConfig;
import com.huawei.bitfun.search.store.Store;
import com.huawei.bitfun.search.wrapper.LuceneEngineWrapper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * the lucene client abstract
 *
 */
public abstract class AbstractLuceneClient extends AbstractClient {
    /**
     * Used only to log a failed meta data cleanup after index creation fails.
     */
    private static final Logger log = LoggerFactory.getLogger(AbstractLuceneClient.class);

    @Override
    public abstract String getEngineType();

    @Override
    public synchronized CommonResponse executeCreateIndex(Context context) {
        // A wrong context type is thrown as an exception rather than returned as an unsuccessful
        // response, and the same holds for the other operations.
        if (!(context instanceof CreateIndexContext)) {
            throw ExceptionHelper.createBitFunException("input context is not createIndexContext.");
        }

        // validate index name is exist or not
        CreateIndexContext createIndexContext = (CreateIndexContext) context;
        String indexName = createIndexContext.getCreatIndexReq().getIndexName();
        // Create passes false and delete passes true as the second argument, so the same check
        // serves both operations.
        checkIndexNameExist(indexName, false);
        // insert index meta file
        storeIndexMetaData(createIndexContext);
        // Meta data is already stored here; if building the wrapper throws, it is removed again, and
        // the IOException becomes a fixed-message exception.
        try {
            // insert memory
            insertWrapperStore(indexName);
        } catch (IOException exception) {
            try {
                // A failure here is only logged, so the caller still receives the create failure
                // below rather than the cleanup error.
                deleteIndexMetaData(indexName);
            } catch (Exception cleanupException) {
                log.warn("remove index meta data failed.", cleanupException);
            }
            // The original IOException is not attached; only the fixed message reaches the caller.
            throw ExceptionHelper.createBitFunException("create index failed.");
        }
        return CommonResponse.successResponseWithEngineType(getEngineType());
    }

    @Override
    public CommonResponse executeDeleteIndex(Context context) {
        if (!(context instanceof DeleteIndexContext)) {
            throw ExceptionHelper.createBitFunException("input context is not DeleteIndexContext.");
        }
        // validate index name is exist or not
        DeleteIndexContext deleteIndexContext = (DeleteIndexContext) context;
        String indexName = deleteIndexContext.getIndexName();
        // The check runs before the wrapper is taken from the store, so the store is not touched
        // when it fails.
        checkIndexNameExist(indexName, true);
        // The wrapper leaves the store before anything is deleted and is put back if a deletion
        // below fails. Files go before meta data, so a failed file deletion keeps the meta
        // data.
        LuceneEngineWrapper deletedLuceneEngine = getWrapperStore().deleteElement(indexName);
        try {
            deletedLuceneEngine.deleteIndex();
            deleteIndexMetaData(indexName);
        } catch (IOException ioException) {
            getWrapperStore().addElement(indexName, deletedLuceneEngine);
            throw ExceptionHelper.createBitFunException("delete index failed.");
        }
        return CommonResponse.successResponseWithEngineType(getEngineType());
    }

    @Override
    public GetIndexResponse executeGetIndex(Context context) {
        if (!(context instanceof GetIndexContext)) {
            throw ExceptionHelper.createBitFunException("input context is not GetIndexContext.");
        }
        // Starts empty, so the putIfAbsent calls in buildGetIndexResponse act like plain puts.
        Map<String, IndexQueryResult> indexQueryResultMap = new HashMap<>();
        Set<String> indexNames;
        // Files.list returns only the immediate entries of the data directory, and
        // try-with-resources closes the stream.
        try (Stream<Path> paths = Files.list(
                FileUtils.getFile(getEngineConfig().getDataPath()).toPath())) {
            // Only subdirectories count as indexes; plain files in the data path are ignored.
            indexNames = paths.filter(Files::isDirectory)
                    .map(Path::toFile)
                    .map(File::getName)
                    .collect(Collectors.toSet());
        } catch (IOException exception) {
            // Any I/O failure, such as an unreadable data path, gives an empty name set, so a full
            // listing succeeds with no indexes and a named query reports that the index does not
            // exist.
            indexNames = Collections.emptySet();
        }
        return buildGetIndexResponse((GetIndexContext) context, indexQueryResultMap, indexNames);
    }

    @Override
    public GetHealthResponse executeGetEngineHealth(Context context) {
        if (!(context instanceof GetEngineHealthContext)) {
            throw ExceptionHelper.createBitFunException("input context is not GetEngineHealthContext.");
        }

        // Success is set for any health context without querying the engine or the store.
        GetHealthResponse getHealthResponse = new GetHealthResponse(getEngineType());
        getHealthResponse.setSuccess(true);
        return getHealthResponse;

    }

    /**
     * Its data path is the directory that executeGetIndex scans for index names.
     */
    protected abstract EngineConfig getEngineConfig();

    /**
     * The same store is filled by create, emptied by delete, and refilled when a deletion fails.
     */
    protected abstract Store<String, LuceneEngineWrapper> getWrapperStore();

    /**
     * Looked up per index name when the wrapper is built during create.
     */
    protected abstract Map<String, Map<String, String>> getFieldProperties(String indexName);

    private void insertWrapperStore(String indexName) throws IOException {
        Map<String, Map<String, String>> properties = getFieldProperties(indexName);
        // If building the wrapper throws IOException, nothing is added to the store and
        // executeCreateIndex handles the exception.
        getWrapperStore().addElement(indexName,
                LuceneEngineWrapper.buildLuceneEngineWrapper(getEngineType(), indexName, properties));
    }

    private GetIndexResponse buildGetIndexResponse(GetIndexContext context,
                                                   Map<String, IndexQueryResult> indexQueryResultMap,
                                                   Set<String> indexNames) {
        GetIndexResponse getIndexResponse = new GetIndexResponse(getEngineType());
        String queryIndexName = context.getIndexName();
        // A blank name means list every index, for example names {a, b} give two entries, each a
        // fresh IndexQueryResult.
        if (StringUtils.isBlank(queryIndexName)) {
            for (String indexName : indexNames) {
                indexQueryResultMap.putIfAbsent(indexName, new IndexQueryResult(indexName));
            }
        } else {
            // For example, with names {a, b}, a query for c returns success false with the message
            // index=c not exists, and no meta data is loaded.
            if (!indexNames.contains(queryIndexName)) {
                getIndexResponse.setSuccess(false);
                getIndexResponse.setErrMsg(String.format("index=%s not exists", queryIndexName));
                return getIndexResponse;
            }
            indexQueryResultMap.putIfAbsent(queryIndexName, new IndexQueryResult(queryIndexName));
        }
        // Meta data is filled in on the collected entries before the map is attached to the
        // response.
        setIndexMetaData(indexQueryResultMap);
        getIndexResponse.setIndexQueryResults(indexQueryResultMap);
        getIndexResponse.setSuccess(true);
        return getIndexResponse;
    }
}
