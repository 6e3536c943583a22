package com.huawei.deveco.servicescoring.hos.testresult.parse.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

/**
 * The type Common.
 *
 */
public class CommonConst {
    /**
     * The constant BACK_COLOR_FALSE.
     */
    public static final Color BACK_COLOR_FALSE = Color.decode("#FF7500");

    /**
     * The constant BACK_COLOR_EXCP.
     */
    public static final Color BACK_COLOR_EXCP = Color.decode("#ACACAC");

    /**
     * The constant BACK_COLOR_TRUE.
     */
    public static final Color BACK_COLOR_TRUE = new Color(45, 179, 170);

    /**
     * The constant LABEL_COLOR.
     */
    public static final Color LABEL_COLOR = Color.decode("#898989");

    /**
     * INFO_BACK_COLOR_DARK
     */
    public static final Color INFO_BACK_COLOR_DARK = Color.decode("#3D4249");

    /**
     * INFO_BACK_COLOR_LIGHT
     */
    public static final Color INFO_BACK_COLOR_LIGHT = Color.decode("#E5E5E5");

    /**
     * The constant SCORE_OUT_CIRCLE.
     */
    public static final Color SCORE_OUT_CIRCLE = new Color(45, 179, 170);

    /**
     * The constant SCORE_OUT_CIRCLR_FAIL.
     */
    public static final Color SCORE_OUT_CIRCLR_FAIL = Color.decode("#FF7500");

    /**
     * The constant SCORE_MID_CIRCLE.
     */
    public static final Color SCORE_MID_CIRCLE = new Color(83, 93, 166);

    /**
     * The constant SCORE_INNER_CIRCLE_DARK.
     */
    public static final Color SCORE_INNER_CIRCLE_DARK = Color.decode("#333840");

    /**
     * The constant SCORE_INNER_CIRCLE_LIGHT.
     */
    public static final Color SCORE_INNER_CIRCLE_LIGHT = Color.WHITE;

    /**
     * The constant SCORE_LABLE_LIGHT.
     */
    public static final Color SCORE_LABLE_LIGHT = new Color(33, 33, 33);

    /**
     * The constant SCORE_LABLE_DARK.
     */
    public static final Color SCORE_LABLE_DARK = Color.WHITE;

    /**
     * The constant STATUS_FORE_COLOR.
     */
    public static final Color STATUS_FORE_COLOR = Color.WHITE;

    /**
     * The constant STATUS_LABEL_DIMENSION.
     */
    public static final Dimension STATUS_LABEL_DIMENSION = new Dimension(40, 16);

    /**
     * The constant STATUS_FONT.
     */
    public static final Font STATUS_FONT = new Font("HuaweiSans-Bold", Font.BOLD, 12);

    /**
     * The constant DEFAULT_FONT.
     */
    public static final Font DEFAULT_FONT = new Font("HuaweiSans", Font.PLAIN, 14);

    /**
     * The constant SCORE_FONT.
     */
    public static final Font SCORE_FONT = new Font("Arial", Font.PLAIN, 28);

    /**
     * The constant NO_SCORE_FONT.
     */
    public static final Font NO_SCORE_FONT = new Font("楷体", Font.PLAIN, 28);

    /**
     * The constant RESULT_LABEL_FONT.
     */
    public static final Font RESULT_LABEL_FONT = new Font("HuaweiSans-Bold", Font.BOLD, 18);

}
