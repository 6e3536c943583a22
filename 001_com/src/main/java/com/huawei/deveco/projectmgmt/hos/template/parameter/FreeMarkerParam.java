package com.huawei.deveco.projectmgmt.hos.template.parameter;

/**
 * FreeMarker テンプレートパラメータの定数クラス
 */
public class FreeMarkerParam {
    /**
     * プロジェクトがサポートする標準システムで作成されているかどうか
     */
    public static final String IS_SUPPORT_SYSTEM_STANDARD = "isSupportSystemStandard";

    /**
     * ETS コンポーネント名
     */
    public static final String ETS_COMPONENT_NAME = "etsComponentName";

    /**
     * JS コンポーネント名
     */
    public static final String JS_COMPONENT_NAME = "jsComponentName";
}
