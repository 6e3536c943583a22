package com.huawei.bitfun.search.engine.adapter;

import com.huawei.bitfun.search.common.utils.JsonUtils;
import com.huawei.bitfun.search.context.Context;
import com.huawei.bitfun.search.engine.OpType;
import com.huawei.bitfun.search.engine.adapter.supplier.RequestAdaptedResultSupplier;
import com.huawei.bitfun.search.engine.response.CommonResponse;
import com.huawei.bitfun.search.engine.response.Response;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AbstractRequestAdapter
 */
public abstract class AbstractRequestAdapter<T> implements Adapter<T> {
    private static final Logger log = LoggerFactory.getLogger(AbstractRequestAdapter.class);

    protected final EnumMap<OpType, RequestAdaptedResultSupplier<T>> opTypeAdapterSuppliers
        = new EnumMap<>(OpType.class);

    protected final String timeWatcherEnginePrefix;

    public AbstractRequestAdapter() {
        // Runs before subclass fields are assigned, so getEngineType() must not depend on instance
        // state. Example: "lucene_doc" gives "lucene_doc:".
        timeWatcherEnginePrefix = getEngineType() + ":";

        // initialize
        opTypeAdapterSuppliers.putIfAbsent(OpType.CREATE_INDEX,
            (RequestAdaptedResultSupplier<T>) this::createIndexCreateAdapter);
        opTypeAdapterSuppliers.putIfAbsent(OpType.GET_INDEX,
            (RequestAdaptedResultSupplier<T>) this::createIndexGetAdapter);
        opTypeAdapterSuppliers.putIfAbsent(OpType.DELETE_INDEX,
            (RequestAdaptedResultSupplier<T>) this::createIndexDeleteAdapter);

        opTypeAdapterSuppliers.putIfAbsent(OpType.ADD_DATA,
            (RequestAdaptedResultSupplier<T>) this::createDataInsertAdapter);
        opTypeAdapterSuppliers.putIfAbsent(OpType.DELETE_DATA,
            (RequestAdaptedResultSupplier<T>) this::createDataDeleteAdapter);
        opTypeAdapterSuppliers.putIfAbsent(OpType.UPDATE_DATA,
            (RequestAdaptedResultSupplier<T>) this::createDataUpdateAdapter);
        opTypeAdapterSuppliers.putIfAbsent(OpType.GET_DATA,
            (RequestAdaptedResultSupplier<T>) this::createDataGetAdapter);
        opTypeAdapterSuppliers.putIfAbsent(OpType.MULTI_GET_DATA,
            (RequestAdaptedResultSupplier<T>) this::createMultiDataGetAdapter);

        opTypeAdapterSuppliers.putIfAbsent(OpType.SEARCH, (RequestAdaptedResultSupplier<T>) this::createSearchAdapter);

        opTypeAdapterSuppliers.putIfAbsent(OpType.GET_ENGINE_HEALTH,
            (RequestAdaptedResultSupplier<T>) this::createGetEngineHealthAdapter);
    }

    @Override
    public T engineAdaptedTask(Context context) {
        // Fails fast here instead of inside the subclass lookup.
        Objects.requireNonNull(context, "context must not be null.");
        return doAdapter(context);
    }

    /**
    * 根据不同的 EngineType 实现相应引擎的队操作的适配
    *
    * @param context context
    * @return Returns T the object(result) which represents the operation
    */
    protected abstract T doAdapter(Context context);

    /**
     * The adapter to create an index
     *
     * @param context context
     * @return Returns T the operation which represents to create an index
     */
    protected T createIndexCreateAdapter(Context context) {
        throw new UnsupportedOperationException("unsupported create index operation");
    }

    /**
     * The adapter to delete an index
     *
     * @param context context
     * @return Returns T the operation which represents to delete an index
     */
    protected T createIndexDeleteAdapter(Context context) {
        throw new UnsupportedOperationException("unsupported delete index operation");
    }

    /**
     * The adapter to get an index
     *
     * @param context context
     * @return Returns T the operation which represents to get an index
     */
    protected T createIndexGetAdapter(Context context) {
        throw new UnsupportedOperationException("unsupported get index operation");
    }

    /**
     * The adapter to insert data
     *
     * @param context context
     * @return Returns T the operation which represents to insert data
     */
    protected T createDataInsertAdapter(Context context) {
        throw new UnsupportedOperationException("unsupported insert data operation");
    }

    /**
     * The adapter to delete data
     *
     * @param context context
     * @return Returns T the operation which represents to delete data
     */
    protected T createDataDeleteAdapter(Context context) {
        throw new UnsupportedOperationException("unsupported insert delete operation");
    }

    /**
     * The adapter to update data
     *
     * @param context context
     * @return Returns T the object which represents to update data
     */
    protected T createDataUpdateAdapter(Context context) {
        throw new UnsupportedOperationException("unsupported update data operation");
    }

    /**
     * The adapter to get data
     *
     * @param context context
     * @return Returns T the operation which represents to get data
     */
    protected T createDataGetAdapter(Context context) {
        throw new UnsupportedOperationException("unsupported get data operation");
    }

    /**
     * The adapter to get multiple data
     *
     * @param context context
     * @return Returns T the operation which represents to get multiple data
     */
    protected T createMultiDataGetAdapter(Context context) {
        throw new UnsupportedOperationException("unsupported get multi data operation");
    }

    /**
     * The adapter to get engine health
     *
     * @param context context
     * @return Returns T the operation which represents to get engine health
     */
    protected T createGetEngineHealthAdapter(Context context) {
        throw new UnsupportedOperationException("unsupported get health operation");
    }

    /**
     * The adapter to query data
     *
     * @param context context
     * @return Returns T the operation which represents to query data
     */
    protected T createSearchAdapter(Context context) {
        throw new UnsupportedOperationException("unsupported search data operation");
    }

    /**
     * Order matters: null check, then the engine-specific hook, then generic handling. A present
     * hook result is returned unchanged.
     */
    @Override
    public String engineAdaptedResponse(Response response) {
        CommonResponse commonResponse;
        CommonResponse serverErrorResponse = CommonResponse.defaultFailureResponse();

        // A null response never reaches the hook and becomes the default failure JSON.
        if (Objects.isNull(response)) {
            return JsonUtils.writeValueAsString(serverErrorResponse);
        }

        Optional<String> optional = doEngineAdaptedResponse(response);
        if (optional.isPresent()) {
            return optional.get();
        }

        // getErrMsg() must be non-null here. The message is lowercased but the engine type is not,
        // so only a lowercase engine type can match. A matching message is replaced by the default
        // failure instead of being echoed back.
        if (response.getErrMsg().toLowerCase(Locale.ROOT).contains(getEngineType())) {
            commonResponse = serverErrorResponse;
        } else {
            // Any other message is passed through verbatim as the failure text.
            commonResponse = CommonResponse.failureResponse(response.getErrMsg());
        }

        return JsonUtils.writeValueAsString(commonResponse);
    }

    /**
     * 根据不同的 EngineType 实现相应引擎的响应的适配
     *
     * @param response response
     * @return Returns String the string(JSONfied) which represents the response
     */
    protected abstract Optional<String> doEngineAdaptedResponse(Response response);
}
