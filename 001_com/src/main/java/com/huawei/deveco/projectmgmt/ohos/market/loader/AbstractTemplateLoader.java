/*
 * Checks template metadata read by subclass loaders and builds the folders a template should
 * occupy under the market root path. isValidMarketTemplate applies its checks in a fixed order and
 * stops at the first failure, reporting most failures through the shared Progress before returning
 * false. getLocation and getTemplateLocation both take the root from MarketUtil and append the
 * trimString form of the template name, so the result depends only on that name.
 */
package com.huawei.deveco.projectmgmt.ohos.market.loader;

import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.market.util.MarketUtil;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

abstract class AbstractTemplateLoader {
    /**
     * Major part is 1 to 99, and minor and patch are 0 to 99, all with no leading zeros and
     * exactly three parts: "1.0.12" matches, while "0.1.0", "1.01.0" and "100.0.0" do not.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("^([1-9]\\d|[1-9])(\\.([1-9]\\d|\\d)){2}$");

    protected final Progress progress;

    AbstractTemplateLoader(Progress progress) {
        this.progress = progress;
    }

    protected boolean isValidMarketTemplate(MarketTemplate marketTemplate, boolean isEmbed) {
        if (marketTemplate == null) {
            progress.warn("marketTemplate is null");
            return false;
        }
        // An empty categoryId is tolerated only for embedded templates.
        if (StringUtil.isEmpty(marketTemplate.getCategoryId()) && !isEmbed) {
            progress.warn("Illegal template, categoryId is empty");
            return false;
        }

        if (StringUtil.isEmpty(marketTemplate.getTemplateName())) {
            progress.warn("Illegal template, templateName is empty");
            return false;
        }

        // Excluded names are rejected silently, with no progress warning.
        if (TemplateUtil.excludeTemplate(marketTemplate.getTemplateName())) {
            return false;
        }

        String version = marketTemplate.getVersion();
        if (StringUtil.isEmpty(version)) {
            progress.warn("Illegal template {}, version is empty", marketTemplate.getTemplateName());
            return false;
        }

        if (!VERSION_PATTERN.matcher(version).matches()) {
            progress.warn("Illegal template {}, version is incorrect", marketTemplate.getTemplateName());
            return false;
        }

        List<String> deviceType = marketTemplate.getDeviceType();
        if (deviceType == null || deviceType.isEmpty()) {
            progress.warn("Illegal template {}, deviceType is empty", marketTemplate.getTemplateName());
            return false;
        }

        Path location = marketTemplate.getLocation();
        Path templateLocation = marketTemplate.getTemplateLocation();
        // Both paths must be present and absolute; a relative path is rejected just like null.
        if (location == null || !location.isAbsolute() || templateLocation == null || !templateLocation.isAbsolute()) {
            progress.warn("Illegal template {}, location os templateLocation is empty", marketTemplate.getTemplateName());
            return false;
        }

        if (StringUtil.isEmpty(marketTemplate.getProviderId())) {
            progress.warn("Illegal template {}, providerId is empty", marketTemplate.getTemplateName());
            return false;
        }
        return true;
    }

    protected Path getLocation(MarketTemplate marketTemplate) {
        return MarketUtil.getRootPath().resolve(MarketUtil.trimString(marketTemplate.getTemplateName()));
    }

    /**
     * Appends the name twice, so a template whose trimmed name is Demo lands in <root>/Demo/Demo.
     */
    protected Path getTemplateLocation(MarketTemplate marketTemplate) {
        return getLocation(marketTemplate).resolve(MarketUtil.trimString(marketTemplate.getTemplateName()));
    }
}
