/*
 * Sends trace events through App.trace after length checks. Class initialization matches the full
 * application name against known IDE names to pick a service flag and an app id, then passes the
 * flag to the trace config. Each event carries the IDE full version, an underscore and an OS tag;
 * both trace methods attach the installation id as uid, while traceLog does not.
 */
package com.huawei.ide.lemon.utils;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.ide.trace.App;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.ide.trace.util.TraceFileUtils;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.PermanentInstallationID;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;

import org.apache.commons.lang3.StringUtils;

public class TraceUtils {

    /**
     * Permanent installation id, set as the uid of events sent by both trace methods.
     */
    public static final String UUID = PermanentInstallationID.get();

    private static final Logger LOG = Logger.getInstance(TraceUtils.class);

    private static boolean isTrace = true;

    /**
     * Declared before the static block because static initializers run in source order; an
     * initializer placed after the block would overwrite the flag it picks.
     */
    private static String serviceFlag = "";

    private static final String IDE_NAME = ApplicationInfo.getInstance().getFullApplicationName();

    private static final String[] ALL_IDE_NAMES = {"IntelliJ IDEA", "DevEco Studio", "Mind Studio", "PyCharm", "CLion"};

    private static final String[] SERVICE_IDE_NAMES = {"IntelliJIDEA", "DevEcoStudio", "MindStudio", "PyCharm", "CLion"};

    private static final String[] APP_ID_NAMES = {
            "com.idea.ide.data",
            "com.deveco.ide.data",
            "com.mind.ide.data",
            "com.pycharm.ide.data",
            "com.clion.ide.data"
    };

    private static String countryCode = CountryRegionSetting.getInstance().getUserCountryRegion();

    static {
        // The arrays are parallel by index and the first contained name wins: a full name
        // containing "PyCharm" gives index 3, flag "PyCharm" and app id "com.pycharm.ide.data".
        // With no match, the flag stays "" and no app id is set here.
        for (int i = 0; i < ALL_IDE_NAMES.length; i++) {
            if (IDE_NAME.contains(ALL_IDE_NAMES[i])) {
                serviceFlag = SERVICE_IDE_NAMES[i];
                App.setAppId(APP_ID_NAMES[i]);
                break;
            }
        }
        TraceFileUtils.setSmartTraceConfig("", serviceFlag);
    }

    private static final String MAC = "mac";
    private static final String MAC_ARM = "mac_arm";
    private static final String M1_OS_ARCH = "aarch64";
    private static final String WINDOWS = "windows";
    private static final String LINUX = "linux";
    private static final String FREEBSD = "freebsd";
    private static final String SOLARIS = "solaris";
    private static final String OTHER = "other";

    private static final String SID = "10200";

    private static final int DETAIL_LENGTH = 10000;

    private static final int ACTION_LENGTH = 200;

    private static final int SID_LENGTH = 100;

    /**
     * Mac on aarch64 reports "mac_arm" and other Macs "mac"; the remaining checks run in order and
     * fall back to "other".
     */
    private static String getOsType() {
        if (SystemInfo.isMac) {
            if (M1_OS_ARCH.equalsIgnoreCase(SystemInfo.OS_ARCH)) {
                return MAC_ARM;
            }
            return MAC;
        } else {
            if (SystemInfo.isWindows) {
                return WINDOWS;
            } else if (SystemInfo.isLinux) {
                return LINUX;
            }else if (SystemInfo.isSolaris){
                return SOLARIS;
            }else if (SystemInfo.isFreeBSD){
                return FREEBSD;
            }else {
                 return OTHER;
            }
        }
    }

    /**
     * Uses the fixed sid "10200"; with full version "V" on Linux, the version field is "V_linux".
     * Events that fail the length checks are dropped silently.
     */
    public static void trace(String action, String detail) {
        if (isTrace) {
            if (isValidDataLength(action, ACTION_LENGTH) && isValidDataLength(detail, DETAIL_LENGTH)) {
                TraceDataBean traceDataBean = new TraceDataBean(SID, ApplicationInfo.getInstance().getFullVersion() + "_" + getOsType(), action, detail);
                traceDataBean.setUid(UUID);
                App.trace(traceDataBean);
            }
        }
    }

    /**
     * True only for non-blank data strictly shorter than the limit: a 200-character action fails
     * ACTION_LENGTH while 199 passes, and null or whitespace-only data also fails.
     */
    private static boolean isValidDataLength(String data, int dataLength) {
        if (StringUtils.isNotBlank(data)) {
            if (data.length() < dataLength) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like trace(action, detail), but the sid comes from the caller and must also be non-blank and
     * shorter than SID_LENGTH.
     */
    public static void trace(String sid, String action, String detail) {
        if (isTrace) {
            if (isValidDataLength(sid, SID_LENGTH)
                    && isValidDataLength(action, ACTION_LENGTH)
                    && isValidDataLength(detail, DETAIL_LENGTH)) {
                TraceDataBean traceDataBean = new TraceDataBean(sid,
                        ApplicationInfo.getInstance().getFullVersion() + "_" + getOsType(),
                        action, detail);
                traceDataBean.setUid(UUID);
                App.trace(traceDataBean);
            }
        }
    }

    /**
     * Same checks and fields as trace(sid, action, detail), but no uid is set on the event.
     */
    public static void traceLog(String sid, String action, String detail) {
        if (isTrace) {
            if (isValidDataLength(sid, SID_LENGTH)
                    && isValidDataLength(action, ACTION_LENGTH)
                    && isValidDataLength(detail, DETAIL_LENGTH)) {
                TraceDataBean traceDataBean = new TraceDataBean(sid,
                        ApplicationInfo.getInstance().getFullVersion() + "_" + getOsType(),
                        action, detail);
                App.trace(traceDataBean);
            }
        }
    }
}
