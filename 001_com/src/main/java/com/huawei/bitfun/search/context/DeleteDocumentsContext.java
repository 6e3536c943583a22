/*
 * Context for deleting documents from one index, reporting OpType.DELETE_DATA. It wraps either an
 * id-based or a query-based request together with a mode string. The constructor copies the
 * builder state and falls back to Bootstrap.DEFAULT_ENGINE_TYPES for the engine types. check
 * validates the request and the index name, while checkMode separately confirms that the mode fits
 * the request type.
 */
package com.huawei.bitfun.search.context;

import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.collector.Collector;
import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.common.utils.CheckerUtils;
import com.huawei.bitfun.search.context.req.DeleteDocumentByIdsReq;
import com.huawei.bitfun.search.context.req.DeleteDocumentsByQueryReq;
import com.huawei.bitfun.search.context.req.DeleteDocumentsReq;
import com.huawei.bitfun.search.engine.OpType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * Lombok generates setters only for the non-final fields: deleteDocumentsReq, mode and collector.
 * The index name and engine types stay fixed after construction.
 */
@ToString(callSuper = true)
@Getter
@Setter
public class DeleteDocumentsContext extends AbstractContext {
    private DeleteDocumentsReq deleteDocumentsReq;
    private final List<String> engineTypes;
    private final String indexName;
    private String mode;
    private Collector<?, ?> collector;

    @Override
    public OpType getOpType() {
        return OpType.DELETE_DATA;
    }

    /**
     * check does not run this method. An id-based request requires mode "id", and a query-based
     * request requires "and" or "or". For example, a DeleteDocumentsByQueryReq with mode "id"
     * fails, and a null mode fails for either type because the literal is the receiver of equals.
     * Any other request subtype passes with any mode.
     */
    public void checkMode() {
        if (getDeleteDocumentsReq() instanceof DeleteDocumentByIdsReq && !"id".equals(getMode())) {
            throw ExceptionHelper.createValidateFailedException("mode参数和请求体不匹配");
        }

        if (getDeleteDocumentsReq() instanceof DeleteDocumentsByQueryReq
            && !"and".equals(getMode()) && !"or".equals(getMode())) {
            throw ExceptionHelper.createValidateFailedException("mode参数和请求体不匹配");
        }
    }

    @Override
    public void check() {
        // The request is validated before the index name, so request errors are reported first.
        this.deleteDocumentsReq.check();
        // The same pattern as for adding documents: a lowercase letter followed by 2 to 39
        // lowercase letters, digits or underscores.
        CheckerUtils.checkPatternMatcher("^[a-z]{1}[_a-z0-9]{2,39}$", this.indexName,
            "index_name不能为空；索引名长度范围[3,40]；只能包含下划线，中划线，小写字母，数字；必须以小写字母开头;");
    }

    private static List<String> defaultEngineTypes() {
        return Bootstrap.DEFAULT_ENGINE_TYPES;
    }

    protected DeleteDocumentsContext(DeleteDocumentsContextBuilder<?, ?> b) {
        super(b);
        this.deleteDocumentsReq = b.deleteDocumentsReq;
        // An explicitly set list replaces the default even when it is empty.
        if (b.engineTypesSet) {
            this.engineTypes = b.engineTypesValue;
        } else {
            this.engineTypes = defaultEngineTypes();
        }
        this.indexName = b.indexName;
        this.mode = b.mode;
        this.collector = b.collector;
    }

    public static DeleteDocumentsContextBuilder<?, ?> builder() {
        return new DeleteDocumentsContextBuilderImpl();
    }

    public static abstract class DeleteDocumentsContextBuilder<C extends DeleteDocumentsContext, B extends DeleteDocumentsContextBuilder<C, B>> extends AbstractContext.AbstractContextBuilder<C, B> {
        private DeleteDocumentsReq deleteDocumentsReq;
        private boolean engineTypesSet;
        private List<String> engineTypesValue;
        private String indexName;
        private String mode;
        private Collector<?, ?> collector;

        protected abstract B self();

        public abstract C build();

        public B deleteDocumentsReq(DeleteDocumentsReq deleteDocumentsReq) {
            this.deleteDocumentsReq = deleteDocumentsReq;
            return this.self();
        }

        public B engineTypes(List<String> engineTypes) {
            this.engineTypesValue = engineTypes;
            this.engineTypesSet = true;
            return this.self();
        }

        public B indexName(String indexName) {
            this.indexName = indexName;
            return this.self();
        }

        public B mode(String mode) {
            this.mode = mode;
            return this.self();
        }

        public B collector(Collector<?, ?> collector) {
            this.collector = collector;
            return this.self();
        }

        public String toString() {
            return "DeleteDocumentsContext.DeleteDocumentsContextBuilder(super=" + super.toString() + ", deleteDocumentsReq=" + this.deleteDocumentsReq + ", engineTypes$value=" + this.engineTypesValue + ", indexName=" + this.indexName + ", mode=" + this.mode + ", collector=" + this.collector + ")";
        }
    }

    private static final class DeleteDocumentsContextBuilderImpl extends DeleteDocumentsContextBuilder<DeleteDocumentsContext, DeleteDocumentsContextBuilderImpl> {
        private DeleteDocumentsContextBuilderImpl() {
        }

        protected DeleteDocumentsContextBuilderImpl self() {
            return this;
        }

        public DeleteDocumentsContext build() {
            return new DeleteDocumentsContext(this);
        }
    }
}
