package com.huawei.bitfun.search.wrapper;

import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.engine.field.context.IndexFieldType;
import com.huawei.bitfun.search.settings.EngineSettings;
import com.huawei.bitfun.search.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.StoredFieldVisitor;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.Lock;
import org.apache.lucene.store.NativeFSLockFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * engine lucene wrapper
 */
public class LuceneEngineWrapper {

    private static final Logger log = LoggerFactory.getLogger(LuceneEngineWrapper.class);

    /**
     * Key into EngineSettings engine configs, used to look up the maxBufferedDocs threshold.
     */
    private final String engineType;

    private final String indexName;

    /**
     * lucene index data path
     */
    private final Path indexDataPath;

    private final Map<String, IndexFieldType> indexFieldTypes;

    /**
     * lucene indexWriter
     */
    private final IndexWriter indexWriter;

    /**
     * lucene directoryReader
     */
    private DirectoryReader directoryReader;

    private IndexSearcher indexSearcher;

    /**
     * Unmodifiable index field types.
     *
     * @return the index field types
     */
    public Map<String, IndexFieldType> getIndexFieldTypes() {
        return Collections.unmodifiableMap(this.indexFieldTypes);
    }

    /**
     * true: the wrapper has been closed
     */
    private boolean closed;

    /**
     * indexWriter缓冲文档数量，用来记录indexWriter是否使用过，主要用于
     * 1. 当客户主动刷磁盘时判断indexWriter缓冲区文档是否为空
     * 2. 判断DirectoryReader是否需要重新打开
     */
    private final AtomicInteger bufferedDocsCount = new AtomicInteger(0);

    private boolean isBufferedDocsNotEmpty() {
        return bufferedDocsCount.get() > 0;
    }

    private void incrementBufferedDocsCount() {
        incrementBufferedDocsCount(1);
    }

    private void incrementBufferedDocsCount(int numDocs) {
        bufferedDocsCount.addAndGet(numDocs);
    }

    private void resetBufferedDocsCount() {
        bufferedDocsCount.set(0);
    }

    /**
     * 刷新提交IndexWriter数据到磁盘
     *
     * @throws IOException io exception
     */
    private void sync() throws IOException {
        // Flush writes buffered changes into segments, and commit makes them durable on disk.
        indexWriter.flush();
        indexWriter.commit();
    }

    /**
     * lucene 关闭
     *
     * @throws IOException io exception
     */
    public void close() throws IOException {
        // Runs under the same monitor as refreshTask and deleteIndex. Second and later calls
        // return at once.
        synchronized (this) {
            if (this.closed) {
                return;
            }
            this.closed = true;
            try {
                // Commits before the writer is closed, so buffered changes reach disk.
                sync();
            } finally {
                try {
                    // 关闭 lucene writer
                    this.indexWriter.close();
                } finally {
                    // 关闭 directoryReader
                    this.directoryReader.close();
                }
            }
        }
    }

    /**
     * delete index datafile
     *
     * @throws IOException exception.
     */
    public void deleteIndex() throws IOException {
        // 文件不存在，直接返回
        if (!Files.exists(this.indexDataPath)) {
            // A missing directory means there is nothing to delete. In that case the wrapper is
            // not closed.
            return;
        }

        // 先关闭 lucene writer
        synchronized (this) {

            // Java monitors are reentrant, so calling the synchronized close() while holding this
            // lock does not deadlock.
            if (!this.closed) {
                close();
            }

            // 检查 close 方法执行后，索引文件写锁是否释放
            tryObtainFileLock();

            // 检查索引文件是否可以删除
            checkIndexFileDeleteAvailable();

            // 删除 lucene 索引数据
            FileUtils.deleteDirectory(this.indexDataPath.toFile());
        }
    }

    /**
     * Obtains the write lock and releases it at once. If another writer still holds it, obtainLock
     * throws and the deletion is aborted before any file is touched. The lock stays null when
     * obtaining throws.
     */
    private void tryObtainFileLock() throws IOException {
        Lock lock = null;
        try {
            lock = NativeFSLockFactory.INSTANCE.obtainLock(this.indexWriter.getDirectory(), IndexWriter.WRITE_LOCK_NAME);
        } finally {
            IOUtils.close(lock);
        }
    }

    /**
     * Probes whether index files can really be removed. It copies the first file ending in fdt to
     * a .bak, deletes the original, then renames the copy back. If the process dies between the
     * delete and the rename, recoveryIndex restores the .bak on the next build.
     */
    private void checkIndexFileDeleteAvailable() throws IOException {

        List<Path> fdtFiles;
        try (Stream<Path> files = Files.list(this.indexDataPath)) {
            fdtFiles = files.filter(path -> {
                File file = path.toFile();
                return file.getName().endsWith("fdt");
            }).collect(Collectors.toList());
        }
        // With no such file, as in an index that never stored fields, there is nothing to probe.
        if (fdtFiles.isEmpty()) {
            return;
        }

        Path firstFdt = fdtFiles.get(0);
        String originalName = firstFdt.toFile().getName();
        String backupName = originalName + ".bak";
        FileUtils.copyFile(this.indexDataPath.resolve(originalName).toFile(),
            this.indexDataPath.resolve(backupName).toFile());

        // 尝试删除原文件
        boolean isDeleted = FileUtils.deleteQuietly(this.indexDataPath.resolve(originalName).toFile());

        // The original could not be deleted and is intact. The copy is removed so that
        // recoveryIndex does not later replace the original with it.
        if (!isDeleted) {
            FileUtils.deleteQuietly(this.indexDataPath.resolve(backupName).toFile());
            throw ExceptionHelper.createValidateFailedException(String.format("index=%s delete failed", indexName));
        }
        // 原来备份的【原生可用】文件重命名为原来的文件名
        if (!this.indexDataPath.resolve(backupName).toFile().renameTo(
            this.indexDataPath.resolve(originalName).toFile())) {
            // The original is gone and the data now survives only as the .bak, which recoveryIndex
            // restores on the next build.
            throw ExceptionHelper.createValidateFailedException(String.format("index=%s delete failed", indexName));
        }
    }

    /**
     * 检查索引文件是否需要刷磁盘再操作
     */
    public void syncIfReachBufferedDocsLimits() {
        // 达到刷磁盘条件
        if (bufferedDocsCount.get()
                >= EngineSettings.INSTANCE.getEngineConfigs().get(this.engineType).getMaxBufferedDocs()) {
            // The counter is reset only after a successful sync, so a failed commit is tried again
            // on the next call. The threshold counts deletes and updates together.
            try {
                sync();
                resetBufferedDocsCount();
            } catch (IOException exception) {
                throw ExceptionHelper.createBitFunException("flush segment failed.");
            }
        }
    }

    /**
     * delete lucene document based on uid
     *
     * @param terms is query condition that lucene document will be deleted.
     * @throws IOException io exception
     */
    public void deleteDocuments(Term... terms) throws IOException {
        this.indexWriter.deleteDocuments(terms);
        // Counts one per term, not per document removed, because a term can match zero or many
        // documents.
        incrementBufferedDocsCount(terms.length);
    }

    /**
     * update doc info based on uid
     *
     * @param term is query condition that lucene document will be update.
     * @param doc  is new document info.
     * @throws IOException io exception
     */
    public void updateDocument(Term term, Iterable<? extends IndexableField> doc) throws IOException {
        this.indexWriter.updateDocument(term, doc);
        // Each update counts as one buffered change toward both the flush threshold and the
        // refresh trigger.
        incrementBufferedDocsCount();
    }

    /**
     * search by condition
     *
     * @param query  leaf query for lucene
     * @param limits limits
     * @return search result data
     * @throws IOException io exception
     */
    public TopDocs search(Query query, int limits) throws IOException {
        // Searches the reader snapshot from the last refresh. Writes made since then stay
        // invisible until refreshTask replaces the searcher.
        IndexSearcher searcher = acquireSearcher();
        try {
            return searcher.search(query, limits);
        } finally {
            searcher.getIndexReader().decRef();
        }
    }

    /**
     * search by condition
     *
     * @param docId the id of lucene doc
     * @return the doc data
     * @throws IOException io exception
     */
    public Document doc(int docId) throws IOException {
        IndexSearcher searcher = acquireSearcher();
        try {
            return searcher.doc(docId);
        } finally {
            searcher.getIndexReader().decRef();
        }
    }

    /**
     * search by condition
     *
     * @param docId   the id of lucene doc
     * @param visitor stored visitor for doc
     * @throws IOException io exception
     */
    public void doc(int docId, StoredFieldVisitor visitor) throws IOException {
        IndexSearcher searcher = acquireSearcher();
        try {
            searcher.doc(docId, visitor);
        } finally {
            searcher.getIndexReader().decRef();
        }
    }

    /**
     * Takes a reference on the current searcher's reader under the monitor that refreshTask and
     * close hold, so the reader stays open until the caller releases it with decRef.
     */
    private synchronized IndexSearcher acquireSearcher() {
        this.indexSearcher.getIndexReader().incRef();
        return this.indexSearcher;
    }

    public Analyzer getAnalyzer() {
        return this.indexWriter.getAnalyzer();
    }

    /**
     * Holding this monitor keeps refresh from running while close() releases the reader. After
     * close it does nothing.
     */
    public void refreshTask() {
        synchronized (this) {
            if (log.isDebugEnabled()) {
                log.debug("refresh task running...");
            }
            if (!closed) {
                // If sync throws, the counter is not reset and the next run retries. The reader
                // is reopened on every run, so a failed reopen is retried by the next run.
                try {
                    // 有数据时才刷新到磁盘
                    if (isBufferedDocsNotEmpty()) {
                        // 刷新到磁盘
                        sync();
                        // 重置文档更新数
                        resetBufferedDocsCount();
                    }
                    // 获取新的reader
                    DirectoryReader newIndexReader = DirectoryReader.openIfChanged(directoryReader);
                    // openIfChanged returns null when nothing changed, and the current reader
                    // stays in use.
                    if (Objects.nonNull(newIndexReader)) {
                        // The new searcher is published before the old reader is closed. The
                        // old reader is released only once it has been replaced.
                        this.indexSearcher = new IndexSearcher(newIndexReader);
                        this.directoryReader.close();
                        this.directoryReader = newIndexReader;
                    }
                } catch (IOException exception) {
                    log.error("lucene refresh failed", exception);
                }
            }
        }
    }

    /**
     * build lucene wrapper instance.
     */
    public static LuceneEngineWrapper buildLuceneEngineWrapper(String engineType, String luceneIndexName,
                                                               Map<String, Map<String, String>> fieldProperties)
            throws IOException {
        // 1. 获取索引数据路径
        Path indexDataRoute = FileUtils.getFile(
                CommonUtils.getEngineIndexPath(engineType, luceneIndexName)).toPath();

        // 2. 数据恢复
        recoveryIndex(luceneIndexName, indexDataRoute);

        // 3. 打开索引目录
        FSDirectory directory = FSDirectory.open(indexDataRoute);

        // The analyzer is built from the same fieldProperties as indexFieldTypes below, so both
        // describe one schema.
        IndexWriterConfig indexWriterConfig = new IndexWriterConfig(CommonUtils.buildAnalyzer(fieldProperties));
        // With compound files off, each segment keeps separate files, including the .fdt files
        // that checkIndexFileDeleteAvailable looks for.
        indexWriterConfig.setUseCompoundFile(false);
        // 4. 创建索引写入器
        IndexWriter luceneIndexWriter = new IndexWriter(directory, indexWriterConfig);
        // 5. 初始化 IndexSearcher
        DirectoryReader luceneDirectoryReader = DirectoryReader.open(luceneIndexWriter);
        // The reader is opened from the writer, so refreshTask's openIfChanged sees changes this
        // writer has flushed.
        IndexSearcher luceneIndexSearcher = new IndexSearcher(luceneDirectoryReader);

        // 6. 创建索引原始字段类型映射关系
        Map<String, IndexFieldType> luceneIndexFieldTypes = CommonUtils.buildIndexFieldType(fieldProperties);

        // 7. 创建 LuceneEngineWrapper
        return LuceneEngineWrapper.builder()
                .engineType(engineType)
                .indexName(luceneIndexName)
                .indexDataPath(indexDataRoute)
                .indexFieldTypes(luceneIndexFieldTypes)
                .indexWriter(luceneIndexWriter)
                .directoryReader(luceneDirectoryReader)
                .indexSearcher(luceneIndexSearcher)
                .build();
    }

    /**
     * 数据恢复：用 .bak 备份文件替换对应的原文件
     *
     * @param luceneIndexName indexName.
     * @param indexDataPath   index data path.
     * @throws IOException exception
     */
    private static void recoveryIndex(String luceneIndexName, Path indexDataPath) throws IOException {
        // 文件不存在时，直接跳过
        if (!indexDataPath.toFile().exists()) {
            return;
        }

        // Each x.bak is left by an interrupted delete probe and is taken as the good copy of x.
        // For example, _0.fdt.bak replaces _0.fdt. This must run before FSDirectory.open and the
        // IndexWriter touch the directory.
        Set<Path> backupFiles;
        try (Stream<Path> files = Files.list(indexDataPath)) {
            backupFiles = files.filter(path -> {
                File file = path.toFile();
                return file.getName().endsWith(".bak");
            }).collect(Collectors.toSet());
        }
        for (Path path : backupFiles) {
            String backupName = path.toFile().getName();
            // 获取 .bak 前面的文件名
            String originalName = backupName.substring(0, backupName.lastIndexOf(".bak"));

            // 删除损坏文件
            FileUtils.deleteQuietly(indexDataPath.resolve(originalName).toFile());

            // 将备份【原生可用】文件重命名
            if (!indexDataPath.resolve(backupName).toFile().renameTo(
                    indexDataPath.resolve(originalName).toFile())) {
                // A backup that cannot be renamed stops the build, so no writer opens on a
                // directory with a missing file.
                throw ExceptionHelper.createBitFunException("index=" + luceneIndexName + " recovery failed.");
            }
        }
    }

    /**
     * LuceneEngineWrapper constructor
     *
     * @param indexName       index name
     * @param indexDataPath   lucene index data route.
     * @param indexFieldTypes index original types.
     * @param indexWriter     index lucene writer.
     * @param closed          closed or not.
     * @param directoryReader lucene directoryReader
     * @param indexSearcher   lucene indexSearcher
     */
    LuceneEngineWrapper(String engineType, String indexName, Path indexDataPath,
                        Map<String, IndexFieldType> indexFieldTypes, IndexWriter indexWriter,
                        boolean closed, DirectoryReader directoryReader, IndexSearcher indexSearcher) {
        this.engineType = engineType;
        this.indexName = indexName;
        this.indexDataPath = indexDataPath;
        this.indexFieldTypes = indexFieldTypes;
        this.indexWriter = indexWriter;
        this.closed = closed;
        this.directoryReader = directoryReader;
        this.indexSearcher = indexSearcher;
    }

    public static LuceneEngineWrapperBuilder builder() {
        return new LuceneEngineWrapperBuilder();
    }

    /**
     * The type Lucene engine wrapper builder.
     */
    public static class LuceneEngineWrapperBuilder {
        private String engineType;
        private String indexName;
        private Path indexDataPath;
        private Map<String, IndexFieldType> indexFieldTypes;
        private IndexWriter indexWriter;
        /**
         * Defaults to false. buildLuceneEngineWrapper never sets it, so built wrappers start open.
         */
        private boolean closed;
        private DirectoryReader directoryReader;
        private IndexSearcher indexSearcher;

        LuceneEngineWrapperBuilder() {
        }

        /**
         * Engine type lucene engine wrapper builder.
         *
         * @param engineType the engine type
         * @return the lucene engine wrapper builder
         */
        public LuceneEngineWrapperBuilder engineType(String engineType) {
            this.engineType = engineType;
            return this;
        }

        /**
         * Index name lucene engine wrapper builder.
         *
         * @param indexName the index name
         * @return the lucene engine wrapper builder
         */
        public LuceneEngineWrapperBuilder indexName(String indexName) {
            this.indexName = indexName;
            return this;
        }

        /**
         * Index data path lucene engine wrapper builder.
         *
         * @param indexDataPath the index data path
         * @return the lucene engine wrapper builder
         */
        public LuceneEngineWrapperBuilder indexDataPath(Path indexDataPath) {
            this.indexDataPath = indexDataPath;
            return this;
        }

        /**
         * Index field types lucene engine wrapper builder.
         *
         * @param indexFieldTypes the index field types
         * @return the lucene engine wrapper builder
         */
        public LuceneEngineWrapperBuilder indexFieldTypes(Map<String, IndexFieldType> indexFieldTypes) {
            this.indexFieldTypes = indexFieldTypes;
            return this;
        }

        /**
         * Index writer lucene engine wrapper builder.
         *
         * @param indexWriter the index writer
         * @return the lucene engine wrapper builder
         */
        public LuceneEngineWrapperBuilder indexWriter(IndexWriter indexWriter) {
            this.indexWriter = indexWriter;
            return this;
        }

        /**
         * Closed lucene engine wrapper builder.
         *
         * @param closed the closed
         * @return the lucene engine wrapper builder
         */
        public LuceneEngineWrapperBuilder closed(boolean closed) {
            this.closed = closed;
            return this;
        }

        /**
         * Directory reader lucene engine wrapper builder.
         *
         * @param directoryReader the directory reader
         * @return the lucene engine wrapper builder
         */
        public LuceneEngineWrapperBuilder directoryReader(DirectoryReader directoryReader) {
            this.directoryReader = directoryReader;
            return this;
        }

        /**
         * Index searcher lucene engine wrapper builder.
         *
         * @param indexSearcher the index searcher
         * @return the lucene engine wrapper builder
         */
        public LuceneEngineWrapperBuilder indexSearcher(IndexSearcher indexSearcher) {
            this.indexSearcher = indexSearcher;
            return this;
        }

        /**
         * Build lucene engine wrapper.
         *
         * @return the lucene engine wrapper
         */
        public LuceneEngineWrapper build() {
            return new LuceneEngineWrapper(this.engineType, this.indexName, this.indexDataPath, this.indexFieldTypes, this.indexWriter, this.closed, this.directoryReader, this.indexSearcher);
        }

        public String toString() {
            return "LuceneEngineWrapper.LuceneEngineWrapperBuilder(engineType=" + this.engineType + ", indexName=" + this.indexName + ", indexDataPath=" + this.indexDataPath + ", indexFieldTypes=" + this.indexFieldTypes + ", indexWriter=" + this.indexWriter + ", closed=" + this.closed + ", directoryReader=" + this.directoryReader + ", indexSearcher=" + this.indexSearcher + ")";
        }
    }
}
