package com.huawei.deveco.projectmgmt.ohos.market.task;

import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;

/**
 * A progress that shows nothing and is never cancelled; it keeps the fraction so that sub-progresses
 * still compute their ranges.
 */
public class EmptyProgress implements Progress {
    private double fraction;

    @Override
    public void setText(String text) {
    }

    @Override
    public void setSubText(String text) {
    }

    @Override
    public void setFraction(double fraction) {
        this.fraction = fraction;
    }

    @Override
    public double getFraction() {
        return fraction;
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void debug(String msg) {
    }

    @Override
    public void info(String msg) {
    }

    @Override
    public void warn(String msg) {
    }

    @Override
    public void error(String msg) {
    }
}
