/*
 * Computes fixed strings for C/C++ build tooling once, at class initialisation: tool paths under
 * the IDE home's "tools" folder (cmake, ninja, LLVM's clangd and scripts), flag names, build-cache
 * names, and CMake output folders for each build type and CPU architecture. Because these are
 * static finals, PathManager.getHomePath() and the PATH variable are read only at that point.
 * NINJA_PATH_TO_ADD places the ninja folder before that PATH value, joined by File.pathSeparator.
 * Paths.get gives host separators, e.g. ".cxx/cmake/debug/x86" on Unix. ALL_PATHS lists eighteen
 * relative output folders: sixteen under ".cxx/cmake" and ".cxx", then two under
 * ".externalNativeBuild/cmake".
 */
package com.huawei.histudio.cpp.constant;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.util.SystemInfo;

import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** 路径常量工具类 */
public final class PathConstants {
    /** cmake */
    public static final String CMAKE = "cmake";

    /** Release */
    public static final String RELEASE = "release";

    /** Debug */
    public static final String DEBUG = "debug";

    /** arm64-v8a架构 */
    public static final String ARM64_V8A = "arm64-v8a";

    /** 32位架构 */
    public static final String ARMEABI_V7A = "armeabi-v7a";

    /** x86架构 */
    public static final String X86 = "x86";

    /** x86_64架构 */
    public static final String X86_64 = "x86_64";

    /** IDE 工具根目录 */
    public static final String IDE_TOOLS_BASE_PATH = Paths.get(PathManager.getHomePath(), "tools").toString();

    /** IDE cmake 根目录下执行文件路径 */
    public static final String MINDSTUDIO_CMAKE_BIN_FILE = Paths.get(IDE_TOOLS_BASE_PATH, "cmake", "bin", "cmake")
            .toString();

    /** IDE ninja 可执行文件夹路径 */
    public static final String MINDSTUDIO_NINJA_BIN_PATH = Paths.get(IDE_TOOLS_BASE_PATH, "ninja").toString();

    /** IDE ninja 可执行文件 */
    public static final String MINDSTUDIO_NINJA_BIN_FILE = Paths.get(MINDSTUDIO_NINJA_BIN_PATH, "ninja").toString();

    /** IDE LLVM 根目录 */
    public static final String IDE_LLVM_BASE_PATH = Paths.get(IDE_TOOLS_BASE_PATH, "llvm").toString();

    /** IDE LLVM bin */
    public static final String IDE_LLVM_BIN_PATH = Paths.get(IDE_LLVM_BASE_PATH, "bin").toString();

    /**
     * IDE clangd 可执行文件
     */
    public static final String IDE_CLANGD_BIN_FILE = Paths.get(IDE_LLVM_BIN_PATH, "clangd").toString();

    /**
     * IDE LLVM scripts 路径
     */
    public static final String IDE_LLVM_SCRIPTS_PATH = Paths.get(IDE_LLVM_BASE_PATH, "scripts").toString();

    /** CPATH参数 */
    public static final String CPATH_ARGUMENT = "-CPATH";

    /** CLANGD-PATH参数 */
    public static final String CLANGD_PATH_ARGUMENT = "-CLANGD_PATH";

    /** JSON-PATH参数 */
    public static final String JSON_PATH_ARGUMENT = "-JSON_PATH";

    /** CLANG-TIDY参数 */
    public static final String CLANG_TIDY_OPTION_FLAG = "-CLANG_TIDY";

    /** 缓存目录 */
    public static final String BUILD_CACHE = "build";

    /** CMAKE编译 缓存目录 */
    public static final String CMAKE_BUILD_CACHE = BUILD_CACHE + File.separator + CMAKE;

    /** CMAKE描述文件 */
    public static final String CMAKE_LISTS_TXT = "CMakeLists.txt";

    /** CMAKE编译产物 */
    public static final String COMPILE_COMMANDS = "compile_commands.json";

    /** 系统环境变量Path */
    public static final String PATH = SystemInfo.isWindows ? "Path" : "PATH";

    /** PATH环境变量添加Ninja路径 */
    public static final String NINJA_PATH_TO_ADD =
            String.format(
                    Locale.ENGLISH, "%s%s%s", MINDSTUDIO_NINJA_BIN_PATH, File.pathSeparator, System.getenv(PATH));

    /**
     * IDE 中CMAKE的CMakeOutputPath产物路径
     */
    public static final String IDE_CMAKE_OUTPUT_PATH = Paths.get(".externalNativeBuild", "cmake").toString();

    /** IDE cmakeoutput -release-路径 */
    public static final String CMAKE_RELEASE_ARMV8A_PATH =
            Paths.get(IDE_CMAKE_OUTPUT_PATH, RELEASE, ARM64_V8A).toString();

    /** IDE cmakeoutput -debug-路径 */
    public static final String CMAKE_DEBUG_ARMV8A_PATH = Paths.get(IDE_CMAKE_OUTPUT_PATH, DEBUG, ARM64_V8A).toString();

    /** IDE 的CmakeOutput 路径 */
    public static final String IDE_CMAKE_OUTPUT_PATH_CXX = Paths.get(".cxx", CMAKE).toString();

    /** cmakeoutput -release-arm64-v8a-路径 */
    public static final String CMAKE_RELEASE_ARMV8A_PATH_CXX =
            Paths.get(IDE_CMAKE_OUTPUT_PATH_CXX, RELEASE, ARM64_V8A).toString();

    /** cmakeoutput -debug-arm64-v8a-路径 */
    public static final String CMAKE_DEBUG_ARMV8A_PATH_CXX =
            Paths.get(IDE_CMAKE_OUTPUT_PATH_CXX, DEBUG, ARM64_V8A).toString();

    /** cmakeoutput -release-armeabi-v7a-路径 */
    public static final String CMAKE_RELEASE_ARMEABI_V7A_PATH_CXX =
            Paths.get(IDE_CMAKE_OUTPUT_PATH_CXX, RELEASE, ARMEABI_V7A).toString();

    /** cmakeoutput -debug-armeabi-v7a-路径 */
    public static final String CMAKE_DEBUG_ARMEABI_V7A_PATH_CXX =
            Paths.get(IDE_CMAKE_OUTPUT_PATH_CXX, DEBUG, ARMEABI_V7A).toString();

    /** cmakeoutput -release-x86_64-路径 */
    public static final String CMAKE_RELEASE_X86_64_PATH_CXX =
            Paths.get(IDE_CMAKE_OUTPUT_PATH_CXX, RELEASE, X86_64).toString();

    /** cmakeoutput -debug-x86_64-路径 */
    public static final String CMAKE_DEBUG_X86_64_PATH_CXX =
            Paths.get(IDE_CMAKE_OUTPUT_PATH_CXX, DEBUG, X86_64).toString();

    /** cmakeoutput -release-x86-路径 */
    public static final String CMAKE_RELEASE_X86_PATH_CXX = Paths.get(IDE_CMAKE_OUTPUT_PATH_CXX, RELEASE, X86).toString();

    /** cmakeoutput -debug-x86-路径 */
    public static final String CMAKE_DEBUG_X86_PATH_CXX = Paths.get(IDE_CMAKE_OUTPUT_PATH_CXX, DEBUG, X86).toString();

    /** harmony 的CmakeOutput 路径 */
    public static final String HARMONY_CMAKE_OUTPUT_PATH_CXX = Paths.get(".cxx").toString();

    /** harmony cmakeoutput -release-arm64-v8a-路径 */
    public static final String HARMONY_RELEASE_ARMV8A_PATH_CXX =
            Paths.get(HARMONY_CMAKE_OUTPUT_PATH_CXX, RELEASE, ARM64_V8A).toString();

    /** harmony cmakeoutput -release-x86-路径 */
    public static final String HARMONY_RELEASE_X86_PATH_CXX = Paths.get(HARMONY_CMAKE_OUTPUT_PATH_CXX, RELEASE, X86).toString();

    /** harmony cmakeoutput -release-armeabi-v7a-路径 */
    public static final String HARMONY_RELEASE_ARMEABI_V7A_PATH_CXX =
            Paths.get(HARMONY_CMAKE_OUTPUT_PATH_CXX, RELEASE, ARMEABI_V7A).toString();

    /** harmony cmakeoutput -release-x86_64-路径 */
    public static final String HARMONY_RELEASE_X86_64_PATH_CXX =
            Paths.get(HARMONY_CMAKE_OUTPUT_PATH_CXX, RELEASE, X86_64).toString();

    /** IDE harmony cmakeoutput -debug-arm64-v8a-路径 */
    public static final String HARMONY_DEBUG_ARMV8A_PATH_CXX =
            Paths.get(HARMONY_CMAKE_OUTPUT_PATH_CXX, DEBUG, ARM64_V8A).toString();

    /** IDE harmony cmakeoutput -debug-x86-路径 */
    public static final String HARMONY_DEBUG_X86_PATH_CXX = Paths.get(HARMONY_CMAKE_OUTPUT_PATH_CXX, DEBUG, X86).toString();

    /** IDE harmony cmakeoutput -debug-armeabi-v7a-路径 */
    public static final String HARMONY_DEBUG_ARMEABI_V7A_PATH_CXX =
            Paths.get(HARMONY_CMAKE_OUTPUT_PATH_CXX, DEBUG, ARMEABI_V7A).toString();

    /** harmony cmakeoutput -debug-x86_64-路径 */
    public static final String HARMONY_DEBUG_X86_64_PATH_CXX =
            Paths.get(HARMONY_CMAKE_OUTPUT_PATH_CXX, DEBUG, X86_64).toString();

    /**
     * 所有可能路径
     */
    public static final List<String> ALL_PATHS =
            Collections.unmodifiableList(
                    Arrays.asList(
                            CMAKE_DEBUG_X86_64_PATH_CXX,
                            CMAKE_DEBUG_X86_PATH_CXX,
                            CMAKE_DEBUG_ARMV8A_PATH_CXX,
                            CMAKE_DEBUG_ARMEABI_V7A_PATH_CXX,
                            CMAKE_RELEASE_X86_64_PATH_CXX,
                            CMAKE_RELEASE_X86_PATH_CXX,
                            CMAKE_RELEASE_ARMV8A_PATH_CXX,
                            CMAKE_RELEASE_ARMEABI_V7A_PATH_CXX,
                            HARMONY_DEBUG_X86_64_PATH_CXX,
                            HARMONY_DEBUG_X86_PATH_CXX,
                            HARMONY_DEBUG_ARMV8A_PATH_CXX,
                            HARMONY_DEBUG_ARMEABI_V7A_PATH_CXX,
                            HARMONY_RELEASE_X86_64_PATH_CXX,
                            HARMONY_RELEASE_X86_PATH_CXX,
                            HARMONY_RELEASE_ARMV8A_PATH_CXX,
                            HARMONY_RELEASE_ARMEABI_V7A_PATH_CXX,
                            CMAKE_DEBUG_ARMV8A_PATH,
                            CMAKE_RELEASE_ARMV8A_PATH));

    /** FRAGMENT_FILENAME_CPP */
    public static final String FRAGMENT_FILENAME_CPP = "fragment.cpp";

    /**
     * Private and empty so the class cannot be instantiated from outside. Worked values:
     * CMAKE_BUILD_CACHE is "build/cmake" on Unix and "build\cmake" on Windows, and the PATH key is
     * "Path" on Windows and "PATH" elsewhere.
     */
    private PathConstants() {}
}
