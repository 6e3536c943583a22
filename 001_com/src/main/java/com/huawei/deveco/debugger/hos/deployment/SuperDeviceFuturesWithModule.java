package com.huawei.deveco.debugger.hos.deployment;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.DeviceFutures;
import com.google.common.util.concurrent.ListenableFuture;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The devices of a super-device (cross-device) launch, each with the module deployed on it: the device futures and
 * the modules picked for them, paired by index, and the serial number of the main device.
 */
public class SuperDeviceFuturesWithModule implements Iterable<Pair<ListenableFuture<IDevice>, Module>> {
    private final List<Pair<ListenableFuture<IDevice>, Module>> pairs = new ArrayList<>();

    private final List<Module> modules;

    private String serialNum;

    public SuperDeviceFuturesWithModule(DeviceFutures deviceFutures, List<Module> modules) {
        this.modules = new ArrayList<>(modules);
        List<ListenableFuture<IDevice>> futures = deviceFutures.get();
        for (int i = 0; i < Math.min(futures.size(), modules.size()); i++) {
            pairs.add(Pair.create(futures.get(i), modules.get(i)));
        }
    }

    public int size() {
        return pairs.size();
    }

    public List<Module> getModules() {
        return modules;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    @Override
    public Iterator<Pair<ListenableFuture<IDevice>, Module>> iterator() {
        return pairs.iterator();
    }
}
