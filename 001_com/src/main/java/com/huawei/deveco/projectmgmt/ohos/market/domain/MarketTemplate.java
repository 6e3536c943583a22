package com.huawei.deveco.projectmgmt.ohos.market.domain;

import java.nio.file.Path;
import java.util.List;

/**
 * 模板对外开放接口
 *
 */
public interface MarketTemplate extends Comparable<MarketTemplate> {

    /**
     * 模板分类
     *
     * @return String
     */
    String getCategoryId();

    /**
     * 模板名称
     *
     * @return String
     */
    String getTemplateName();

    /**
     * 本地模板根目录
     *
     * @return Path
     */
    Path getLocation();

    /**
     * This is a separate accessor from getLocation(), which is documented as the local template
     * root. Implementations decide how the two paths relate.
     */
    Path getTemplateLocation();

    /**
     * 支持的设备
     *
     * @return List&lt;String&gt;
     */
    List<String> getDeviceType();

    /**
     * 模板版本
     *
     * @return String
     */
    String getVersion();

    /**
     * 模板API版本
     *
     * @return int
     */
    int getApiVersion();

    /**
     * 获取模板信息中的运行平台
     *
     * @return String
     */
    String getRuntimeOS();

    /**
     * 模板类工程or卡片工程
     *
     * @return String
     */
    String getProjectType();

    /**
     * 作者
     *
     * @return String
     */
    String getAuthor();

    /**
     * 描述信息
     *
     * @return String
     */
    String getDescription();

    /**
     * 编程语言
     *
     * @return String
     */
    String getLanguage();

    /**
     * 支持的语言
     *
     * @return List&lt;String&gt;
     */
    List<String> getLanguageList();

    /**
     * template.json的格式版本
     * 例： 3.0.0
     *
     * @return String
     */
    String getMetaVersion();

    /**
     * 模板关键字
     *
     * @return String
     */
    String getKeywords();

    /**
     * 下载数量
     *
     * @return long
     */
    long getDownloads();

    /**
     * 模板图标地址
     *
     * @return String
     */
    String getIconUrl();

    /**
     * 模板包的checksum,用于验证
     *
     * @return String
     */
    String getChecksum();

    /**
     * 模板包的大小
     *
     * @return long
     */
    long getSize();

    /**
     * 模板发布时间
     *
     * @return String
     */
    String getReleaseTime();

    /**
     * 更新信息
     *
     * @return MarketTemplate
     */
    MarketTemplate getUpdateInfo();

    /**
     * 设置更新信息
     *
     * @param template 更新信息模板
     */
    void setUpdateInfo(MarketTemplate template);

    /**
     * 所属组织称
     *
     * @return String
     */
    String getOrganization();

    /**
     * 包下载地址
     *
     * @return String
     */
    String getContentUrl();

    /**
     * 是否是捆绑模板
     *
     * @return boolean
     */
    boolean isBundleTemplate();

    /**
     * 设置捆绑模板标志
     *
     * @param bundleTemplate flag
     */
    void setBundleTemplate(boolean bundleTemplate);

    /**
     * The format and nullability of this id are left to implementations. Compare it as an opaque
     * string.
     */
    String getProviderId();

    /**
     * This is separate from getContentUrl (the package download address) and getIconUrl.
     * TemplateDetailDto carries a resourceUrl field too.
     */
    String getResourceUrl();
}
