/*
 * Runs once the IDE application has initialized. It asks the application service to subscribe to
 * application events, then traces a snapshot of the machine's OS, memory, CPU and disk size as
 * JSON. Last, it calls an optional hook whose implementation is found by reflection when the class
 * is first loaded. When that implementation cannot be found or built, the hook is skipped.
 */
package com.huawei.ide.lemon.extension;

import com.alibaba.fastjson.JSON;
import com.huawei.ide.lemon.services.ECApplicationService;
import com.huawei.ide.lemon.utils.InnerUtils;
import com.huawei.ide.lemon.utils.TraceUtils;
import com.intellij.ide.ApplicationInitializedListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MyAplicationInitializedListener implements ApplicationInitializedListener {
    private static final Logger LOG = Logger.getInstance(TraceUtils.class);
    /**
     * Resolved once at class load; it stays null when the helper class is absent or cannot be
     * built, and componentsInitialized then skips the hook.
     */
    private static final InnerUtils INNER_UTILS = getClazzName();

    @Override
    public void componentsInitialized() {
        // 在应用初始化时执行的逻辑
        ECApplicationService applicationService
            = ApplicationManager.getApplication().getService(ECApplicationService.class);
        applicationService.subscribeOnApplicationEvents();
        sendDeviceInfo();

        if (INNER_UTILS != null) {
            INNER_UTILS.innerMessage();
        }

        LOG.info("componentsInitialized");
    }

    /**
     * Loads a class by name and, when its first declared constructor produces an InnerUtils, keeps
     * an instance. Each caught reflection failure is logged at info level and yields null.
     */
    private static InnerUtils getClazzName() {
        InnerUtils InnerUtil = null;
        try {
            Class<?> classes = Class.forName("com.huawei.ide.utils.InnerSubUtils");
            if (classes != null) {
                Constructor[] constructors = classes.getDeclaredConstructors();
                // Works only when the first declared constructor takes no arguments; reflection
                // does not promise any order among several constructors.
                if (constructors[0].newInstance() instanceof InnerUtils) {
                    InnerUtil = (InnerUtils) constructors[0].newInstance();
                }
            }
        } catch (ClassNotFoundException e) {
            LOG.info("InnerUtils not found");
        } catch (InstantiationException e) {
            LOG.info("InnerUtils InstantiationException");
        } catch (IllegalAccessException e) {
            LOG.info("InnerUtils IllegalAccessException");
        } catch (InvocationTargetException e) {
            LOG.info("InnerUtils InvocationTargetException");
        }
        return InnerUtil;
    }

    /**
     * sendDeviceInfo，获取并发送设备信息
     */
    private static void sendDeviceInfo() {
        // Total memory size comes only from the com.sun extension of the MXBean; on a JVM without
        // it, nothing is traced at all.
        if (ManagementFactory.getOperatingSystemMXBean() instanceof OperatingSystemMXBean) {
            OperatingSystemMXBean omb = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

            // 获取其他信息
            Map<String, String> map = new HashMap<>();
            Properties props = System.getProperties();
            map.put("os_name", props.getProperty("os.name"));
            map.put("os_version", props.getProperty("os.version"));
            map.put("memory_size", transformation(omb.getTotalMemorySize()));
            map.put("cpu_cores", "" + omb.getAvailableProcessors());
            // Sums the capacity of every filesystem root, so two roots of 500 GB each give a
            // disk_size of 1000.00GB; a root whose size cannot be read adds 0.
            File[] arr = File.listRoots();
            double temp = 0;
            for (File file : arr) {
                double v = (double) file.getTotalSpace();
                temp += v;
            }

            map.put("disk_size", transformation(temp));
            // The whole map goes out as one JSON string under code 10100; HashMap gives its keys
            // no fixed order.
            TraceUtils.trace("10100", "device_info", JSON.toJSONString(map));
        }
    }

    // 字节换算为GB，保留小数点后两位
    private static String transformation(double size) {
        // Example: 17179869184 bytes / 1024 / 1024 / 1024 = 16.0, giving 16.00GB. String.format
        // uses the default locale, so the decimal separator may be a comma.
        double value = size / 1024 / 1024 / 1024; // 单位更正需要除三次1024进行转换
        return String.format("%.2f", value) + "GB";
    }
}
