/*
 * Cleans up after a successful index deletion by removing the per-index old data record, found at
 * the engine's configured old-data path joined with the index name. match applies to any engine
 * type and checks only the DELETE_INDEX op type, the context class and a successful
 * CommonResponse. doProcess hands the removal to a shared thread pool, so it does not block the
 * caller and its outcome is not reported back.
 */
package com.huawei.bitfun.search.engine.processor.post;

import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.common.utils.LoggerUtils;
import com.huawei.bitfun.search.context.Context;
import com.huawei.bitfun.search.context.DeleteIndexContext;
import com.huawei.bitfun.search.engine.OpType;
import com.huawei.bitfun.search.engine.processor.AbstractProcessor;
import com.huawei.bitfun.search.engine.response.CommonResponse;
import com.huawei.bitfun.search.engine.response.Response;
import com.huawei.bitfun.search.settings.EngineSettings;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FileUtils;

@Slf4j
public class DeleteIndexPostProcessor extends AbstractProcessor implements PostProcessor {
    @Override
    public boolean match(String engineType, Context context, Response response) {
        if (!Objects.equals(context.getOpType(), OpType.DELETE_INDEX)) {
            return false;
        }

        if (!(context instanceof DeleteIndexContext)) {
            return false;
        }

        return response instanceof CommonResponse && response.isSuccess();
    }

    @Override
    protected void doProcess(String engineType, Context context, Response response) {
        DeleteIndexContext deleteIndexContext = (DeleteIndexContext) context;
        // An IOException from the removal is only logged inside the task and is never seen by the
        // caller.
        Bootstrap.OLD_DATA_THREAD_POOL_EXECUTOR.execute(() -> deleteOldDataRecordFile(engineType, deleteIndexContext));
    }

    private void deleteOldDataRecordFile(String engineType,
                                         DeleteIndexContext deleteIndexContext) {
        Path path = FileUtils.getFile(EngineSettings.INSTANCE.getEngineConfigs().get(engineType).getOldDataPath()).toPath();
        // Example: an old-data path of /data/old and index "books" give /data/old/books.
        Path oldDataPath = path.resolve(deleteIndexContext.getIndexName());
        try {
            // A missing file is not an error, but a non-empty directory at that path makes
            // deleteIfExists throw, and that failure ends up in the log below.
            Files.deleteIfExists(oldDataPath);
        } catch (IOException exception) {
            log.error("delete old data file={} failed when delete index={}",
                    LoggerUtils.processCrlf(oldDataPath.toFile().getName()),
                    LoggerUtils.processCrlf(deleteIndexContext.getIndexName()));
        }
    }
}
