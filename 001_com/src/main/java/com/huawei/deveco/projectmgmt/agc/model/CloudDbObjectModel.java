/*
 * Describes one cloud database object type read from a JSON file. parseFrom turns the file text
 * into this model with fastjson, using the keys in the JSONField annotations, and rejects results
 * that lack an object type name. Nested IndexItem and Field records carry the indexes and fields.
 * Field works out display values on demand: an upper camel case name cached after first use, and
 * two default value strings taken from the stored defaultValue or, when that is absent, from
 * sample values chosen by field type.
 */
package com.huawei.deveco.projectmgmt.agc.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.diagnostic.Logger;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Objects DTO
 *
 */
public final class CloudDbObjectModel {
    private static final Logger LOG = Logger.getInstance(CloudDbObjectModel.class);

    /**
     * Name of details.
     */
    @JSONField(name = "objectTypeName")
    private String objectTypeName;

    /**
     * Index for cloud db.
     */
    @JSONField(name = "indexes")
    private List<IndexItem> indexes;

    /**
     * List of fields.
     */
    @JSONField(name = "fields")
    private List<Field> fields;

    /**
     * Gets details name.
     *
     * @return Details name.
     */
    public String getObjectTypeName() {
        return objectTypeName;
    }

    /**
     * Gets list of fields.
     *
     * @return List of fields.
     */
    public List<Field> getFields() {
        return fields;
    }

    /**
     * Sets details name.
     *
     * @param objectTypeName details name.
     */
    public void setObjectTypeName(String objectTypeName) {
        this.objectTypeName = objectTypeName;
    }

    /**
     * Sets list of fields.
     *
     * @param fields List of fields.
     */
    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public List<IndexItem> getIndexes() {
        return indexes;
    }

    public void setIndexes(List<IndexItem> indexes) {
        this.indexes = indexes;
    }

    /**
     * Index list to string.
     *
     * @return Convert string.
     */
    public String indexesToString() {
        // Joins each item's text with commas and no enclosing brackets; a null list and an empty
        // list both give an empty string. For example, items (id, ASC) and (name, DESC) give
        // {"fieldName":"id", "sortType":"ASC"},{"fieldName":"name", "sortType":"DESC"}.
        if (indexes != null) {
            StringBuffer sb = new StringBuffer();
            for (IndexItem item : indexes) {
                // A comma goes before every item except the first, which is detected by the buffer
                // still being empty; item text always starts with a brace, so the check holds.
                if (StringUtils.isNotEmpty(sb.toString())) {
                    sb.append(",");
                }
                sb.append(item.toString());
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Parse the file to obtain details information.
     *
     * @param file Parse file.
     * @return Details data instances.
     */
    public static CloudDbObjectModel parseFrom(JsonFile file) {
        CloudDbObjectModel objectModel = JSON.parseObject(file.getText(), CloudDbObjectModel.class);
        // A null result or a blank objectTypeName counts as a corrupt file, and the
        // IllegalStateException names the file.
        if (objectModel == null || StringUtils.isBlank(objectModel.objectTypeName)) {
            throw new IllegalStateException(
                    String.format("Parse file: %s failed! The file data is incorrect or corrupted.", file.getName()));
        }
        return objectModel;
    }

    /**
     * Pairs a field name with a sort type for one index entry.
     */
    public static class IndexItem {
        @JSONField(name = "fieldName")
        private String fieldName;

        @JSONField(name = "sortType")
        private String sortType;

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public String getSortType() {
            return sortType;
        }

        public void setSortType(String sortType) {
            this.sortType = sortType;
        }

        /**
         * Builds text shaped like a JSON object, e.g. {"fieldName":"age", "sortType":"ASC"};
         * values go in without escaping, and a null prints as null inside the quotes.
         */
        public String toString() {
            StringBuffer jsonObj = new StringBuffer();
            jsonObj.append("{");
            jsonObj.append("\"fieldName\":\"");
            jsonObj.append(fieldName);
            jsonObj.append("\", ");
            jsonObj.append("\"sortType\":\"");
            jsonObj.append(sortType);
            jsonObj.append("\"");
            jsonObj.append("}");
            return jsonObj.toString();
        }
    }

    /**
     * Details field DTO.
     */
    public static class Field {
        /**
         * The JSON key fieldName maps here; toString returns it and getUpperCamelCase derives from
         * it.
         */
        @JSONField(name = "fieldName")
        private String name;

        /**
         * Has no JSON key; it is either set directly or computed and cached by getUpperCamelCase.
         */
        private String upperCamelCase;

        @JSONField(name = "fieldType")
        private String type;

        @JSONField(name = "isNeedEncrypt")
        private boolean needEncrypt;

        @JSONField(name = "belongPrimaryKey")
        private boolean belongPrimaryKey;

        /**
         * The JSON key defaultValue maps here; null means no default was given, so the default
         * getters fall back to samples by type.
         */
        @JSONField(name = "defaultValue")
        private String value;

        /**
         * default format data 1
         */
        private String defaultValue1;

        /**
         * default format data 2
         */
        private String defaultValue2;

        /**
         * Gets the field name.
         *
         * @return Field name.
         */
        public String getName() {
            return name;
        }

        /**
         * Gets field type.
         *
         * @return Field type.
         */
        public String getType() {
            return type;
        }

        /**
         * Sets the field name.
         *
         * @param name Field name.
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Sets field type.
         *
         * @param type Field type.
         */
        public void setType(String type) {
            this.type = type;
        }

        /**
         * Sets field name as Upper CamelCase.
         *
         * @param upperCamelCase field name.
         */
        public void setUpperCamelCase(String upperCamelCase) {
            this.upperCamelCase = upperCamelCase;
        }

        public boolean getNeedEncrypt() {
            return needEncrypt;
        }

        public void setNeedEncrypt(boolean needEncrypt) {
            this.needEncrypt = needEncrypt;
        }

        public boolean getBelongPrimaryKey() {
            return belongPrimaryKey;
        }

        public void setBelongPrimaryKey(boolean belongPrimaryKey) {
            this.belongPrimaryKey = belongPrimaryKey;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Gets the field name with upper camelcase.
         *
         * @return Field name.
         */
        public String getUpperCamelCase() {
            // Computed once and then cached, even if the name changes later. The name must be
            // non-empty because index 0 is read. Only the first character is raised, so orderId
            // becomes OrderId.
            if (upperCamelCase == null) {
                char[] charArray = name.toCharArray().clone();
                if (Character.isLowerCase(charArray[0])) {
                    charArray[0] = Character.toUpperCase(charArray[0]);
                }
                upperCamelCase = new String(charArray);
            }
            return upperCamelCase;
        }

        public String getDefaultValue1() {
            // Worked out again on every call. A null value falls back to the type samples; an
            // empty value becomes two quote characters so it still reads as a string literal; any
            // other value is returned unchanged.
            if (value == null) {
                initDefaultValue();
            } else {
                defaultValue1 = StringUtils.isEmpty(value) ? "\"\"" : value;
            }
            return defaultValue1;
        }

        public String getDefaultValue2() {
            if (value == null) {
                initDefaultValue();
            } else {
                // Mirrors getDefaultValue1, so with value 7 both getters return 7.
                defaultValue2 = StringUtils.isEmpty(value) ? "\"\"" : value;
            }
            return defaultValue2;
        }

        private void initDefaultValue() {
            // Sets both defaults together from the type name, so type must be non-null for the
            // string switch. For example, Integer gives 10 and 20, Double gives 10.5 and 20.5, and
            // Boolean gives true and false.
            switch (type) {
                case "String":
                    defaultValue1 = "\"string1\"";
                    defaultValue2 = "\"string2\"";
                    break;
                case "Boolean":
                    defaultValue1 = Boolean.TRUE.toString();
                    defaultValue2 = Boolean.FALSE.toString();
                    break;
                case "Text":
                    defaultValue1 = "\"text1\"";
                    defaultValue2 = "\"text2\"";
                    break;
                case "Long":
                case "Integer":
                case "Short":
                case "Byte":
                    defaultValue1 = "10";
                    defaultValue2 = "20";
                    break;
                case "Double":
                case "Float":
                    defaultValue1 = "10.5";
                    defaultValue2 = "20.5";
                    break;
                // Both defaults get the same millisecond timestamp, but it is read again on each
                // getter call, so two calls can return different times.
                case "Date":
                    String currentTimeMillis = String.valueOf(System.currentTimeMillis());
                    defaultValue1 = currentTimeMillis;
                    defaultValue2 = currentTimeMillis;
                    break;
                case "ByteArray":
                    defaultValue1 = "[10, 20]";
                    defaultValue2 = defaultValue1;
                    break;
                case "IntAutoIncrement":
                case "LongAutoIncrement":
                    defaultValue1 = "1";
                    defaultValue2 = "2";
                    break;
                // An unknown type still yields a value, the type name in quotes, for both
                // defaults, and a warning is logged.
                default:
                    defaultValue1 = "\"" + type + "\"";
                    defaultValue2 = defaultValue1;
                    LOG.warn("Unknown field type!");
                    break;
            }
        }

        /**
         * Returns just the field name, so a printed list of fields shows their names.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
