/*
 * Enumerates the kinds of value the debugger can classify, and each constant carries a string
 * equal to its own name. The static predicates group the kinds: NUMBER, CHARACTER and BOOLEAN
 * count as primitive, and ARRAY alone counts as a collection.
 */
package com.huawei.deveco.xraydebug.ohos.debug.enums;

public enum ObjectTypeEnum {
    CHARACTER("CHARACTER"),
    NUMBER("NUMBER"),
    BOOLEAN("BOOLEAN"),
    ARRAY("ARRAY"),
    OBJECT("OBJECT"),
    MAP("MAP");

    private final String objectType;

    ObjectTypeEnum(String objectType) {
        this.objectType = objectType;
    }

    /**
     * isNumberObjectType
     *
     * @param objectTypeEnum objectTypeEnum
     * @return Number对象类型
     */
    public static boolean isNumberObjectType(ObjectTypeEnum objectTypeEnum) {
        // A null argument yields false, because equals is called on the constant and not on the
        // argument.
        return NUMBER.equals(objectTypeEnum);
    }

    /**
     * isPrimitiveObjectType
     *
     * @param objectTypeEnum objectTypeEnum
     * @return 原始类型
     */
    public static boolean isPrimitiveObjectType(ObjectTypeEnum objectTypeEnum) {
        return NUMBER.equals(objectTypeEnum)
            || CHARACTER.equals(objectTypeEnum)
            || BOOLEAN.equals(objectTypeEnum);
    }

    /**
     * isCollectionObjectType
     *
     * @param objectTypeEnum objectTypeEnum
     * @return 数组类型
     */
    public static boolean isCollectionObjectType(ObjectTypeEnum objectTypeEnum) {
        // MAP and OBJECT are not treated as collections here; only ARRAY matches.
        return ARRAY.equals(objectTypeEnum);
    }

    public String getObjectType() {
        return this.objectType;
    }
}
