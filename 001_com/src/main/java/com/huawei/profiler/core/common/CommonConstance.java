/*
 * Holds numeric, text and path constants for use across modules; as interface fields all are
 * implicitly public, static and final, read as CommonConstance.X or through implementing it. Some
 * names share a value, for example ONE_SECOND, ONE_THOUSAND and NUM_1000 are all 1000. The two
 * path constants are built once, when the interface initializes, from the IDE home returned by
 * PathManager: tools is home/tools and profiler is home/tools/profiler, so the profiler path must
 * stay declared after the tools path it reads.
 */
package com.huawei.profiler.core.common;

import com.intellij.openapi.application.PathManager;

import java.nio.file.Paths;

/**
 * 该类定义了常用的常量值，可以在各个模块间使用,但是如果该值只是一个模块内生效的值，那么应该在模块内部定义
 */
public interface CommonConstance {
    /**
     * 负一
     */
    int NEGATIVE_ONE = -1;

    /**
     * 负载因子
     */
    float LOAD_FACTOR = 0.75f;

    /**
     * 存活时间
     */
    int FIVE = 5;

    /**
     * 16
     */
    int SIXTEEN = 16;

    /**
     * 60
     */
    int SIXTY = 60;

    /**
     * 线程允许最大值
     */
    int MAXIMUM_POOL_SIZE = 64;

    /**
     * 最大线程数
     */
    int CUSTOM_THREAD_FACTORY_MAX_THREAD = 64;
    /**
     * 数值24
     */
    int NUM_24 = 24;
    /**
     * 数值60
     */
    int NUM_60 = 60;

    /**
     * 数值 1000
     */
    int NUM_1000 = 1000;
    /**
     * 最大等待时间 30 s
     */
    int DEFAULT_MAX_MILLIS = 30000;
    /**
     * 默认时间单位 600 ms
     */
    int DEFAULT_TIME_UNIT = 600;
    /**
     * 保留小数点个数
     */
    int DECIMAL_COUNTS = 5;

    /**
     * 生产消费模型的任务队列容量
     */
    int TASK_QUEUE_CAPACITY = 100;
    /**
     * 进度条跑到100%的任务进度值
     */
    int TASK_PROCESS_FINISH = 100;
    /**
     * 200 ms
     */
    int TWO_HUNDRED_MILLISECONDS = 200;

    /**
     * 1000 ms
     */
    int ONE_SECOND = 1000;

    /**
     * 数值 1000
     */
    int ONE_THOUSAND = 1000;
    /**
     * 字节转换单位 1024
     */
    double BYTE_CONVERSION = 1024d;

    /**
     * 不支持的录制文件类型的错误文案
     */
    String ERROR_FILE_TYPE_DESCRIPTION = "Recoding didn't Support this Recording";

    /**
     * As a string compile-time constant, callers may inline this value, so changing it needs their
     * recompilation.
     */
    String OHOS_RESOURCE = "ohosresource";
    /**
     * traceDB文件名称
     */
    String TRACE_STREAMER_DB = "trace_streamer.db";
    /**
     * 空格字符
     */
    char SPACE = '\u0020';
    /**
     * ide tools文件路径
     */
    String IDE_TOOLS_BASE_PATH = Paths.get(PathManager.getHomePath(), "tools").toString();
    /**
     * ide profiler基本路径
     */
    String IDE_PROFILER_BASE_PATH = Paths.get(IDE_TOOLS_BASE_PATH, "profiler").toString();
}
