/*
 * Turns a request context into an SHttpTask using the handler the superclass constructor
 * registered for its operation type, and turns engine errors about a missing index into a JSON
 * failure response. Any other error gives empty, so the superclass's generic handling applies.
 */
package com.huawei.bitfun.search.engine.adapter;

import com.ejlchina.okhttps.SHttpTask;
import com.huawei.bitfun.search.common.utils.JsonUtils;
import com.huawei.bitfun.search.context.Context;
import com.huawei.bitfun.search.engine.response.CommonResponse;
import com.huawei.bitfun.search.engine.response.Response;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AbstractLuceneRequestAdapter
 */
public abstract class AbstractLuceneRequestAdapter extends AbstractRequestAdapter<SHttpTask> {
    private static final Logger log = LoggerFactory.getLogger(AbstractLuceneRequestAdapter.class);

    private static final Pattern INDEX_NOT_EXISTS_PATTERN = Pattern.compile("index=(.*) not exists");

    @Override
    protected Optional<String> doEngineAdaptedResponse(Response response) {
        Matcher idxNotExistsMatcher = INDEX_NOT_EXISTS_PATTERN.matcher(response.getErrMsg());
        if (idxNotExistsMatcher.find()) {
            // Rebuilds the message from the captured name alone, e.g. "x: index=docs not exists"
            // becomes "index=docs not exists".
            return Optional.of(JsonUtils.writeValueAsString(CommonResponse.failureResponse(
                String.format("index=%s not exists", idxNotExistsMatcher.group(1)))));
        }

        return Optional.empty();
    }

    @Override
    protected SHttpTask doAdapter(Context context) {
        // Handlers a subclass does not override throw UnsupportedOperationException.
        return opTypeAdapterSuppliers.get(context.getOpType()).apply(context);
    }
}
