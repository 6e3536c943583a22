package com.huawei.deveco.res.dom.graphic;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class HosGraphicDomUtil {
    private static final String[] GRAPHIC_ROOTS = {
            "state-container", "shape", "vector"
    };

    private HosGraphicDomUtil() {
    }

    /**
     * get the graphic dom root elements.
     *
     * @return graphic dom root elements.
     */
    public static List<String> getPossibleRoots() {
        // Builds a new list on each call, so the private array is never exposed.
        return Arrays.stream(GRAPHIC_ROOTS).collect(Collectors.toList());
    }
}
