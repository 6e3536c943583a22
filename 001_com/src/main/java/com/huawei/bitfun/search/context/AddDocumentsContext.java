/*
 * Context for adding a batch of documents to one index, reporting OpType.ADD_DATA. It is built
 * only through builder(), which returns the private concrete builder. The constructor stores the
 * index name, the documents and the collector, and falls back to Bootstrap.DEFAULT_ENGINE_TYPES
 * when no engine list was given. check validates the index name first, then the batch size and the
 * document ids, and then the field names of every document.
 */
package com.huawei.bitfun.search.context;

import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.collector.Collector;
import com.huawei.bitfun.search.common.utils.CheckerUtils;
import com.huawei.bitfun.search.engine.OpType;

import lombok.Getter;
import lombok.ToString;

import java.util.List;
import java.util.Map;

@ToString(callSuper = true)
@Getter
public class AddDocumentsContext extends AbstractContext {
    private final String indexName;
    private final List<Map<String, Object>> documents;
    private final Collector<?, ?> collector;

    /**
     * Lombok's getter for this field overrides AbstractContext.getEngineTypes, so an explicitly
     * supplied list takes effect.
     */
    private final List<String> engineTypes;

    @Override
    public OpType getOpType() {
        return OpType.ADD_DATA;
    }

    @Override
    public void check() {
        // The pattern requires one lowercase letter followed by 2 to 39 characters from lowercase
        // letters, digits and underscore, giving a total length of 3 to 40. For example,
        // "my_index1" passes, while "1index" and "ab" fail.
        CheckerUtils.checkPatternMatcher("^[a-z]{1}[_a-z0-9]{2,39}$", this.indexName,
            "index_name不能为空；索引名长度范围[3,40]；只能包含下划线，中划线，小写字母，数字；必须以小写字母开头;");
        // A batch must contain between 1 and 1000 documents inclusive.
        CheckerUtils.checkCollectionSize(this.documents, 1, 1000,
            "请求处理的文档的个数范围必须是：[1, 1000]");
        CheckerUtils.checkDocumentIdFormat(this.documents,
            "文档中_id不存在或者_id不是长度范围在[1,128]内并且只包含下划线，数字，大小写字母的字符串");
        // Each document's key set is validated separately, so one bad field name in any document
        // fails the whole batch.
        for (Map<String, Object> doc : this.documents) {
            CheckerUtils.checkFieldNameFormat(doc.keySet(),
                "字段名长度范围[1,20]；只能包含下划线，中划线，小写字母，大写字母，数字；" +
                    "除了_id，其他必须以小写字母或者大写字母开头；",
                true);
        }
    }

    private static List<String> defaultEngineTypes() {
        return Bootstrap.DEFAULT_ENGINE_TYPES;
    }

    protected AddDocumentsContext(AddDocumentsContextBuilder<?, ?> b) {
        super(b);
        this.indexName = b.indexName;
        this.documents = b.documents;
        this.collector = b.collector;
        // An explicitly set list, even an empty one, replaces the default.
        if (b.engineTypesSet) {
            this.engineTypes = b.engineTypesValue;
        } else {
            this.engineTypes = defaultEngineTypes();
        }
    }

    public static AddDocumentsContextBuilder<?, ?> builder() {
        return new AddDocumentsContextBuilderImpl();
    }

    public static abstract class AddDocumentsContextBuilder<C extends AddDocumentsContext, B extends AddDocumentsContextBuilder<C, B>> extends AbstractContext.AbstractContextBuilder<C, B> {
        private String indexName;
        private List<Map<String, Object>> documents;
        private Collector<?, ?> collector;
        private boolean engineTypesSet;
        private List<String> engineTypesValue;

        protected abstract B self();

        public abstract C build();

        public B indexName(String indexName) {
            this.indexName = indexName;
            return self();
        }

        public B documents(List<Map<String, Object>> documents) {
            this.documents = documents;
            return self();
        }

        public B collector(Collector<?, ?> collector) {
            this.collector = collector;
            return self();
        }

        public B engineTypes(List<String> engineTypes) {
            this.engineTypesValue = engineTypes;
            this.engineTypesSet = true;
            return self();
        }

        public String toString() {
            return "AddDocumentsContext.AddDocumentsContextBuilder(super=" + super.toString() + ", indexName=" + this.indexName + ", documents=" + this.documents + ", collector=" + this.collector + ", engineTypes$value=" + this.engineTypesValue + ")";
        }
    }

    /**
     * The only concrete builder; build passes this builder to the protected constructor.
     */
    private static final class AddDocumentsContextBuilderImpl extends AddDocumentsContextBuilder<AddDocumentsContext, AddDocumentsContextBuilderImpl> {
        private AddDocumentsContextBuilderImpl() {
        }

        protected AddDocumentsContextBuilderImpl self() {
            return this;
        }

        public AddDocumentsContext build() {
            return new AddDocumentsContext(this);
        }
    }
}
