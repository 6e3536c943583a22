package com.huawei.bitfun.search.engine.client;

import com.huawei.bitfun.search.callback.EngineCallBack;
import com.huawei.bitfun.search.context.Context;
import com.huawei.bitfun.search.engine.Order;
import com.huawei.bitfun.search.engine.response.CommonResponse;
import com.huawei.bitfun.search.engine.response.GetDocumentResponse;
import com.huawei.bitfun.search.engine.response.GetHealthResponse;
import com.huawei.bitfun.search.engine.response.GetIndexResponse;
import com.huawei.bitfun.search.engine.response.Response;
import com.huawei.bitfun.search.engine.response.SearchResponse;

import java.io.IOException;

/**
 * the client
 *
 */
public interface Client extends Order {
    /**
     * get engine type method
     *
     * @return the string
     */
    String getEngineType();

    /**
     * execute method
     *
     * @param context  the context
     * @param callBack the callback
     * @param <T>      the response
     */
    <T extends Response> void execute(Context context, EngineCallBack<T> callBack);

    /**
     * execute create index method
     *
     * @param context the context
     * @return a CommonResponse instance
     */
    CommonResponse executeCreateIndex(Context context);

    /**
     * execute delete index method
     *
     * @param context the context
     * @return a CommonResponse instance
     */
    CommonResponse executeDeleteIndex(Context context);

    /**
     * execute get index method
     *
     * @param context the context
     * @return a GetIndexResponse instance
     */
    GetIndexResponse executeGetIndex(Context context);

    /**
     * execute add documents method
     *
     * @param context the context
     * @return a CommonResponse instance
     */
    CommonResponse executeAddDocuments(Context context);

    /**
     * execute delete documents method
     *
     * @param context the context
     * @return a CommonResponse instance
     */
    CommonResponse executeDeleteDocuments(Context context);

    /**
     * execute update documents method
     *
     * @param context the context
     * @return a CommonResponse instance
     */
    CommonResponse executeUpdateDocument(Context context);

    /**
     * execute get document method
     *
     * @param context the context
     * @return a GetDocumentResponse instance
     * @throws IOException the io exception
     */
    GetDocumentResponse executeGetDocument(Context context) throws IOException;

    /**
     * execute multi-get document method
     *
     * @param context the context
     * @return a GetDocumentResponse instance
     */
    GetDocumentResponse executeMultiGetDocument(Context context);

    /**
     * execute get engine health method
     *
     * @param context the context
     * @return a GetHealthResponse instance
     */
    GetHealthResponse executeGetEngineHealth(Context context);

    /**
     * execute search method
     *
     * @param context the context
     * @return a SearchResponse instance
     */
    SearchResponse executeSearch(Context context);
}
