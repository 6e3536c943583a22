/*
 * Shell launch tokens: Windows runs commands through CMD /C, while Linux and macOS use /bin/sh -c
 * with a ./ prefix.
 */
package com.huawei.ohos.log.core.utils;

/**
 * 执行器常量
 */
public class CmdConstants {
    public static final String WINDOWS_CMD = "CMD";

    public static final String WINDOWS_CMD_TERMINAL = "/C";

    public static final String LINUX_MAC_BASH_COMMAND = "/bin/sh";

    public static final String LINUX_MAC_BASH_TERMINAL = "-c";

    public static final String LINUX_MAC_COMMAND_PREFIX = "./";
}
