// Stand-in for the host's remembered window places: none are kept, so windows open at their default place.
package com.intellij.openapi.util;

import java.awt.Point;

public class WindowStateService {
    private static final WindowStateService INSTANCE = new WindowStateService();

    public static WindowStateService getInstance() {
        return INSTANCE;
    }

    public Point getLocation(String key) {
        return null;
    }
}
