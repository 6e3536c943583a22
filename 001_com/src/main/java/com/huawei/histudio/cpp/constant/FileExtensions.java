/*
 * Holds three read-only lists of C/C++ file extensions without the leading dot: CPP_EXTENSIONS has
 * seven, NO_CCE_EXTENSIONS adds "c", and ALL_EXTENSIONS further adds "cce" and "hh".
 */
package com.huawei.histudio.cpp.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** FileExtensions */
public final class FileExtensions {
    /** No Cce Extensions */
    public static final List<String> NO_CCE_EXTENSIONS =
            Collections.unmodifiableList(Arrays.asList("cpp", "cc", "h", "hpp", "hxx", "cxx", "c++", "c"));

    /** CPP扩展名 */
    public static final List<String> CPP_EXTENSIONS =
            Collections.unmodifiableList(Arrays.asList("cpp", "h", "cxx", "c++", "cc", "hpp", "hxx"));

    /** 所有扩展名 */
    public static final List<String> ALL_EXTENSIONS =
            Collections.unmodifiableList(Arrays.asList("cpp", "cc", "h", "hpp", "hxx", "cxx", "c++", "c", "cce", "hh"));

    /**
     * Private and empty so the class only holds its static lists and cannot be instantiated from
     * outside.
     */
    private FileExtensions() {}
}
