/*
 * Shared AWT fonts created once at class load, each named by style and point size. Most use the
 * Microsoft YaHei family; one asks for its UI variant and one for Serif. When a family is not
 * installed, AWT substitutes a default font with the same style and size.
 */
package com.huawei.deveco.build.ohos.product.utils;

import java.awt.Font;

public class StyleUtils {
    public static final Font PLAIN12FONT = new Font("Microsoft YaHei UI", Font.PLAIN, 12);

    public static final Font BOLD12FONT = new Font("Microsoft YaHei", Font.BOLD, 12);

    public static final Font BOLD14FONT = new Font("Microsoft YaHei", Font.BOLD, 14);

    public static final Font PLAIN14FONT = new Font("Microsoft YaHei", Font.PLAIN, 14);

    public static final Font BOLD16FONT = new Font("Microsoft YaHei", Font.BOLD, 16);

    public static final Font PLAIN16FONT = new Font("Microsoft YaHei", Font.PLAIN, 16);

    public static final Font BOLD18FONT = new Font("Microsoft YaHei", Font.BOLD, 18);

    public static final Font PLAIN18FONT = new Font("Microsoft YaHei", Font.PLAIN, 18);

    public static final Font PLAIN20FONT = new Font("Microsoft YaHei", Font.PLAIN, 20);

    public static final Font BOLD24FONT = new Font("Microsoft YaHei", Font.BOLD, 24);

    /**
     * A plain Serif face at 14 points, going by the size argument.
     */
    public static final Font SERIF12FONT = new Font("Serif", Font.PLAIN, 14);
}
