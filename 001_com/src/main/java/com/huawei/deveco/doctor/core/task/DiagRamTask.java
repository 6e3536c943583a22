/*
 * Grades the machine's total physical memory in whole gigabytes: 16 or more passes, 8 to 15 warns,
 * anything lower fails. diagnose reads the size once and passes it to getCode, getStatus and the
 * message, so all three describe the same value; getCode and getStatus must keep the same
 * thresholds.
 */
package com.huawei.deveco.doctor.core.task;

import com.huawei.deveco.doctor.core.constant.DiagResultCode;
import com.huawei.deveco.doctor.core.constant.DiagTypes;
import com.huawei.deveco.doctor.core.domain.DiagResult;
import com.huawei.deveco.doctor.core.domain.DiagStatus;
import com.huawei.deveco.doctor.core.domain.DiagTask;
import com.huawei.deveco.doctor.core.domain.DiagType;
import com.huawei.deveco.doctor.core.res.bundle.CoreMessageBundle;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class DiagRamTask implements DiagTask {

    private static final int MINIMUM_RAM = 8;

    private static final int RECOMMEND_RAM = 16;

    @Override
    public DiagResult diagnose() {
        DiagResult diagResult = new DiagResult();
        int ramSize = getRamSize();
        diagResult.setCode(getCode(ramSize));
        diagResult.setType(getType());
        diagResult.setMessage(CoreMessageBundle.message("doctor.diag.diagnosis.current.ram", ramSize));
        diagResult.setStatus(getStatus(ramSize));
        diagResult.setSuggestion("");
        return diagResult;
    }

    @Override
    public DiagType getType() {
        return DiagTypes.RAM;
    }

    /**
     * Rounds up, so 17,000,000,000 bytes is 15.83 GB, reported as 16 and passing, and
     * 8,000,000,000 bytes is 7.45 GB, reported as 8 and warning. When the platform bean is not the
     * com.sun.management type the size is 0, which fails.
     */
    private int getRamSize() {
        OperatingSystemMXBean operatingSystemMXBean = ManagementFactory.getOperatingSystemMXBean();
        if (operatingSystemMXBean instanceof com.sun.management.OperatingSystemMXBean) {
            com.sun.management.OperatingSystemMXBean systemMXBean =
                    (com.sun.management.OperatingSystemMXBean) operatingSystemMXBean;
            // Bytes转换为GB，1GB = 1024 * 1024 * 1024 = 1073741824 Bytes
            return new BigDecimal(systemMXBean.getTotalPhysicalMemorySize())
                    .divide(new BigDecimal(1073741824), RoundingMode.UP).intValue();
        }
        return 0;
    }

    /**
     * Thresholds are checked from highest down, so each size falls into exactly one band.
     */
    private int getCode(int ramSize) {
        if (ramSize >= RECOMMEND_RAM) {
            return DiagResultCode.PASS.getCode();
        } else if (ramSize >= MINIMUM_RAM) {
            return DiagResultCode.RAM_WARNING.getCode();
        } else {
            return DiagResultCode.RAM_NOT_PASSED.getCode();
        }
    }

    private DiagStatus getStatus(int ramSize) {
        if (ramSize >= RECOMMEND_RAM) {
            return DiagStatus.PASSED;
        } else if (ramSize >= MINIMUM_RAM) {
            return DiagStatus.WARNING;
        } else {
            return DiagStatus.FAILED;
        }
    }

}
