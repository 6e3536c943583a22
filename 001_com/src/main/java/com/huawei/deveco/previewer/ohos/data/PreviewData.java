/*
 * Keeps one project-wide registry of data controllers, keyed by each controller's runtime class,
 * so different parts of the previewer share the same instances. Controllers are stored with add
 * and found again with getController, and resetAll calls reset on every stored one. The registry
 * itself is fetched as a project service, and the static entry points return empty or do nothing
 * when that service is absent.
 */
package com.huawei.deveco.previewer.ohos.data;

import com.intellij.openapi.project.Project;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 预览器数据提供类，在全局范围内提供预览器相关数据。需将自定义的数据集合注册到此提供类后才可在全局范围内共享数据。
 * 可以通过 {@link PreviewData#getInstance(Project)}获取实例
 * 范例参考{@link ProjectDataController}
 */
public class PreviewData {
    /**
     * A concurrent map lets registrations and lookups from different threads proceed without extra
     * locking; there is one entry per concrete class.
     */
    private final Map<Class<? extends DataController>, DataController> modelMap = new ConcurrentHashMap<>();

    /**
     * 获取预览器数据提供类实例。存储数据均可通过实例化获取
     *
     * @param project 获取实例所需的IDEA project
     * @return 预览器数据提供类实例
     */
    public static Optional<PreviewData> getInstance(@NotNull Project project) {
        return Optional.ofNullable(project.getService(PreviewData.class));
    }

    /**
     * 将用户重写的{@link DataController}添加至资源库
     *
     * @param controller 数据集合
     */
    public void add(@NotNull DataController controller) {
        // The key is getClass(), so an instance is found only under its own concrete class, and a
        // second add of the same class replaces the first.
        modelMap.put(controller.getClass(), controller);
    }

    /**
     * 根据子类的class获取对应的数据集合
     *
     * @param cls 子数据集合的class值
     * @return 对应的数据集合
     */
    @Nullable
    public DataController getController(@NotNull Class<? extends DataController> cls) {
        DataController model = modelMap.get(cls);
        if (model != null) {
            return model;
        }
        return null;
    }

    /**
     * 重置所有已注册的数据集合
     *
     * @param project 获取实例所需的IDEA project
     */
    public static void resetAll(@NotNull Project project) {
        // When the service is missing, the empty list makes the loop run zero times.
        for (DataController dataController : getInstance(project).map(each -> each.modelMap)
            .map(Map::values)
            .orElse(Collections.emptyList())) {
            dataController.reset();
        }
    }
}
