package com.huawei.deveco.res.wizards;

/**
 * The resource folder a creation dialog asks for, handed to its action as JSON: the qualifier folder (such as
 * "base" or "zh_CN") and the resource type folder below it (such as "element").
 */
public class CreatedResourceBean {
    private String qualifierName;

    private String typeName;

    public String getQualifierName() {
        return qualifierName;
    }

    public void setQualifierName(String qualifierName) {
        this.qualifierName = qualifierName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
