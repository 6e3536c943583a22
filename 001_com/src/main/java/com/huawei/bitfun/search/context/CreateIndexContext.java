/*
 * Context for creating an index, reporting OpType.CREATE_INDEX and delegating validation to the
 * wrapped CreateIndexReq. It is built only through builder(). The engine types default to
 * Bootstrap.DEFAULT_ENGINE_TYPES unless they are set explicitly. clone produces a new context
 * around a fresh request object that carries the same index name and properties.
 */
package com.huawei.bitfun.search.context;

import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.collector.Collector;
import com.huawei.bitfun.search.context.req.CreateIndexReq;
import com.huawei.bitfun.search.engine.OpType;

import lombok.Getter;
import lombok.ToString;

import java.util.List;

@ToString(callSuper = true)
@Getter
public class CreateIndexContext extends AbstractContext implements Cloneable {
    private final CreateIndexReq creatIndexReq;

    private final List<String> engineTypes;

    private final Collector<?, ?> collector;

    @Override
    public OpType getOpType() {
        return OpType.CREATE_INDEX;
    }

    /**
     * Only the request, the engine types and the collector are passed to the builder. The clone
     * therefore starts with a beginTimestamp of 0 and a new expected-response counter of 0 instead
     * of the values held by this context. Properties are passed as whatever getProperties returns,
     * so the two requests may share that object.
     */
    @Override
    public CreateIndexContext clone(){
        CreateIndexReq clonedCreateIndexReq = new CreateIndexReq();
        clonedCreateIndexReq.setIndexName(creatIndexReq.getIndexName());
        clonedCreateIndexReq.setProperties(creatIndexReq.getProperties());
        return CreateIndexContext.builder()
                .creatIndexReq(clonedCreateIndexReq)
                .engineTypes(engineTypes)
                .collector(collector)
                .build();
    }

    @Override
    public void check() {
       // Every rule about the index name and properties lives in CreateIndexReq.check; this
       // context adds no checks of its own.
       this.creatIndexReq.check();
    }


    private static List<String> defaultEngineTypes() {
        return Bootstrap.DEFAULT_ENGINE_TYPES;
    }

    protected CreateIndexContext(CreateIndexContextBuilder<?, ?> b) {
        super(b);
        this.creatIndexReq = b.creatIndexReq;
        // When engineTypes was never called on the builder, the shared default list is used.
        if (b.engineTypesSet) {
            this.engineTypes = b.engineTypesValue;
        } else {
            this.engineTypes = defaultEngineTypes();
        }
        this.collector = b.collector;

    }

    public static CreateIndexContextBuilder<?, ?> builder() {
        return new CreateIndexContextBuilderImpl();
    }

    public static abstract class CreateIndexContextBuilder<C extends CreateIndexContext, B extends CreateIndexContextBuilder<C, B>> extends AbstractContext.AbstractContextBuilder<C, B> {
        private CreateIndexReq creatIndexReq;
        private boolean engineTypesSet;
        private List<String> engineTypesValue;
        private Collector<?, ?> collector;

        protected abstract B self();

        public abstract C build();

        public B creatIndexReq(CreateIndexReq creatIndexReq) {
            this.creatIndexReq = creatIndexReq;
            return this.self();
        }

        public B engineTypes(List<String> engineTypes) {
            this.engineTypesValue = engineTypes;
            this.engineTypesSet = true;
            return this.self();
        }

        public B collector(Collector<?, ?> collector) {
            this.collector = collector;
            return this.self();
        }

        public String toString() {
            return "CreateIndexContext.CreateIndexContextBuilder(super=" + super.toString() + ", creatIndexReq=" + this.creatIndexReq + ", engineTypes$value=" + this.engineTypesValue + ", collector=" + this.collector + ")";
        }
    }

    private static final class CreateIndexContextBuilderImpl extends CreateIndexContextBuilder<CreateIndexContext, CreateIndexContextBuilderImpl> {
        private CreateIndexContextBuilderImpl() {
        }

        protected CreateIndexContextBuilderImpl self() {
            return this;
        }

        public CreateIndexContext build() {
            return new CreateIndexContext(this);
        }
    }
}
