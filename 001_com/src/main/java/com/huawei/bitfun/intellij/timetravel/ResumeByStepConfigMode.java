/*
 * Holds a snapshot of the resume-by-step settings: whether it is on and the maximum resume size.
 * Field initialisers read the values through TimeTravelConfigProperty each time getInstance builds
 * a new instance, and equals and hashCode compare both values.
 */
package com.huawei.bitfun.intellij.timetravel;

import java.util.Objects;

public class ResumeByStepConfigMode {
    public static final boolean IS_RESUME_BY_STEP_DEFAULT = false;
    public static final int MAX_RESUME_SIZE = 10;

    /**
     * The flag is true only when the feature switch allows it and the stored setting is on.
     */
    private final boolean isResumeByStep = TimeTravelSwitch.isSupportResumeByStep()
        && TimeTravelConfigProperty.getResumeByStep();
    /**
     * This is read whatever the switch says, so it holds the stored value, or 10 when none is
     * stored, even when isResumeByStep is false.
     */
    private final int maxResumeSize = TimeTravelConfigProperty.getMaxResumeSize();

    private ResumeByStepConfigMode() {
    }

    public static ResumeByStepConfigMode getInstance() {
        return new ResumeByStepConfigMode();
    }

    public boolean isResumeByStep() {
        return isResumeByStep;
    }

    public int getMaxResumeSize() {
        return maxResumeSize;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ResumeByStepConfigMode that = (ResumeByStepConfigMode) obj;
        return isResumeByStep == that.isResumeByStep && maxResumeSize == that.maxResumeSize;
    }

    @Override
    public int hashCode() {
        return Objects.hash(isResumeByStep, maxResumeSize);
    }

    @Override
    public String toString() {
        return "ResumeByStepConfigMode{" + "isResumeByStep=" + isResumeByStep + ", " + "maxResumeSize=" + maxResumeSize
            + '}';
    }
}
