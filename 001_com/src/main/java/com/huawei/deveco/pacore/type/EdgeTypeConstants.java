/*
 * Short string codes that label graph edges. The control translators pass CONTROL_EDGE_TYPE for
 * every structural node they add.
 */
package com.huawei.deveco.pacore.type;

/**
 * 图中边的类型常量
 *
 */
public class EdgeTypeConstants {
    /**
     * 控制边
     */
    public static final String CONTROL_EDGE_TYPE = "c";

    /**
     * 数据依赖边
     */
    public static final String DATA_EDGE_TYPE = "d";

    /**
     * 控制与数据边
     */
    public static final String CONTROL_DATA_EDGE_TYPE = "cd";

    /**
     * 控制追加边
     */
    public static final String CONTROL_APPEND_EDGE_TYPE = "ca";

    /**
     * 特殊边
     */
    public static final String SPECIAL_EDGE_TYPE = "s";

    /**
     * The private constructor keeps this constants holder from being instantiated elsewhere.
     */
    private EdgeTypeConstants() {
    }
}
