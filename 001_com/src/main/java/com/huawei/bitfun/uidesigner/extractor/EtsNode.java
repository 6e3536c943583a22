package com.huawei.bitfun.uidesigner.extractor;

import java.util.List;

/**
 * A node of the tree the extractor folds an ArkTS component's state and methods into, sent to the designer's page as
 * JSON. Its value is the plain value (a string, number, boolean, list or map); its content the child nodes (a map by
 * name for an object, a list for an array). The page edits a node by its path (this.count, this.list[1].name).
 */
public class EtsNode {
    private String type;

    private Object value;

    private Object content;

    private String path = "";

    private String originType;

    private String decorator;

    private String arrayElementType;

    private Boolean isCustomType;

    private Boolean isUnknownValue;

    private String returnType;

    private List<EtsParameter> parameters;

    public EtsNode(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOriginType() {
        return originType;
    }

    public void setOriginType(String originType) {
        this.originType = originType;
    }

    public void setDecorator(String decorator) {
        this.decorator = decorator;
    }

    public void setArrayElementType(String arrayElementType) {
        this.arrayElementType = arrayElementType;
    }

    public void setIsCustomType(Boolean isCustomType) {
        this.isCustomType = isCustomType;
    }

    public void setIsUnknownValue(Boolean isUnknownValue) {
        this.isUnknownValue = isUnknownValue;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public void setParameters(List<EtsParameter> parameters) {
        this.parameters = parameters;
    }
}
