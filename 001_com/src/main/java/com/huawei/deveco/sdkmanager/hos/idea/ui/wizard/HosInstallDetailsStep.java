/*
 * Builds the HTML summary for the install-details step: the SDK directory, a bold heading worded
 * for one or several components, the component list rendered by HosSdkUpdateInfoDialog, and the
 * total download size. Install components from every dependency entry are flattened into one list.
 * That list feeds the heading, the component list and the size. The body is wrapped in an html
 * element whose head carries the label font as CSS.
 */
package com.huawei.deveco.sdkmanager.hos.idea.ui.wizard;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.hos.idea.ui.welcome.HosSdkUpdateInfoDialog;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.DependencyData;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.AbstractInstallDetailsStep;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.util.ui.UIUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Hos install details step
 */
public class HosInstallDetailsStep extends AbstractInstallDetailsStep {
    /**
     * Hos install details step
     *
     * @param sdkTitle sdk title
     */
    public HosInstallDetailsStep(String sdkTitle) {
        super(sdkTitle);
    }

    @Override
    protected String generateDetailInfo() {
        // 1.1.创建Details 内容
        HtmlChunk.Element body = HtmlChunk.body();

        Map<String, DependencyData> dependencyDataMap = getDependencyDataMap();

        // 1.2.需要安装的组件信息
        List<Component> installComps = dependencyDataMap.values().stream()
                .map(DependencyData::getInstallComponents)
                .filter(Objects::nonNull)
                .filter(it -> !it.isEmpty())
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        body = body.addRaw(getSdkPathHtml(dependencyDataMap));
        body = body.addRaw(getComponentsInfoTitle(installComps));
        body = body.addRaw(HosSdkUpdateInfoDialog.assembleInstallCompsHtmlText(installComps));
        body = body.addRaw(getTotalSizeHtml(installComps));

        // 1.3.组装成Html文本
        HtmlChunk.Element head = HtmlChunk.head()
                .addRaw(UIUtil.getCssFontDeclaration(UIUtil.getLabelFont(), UIUtil.getLabelForeground(), null, null));

        return HtmlChunk.html().child(head).child(body).toString();
    }

    private String getSdkPathHtml(Map<String, DependencyData> dependencyDataMap) {
        // 2.1.SDK信息
        String sdkLocation = dependencyDataMap.values().stream()
                .map(DependencyData::getSdkPath)
                .findFirst()
                .orElse("");
        return new Unit(IdeaBundle.message("sdk.directory.title"), sdkLocation).convertUnitToHtml();
    }

    private String getTotalSizeHtml(List<Component> installComps) {
        // 2.3.总大小
        long totalSize = installComps.stream().mapToLong(it -> it.getArchive().getSize()).sum();
        return new Unit(IdeaBundle.message("sdk.total.size"),
                totalSize == 0L ? "" : FileUtils.formatFileSize(totalSize)).convertUnitToHtml();
    }

    private String getComponentsInfoTitle(List<Component> installComps) {
        // 2.2.对本次安装下载内容信息进行描述，分为单个或多个SDK组件
        String title;
        // A single component, or none, gets the single-component wording.
        if (installComps.size() > 1) {
            title = IdeaBundle.message("sdk.download.multi.title") + ":";
        } else {
            title = IdeaBundle.message("sdk.download.single.title") + ":";
        }

        // 3.1.给描述一个样式，段落底部0间隔
        return HtmlChunk.p().style("margin-block-end:0px")
                .child(HtmlChunk.tag("strong").addRaw(title))
                .toString();
    }
}
