/*
 * Context for deleting an index, reporting OpType.DELETE_INDEX. It is built only through
 * builder(). The engine types default to Bootstrap.DEFAULT_ENGINE_TYPES unless they are set. check
 * applies the usual index-name pattern and also rejects names ending in "_slice_info".
 */
package com.huawei.bitfun.search.context;

import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.collector.Collector;
import com.huawei.bitfun.search.common.utils.CheckerUtils;
import com.huawei.bitfun.search.engine.OpType;

import lombok.Getter;
import lombok.ToString;

import java.util.List;

@ToString(callSuper = true)
@Getter
public class DeleteIndexContext extends AbstractContext {
    private final String indexName;
    private final List<String> engineTypes;
    private final Collector<?, ?> collector;

    @Override
    public OpType getOpType() {
        return OpType.DELETE_INDEX;
    }

    @Override
    public void check() {
        // The negative lookbehind at the end rejects names whose last characters are
        // "_slice_info". For example, "orders" passes, while "orders_slice_info" satisfies the
        // character rules but fails. The length must still be between 3 and 40.
        CheckerUtils.checkPatternMatcher("^[a-z]{1}[_a-z0-9]{2,39}(?<!_slice_info)$", this.indexName,
            "index_name不能为空；索引名长度范围[3,40]；只能包含下划线，中划线，小写字母，数字；必须以小写字母开头;index_name不能以_slice_info结尾");
    }

    private static List<String> defaultEngineTypes() {
        return Bootstrap.DEFAULT_ENGINE_TYPES;
    }

    protected DeleteIndexContext(DeleteIndexContextBuilder<?, ?> b) {
        super(b);
        this.indexName = b.indexName;
        // An explicitly set list, even an empty one, replaces the default.
        if (b.engineTypesSet) {
            this.engineTypes = b.engineTypesValue;
        } else {
            this.engineTypes = defaultEngineTypes();
        }
        this.collector = b.collector;
    }

    public static DeleteIndexContextBuilder<?, ?> builder() {
        return new DeleteIndexContextBuilderImpl();
    }

    public static abstract class DeleteIndexContextBuilder<C extends DeleteIndexContext, B extends DeleteIndexContextBuilder<C, B>> extends AbstractContext.AbstractContextBuilder<C, B> {
        private String indexName;
        private boolean engineTypesSet;
        private List<String> engineTypesValue;
        private Collector<?, ?> collector;

        protected abstract B self();

        public abstract C build();

        public B indexName(String indexName) {
            this.indexName = indexName;
            return self();
        }

        public B engineTypes(List<String> engineTypes) {
            this.engineTypesValue = engineTypes;
            this.engineTypesSet = true;
            return self();
        }

        public B collector(Collector<?, ?> collector) {
            this.collector = collector;
            return self();
        }

        public String toString() {
            return "DeleteIndexContext.DeleteIndexContextBuilder(super=" + super.toString() + ", indexName=" + this.indexName + ", engineTypes$value=" + this.engineTypesValue + ", collector=" + this.collector + ")";
        }
    }

    /**
     * The only concrete builder; build hands this builder to the protected constructor.
     */
    private static final class DeleteIndexContextBuilderImpl extends DeleteIndexContextBuilder<DeleteIndexContext, DeleteIndexContextBuilderImpl> {
        private DeleteIndexContextBuilderImpl() {
        }

        protected DeleteIndexContextBuilderImpl self() {
            return this;
        }

        public DeleteIndexContext build() {
            return new DeleteIndexContext(this);
        }
    }
}
