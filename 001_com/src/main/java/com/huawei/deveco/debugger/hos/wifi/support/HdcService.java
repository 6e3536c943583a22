/*
 * Builds hdc tconn commands that connect or remove a device at ip:port and runs them through
 * ProcessWaitForUtil with a 3000 ms limit. Connect output passes line by line through
 * translateErrorInfo, so known error codes become English text. Disconnect output is returned as
 * is. Both return null when the command could not run or did not finish in time.
 */
package com.huawei.deveco.debugger.hos.wifi.support;

import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * hdc方式连接的脚本执行服务类
 *
 */
public class HdcService {
    private static final Logger LOG = Logger.getInstance(HdcService.class);
    private static final long SHORT_TIME_OUT = 3000L;
    private static final int ERROR_CODE_LENGTH = 7;

    /**
     * 通过hdc连接无线设备
     */
    @Nullable
    public static List<String> zdbConnectDeviceService(String ipAddress, String port) {
        List<String> result = null;
        String cmdCommand = String.format(Locale.ENGLISH, "hdc tconn %s:%s", ipAddress, port);
        result = ProcessWaitForUtil.runShellCommand(cmdCommand, SHORT_TIME_OUT);
        List<String> englishResult = new ArrayList<>();
        if (result == null) {
            return null;
        }
        for (String info : result) {
            englishResult.add(translateErrorInfo(info, ipAddress, port));
        }
        return englishResult;
    }

    private static String translateErrorInfo(String info, String ipAddress, String port) {
        // Lines of seven characters or fewer are returned unchanged, which keeps the substring
        // bounds below valid.
        if (info.length() <= ERROR_CODE_LENGTH) {
            return info;
        }
        // Takes the five characters before the last one. For a line ending in (10060) this yields
        // 10060, which maps to TIME_OUT and gives "cannot connect to ip:port: Timeout".
        String errorCode = info.substring(info.length() - ERROR_CODE_LENGTH + 1, info.length() - 1);
        ErrorType errorType = ErrorType.getErrorType(errorCode);
        if (errorType.equals(ErrorType.UNKNOWN)) {
            return info;
        }
        return String.format(Locale.ENGLISH, "cannot connect to %s:%s: %s", ipAddress, port, errorType.getErrorInfo());
    }

    /**
     * 取消连接
     *
     */
    @Nullable
    public static List<String> zdbDisconnectDeviceService(String ipAddress, String port) {
        String cmdCommand = String.format(Locale.ENGLISH, "hdc tconn %s:%s -remove", ipAddress, port);
        return ProcessWaitForUtil.runShellCommand(cmdCommand, SHORT_TIME_OUT);
    }
}
