/*
 * Runs after a successful index creation on the major engine and, when vector support is on in the
 * engine settings, creates a companion slice meta index for the new index. match checks the
 * engine, the op type, the context class and for a successful CommonResponse. doProcess then
 * clones a static mapping template, names the clone after the new index, sends it through the
 * major engine client and throws if that creation fails.
 */
package com.huawei.bitfun.search.engine.processor.post;

import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.common.utils.JsonUtils;
import com.huawei.bitfun.search.context.Context;
import com.huawei.bitfun.search.context.CreateIndexContext;
import com.huawei.bitfun.search.context.req.CreateIndexReq;
import com.huawei.bitfun.search.engine.OpType;
import com.huawei.bitfun.search.engine.processor.AbstractProcessor;
import com.huawei.bitfun.search.engine.response.CommonResponse;
import com.huawei.bitfun.search.engine.response.Response;
import com.huawei.bitfun.search.settings.EngineSettings;
import com.huawei.bitfun.search.utils.CommonUtils;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class CreateIndexPostProcessor extends AbstractProcessor implements PostProcessor {
    /**
     * Mapping template for the slice meta index, parsed once when the class loads. Every field is
     * stored and indexed: slice, docId and fieldName as text, sliceId as long, and sliceLength,
     * times and offsets as integer. It carries no index name; each use clones it and sets one.
     */
    private static final CreateIndexContext CREATE_SLICE_META_INDEX_CONTEXT = CreateIndexContext.builder()
            .creatIndexReq(JsonUtils.readValue("{\"properties\":{\"slice\":{\"type\":\"text\",\"store\":\"true\",\"index\":\"true\"},\"sliceId\":{\"type\":\"long\",\"store\":\"true\",\"index\":\"true\"},\"sliceLength\":{\"type\":\"integer\",\"store\":\"true\",\"index\":\"true\"},\"docId\":{\"type\":\"text\",\"store\":\"true\",\"index\":\"true\"},\"fieldName\":{\"type\":\"text\",\"store\":\"true\",\"index\":\"true\"},\"times\":{\"type\":\"integer\",\"store\":\"true\",\"index\":\"true\"},\"offsets\":{\"type\":\"integer\",\"store\":\"true\",\"index\":\"true\"}}}", CreateIndexReq.class))
            .build();

    @Override
    public boolean match(String engineType, Context context, Response response) {
        // only process the major engine
        if (!CommonUtils.isMajorEngine(engineType)) {
            return false;
        }

        // only process the create index response
        if (!Objects.equals(context.getOpType(), OpType.CREATE_INDEX)) {
            return false;
        }

        // The cast in doProcess relies on this check, because an op type of CREATE_INDEX alone
        // does not guarantee the context class.
        if (!(context instanceof CreateIndexContext)) {
            return false;
        }

        // Failed or non-CommonResponse results are skipped, so the companion index is only
        // attempted after the main creation reported success.
        return response instanceof CommonResponse && response.isSuccess();
    }

    @Override
    protected void doProcess(String engineType, Context context, Response response) {
        CreateIndexContext createIndexContext = (CreateIndexContext) context;

        // if vector is enabled, directly create slice meta index
        String indexName = createIndexContext.getCreatIndexReq().getIndexName();
        createSliceMetaIndex(createIndexContext);
    }

    private void createSliceMetaIndex(CreateIndexContext createIndexContext) {
        // With vector support off, no companion index is made and the engine client is never
        // called.
        if (!EngineSettings.INSTANCE.isVectorEnabled()) {
            return;
        }

        String sliceInfoIndexName = CommonUtils.sliceInfoIndexName(createIndexContext.getCreatIndexReq().getIndexName());

        // The template is shared by every call, so the derived name is set on a clone rather than
        // on the static context itself.
        CreateIndexContext sliceMetaIndexCreateContext = CREATE_SLICE_META_INDEX_CONTEXT.clone();
        sliceMetaIndexCreateContext.getCreatIndexReq().setIndexName(sliceInfoIndexName);

        CommonResponse commonResponse = Bootstrap.MAJOR_ENGINE_CLIENT.executeCreateIndex(sliceMetaIndexCreateContext);
        if (!commonResponse.isSuccess()) {
            throw ExceptionHelper.createBitFunException(String.format("create slice meta index = %s failed: %s", sliceInfoIndexName, commonResponse.getErrMsg()));
        }
    }
}
