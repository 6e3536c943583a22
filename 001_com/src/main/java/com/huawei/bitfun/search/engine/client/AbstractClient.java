/*
 * Base class for search-engine clients: it dispatches each operation to an engine-specific method,
 * runs processor chains around the call and reports the outcome through a callback. `execute`
 * looks up the handler for the context's operation, runs the client pre-processors first, runs the
 * pre-processors and `onSuccess` only for successful responses, and always runs the
 * post-processors. Search fans out one pool task per index; a shared latch joins them and their
 * hits are merged into one response. Multi-get fans out per document id in the same way. Index
 * metadata is written to a file per index and mirrored in an in-memory store, with both kept under
 * one JVM-wide lock.
 */
package com.huawei.bitfun.search.engine.client;

import static com.huawei.bitfun.search.bootstrap.Bootstrap.CLIENT_PRE_PROCESSOR_CHAIN;
import static com.huawei.bitfun.search.bootstrap.Bootstrap.POST_PROCESSOR_CHAIN;
import static com.huawei.bitfun.search.bootstrap.Bootstrap.PRE_PROCESSOR_CHAIN;
import static com.huawei.bitfun.search.engine.OpType.ADD_DATA;
import static com.huawei.bitfun.search.engine.OpType.CREATE_INDEX;
import static com.huawei.bitfun.search.engine.OpType.DELETE_DATA;
import static com.huawei.bitfun.search.engine.OpType.DELETE_INDEX;
import static com.huawei.bitfun.search.engine.OpType.GET_DATA;
import static com.huawei.bitfun.search.engine.OpType.GET_ENGINE_HEALTH;
import static com.huawei.bitfun.search.engine.OpType.GET_INDEX;
import static com.huawei.bitfun.search.engine.OpType.SEARCH;
import static com.huawei.bitfun.search.engine.OpType.UPDATE_DATA;

import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.callback.EngineCallBack;
import com.huawei.bitfun.search.collector.GenericCollector;
import com.huawei.bitfun.search.common.exception.BitFunException;
import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.common.exception.MajorEngineFailedException;
import com.huawei.bitfun.search.common.utils.JsonUtils;
import com.huawei.bitfun.search.common.utils.LoggerUtils;
import com.huawei.bitfun.search.context.Context;
import com.huawei.bitfun.search.context.CreateIndexContext;
import com.huawei.bitfun.search.context.DeleteDocumentsContext;
import com.huawei.bitfun.search.context.GetDocumentContext;
import com.huawei.bitfun.search.context.GetIndexContext;
import com.huawei.bitfun.search.context.MultiGetDocumentContext;
import com.huawei.bitfun.search.context.SearchContext;
import com.huawei.bitfun.search.context.req.DeleteDocumentByIdsReq;
import com.huawei.bitfun.search.context.req.GetDocumentReq;
import com.huawei.bitfun.search.context.req.MultiFieldQueryReq;
import com.huawei.bitfun.search.engine.OpType;
import com.huawei.bitfun.search.engine.parser.common.IndexQueryResult;
import com.huawei.bitfun.search.engine.parser.common.OneHit;
import com.huawei.bitfun.search.engine.response.CommonResponse;
import com.huawei.bitfun.search.engine.response.GetDocumentResponse;
import com.huawei.bitfun.search.engine.response.GetHealthResponse;
import com.huawei.bitfun.search.engine.response.GetIndexResponse;
import com.huawei.bitfun.search.engine.response.Response;
import com.huawei.bitfun.search.engine.response.SearchResponse;
import com.huawei.bitfun.search.engine.response.SliceSearchResponse;
import com.huawei.bitfun.search.settings.EngineSettings;
import com.huawei.bitfun.search.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractClient implements Client {
    private static final Logger log = LoggerFactory.getLogger(AbstractClient.class);

    /**
     * Directory that holds one JSON metadata file per index; each file is named after its index.
     */
    protected static final String INDEX_META_DATA_PATH = EngineSettings.INSTANCE.getIndexMetaPath();
    /**
     * Shared, reusable request context with an empty index name; `getAllIndexInfo` passes it to
     * `executeGetIndex`.
     */
    protected static final GetIndexContext GET_ALL_INDEX_INFO_CONTEXT =
            GetIndexContext.builder().indexName("").collector(new GenericCollector<>()).build();
    /**
     * Static, so every client instance in the JVM shares it; it serializes writes and deletes of
     * metadata files together with the matching in-memory store updates.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();

    /**
     * Operation-to-handler table filled in the constructor; `execute` looks handlers up here by
     * the context's operation type.
     */
    private final EnumMap<OpType, OpTypeExecutorSupplier<Response>> opTypeExecutorSuppliers
            = new EnumMap<>(OpType.class);

    /**
     * The method references are bound to this instance, so any subclass override of an `execute*`
     * method is what the table calls.
     */
    public AbstractClient() {
        opTypeExecutorSuppliers.put(CREATE_INDEX, this::executeCreateIndex);
        opTypeExecutorSuppliers.put(GET_INDEX, this::executeGetIndex);
        opTypeExecutorSuppliers.put(DELETE_INDEX, this::executeDeleteIndex);

        opTypeExecutorSuppliers.put(ADD_DATA, this::executeAddDocuments);
        opTypeExecutorSuppliers.put(DELETE_DATA, this::executeDeleteDocuments);
        opTypeExecutorSuppliers.put(UPDATE_DATA, this::executeUpdateDocument);
        opTypeExecutorSuppliers.put(GET_DATA, this::executeGetDocument);
        opTypeExecutorSuppliers.put(SEARCH, this::executeSearch);

        opTypeExecutorSuppliers.put(GET_ENGINE_HEALTH, this::executeGetEngineHealth);
    }

    /**
     * Callbacks and processor chains see the same context and response; the post-processor chain
     * runs even when a handler throws, and then it receives a null response.
     */
    @Override
    public final <T extends Response> void execute(Context context, EngineCallBack<T> callBack) {
        Objects.requireNonNull(context, "context must not be null.");
        Objects.requireNonNull(callBack, "callBack must not be null.");

        T response = null;
        try {
            // Client pre-processors run before dispatch, so no response exists yet; they get null
            // in its place.
            CLIENT_PRE_PROCESSOR_CHAIN.active(this.getEngineType(), context, null);
            // The unchecked cast relies on each registered handler returning the response type the
            // caller's callback expects.
            response = (T) opTypeExecutorSuppliers.get(context.getOpType()).apply(context);
            // Only a successful response goes through the pre-processor chain before `onSuccess`;
            // a failed response goes straight to `onFailure`.
            if (response.isSuccess()) {
                PRE_PROCESSOR_CHAIN.active(this.getEngineType(), context, response);
                callBack.onSuccess(context, response);
            } else {
                callBack.onFailure(context, response);
                log.error("got failed response");
                // For the major engine this may throw after `onFailure` has already run, so the
                // failure propagates to the caller as well as to the callback.
                throwAfterMajorEngineFailed(context, response, null);
            }
        } catch (IOException | IllegalArgumentException | BitFunException | UnsupportedOperationException e) {
            // The original exception is replaced by a generic one, so the callback never sees the
            // underlying cause.
            BitFunException exception = ExceptionHelper.createBitFunException("client execute failed");
            // For the major engine on a non-search operation this throws, so `onExceptionThrows`
            // below is reached only for other engines or for search.
            throwAfterMajorEngineFailed(context, null, exception);
            callBack.onExceptionThrows(context, this.getEngineType(), exception);
        } finally {
            // Runs on every path: success, failed response or caught exception.
            POST_PROCESSOR_CHAIN.active(this.getEngineType(), context, response);
        }
    }

    /**
     * Escalates a failure to `MajorEngineFailedException` only when this client is the major
     * engine and the operation is not a search. Other engines, and any search, return quietly. The
     * one exception is a delete that partly succeeded.
     */
    private void throwAfterMajorEngineFailed(Context context, Response response, Exception exception) {
        if (CommonUtils.isMajorEngine(getEngineType())
                && context.getOpType() != SEARCH) {
            // check delete not found doc id exception, Just delete found docs id
            if (Objects.equals(context.getOpType(), DELETE_DATA)
                    && Objects.isNull(exception)
                    && Objects.nonNull(response)
                    && response.getErrMsg().contains("not found")) {
                DeleteDocumentsContext deleteDocumentsContext = (DeleteDocumentsContext) context;
                DeleteDocumentByIdsReq deleteDocumentsReq =
                        (DeleteDocumentByIdsReq) deleteDocumentsContext.getDeleteDocumentsReq();
                // Example: ids [a, b, c] with the message "docId=b not found;docId=c not found"
                // leaves ids [a]. That list is not empty, so the method returns and the partial
                // delete counts as accepted. If every id was not found, the list becomes empty and
                // the method still throws. The request is changed in place, so the context carries
                // the trimmed id list from then on.
                selectMajorEngineDeletedIds(deleteDocumentsReq, response);
                if (!deleteDocumentsReq.getIds().isEmpty()) {
                    return;
                }
            }
            String errMsg = "major engine " + context.getOpType() + " failed.";
            throw new MajorEngineFailedException(errMsg, exception);
        }
    }

    /**
     * Reads the order from this engine type's configuration entry; there must be an entry for it.
     */
    @Override
    public int getOrder() {
        return EngineSettings.INSTANCE.getEngineConfigs().get(getEngineType()).getOrder();
    }

    /**
     * Default for every operation below: reject it with a validation exception. Subclasses
     * override only the operations their engine supports. This override is synchronized on the
     * client instance.
     */
    @Override
    public synchronized CommonResponse executeCreateIndex(Context context) {
        throw ExceptionHelper.createValidateFailedException(
                getEngineType() + " not support create index operation");
    }

    @Override
    public CommonResponse executeDeleteIndex(Context context) {
        throw ExceptionHelper.createValidateFailedException(
                getEngineType() + " not support delete index operation");
    }

    @Override
    public GetIndexResponse executeGetIndex(Context context) {
        throw ExceptionHelper.createValidateFailedException(
                getEngineType() + " not support query index operation");
    }

    @Override
    public CommonResponse executeDeleteDocuments(Context context) {
        throw ExceptionHelper.createValidateFailedException(
                getEngineType() + " not support delete docs operation");
    }

    @Override
    public CommonResponse executeAddDocuments(Context context) {
        throw ExceptionHelper.createValidateFailedException(
                getEngineType() + " not support add docs operation");
    }

    @Override
    public CommonResponse executeUpdateDocument(Context context) {
        throw ExceptionHelper.createValidateFailedException(
                getEngineType() + " not support update doc operation");
    }

    @Override
    public GetDocumentResponse executeGetDocument(Context context) {
        throw ExceptionHelper.createValidateFailedException(
                getEngineType() + " not support query doc operation");
    }

    /**
     * Not registered in the dispatch table; it is called directly. It fetches each requested id
     * with `executeGetDocument` on the pool and merges the hits.
     */
    @Override
    public GetDocumentResponse executeMultiGetDocument(Context context) {
        if (!(context instanceof MultiGetDocumentContext)) {
            throw ExceptionHelper.createBitFunException(
                    "input context is not MultiGetDocumentContext." );
        }

        MultiGetDocumentContext multiGetDocumentContext = (MultiGetDocumentContext) context;
        // final response
        GetDocumentResponse finalGetDocumentResponse = new GetDocumentResponse(getEngineType());
        // A concurrent map is needed because several pool threads call `putAll` on it at the same
        // time.
        finalGetDocumentResponse.setHitsData(new ConcurrentHashMap<>());
        // Blocks until every per-id task finishes or one minute passes; the response is marked
        // successful only if at least one document was found.
        this.parallelGetDocument(finalGetDocumentResponse, multiGetDocumentContext);
        return finalGetDocumentResponse;
    }

    @Override
    public GetHealthResponse executeGetEngineHealth(Context context) {
        throw ExceptionHelper.createValidateFailedException(
                getEngineType() + " not support engine health check operation");
    }

    /**
     * Runs one pool task per requested index and waits for all of them. The per-index hits are
     * then merged in the order the index names were listed.
     */
    @Override
    public SearchResponse executeSearch(Context context) {
        if (!(context instanceof SearchContext)) {
            throw ExceptionHelper.createBitFunException(
                    "input context is not SearchContext.");
        }

        SearchContext searchContext = (SearchContext) context;
        List<String> indexNames = CommonUtils.getIndexNames(searchContext);
        // The limit applies before any task starts; with a limit of 5, a request naming 6 indexes
        // is rejected at once.
        if (indexNames.size() > EngineSettings.INSTANCE.getMaxSearchIndexCount()) {
            throw ExceptionHelper.createValidateFailedException(
                    "search index count over limit=" + EngineSettings.INSTANCE.getMaxSearchIndexCount());
        }

        // final response
        SearchResponse finalSearchResponse = initMultiIndexSearchResponse(indexNames.size());

        // index name -> hits data of that index
        Map<String, Map<String, OneHit>> indexNameForHitsData =
                indexNames.size() == 1 ? new LinkedHashMap<>() : new ConcurrentHashMap<>();

        // parallel execute search
        CountDownLatch countDownLatch = new CountDownLatch(indexNames.size());
        // Each task counts the latch down once, whatever its outcome. The per-index map is a plain
        // `LinkedHashMap` only for a single index, because then only one thread writes to it. With
        // two or more indexes the writes are concurrent, so it must be a `ConcurrentHashMap`.
        indexNames.forEach(indexName -> Bootstrap.MULTI_INDEX_SEARCH_THREAD_POOL_EXECUTOR.execute(()
                -> this.buildSearchTask(
                indexName, countDownLatch, searchContext, finalSearchResponse, indexNameForHitsData)));

        // After this returns, the response holds the merged hits, or a failure flag and message
        // when nothing was found.
        this.waitWithTimeout(countDownLatch, finalSearchResponse, indexNames, indexNameForHitsData);
        return finalSearchResponse;
    }

    /**
     * Overridable hook. The base version starts optimistic, as a success with an ordered, empty
     * hits map. A failure is set later by `waitWithTimeout` only when no hits arrive. An override
     * may return a `SliceSearchResponse`, which changes how emptiness and merging are handled.
     */
    protected SearchResponse initMultiIndexSearchResponse(int indexSize) {
        SearchResponse finalSearchResponse = new SearchResponse(getEngineType());
        finalSearchResponse.setSuccess(true);
        finalSearchResponse.setHitsData(new LinkedHashMap<>());
        return finalSearchResponse;
    }

    /**
     * Hook that wraps a single-index search context; subclasses can add engine-specific state to
     * the wrapper.
     */
    protected ConcurrentSearchContext buildConcurrentSearchContext(SearchContext searchContext) {
        return ConcurrentSearchContext.builder().searchContext(searchContext).build();
    }

    /**
     * Body of one per-index pool task. It searches one index and either records that index's hits
     * or copies its error onto the shared response.
     */
    private <T> void buildSearchTask(String indexName, CountDownLatch countDownLatch,
                                     SearchContext originalSearchContext,
                                     SearchResponse multiIndexSearchResponse,
                                     Map<String, Map<String, OneHit>> indexNameForHitsData) {
        try {
            // Cloning keeps concurrent tasks from overwriting each other's index name on the
            // shared original context.
            SearchContext singleIndexSearchContext = originalSearchContext.clone();
            singleIndexSearchContext.setIndexName(indexName);
            ConcurrentSearchContext concurrentSearchContext = this.buildConcurrentSearchContext(singleIndexSearchContext);

            // check search fields for multi-field queries
            if (concurrentSearchContext.getSearchContext().getSearchReq() instanceof MultiFieldQueryReq) {
                // This check throws a validation exception, which ends this task early; the
                // `finally` below still counts the latch down.
                checkFields(concurrentSearchContext);
            }

            // search task on single index
            T result = doSearch(concurrentSearchContext);

            // result format
            SearchResponse currentSearchResponse = buildSingleIndexSearchResponse(concurrentSearchContext, result);

            // fast failed
            if (!currentSearchResponse.isSuccess()) {
                // Copied onto the shared response. When several indexes fail, whichever task
                // writes last decides the message that remains.
                multiIndexSearchResponse.setOriginalBody(currentSearchResponse.getOriginalBody());
                multiIndexSearchResponse.setErrMsg(currentSearchResponse.getErrMsg());
                return;
            }

            // An index with no hits adds nothing, so the merged result and its key order come only
            // from indexes that matched.
            if (isSearchResultEmpty(currentSearchResponse)) {
                return;
            }

            // The base version only parks the hits per index; `waitWithTimeout` merges them later.
            updateMultiIndexSearchResponse(indexName, indexNameForHitsData,
                    multiIndexSearchResponse, currentSearchResponse);
        } catch (IOException exception) {
            // The message is set before throwing, because the exception is raised on a pool thread
            // and never reaches the waiting caller.
            multiIndexSearchResponse.setErrMsg("search failed");
            throw ExceptionHelper.createBitFunException("search failed");
        } finally {
            // Must run on every path, or the waiter would block until the full timeout.
            countDownLatch.countDown();
        }
    }

    /**
     * Hook for recording one index's hits. The base version stores them by index name for a later
     * ordered merge; an override may write straight into the multi-index response instead.
     */
    protected void updateMultiIndexSearchResponse(String indexName,
                                                  Map<String, Map<String, OneHit>> indexNameForHitsData,
                                                  SearchResponse multiIndexSearchResponse,
                                                  SearchResponse currentSearchResponse) {
        indexNameForHitsData.put(indexName, currentSearchResponse.getHitsData());
    }


    /**
     * Engine-specific search on the single index named in the wrapped context; the raw result goes
     * to `buildSingleIndexSearchResponse`.
     */
    protected abstract  <T> T doSearch(ConcurrentSearchContext concurrentSearchContext)
            throws IOException;

    /**
     * Turns the raw engine result into a response. A non-success response here makes
     * `buildSearchTask` copy its error to the shared response.
     */
    protected abstract <T> SearchResponse buildSingleIndexSearchResponse(
            ConcurrentSearchContext concurrentSearchContext,
            T result);

    /**
     * Waits for the per-index tasks and then decides the final outcome. Any hits at all mean
     * success, even if another index failed or the wait timed out. With no hits, a recorded error
     * message comes first, then a timeout. With neither, the result is an empty success.
     */
    protected void waitWithTimeout(CountDownLatch countDownLatch, SearchResponse finalSearchResponse,
                                   List<String> indexNames,
                                   Map<String, Map<String, OneHit>> indexNameForHitsData) {
        try {
            // The timeout is configured in seconds; tasks that are still running are not cancelled
            // here.
            boolean isTimeout = !countDownLatch.await(EngineSettings.INSTANCE.getTimeoutSecs(), TimeUnit.SECONDS);
            // Slice responses keep their results in their own score map, so the per-index hit maps
            // are not merged into them.
            if (!(finalSearchResponse instanceof SliceSearchResponse)) {
                // merge  indexNameForHitsData to  finalSearchResponse
                indexNames.forEach(indexName -> {
                    if (MapUtils.isNotEmpty(indexNameForHitsData.get(indexName))) {
                        finalSearchResponse.getHitsData().putAll(indexNameForHitsData.get(indexName));
                    }
                });
            }

            if (!isSearchResultEmpty(finalSearchResponse)) {
                return;
            }
            // An error from any index turns an empty result into a failure carrying that error's
            // message.
            if (StringUtils.isNotBlank(finalSearchResponse.getErrMsg())) {
                finalSearchResponse.setSuccess(false);
                return;
            }
            // The timeout is reported only when nothing was found and no index recorded an error.
            if (isTimeout) {
                log.error("search timeout for engine={}", LoggerUtils.processCrlf(getEngineType()));
                finalSearchResponse.setSuccess(false);
                finalSearchResponse.setErrMsg("search timeout");
            }
        } catch (InterruptedException exception) {
            log.error("search interrupted for engine={}", LoggerUtils.processCrlf(getEngineType()));
            // The interrupt comes from `await` before the merge step, so only hits written
            // straight into the final response can be present here.
            if (MapUtils.isNotEmpty(finalSearchResponse.getHitsData())) {
                // return at least the partial result when interrupted
                return;
            }
            throw ExceptionHelper.createBitFunException("search interrupted for engine="
                    + getEngineType());
        }
    }

    /**
     * Slice responses are judged by their score map; all others by their hits map.
     */
    private boolean isSearchResultEmpty(SearchResponse finalSearchResponse) {
        if (finalSearchResponse instanceof SliceSearchResponse) {
            return ((SliceSearchResponse) finalSearchResponse).getSliceScoreMap().isEmpty();
        }

        return finalSearchResponse.getHitsData().isEmpty();
    }

    /**
     * Only the major engine persists metadata. The file is written before the in-memory store is
     * updated, so a failed write leaves the store as it was.
     */
    protected void storeIndexMetaData(CreateIndexContext context) {
        if (!CommonUtils.isMajorEngine(getEngineType())) {
            return;
        }

        String indexName = context.getCreatIndexReq().getIndexName();
        Map<String, Map<String, String>> properties = context.getCreatIndexReq().getProperties();

        try {
            // Waits up to 3 seconds for the shared lock and fails the call instead of blocking
            // indefinitely.
            if (LOCK.tryLock(3, TimeUnit.SECONDS)) {
                try {
                    Path indexMetaDataPath = FileUtils.getFile(INDEX_META_DATA_PATH).toPath();
                    // Creates the directory tree on first use; if creation fails and the directory
                    // still does not exist, the call is aborted.
                    if (!indexMetaDataPath.toFile().exists() && !indexMetaDataPath.toFile().mkdirs()) {
                        throw ExceptionHelper.createBitFunException("create index meta data path failed.");
                    }
                    // `CREATE` with `TRUNCATE_EXISTING` overwrites an older file of the same index
                    // name completely rather than appending to it.
                    Files.write(indexMetaDataPath.resolve(indexName),
                            JsonUtils.writeValueAsString(properties).getBytes(StandardCharsets.UTF_8),
                            StandardOpenOption.WRITE, StandardOpenOption.CREATE,
                            StandardOpenOption.TRUNCATE_EXISTING);
                    Bootstrap.INDEX_MATA_DATA_STORE.addElement(indexName, properties);
                } catch (IOException exception) {
                    throw ExceptionHelper.createBitFunException("store index meta failed.");
                } finally {
                    // The lock is released only on this path, where `tryLock` succeeded.
                    LOCK.unlock();
                }
            } else {
                throw ExceptionHelper.createBitFunException(
                        "get lock timeout to write index meta file for index=" + indexName);
            }
        } catch (InterruptedException exception) {
            throw ExceptionHelper.convertToBitFunException(exception);
        }
    }

    /**
     * Only the major engine removes metadata, under the same shared lock and timeout as
     * `storeIndexMetaData`.
     */
    protected void deleteIndexMetaData(String indexName) {
        if (!CommonUtils.isMajorEngine(getEngineType())) {
            return;
        }
        try {
            if (LOCK.tryLock(3, TimeUnit.SECONDS)) {
                try {
                    File indexMetaFile = FileUtils.getFile(INDEX_META_DATA_PATH, indexName);
                    // A missing file is only logged; the in-memory entry is still removed below.
                    if (!Files.deleteIfExists(indexMetaFile.toPath())) {
                        log.warn("delete index meta data: {} failed when delete index={}",
                                LoggerUtils.processCrlf(indexMetaFile.getName()), LoggerUtils.processCrlf(indexName));
                    }
                    Bootstrap.INDEX_MATA_DATA_STORE.deleteElement(indexName);
                } catch (IOException exception) {
                    throw ExceptionHelper.createBitFunException("delete index meta failed.");
                } finally {
                    LOCK.unlock();
                }
            } else {
                throw ExceptionHelper.createBitFunException(
                        "get lock timeout to delete index meta data for index=" + indexName);
            }
        } catch (InterruptedException exception) {
            throw ExceptionHelper.convertToBitFunException(exception);
        }
    }

    /**
     * Attaches the stored field properties to each result, using the map key as the index name to
     * look up.
     */
    protected void setIndexMetaData(Map<String, IndexQueryResult> hitsIndex) {
        hitsIndex.keySet().forEach(key -> {
            IndexQueryResult indexQueryResult = hitsIndex.get(key);
            indexQueryResult.setProperties(Bootstrap.INDEX_MATA_DATA_STORE.getElement(key));
        });
    }

    /**
     * Lists indexes by running this client's own `executeGetIndex`, so subclasses that do not
     * override it cannot use this method or the checks built on it.
     */
    protected Map<String, IndexQueryResult>  getAllIndexInfo() {
        GetIndexResponse getIndexResponse = executeGetIndex(GET_ALL_INDEX_INFO_CONTEXT);
        if (getIndexResponse.isSuccess()) {
            return getIndexResponse.getIndexQueryResults();
        }
        throw ExceptionHelper.createBitFunException("unable get all index info.");
    }

    /**
     * With `mustExist` false the index must be absent, which suits create. With it true the index
     * must be present. Each call runs only one branch and so one `getAllIndexInfo` lookup.
     */
    protected void checkIndexNameExist(String indexName, boolean mustExist) {
        if (!mustExist) {
            if (this.getAllIndexInfo().containsKey(indexName)) {
                throw ExceptionHelper.createValidateFailedException(
                        String.format("index=%s already exists", indexName));
            }
        }
        if (mustExist) {
            if (!this.getAllIndexInfo().containsKey(indexName)) {
                throw ExceptionHelper.createValidateFailedException(
                        String.format("index=%s not exists", indexName));
            }
        }
    }

    protected void checkIndexCountLimit() {
        int indexCount = this.getAllIndexInfo().size();
        // `>=` is used because this runs before a new index is added: with a maximum of 100 and
        // 100 existing indexes, a create is refused, so the count never goes past the maximum.
        if (indexCount >= EngineSettings.INSTANCE.getMaxIndexCount()) {
            throw ExceptionHelper.createValidateFailedException(
                    String.format("index maximum number reached = %s",
                            indexCount));
        }
    }

    /**
     * Validation for multi-field queries: the named fields must exist in the index, and any
     * non-text field needs a numeric query.
     */
    private static void checkFields(ConcurrentSearchContext concurrentSearchContext) {
        MultiFieldQueryReq searchReq
                = (MultiFieldQueryReq) (concurrentSearchContext.getSearchContext().getSearchReq());
        String indexName = concurrentSearchContext.getSearchContext().getIndexName();
        // The field names are the keys of the boost map built from the request's field list.
        Map<String, Float> boosts = CommonUtils.createBoostMap(searchReq.getFields());
        Set<String> fieldNames = boosts.keySet();
        // Existence must be checked first: the type check below reads each field's entry and
        // expects it to be present.
        if (CollectionUtils.isNotEmpty(fieldNames)) {
            checkFieldExist(fieldNames, indexName);
            checkFieldTypeWithQuery(fieldNames, indexName, searchReq.getQuery());
        }
    }
    // check field exist in index
    private static void checkFieldExist(Set<String> fieldNameSet, String indexName) {
        // Indexes with no stored metadata are not checked, so every field name is accepted for
        // them.
        if (!Bootstrap.INDEX_MATA_DATA_STORE.containsKey(indexName)) {
            return;
        }

        fieldNameSet.forEach(fieldName -> {
            // Stops at the first field the index does not define and reports only that one.
            if (!Bootstrap.INDEX_MATA_DATA_STORE.getElement(indexName).containsKey(fieldName)) {
                log.error("field={} not exist in index={}",
                        LoggerUtils.processCrlf(fieldName), LoggerUtils.processCrlf(indexName));
                throw ExceptionHelper.createValidateFailedException(
                        String.format("field=%s not exist in index=%s", fieldName, indexName));
            }
        });
    }

    // fields that are neither text nor keyword only support number queries
    private static void checkFieldTypeWithQuery(Set<String> fieldNameSet, String indexName, String query) {
        // As with the existence check, indexes without stored metadata skip this rule.
        if (!Bootstrap.INDEX_MATA_DATA_STORE.containsKey(indexName)) {
            return;
        }
        // One field of any type other than text or keyword is enough to require a numeric query
        // for the whole request.
        boolean isNumberFieldExist = fieldNameSet.stream().anyMatch(fieldName
                -> (!StringUtils.equalsAny(Bootstrap.INDEX_MATA_DATA_STORE.getElement(indexName)
                .get(fieldName).get("type"), "text", "keyword")));
        try {
            if (isNumberFieldExist) {
                // Used only as a parse check. For example, "42" or "3.5" passes, and "abc" with a
                // numeric field is rejected.
                Double.valueOf(query);
            }
        } catch (NumberFormatException exception) {
            log.error("field of number type only support number query, {} is not number query",
                    LoggerUtils.processCrlf(query));
            throw ExceptionHelper.createValidateFailedException(
                    String.format("field of number type only support number query, %s is not number query", query));
        }
    }

    /**
     * Starts one pool task per document id and then waits for them. The tasks write into the
     * response's hits map, which must be concurrent.
     */
    private void parallelGetDocument(GetDocumentResponse finalGetDocumentResponse,
                                     MultiGetDocumentContext multiGetDocumentContext) {
        // An empty id list gives a zero count, so the wait returns at once and the response stays
        // unsuccessful.
        CountDownLatch countDownLatch = new CountDownLatch(multiGetDocumentContext
                .getMultiGetDocumentReq().getDocumentIds().size());

        multiGetDocumentContext.getMultiGetDocumentReq().getDocumentIds()
                .forEach(documentId -> {
                    Bootstrap.MULTI_GET_DOCUMENT_THREAD_POOL_EXECUTOR.execute(() ->
                            this.getDocument4Thread(finalGetDocumentResponse, multiGetDocumentContext,
                                    documentId, countDownLatch));
                });
        try {
            // The boolean result of `await` is ignored, so after one minute the call goes on with
            // whatever hits have arrived.
            countDownLatch.await(1, TimeUnit.MINUTES);
            // The response is marked successful only when at least one document was found;
            // otherwise its success flag is left as it was.
            if (MapUtils.isNotEmpty(finalGetDocumentResponse.getHitsData())) {
                finalGetDocumentResponse.setSuccess(true);
            }
        } catch (InterruptedException exception) {
            throw ExceptionHelper.createBitFunException("parallelGetDocument failed");
        }
    }

    /**
     * Body of one multi-get pool task: fetch a single id from the requested index and merge any
     * hits it returns.
     */
    private void getDocument4Thread(GetDocumentResponse finalGetDocumentResponse,
                                    MultiGetDocumentContext multiGetDocumentContext,
                                    String documentId, CountDownLatch countDownLatch) {
        try {
            GetDocumentReq getDocumentReq = GetDocumentReq.builder()
                    .documentId(documentId).build();
            // Only the index name and this one id are carried over from the multi-get request.
            GetDocumentContext getDocumentContext = GetDocumentContext.builder()
                    .indexName(multiGetDocumentContext.getIndexName()).getDocumentReq(getDocumentReq).build();
            // If this throws, the exception stays on the pool thread; the `finally` below still
            // counts the latch down.
            GetDocumentResponse currentGetDocumentResponse = executeGetDocument(getDocumentContext);

            if (currentGetDocumentResponse.isSuccess()
                    && MapUtils.isNotEmpty(currentGetDocumentResponse.getHitsData())) {
                // Found documents are added under their own keys; if two results share a key, the
                // later `putAll` overwrites the earlier one.
                finalGetDocumentResponse.getHitsData().putAll(currentGetDocumentResponse.getHitsData());
            }
        } finally {
            countDownLatch.countDown();
        }
    }

    /**
     * Removes the ids the engine reported as not found from the request, in place, so the request
     * lists only ids that were deleted.
     */
    private void selectMajorEngineDeletedIds(DeleteDocumentByIdsReq deleteDocumentByIdsReq, Response response) {
        // The error message is treated as `;`-separated reasons; only reasons containing "not
        // found" are looked at.
        List<String> notFoundId = Arrays.stream(response.getErrMsg().split(";"))
                .filter(errorReason -> errorReason.contains("not found"))
                .map(errorReason -> {
                    // The lazy group captures the text between "docId=" and " not found"; for
                    // example "docId=b not found" yields b.
                    Pattern pattern = Pattern.compile("docId=(.*?) not found");
                    Matcher matcher = pattern.matcher(errorReason);
                    if (matcher.find()) {
                        return matcher.group(1);
                    }
                    // A reason that does not match the pattern yields an empty string, which
                    // removes only ids that are themselves empty strings.
                    return "";
                }).collect(Collectors.toList());

        // Copied into a new list, so the removal does not depend on whether the original id list
        // can be changed.
        List<Object> newIds = new LinkedList<>(deleteDocumentByIdsReq.getIds());
        // Matching uses `equals`, so every copy of a not-found id is removed.
        newIds.removeAll(notFoundId);
        // The request now holds only the remaining ids; `throwAfterMajorEngineFailed` checks
        // whether this list is empty.
        deleteDocumentByIdsReq.setIds(newIds);
    }

}
