/*
 * Holds the pieces of hdc_std command lines and the device shell commands sent through a client;
 * each find command prints how many matching processes exist, leaving out the grep itself, and
 * HdcHelper reads "1" as running and "0" as absent.
 */
package com.huawei.profiler.core.device.hdc;

/**
 * hdc_std命令参数类
 */
public class HdcStdCmdList {
    public static final String HDC_STD_RECEIVE_FILE_CMD = "file recv ";
    public static final String HDC_STD_DELETE_FILE_CMD = "rm ";
    public static final String HDC_STD_T = "-t";
    public static final String HDC_STD_SHELL = "shell";
    public static final String HDC_STD_START_HIPROFILERD = "hiprofilerd";
    public static final String HDC_STD_START_HIPROFILER_PLUGINS = "hiprofiler_plugins";
    public static final String HDC_STD_FIND_HIPROFILER_PLUGINS =
            "ps -ef| grep hiprofiler_plugins | grep -v grep | wc -l";
    public static final String HDC_STD_FIND_HIPROFILERD = "ps -ef| grep hiprofilerd | grep -v grep | wc -l";
    public static final String HDC_STD_KILL_HIPROFILERD = "killall hiprofilerd";
    public static final String HDC_STD_KILL_HIPROFILER_PLUGINS = "killall hiprofiler_plugins";
}
