package com.huawei.profiler.view.common.utils;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Integer coordinates of the geometry the trace views draw.
 */
public final class GeomUtils {
    private GeomUtils() {
    }

    public static int getX(Rectangle rect) {
        return rect.x;
    }

    public static int getY(Rectangle rect) {
        return rect.y;
    }

    public static int getX(Point point) {
        return point.x;
    }
}
