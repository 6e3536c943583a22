/*
 * Static helpers for the search engine's index, query and validation code. Most of them read
 * per-index field metadata from Bootstrap.INDEX_MATA_DATA_STORE: a map from field name to
 * properties, whose "type" entry (keyword, text, integer, long or double) picks the analyzer,
 * tokenization, Lucene query kind and value checks. The query builders turn request maps or query
 * strings into Lucene queries. The validators gather every offending field name into a set and
 * throw one validation-failed exception naming them all. Other helpers derive index keys,
 * slice-info index names and on-disk index paths from EngineSettings, or merge repeated JSON field
 * values into arrays.
 */
package com.huawei.bitfun.search.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.common.pojo.FieldNameAnalyzer;
import com.huawei.bitfun.search.common.utils.JsonUtils;
import com.huawei.bitfun.search.context.SearchContext;
import com.huawei.bitfun.search.engine.field.context.IndexFieldType;
import com.huawei.bitfun.search.settings.EngineConfig;
import com.huawei.bitfun.search.settings.EngineSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.DoublePoint;
import org.apache.lucene.document.IntPoint;
import org.apache.lucene.document.LongPoint;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

public class CommonUtils {
    /**
     * Joins the two parts with a colon, e.g. engineType "lucene" and indexName "books" give
     * "lucene:books".
     */
    public static String engineIndexKey(String engineType, String indexName) {
        Objects.requireNonNull(engineType, "engineType must not be null.");
        Objects.requireNonNull(indexName, "indexName must not be null.");

        return engineType + ":" + indexName;
    }

    /**
     * Appends a fixed suffix, e.g. "books" becomes "books_slice_info".
     */
    public static String sliceInfoIndexName(String index) {
        Objects.requireNonNull(index, "index must not be null.");

        return index + "_slice_info";
    }

    /**
     * Gives each field its own analyzer, looked up by name in Bootstrap.ANALYZER_STORE and wrapped
     * in a FieldNameAnalyzer. Text fields use their "analyzer" property, or "standard" when it is
     * absent; every other type, including a field with no type, gets "keyword". So {title: {type:
     * text}, id: {type: keyword}} maps title to "standard" and id to "keyword".
     */
    public static Analyzer buildAnalyzer(Map<String, Map<String, String>> fieldProperties) {
        Objects.requireNonNull(fieldProperties, "fieldProperties must not be null.");

        // The capacity of 2 is only a sizing hint; the map grows to hold every field.
        Map<String, Analyzer> fieldAnalyzers = new HashMap<>(2);
        for (Map.Entry<String, Map<String, String>> entry: fieldProperties.entrySet()) {
            String fieldName = entry.getKey();
            Map<String, String> properties = entry.getValue();
            String analyzerName;
            if ("text".equals(properties.get("type"))) {
                analyzerName = properties.getOrDefault("analyzer", "standard");
            } else {
                analyzerName = "keyword";
            }

            fieldAnalyzers.put(fieldName, Bootstrap.ANALYZER_STORE.getElement(analyzerName));
        }

        return new FieldNameAnalyzer(fieldAnalyzers);
    }

    /**
     * Marks a field tokenized only when its type is exactly "text". A missing type compares
     * unequal, so that field is left untokenized.
     */
    public static Map<String, IndexFieldType> buildIndexFieldType(Map<String, Map<String, String>> properties) {
        Objects.requireNonNull(properties, "fieldProperties must not be null.");

        Map<String, IndexFieldType> fieldTypes = new HashMap<>();
        properties.forEach((key, value) -> {
            IndexFieldType indexFieldType = new IndexFieldType();
            String fieldType = value.get("type");
            indexFieldType.setTokenized(StringUtils.equals(fieldType, "text"));

            fieldTypes.put(key, indexFieldType);
        });

        return fieldTypes;
    }

    /**
     * Splits the comma-separated index name, trims each part and drops repeats while keeping
     * first-seen order, e.g. "a, b,a" gives [a, b].
     */
    public static List<String> getIndexNames(SearchContext searchContext) {
        Objects.requireNonNull(searchContext, "searchContext must not be null.");

        return Arrays.stream(searchContext.getIndexName().split(","))
                .map(String::trim)
                .distinct()
                .collect(Collectors.toList());
    }

    public static boolean isMajorEngine(String engineType) {
        Objects.requireNonNull(engineType, "engineType must not be null.");

        return StringUtils.equals(EngineSettings.INSTANCE.getMajorEngine(), engineType);
    }

    /**
     * Resolves the index directory under the engine's data path, e.g. data path "/data/lucene" and
     * index "books" give "/data/lucene/books" on a system whose separator is "/". An engine type
     * with no config throws a BitFun exception instead of returning a path.
     */
    public static String getEngineIndexPath(String engineType, String indexName) {
        Objects.requireNonNull(engineType, "engineType must not be null.");
        Objects.requireNonNull(indexName, "indexName must not be null.");

        EngineConfig engineConfig = EngineSettings.INSTANCE.getEngineConfigs().get(engineType);
        ExceptionHelper.throwBitFunExceptionIfNull(engineConfig, "unknown engine type = " + engineType);

        return engineConfig.getDataPath() + File.separator + indexName;
    }

    /**
     * Adds value under fieldName and promotes the field to an array when needed. If the field is
     * absent and isHighlight is false, the value is stored as is. If the field is absent and
     * isHighlight is true, the value is wrapped in a new array. If the field already holds an
     * array, the value is appended. If it holds a single value, that value and the new one are put
     * together in a new array, e.g. "x" then "y" gives ["x","y"].
     */
    public static <T extends JsonNode> void buildArrayNode(ObjectNode objectNode, String fieldName, T value,
                                                            boolean isHighlight) {
        Objects.requireNonNull(objectNode, "objectNode must not be null.");
        Objects.requireNonNull(fieldName, "fieldName must not be null.");
        Objects.requireNonNull(value, "value must not be null.");

        if (Objects.isNull(objectNode.get(fieldName))) {
            if (!isHighlight) {
                objectNode.set(fieldName, value);
                return;
            }

            objectNode.set(fieldName, JsonUtils.OBJECT_MAPPER.createArrayNode());
        }

        if (objectNode.get(fieldName).isArray()) {
            ArrayNode arrayNode = (ArrayNode) objectNode.get(fieldName);
            arrayNode.add(value);
        } else {
            ArrayNode arrayNode = JsonUtils.OBJECT_MAPPER.createArrayNode();
            arrayNode.add(objectNode.get(fieldName));
            arrayNode.add(value);

            objectNode.replace(fieldName, arrayNode);
        }
    }

    /**
     * Parses "field^weight" entries into field-to-boost pairs: "title^2.5" gives title=2.5, and
     * "body" gives body=1.0. An entry with more than one caret falls back to 1.0. A weight that is
     * not a number makes Float.parseFloat throw NumberFormatException.
     */
    public static Map<String, Float> createBoostMap(List<String> fields) {
        Objects.requireNonNull(fields, "fields must not be null.");

        Map<String, Float> boosts = new HashMap<>();
        if (CollectionUtils.isEmpty(fields)) {
            return boosts;
        }

        fields.forEach(field -> {
            String[] fieldWeight = field.split("\\^");
            boosts.put(fieldWeight[0].trim(), fieldWeight.length == 2 ? Float.parseFloat(fieldWeight[1].trim()) : 1F);
        });
        return boosts;
    }

    /**
     * Returns the names of fields whose metadata type is "keyword", in the metadata map's
     * iteration order.
     */
    public static List<String> getKeywordFields(String indexName) {
        Objects.requireNonNull(indexName, "indexName must not be null.");

        Map<String, Map<String, String>> indexMataData = Bootstrap.INDEX_MATA_DATA_STORE.getElement(indexName);
        return indexMataData.entrySet().stream()
                .filter(fieldNameAndProperties -> StringUtils.equals("keyword",
                        fieldNameAndProperties.getValue().get("type")))
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    /**
     * Walks the index metadata rather than the request, so request keys with no metadata entry are
     * silently ignored. Only the exact string "and" makes every clause required (MUST). Any other
     * relation, including "AND", makes clauses optional (SHOULD). Unknown or missing metadata
     * yields an empty BooleanQuery.
     */
    public static Query buildBooleanQuery(Map<String, Object> fieldValues, String indexName, String relation) {
        Objects.requireNonNull(fieldValues, "fieldValues must not be null.");
        Objects.requireNonNull(indexName, "indexName must not be null.");
        Objects.requireNonNull(relation, "relation must not be null.");

        BooleanQuery.Builder builder = new BooleanQuery.Builder();
        BooleanClause.Occur occur = "and".equals(relation) ?
                BooleanClause.Occur.MUST : BooleanClause.Occur.SHOULD;
        Map<String, Map<String, String>> indexMetaData = Bootstrap.INDEX_MATA_DATA_STORE.getElement(indexName);
        if (Objects.isNull(indexMetaData) || indexMetaData.isEmpty()) {
            return builder.build();
        }

        for (Map.Entry<String, Map<String, String>> entry: indexMetaData.entrySet()) {
            String fieldName = entry.getKey();
            // 字段中不存在该查询条件
            if (!fieldValues.containsKey(fieldName)) {
                continue;
            }
            Map<String, String> properties = entry.getValue();
            Query query;
            String type = properties.get("type");
            // keyword and text values become one exact TermQuery on the value's string form, with
            // no analysis applied. Numeric types use Lucene point exact queries. The integer and
            // double casts unbox only an Integer or a Double, while long accepts any Number. Any
            // other type aborts the whole build with an exception.
            switch (type) {
                case "keyword":
                case "text":
                    query = new TermQuery(
                            new Term(fieldName, fieldValues.get(fieldName).toString()));
                    break;
                case "integer":
                    query = IntPoint.newExactQuery(fieldName,
                            (int) fieldValues.get(fieldName));
                    break;
                case "long":
                    query = LongPoint.newExactQuery(fieldName,
                            ((Number) fieldValues.get(fieldName)).longValue());
                    break;
                case "double":
                    query =  DoublePoint.newExactQuery(fieldName,
                            (double) fieldValues.get(fieldName));
                    break;
                default:
                    throw ExceptionHelper.createBitFunException("unexpected type:" + type);
            }
            builder.add(query, occur);
        }

        return builder.build();
    }

    /**
     * Parses a query string across several fields with per-field boosts. When fieldList is empty,
     * every field in the index metadata is searched and the boost map is empty. Otherwise the
     * caret weights are stripped to get the bare field names. The analyzer comes from the index's
     * Lucene engine wrapper, and a query syntax error is rethrown as a BitFun exception.
     */
    public static Query buildMultiFieldQuery(List<String> fieldList, String indexName, String query) {
        Objects.requireNonNull(fieldList, "fieldList must not be null.");
        Objects.requireNonNull(indexName, "indexName must not be null.");
        Objects.requireNonNull(query, "query must not be null.");

        Map<String, Float> boosts = createBoostMap(fieldList);
        String[] fields = CollectionUtils.isEmpty(fieldList) ? Bootstrap.INDEX_MATA_DATA_STORE
                .getElement(indexName).keySet().toArray(new String[0]) :
                fieldList.stream().map(field -> field.split("\\^")[0].trim()).toArray(String[]::new);
        MultiFieldQueryParser queryParser = new MultiFieldQueryParser(fields, Bootstrap.LUCENE_DOC_ENGINE_WRAPPER_STORE
                .getElement(indexName).getAnalyzer(), boosts);
        try {
            return queryParser.parse(query);
        } catch (ParseException exception) {
            throw ExceptionHelper.createBitFunException(exception);
        }
    }

    /**
     * Runs the checks in a fixed order, and the first failure throws. The metadata must exist,
     * then every request field must be defined, before the later checks call
     * indexMetaData.get(fieldName).get("type"); without that order an undefined field would cause
     * a NullPointerException instead of a validation message. Text fields are then rejected, and
     * keyword values are length-checked last.
     */
    public static void fieldInfoCheck(Map<String, Object> fieldValues, String indexName) {
        Objects.requireNonNull(fieldValues, "fieldValues must not be null.");
        Objects.requireNonNull(indexName, "indexName must not be null.");

        Map<String, Map<String, String>> indexMeta = checkIndexMetaExisted(indexName);
        checkFieldDefineExisted(fieldValues, indexMeta);
        checkFieldType(fieldValues, indexMeta);
        checkUnsupportedField(fieldValues, indexMeta, List.of("text"));
        checkFieldValue(fieldValues, indexMeta);
    }

    /**
     * Reports every request field whose metadata type is in disableTypes; here that is "text".
     */
    private static void checkUnsupportedField(Map<String, Object> fieldValues,
                                               Map<String, Map<String, String>> indexMetaData,
                                               List<String> disableTypes) {
        Set<String> notSupportFields = doFieldCheck(fieldValues,
                (fieldName, fieldValue) -> disableTypes.contains(
                        indexMetaData.get(fieldName).get("type")));
        if (!notSupportFields.isEmpty()) {
            throw ExceptionHelper.createValidateFailedException("字段类型不支持此操作，"
                    + "不支持的字段有：" + String.join(",", notSupportFields));
        }
    }

    /**
     * Unlike the document-level checks, a missing or empty metadata map is an error here, not a
     * pass.
     */
    private static Map<String, Map<String, String>> checkIndexMetaExisted(String indexName) {
        Map<String, Map<String, String>> indexMetaData = Bootstrap.INDEX_MATA_DATA_STORE.getElement(indexName);
        if (Objects.isNull(indexMetaData) || indexMetaData.isEmpty()) {
            throw ExceptionHelper.createValidateFailedException("索引元信息不存在");
        }
        return indexMetaData;
    }

    private static void checkFieldDefineExisted(Map<String, Object> fieldValues,
                                                Map<String, Map<String, String>> indexMetaData) {
        // Collects request fields that the index metadata does not define.
        Set<String> noContainFields = doFieldCheck(fieldValues,
                (fieldName, fieldValue) -> !indexMetaData.containsKey(fieldName));
        if (!noContainFields.isEmpty()) {
            throw ExceptionHelper.createValidateFailedException("索引中不存在的字段有："
                    + String.join(",", noContainFields));
        }
    }

    private static void checkFieldType(Map<String, Object> fieldValues,
                                       Map<String, Map<String, String>> indexMetaData) {
        // Reports fields whose value type differs from the declared type according to isTypeMatch.
        // A field with an unrecognised declared type always counts as a mismatch.
        Set<String> typeMismatchFields =  doFieldCheck(fieldValues,
                (fieldName, fieldValue) -> !isTypeMatch(fieldValue,
                        indexMetaData.get(fieldName).get("type")));
        if (!typeMismatchFields.isEmpty()) {
            throw ExceptionHelper.createValidateFailedException("字段类型不匹配，"
                    + "不匹配的字段有：" + String.join(",", typeMismatchFields));
        }
    }

    private static void checkFieldValue(Map<String, Object> fieldValues,
                                        Map<String, Map<String, String>> indexMetaData) {
        // Only keyword fields are length-checked; other types pass this step whatever their size.
        Set<String> valueMismatchFields = doFieldCheck(fieldValues,
                (fieldName, fieldValue) -> "keyword".equals(indexMetaData.get(fieldName).get("type"))
                        && !isValueMatch(fieldValue));
        if (!valueMismatchFields.isEmpty()) {
            throw ExceptionHelper.createValidateFailedException("字段值长度不符合要求，长度超过字段类型限制的字段有："
                    + String.join(",", valueMismatchFields));
        }
    }

    /**
     * Applies the predicate to each request entry and returns the names that match. Because the
     * result is a HashSet, the field order in error messages is not fixed.
     */
    private static Set<String> doFieldCheck(Map<String, Object> fieldValues,
                                            BiFunction<String, Object, Boolean> checkCondition) {
        Set<String> mismatchFields = new HashSet<>();
        for (Map.Entry<String, Object> fieldAndValueEntry: fieldValues.entrySet()) {
            String fieldName = fieldAndValueEntry.getKey();
            Object value = fieldAndValueEntry.getValue();
            if (checkCondition.apply(fieldName, value)) {
                mismatchFields.add(fieldName);
            }
        }
        return mismatchFields;
    }

    /**
     * 检查字段值是否满足长度要求
     *
     * @param docId 文档ID
     * @param document 文档
     * @param indexName 索引名称
     */
    public static void fieldValueCheck(String docId, Map<String, Object> document, String indexName) {
        // Throws only when at least one keyword field is over the limit. Fields absent from the
        // metadata are skipped, as fieldGeneralCheck only walks metadata fields.
        Objects.requireNonNull(docId, "docId must not be null.");
        Objects.requireNonNull(document, "document must not be null.");
        Objects.requireNonNull(indexName, "indexName must not be null.");

        Set<String> valueMismatchFields = fieldGeneralCheck(document, indexName,
                (fieldType, fieldValue) -> "keyword".equals(fieldType)
                        && !isValueMatch(fieldValue));
        if (!valueMismatchFields.isEmpty()) {
            throw ExceptionHelper.createValidateFailedException("docID=" + docId
                    + "的文档字段值长度不符合要求，长度超过字段类型限制的字段有："
                    + String.join(",", valueMismatchFields));
        }
    }

    /**
     * 检查字段类型是否匹配
     *
     * @param docId 文档ID
     * @param document 文档
     * @param indexName 索引名称
     */
    public static void fieldValueTypeCheck(String docId, Map<String, Object> document, String indexName) {
        // Like fieldValueCheck, but reports every metadata-defined field in the document whose
        // value has the wrong Java type.
        Objects.requireNonNull(docId, "docId must not be null.");
        Objects.requireNonNull(document, "document must not be null.");
        Objects.requireNonNull(indexName, "indexName must not be null.");

        Set<String> typeMismatchFields = fieldGeneralCheck(document, indexName,
                (fieldType, fieldValue) -> !isTypeMatch(fieldValue, fieldType));
        if (!typeMismatchFields.isEmpty()) {
            throw ExceptionHelper.createValidateFailedException("docID=" + docId + "的文档字段类型不匹配，"
                    + "不匹配的字段有：" + String.join(",", typeMismatchFields));
        }
    }

    /**
     * Walks the metadata fields present in the document and passes each one's declared type and
     * value to the predicate. If the index has no metadata, it returns an empty set, so both
     * document checks pass instead of failing.
     */
    private static Set<String> fieldGeneralCheck(Map<String, Object> document, String indexName,
                                                 BiFunction<String, Object, Boolean> checkCondition) {
        Map<String, Map<String, String>> indexMetaData = Bootstrap.INDEX_MATA_DATA_STORE.getElement(indexName);
        if (Objects.isNull(indexMetaData) || indexMetaData.isEmpty()) {
            return new HashSet<>();
        }

        Set<String> mismatchFields = new HashSet<>();
        for (Map.Entry<String, Map<String, String>> entry: indexMetaData.entrySet()) {
            String fieldName = entry.getKey();
            if (!document.containsKey(fieldName)) {
                continue;
            }
            Map<String, String> properties = entry.getValue();
            String type = properties.get("type");
            if (checkCondition.apply(type, document.get(fieldName))) {
                mismatchFields.add(fieldName);
            }
        }
        return mismatchFields;
    }

    // keyword values are limited to 512 bytes in UTF-8
    private static boolean isValueMatch(Object fieldValue) {
        // The limit is measured on toString() in UTF-8 bytes, so a List value is measured as one
        // string rather than per element. For example, 171 three-byte characters are 513 bytes and
        // fail, while 512 ASCII characters pass.
        return fieldValue.toString().getBytes(StandardCharsets.UTF_8).length
                <= 512;
    }

    /**
     * long accepts Integer as well as Long, so a small whole number held as an Integer passes.
     * double accepts only Double, so an integer value such as 3 fails for a double field. A null
     * value matches no type.
     */
    private static boolean isTypeMatch(Object fieldValue, String fieldType) {
        switch (fieldType) {
            case "keyword":
            case "text": return checkValueType(fieldValue, object -> object instanceof String);
            case "integer": return checkValueType(fieldValue, object -> object instanceof Integer);
            case "long": return checkValueType(fieldValue, object -> object instanceof Integer
                    || object instanceof Long);
            case "double": return checkValueType(fieldValue, object -> object instanceof Double);
            default: return false;
        }
    }

    /**
     * A List is valid only if every element passes, so an empty list passes. Any other value is
     * tested directly.
     */
    private static boolean checkValueType(Object fieldValue, Predicate<Object> typeChecker) {
        if (fieldValue instanceof List) {
            for (Object object: (List<?>) fieldValue) {
                if (!typeChecker.test(object)) {
                    return false;
                }
            }
            return true;
        } else {
            return typeChecker.test(fieldValue);
        }
    }
}
