/*
 * Checks whether the host operating system is supported and reports the outcome as a DiagResult.
 * The os.name, os.version and os.arch properties are read once when the task is built; diagnose
 * computes validity once and feeds it to both getCode and getStatus so they agree, while
 * getMessage describes the current system. Support is judged from the property strings, but which
 * failure code and message are chosen comes from OSTypeUtil.
 */
package com.huawei.deveco.doctor.core.task;

import com.huawei.deveco.doctor.core.constant.DiagResultCode;
import com.huawei.deveco.doctor.core.constant.DiagTypes;
import com.huawei.deveco.doctor.core.domain.DiagResult;
import com.huawei.deveco.doctor.core.domain.DiagStatus;
import com.huawei.deveco.doctor.core.domain.DiagTask;
import com.huawei.deveco.doctor.core.domain.DiagType;
import com.huawei.deveco.doctor.core.res.bundle.CoreMessageBundle;
import com.huawei.deveco.doctor.core.util.OSTypeUtil;

import java.util.Locale;

public class DiagOsTask implements DiagTask {

    private static final String WINDOWS_10 = "windows 10";

    private static final String WINDOWS_11 = "windows 11";

    private static final String ARCH_64 = "64";

    private static final String ARCH_32 = "32";

    private static final String MAC = "mac";

    private static final String MAC_VERSION = "10.15";

    private final String osName = System.getProperty("os.name");

    private final String osVersion = System.getProperty("os.version");

    private final String osArch = System.getProperty("os.arch");

    /**
     * Compares dot-separated versions segment by segment as integers and returns the first nonzero
     * difference. For example 10.9 against 10.15 gives 9 - 15 = -6, so it is older; 11.2 against
     * 10.15 gives 1. Equal prefixes fall to the length rule, so 10.15.7 ranks above 10.15.
     */
    private int compareVersion(String version1, String version2) {
        String[] s1 = version1.split("\\.");
        String[] s2 = version2.split("\\.");
        try {
            for (int i = 0; i < Math.min(s1.length, s2.length); i++) {
                int result = Integer.parseInt(s1[i]) - Integer.parseInt(s2[i]);
                if (result != 0) {
                    return result;
                }
            }
            return s1.length - s2.length; //长度不等，长的版本号大一点
        } catch (NumberFormatException e) {
            //如果转数字失败，那么一般是包含字符串类型。例如1.0-alpha与1.0-beta逐位比较
            return version1.compareTo(version2);
        }
    }

    /**
     * Windows passes only for 10 or 11 with an architecture string containing 64, such as amd64; a
     * name containing mac passes at version 10.15 or later. Names are lowercased with a fixed
     * English locale so the match does not depend on the user's locale.
     */
    private boolean isValidSystem() {
        String lowerCaseOsName = osName.toLowerCase(Locale.ENGLISH);
        if ((lowerCaseOsName.contains(WINDOWS_10) || lowerCaseOsName.contains(WINDOWS_11))
                && osArch.contains(ARCH_64)) {
            return true;
        }
        return lowerCaseOsName.contains(MAC) && compareVersion(osVersion, MAC_VERSION) >= 0;
    }

    private int getCode(boolean isValidSystem) {
        if (isValidSystem) {
            return DiagResultCode.PASS.getCode();
        }
        if (OSTypeUtil.isMac()) {
            return DiagResultCode.OS_MAC_NOT_PASSED.getCode();
        }
        if (OSTypeUtil.isWindows()) {
            return DiagResultCode.OS_WINDOWS_NOT_PASSED.getCode();
        }
        return DiagResultCode.OS_OTHERS_NOT_PASSED.getCode();
    }

    private DiagStatus getStatus(boolean isValidSystem) {
        return isValidSystem ? DiagStatus.PASSED : DiagStatus.FAILED;
    }

    /**
     * The Windows and mac texts are fetched without parameters and then filled by String.format,
     * with any architecture lacking 64 reported as 32; the fallback text is instead filled by the
     * bundle itself with the OS name.
     */
    private String getMessage() {
        if (OSTypeUtil.isWindows()) {
            String windowsArch = osArch.contains(ARCH_64) ? ARCH_64 : ARCH_32;
            return String.format(
                    Locale.ENGLISH,
                    CoreMessageBundle.message("doctor.diag.diagnosis.current.os.win"),
                    osName,
                    windowsArch
            );
        }
        if (OSTypeUtil.isMac()) {
            return String.format(
                    Locale.ENGLISH,
                    CoreMessageBundle.message("doctor.diag.diagnosis.current.os.mac"),
                    osName,
                    osVersion
            );
        }
        return CoreMessageBundle.message("doctor.diag.diagnosis.other.os", osName);
    }

    @Override
    public DiagType getType() {
        return DiagTypes.OS;
    }

    @Override
    public DiagResult diagnose() {
        DiagResult diagResult = new DiagResult();
        boolean isValidSystem = isValidSystem();
        diagResult.setCode(getCode(isValidSystem));
        diagResult.setType(getType());
        diagResult.setMessage(getMessage());
        diagResult.setStatus(getStatus(isValidSystem));
        diagResult.setSuggestion("");
        return diagResult;
    }

}
