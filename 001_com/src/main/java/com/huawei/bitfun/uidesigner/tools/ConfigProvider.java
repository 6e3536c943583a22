package com.huawei.bitfun.uidesigner.tools;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.openapi.extensions.ProjectExtensionPointName;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface ConfigProvider {
    /**
     * Project-level extension point, so each project is looked up with its own provider.
     */
    ProjectExtensionPointName<ConfigProvider> CONFIG_POINT_NAMES =
        new ProjectExtensionPointName<>("com.huawei.ohos.supervisual.configProvider");
    int DEFAULT_JS_DESIGN_WIDTH = 720;

    /**
     * 图片类型
     */
    Set<String> IMAGE_TYPES = Set.of("png", "jpg", "jpeg", "svg", "gif", "bmp", "webp");

    /**
     * fa使用过渡期的设备类型
     */
    Set<String> OHOS_FA_SUPPORTED_DEVICES = Set.of("default", "tablet");

    /**
     * ets使用过渡期的设备类型
     */
    Set<String> OHOS_ETS_SUPPORTED_DEVICES = OHOS_FA_SUPPORTED_DEVICES;

    /**
     * fa使用过渡期的设备类型有行头
     */
    Set<String> OHOS_FA_SUPPORTED_DEVICES_FOR_HOS = Set.of("phone", "tablet");

    /**
     * ets使用过渡期的设备类型有行头
     */
    Set<String> OHOS_ETS_SUPPORTED_DEVICES_FOR_HOS = Set.of("phone", "tablet");

    /**
     * 鸿蒙原生工程，对应的基础设备类型，fa和ets一致
     */
    Set<String> HOS_FA_SUPPORTED_DEVICES = Set.of("phone", "tablet");

    /**
     * 鸿蒙原生工程，API6，对应的基础设备类型，fa使用
     */
    Set<String> HOS_FA_API6_SUPPORTED_DEVICES = Set.of("phone", "tablet", "wearable");

    /**
     * 鸿蒙原生工程，对应的基础设备类型，ets和fa一致
     */
    Set<String> HOS_ETS_SUPPORTED_DEVICES = HOS_FA_SUPPORTED_DEVICES;

    /**
     * 获取当前项目的配置model类
     *
     * @return 项目配置信息model
     */
    Optional<ProjectModel> getProjectModel();

    /**
     * 获取当前模块的配置model类
     *
     * @param file 可视化文件
     * @return 模块配置信息model
     */
    Optional<ModuleModel> getModuleModel(@NotNull VirtualFile file);

    /**
     * OHOS projects choose their device set by whether a HOS runtime exists. Every other project
     * gets HOS_ETS_SUPPORTED_DEVICES, whatever hasHosRuntime is.
     */
    default Set<String> getETSSupportedDevices(boolean isOhosProject, boolean hasHosRuntime) {
        Set<String> ohosDevices = hasHosRuntime ? OHOS_ETS_SUPPORTED_DEVICES_FOR_HOS : OHOS_ETS_SUPPORTED_DEVICES;
        return isOhosProject ? ohosDevices : HOS_ETS_SUPPORTED_DEVICES;
    }

    /**
     * Works like the ETS variant, except that non-OHOS projects at SDK 6 or below also get
     * wearable. For example, sdk 6 gives phone, tablet and wearable, while sdk 7 gives phone and
     * tablet.
     */
    default Set<String> getFASupportedDevices(boolean isOhosProject, int sdk, boolean hasHosRuntime) {
        Set<String> ohosDevices = hasHosRuntime ? OHOS_FA_SUPPORTED_DEVICES_FOR_HOS : OHOS_FA_SUPPORTED_DEVICES;
        Set<String> hosDevices = sdk <= 6 ? HOS_FA_API6_SUPPORTED_DEVICES : HOS_FA_SUPPORTED_DEVICES;
        return isOhosProject ? ohosDevices : hosDevices;
    }

    /**
     * 获取当前模块的名称
     */
    Optional<String> getModuleName(@NotNull VirtualFile file);

    /**
     * 获取当前模块的类型：ohosEntry、oHosFeature...
     */
    Optional<String> getModuleType(VirtualFile file);

    /**
     * 获取当前模块的路径
     *
     * @param file 文件
     * @return 模块目录，加上系统文件分隔符
     */
    Optional<String> getModulePath(@NotNull VirtualFile file);

    /**
     * 项目api是否在stage模式
     *
     * @param file 文件
     * @return true: stage模式, false: Fa模式
     */
    boolean isStageMode(@NotNull VirtualFile file);

    /**
     * 获取当前页面的设计宽度场景
     *
     * @param file 文件
     * @return true: 按不同设备适配
     */
    boolean getAutoDesignWidth(@NotNull VirtualFile file);

    /**
     * 获取当前项目支持的设备类型
     *
     * @param file 文件
     * @return "": 不支持任何设备
     */
    Optional<String> getDeviceType(@NotNull VirtualFile file);

    /**
     * 获取原始页面的基础路径（classes支持的是.）
     *
     * @param pathType src路径下，对应的文件夹“js”和“ets”
     * @param file     可视化文件地址
     * @return java风格的路径
     */
    Optional<String> getOriginFilePathWithDot(@NotNull String pathType, @NotNull VirtualFile file);

    /**
     * 获取设计宽度
     *
     * @param file 文件
     * @return 设计宽度，负数为ConfigErrorCodes中的错误码
     */
    int getDesignWidth(@NotNull VirtualFile file);

    /**
     * 获取支持的形态
     *
     * @param file 可视化文件路径
     * @return 形态列表
     */
    List<String> getSupportDimensions(@NotNull VirtualFile file);

    /**
     * 返回module下所有能力名称
     *
     * @param file 可视化文件路径
     * @return 返回module下所有能力名称
     */
    Optional<String> getAbilityName(@NotNull VirtualFile file);

    /**
     * @param projectModel ProjectModel
     */
    void setProjectModel(@NotNull ProjectModel projectModel);

    /**
     * 判定该工程是否为ohos工程
     */
    boolean isOhosProject();

    /**
     * 返回compileSdkVersion信息
     *
     * @param file 可视化文件路径
     * @return 返回compileSdkVersion信息
     */
    int getSDKVersion(@NotNull VirtualFile file);

    /**
     * 判断是否有HOS端
     *
     * @param file 可视化文件路径
     * @return true:有HOS，false:没HOS
     */
    boolean hasHosRuntime(@NotNull VirtualFile file);

    /**
     * 获取可视化文件相对基础路径的位置（以分隔符开头，不含扩展名）
     *
     * @param basePath 基础路径
     * @param filePath 路径
     * @return 相对路径
     */
    String getRelativeVisualPath(String basePath, String filePath);

    Optional<ModuleModel> getDefaultModel();

    List<String> getDefaultModelAbilities();
}
