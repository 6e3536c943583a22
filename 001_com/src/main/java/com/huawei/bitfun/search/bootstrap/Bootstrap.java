/*
 * Holds the search server's process-wide singletons: caches for analyzers, index metadata and
 * Lucene engine wrappers, the client pool and the major engine's client, three processor chains,
 * eight named thread pools, the engine adapters found through the service loader, and the active
 * engine list. All of them are built once, when the class is first used: the field initializers
 * run first in textual order, then the static block. A JVM shutdown hook runs close, which drains
 * every pool before it closes the Lucene engine store.
 */
package com.huawei.bitfun.search.bootstrap;

import com.google.common.collect.Lists;
import com.huawei.bitfun.search.common.concurrent.NamedThreadFactory;
import com.huawei.bitfun.search.engine.adapter.Adapter;
import com.huawei.bitfun.search.engine.client.Client;
import com.huawei.bitfun.search.engine.client.ClientPool;
import com.huawei.bitfun.search.engine.client.DefaultClientPool;
import com.huawei.bitfun.search.engine.processor.chain.ClientPreProcessorChain;
import com.huawei.bitfun.search.engine.processor.chain.PostProcessorChain;
import com.huawei.bitfun.search.engine.processor.chain.PreProcessorChain;
import com.huawei.bitfun.search.engine.processor.chain.ProcessorChain;
import com.huawei.bitfun.search.settings.EngineSettings;
import com.huawei.bitfun.search.store.AnalyzerStore;
import com.huawei.bitfun.search.store.IndexMetaDataStore;
import com.huawei.bitfun.search.store.LuceneDocEngineWrapperStore;
import com.huawei.bitfun.search.store.Store;
import com.huawei.bitfun.search.utils.ServiceLoaderUtils;
import com.huawei.bitfun.search.wrapper.LuceneEngineWrapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.lucene.analysis.Analyzer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务顶层参数
 */
public class Bootstrap {
    private static final Logger log = LoggerFactory.getLogger(Bootstrap.class);

    /**
     * 搜索引擎全局配置信息
     */
    public static final EngineSettings ENGINE_SETTINGS = EngineSettings.INSTANCE;

    /**
     * 分词器缓存
     */
    public static final Store<String, Analyzer> ANALYZER_STORE = new AnalyzerStore();

    /**
     * 索引元数据缓存
     */
    public static final Store<String, Map<String, Map<String, String>>> INDEX_MATA_DATA_STORE = new IndexMetaDataStore();

    /**
     * lucene索引引擎缓存
     */
    public static final Store<String, LuceneEngineWrapper> LUCENE_DOC_ENGINE_WRAPPER_STORE =
            new LuceneDocEngineWrapperStore();

    /**
     * 请求适配器 key->引擎类型
     */
    public static final Map<String, Adapter<?>> ENGINE_REQUEST_ADAPTERS;

    /**
     * 客户端池
     */
    public static final ClientPool CLIENT_POOL;

    /**
     * 主引擎客户端
     */
    public static final Client MAJOR_ENGINE_CLIENT;

    /**
     * 客户端前置处理
     */
    public static final ProcessorChain CLIENT_PRE_PROCESSOR_CHAIN;

    /**
     * 前置处理
     */
    public static final ProcessorChain PRE_PROCESSOR_CHAIN;

    /**
     * 后置处理
     */
    public static final ProcessorChain POST_PROCESSOR_CHAIN;

    /**
     * 业务类型 old-data
     */
    public static final ExecutorService OLD_DATA_THREAD_POOL_EXECUTOR;

    /**
     * 业务类型 generic-client
     */
    public static final ExecutorService GENERIC_CLIENT_THREAD_POOL_EXECUTOR;

    /**
     * 业务类型 search-client
     */
    public static final ExecutorService SEARCH_CLIENT_THREAD_POOL_EXECUTOR;

    /**
     * 业务类型 document
     * 获取索引文档
     */
    public static final ExecutorService MULTI_GET_DOCUMENT_THREAD_POOL_EXECUTOR;

    /**
     * 业务类型 multiIndex
     * 多索引搜索
     */
    public static final ExecutorService MULTI_INDEX_SEARCH_THREAD_POOL_EXECUTOR;

    /**
     * 业务类型 inner-document-slice
     * 索引内多个文档切片
     */
    public static final ExecutorService INNER_DOCUMENT_SLICE_THREAD_POOL_EXECUTOR;

    /**
     * 业务类型 vector-encode
     * 向量编码
     */
    public static final ExecutorService VECTOR_ENCODE_THREAD_POOL_EXECUTOR;

    /**
     * 业务类型 single-slice-encode
     * 单个切片向量编码
     */
    public static final ExecutorService SINGLE_SLICE_ENCODE_THREAD_POOL_EXECUTOR;

    /**
     * 默认引擎列表
     */
    public static final List<String> DEFAULT_ENGINE_TYPES;

    static {
        // The pool must be assigned before the last step of this block, which asks it for the
        // major engine's client.
        CLIENT_POOL = new DefaultClientPool();

        CLIENT_PRE_PROCESSOR_CHAIN = new ClientPreProcessorChain();

        PRE_PROCESSOR_CHAIN = new PreProcessorChain();

        POST_PROCESSOR_CHAIN = new PostProcessorChain();

        // 单线程处理旧数据
        OLD_DATA_THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(1, 1, 100L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(4096), new NamedThreadFactory("old-data"));

        // Eight core threads stay alive. The queue holds 4096 tasks, and a ThreadPoolExecutor adds
        // threads beyond the core, up to 16, only once that queue is full. A task that arrives
        // with the queue full and 16 threads busy is rejected with RejectedExecutionException,
        // because the default abort policy applies. The 100-second keep-alive affects only the
        // extra threads.
        GENERIC_CLIENT_THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(8, 16, 100, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(4096), new NamedThreadFactory("generic-request"));

        // Sized and bounded like the generic pool, but search requests get their own threads, so a
        // backlog in one pool does not hold up the other.
        SEARCH_CLIENT_THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(8, 16, 100L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(4096), new NamedThreadFactory("search-request"));

        // With a core size of 0, the executor starts a single worker when a task arrives and none
        // is running. Further workers, up to 16, are added only after 4096 tasks are waiting. Idle
        // workers exit after 60 seconds.
        MULTI_GET_DOCUMENT_THREAD_POOL_EXECUTOR =
                new ThreadPoolExecutor(0, 16, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(4096),
                        new NamedThreadFactory("get-document"));

        MULTI_INDEX_SEARCH_THREAD_POOL_EXECUTOR =
                new ThreadPoolExecutor(0, 16, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(4096),
                        new NamedThreadFactory("multi-index-search"));

        // Same growth rule as the pools above, but it is capped at 9 threads.
        INNER_DOCUMENT_SLICE_THREAD_POOL_EXECUTOR =
                new ThreadPoolExecutor(0, 9, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(4096),
                        new NamedThreadFactory("inner-document-slice"));

        VECTOR_ENCODE_THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(0, 16, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(4096), new NamedThreadFactory("vector-encoding"));

        // With CallerRunsPolicy, a task that arrives when the queue is full and all 16 threads are
        // busy runs on the submitting thread instead of being rejected. This slows the submitter
        // down rather than failing the task.
        SINGLE_SLICE_ENCODE_THREAD_POOL_EXECUTOR =
                new ThreadPoolExecutor(0, 16, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(4096),
                        new NamedThreadFactory("single-slice-encoding"),
                        new ThreadPoolExecutor.CallerRunsPolicy());

        // Registered after all pools exist, because close dereferences every one of them.
        Runtime.getRuntime().addShutdownHook(new Thread(Bootstrap::close));

        Map<String, Adapter<?>> engineAdapter = new HashMap<>(2);

        // Each adapter is stored under its own engine type. If two adapters report the same type,
        // put keeps the one loaded later.
        ServiceLoaderUtils.spiOf(Adapter.class)
                .forEach(adapter -> engineAdapter.put(adapter.getEngineType(), adapter));

        // The map is read-only to callers, so no adapter can be added or replaced after startup.
        ENGINE_REQUEST_ADAPTERS = Collections.unmodifiableMap(engineAdapter);

        // The active engines are copied into a new list at this point, then wrapped read-only, so
        // callers see the engine set as it stood at startup.
        DEFAULT_ENGINE_TYPES = Collections.unmodifiableList(
                Lists.newLinkedList(EngineSettings.INSTANCE.getActiveEngines()));

        // This step runs last and depends on CLIENT_POOL being assigned above. Moving it earlier
        // would read a null pool.
        MAJOR_ENGINE_CLIENT = CLIENT_POOL.getByEngineType(EngineSettings.INSTANCE.getMajorEngine());
    }

    /**
     * 配置校验，委托给 {@link EngineSettings#check()}
     */
    public static void check() {
        EngineSettings.INSTANCE.check();
    }

    /**
     * 关闭
     */
    public static void close() {
        log.info("stopping search server...");

        // Every pool is told to shut down before any wait begins. They stop taking new tasks and
        // drain their queues in parallel, instead of one after another.
        GENERIC_CLIENT_THREAD_POOL_EXECUTOR.shutdown();
        SEARCH_CLIENT_THREAD_POOL_EXECUTOR.shutdown();
        OLD_DATA_THREAD_POOL_EXECUTOR.shutdown();
        MULTI_GET_DOCUMENT_THREAD_POOL_EXECUTOR.shutdown();
        MULTI_INDEX_SEARCH_THREAD_POOL_EXECUTOR.shutdown();
        INNER_DOCUMENT_SLICE_THREAD_POOL_EXECUTOR.shutdown();
        VECTOR_ENCODE_THREAD_POOL_EXECUTOR.shutdown();
        SINGLE_SLICE_ENCODE_THREAD_POOL_EXECUTOR.shutdown();

        // The pools are awaited in a fixed order. The total wait is bounded by the slowest pool,
        // not by the sum of all pools.
        awaitTermination(GENERIC_CLIENT_THREAD_POOL_EXECUTOR);
        awaitTermination(SEARCH_CLIENT_THREAD_POOL_EXECUTOR);
        awaitTermination(OLD_DATA_THREAD_POOL_EXECUTOR);
        awaitTermination(MULTI_GET_DOCUMENT_THREAD_POOL_EXECUTOR);
        awaitTermination(MULTI_INDEX_SEARCH_THREAD_POOL_EXECUTOR);
        awaitTermination(INNER_DOCUMENT_SLICE_THREAD_POOL_EXECUTOR);
        awaitTermination(VECTOR_ENCODE_THREAD_POOL_EXECUTOR);
        awaitTermination(SINGLE_SLICE_ENCODE_THREAD_POOL_EXECUTOR);

        // The engine store is closed only after the waits, so tasks that are still running do not
        // use engines that are already closed.
        LUCENE_DOC_ENGINE_WRAPPER_STORE.close();
    }

    private static void awaitTermination(ExecutorService executor) {
        try {
            // Long.MAX_VALUE nanoseconds is roughly 292 years, which makes this an unbounded wait
            // for the pool's queued and running tasks.
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the method returns. Any later awaitTermination
            // call in close then sees the flag and throws at once, so the remaining pools are not
            // waited for and the store is closed directly.
            Thread.currentThread().interrupt();
        }
    }
}
