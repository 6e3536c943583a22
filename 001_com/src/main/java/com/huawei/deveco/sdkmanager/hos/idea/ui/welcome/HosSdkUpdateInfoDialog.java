/*
 * Update information dialog for HOS SDK components. ignoreCurrentUpdate adds one id for each
 * component to be installed to the IDE's ignored build numbers, naming hos components with the
 * dialog's sdkName and all others with uniohos. The static HTML helpers group components by API
 * version in descending order and list version 0 under a Tools heading. For every other version
 * they list hos components first, then an OpenHarmony subsection that holds all other providers.
 */
package com.huawei.deveco.sdkmanager.hos.idea.ui.welcome;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.hos.common.api.HosVersionMapper;
import com.huawei.deveco.sdkmanager.hos.idea.util.CollectionUtil;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.SdkUpdateInfoDialog;
import com.intellij.openapi.updateSettings.impl.UpdateSettings;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.util.ui.UIUtil;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class HosSdkUpdateInfoDialog extends SdkUpdateInfoDialog {
    /**
     * Name used when building ignore ids for any component whose provider id is not hos.
     */
    public static final String UNI_OHOS_SDK_NAME = "uniohos";
    /**
     * Filled with the OS version and the API number, so an OS version string v with API 9 gives
     * "v(API 9)".
     */
    private static final String HOS_ROOT_NAME_PATTERN = "%s(API %s)";
    private static final String UNI_OH_ROOT_NAME_PATTERN = "OpenHarmony(API %s)";
    private static final String TOOLS_CATEGORY = "Tools";

    public HosSdkUpdateInfoDialog(boolean isEnableLink,
                                  RequiredComponent requiredComponent,
                                  String sdkName,
                                  String title,
                                  Consumer<RequiredComponent> updateConsumer) {
        super(isEnableLink, requiredComponent, sdkName, title, updateConsumer);
    }

    @Override
    protected void ignoreCurrentUpdate() {
        // 获取已经忽略的更新id集合
        List<String> ignoredBuildNumbers = UpdateSettings.getInstance().getIgnoredBuildNumbers();

        // 按providerId分组
        Map<String, List<Component>> componentGroupMap = requiredComponent.getInstallComponents().stream()
                .collect(Collectors.groupingBy(Component::getProviderId));

        for (Map.Entry<String, List<Component>> componentGroupEntry : componentGroupMap.entrySet()) {
            // 获取sdkName和其所包含的组件
            String providerId = componentGroupEntry.getKey();
            List<Component> components = componentGroupEntry.getValue();
            String name;
            // Any provider id other than exactly hos, including an unknown one, is filed under
            // uniohos.
            if ("hos".equals(providerId)) {
                name = sdkName;
            } else {
                name = UNI_OHOS_SDK_NAME;
            }

            // 拼接更新id并且加入已经忽略的更新id集合
            for (Component component : components) {
                ignoredBuildNumbers.add(getIgnoreUpdatesId(name, component));
            }
        }
    }

    @Override
    protected String assembleCenterHtmlText(Collection<Component> installComponents) {
        // 组装body内容
        HtmlChunk.Element bodyElement = HtmlChunk.body();
        bodyElement = bodyElement.addRaw(assembleInstallCompsHtmlText(installComponents));

        // 添加css属性
        HtmlChunk.Element htmlElement = HtmlChunk.html();
        // The head carries a CSS font declaration built from the label font and foreground, so the
        // text matches ordinary labels.
        HtmlChunk.Element headElement = HtmlChunk.head()
                .addRaw(UIUtil.getCssFontDeclaration(UIUtil.getLabelFont(), UIUtil.getLabelForeground(), null, null));

        return htmlElement.child(headElement).child(bodyElement).toString();
    }

    /**
     * assemble install components html
     *
     * @param installComps the install components
     * @return the install components html
     */
    public static String assembleInstallCompsHtmlText(Collection<Component> installComps) {
        HtmlBuilder htmlBuilder = new HtmlBuilder();

        // The TreeMap comparator o2 - o1 sorts keys in descending order, so versions 9, 12 and 0
        // come out as 12, 9, 0, which places the Tools group last.
        Map<Integer, List<Component>> updateInfoMap = installComps.stream().collect(Collectors.groupingBy(Component::getApiVersion,
                () -> new TreeMap<>((o1, o2) -> o2 - o1), Collectors.toList()));
        for (Map.Entry<Integer, List<Component>> apiGroupEntry : updateInfoMap.entrySet()) {
            Integer apiVersion = apiGroupEntry.getKey();
            List<Component> singleApiComps = apiGroupEntry.getValue();
            // Version 0 goes through assembleNoApiCompHtml under the Tools heading instead of an
            // API heading.
            if (apiVersion == 0) {
                htmlBuilder.appendRaw(assembleNoApiCompHtml(singleApiComps));
            } else {
                htmlBuilder.appendRaw(assembleHasApiCompHtml(apiVersion, singleApiComps));
            }
        }

        return htmlBuilder.toString();
    }

    private static String assembleNoApiCompHtml(List<Component> components) {
        HtmlChunk.Element categoryElement = HtmlChunk.p().child(HtmlChunk.tag("b").addRaw(TOOLS_CATEGORY));
        HtmlChunk.Element ulElement = HtmlChunk.ul();

        // Sorts in place by Component's natural order; the list is one the grouping collector
        // created, so the caller's collection keeps its order.
        components.sort(Comparable::compareTo);
        for (Component component : components) {
            ulElement = ulElement.child(assembleLi(component));
        }

        return new HtmlBuilder().append(categoryElement).append(ulElement).toString();
    }

    private static String assembleHasApiCompHtml(int apiVersion, List<Component> singleApiComps) {
        // The TreeMap orders provider groups with CollectionUtil::sortByProviderId, which decides
        // the order in which non-hos providers fill the OpenHarmony list.
        TreeMap<String, List<Component>> providerIdMap = singleApiComps.stream().collect(
                Collectors.groupingBy(Component::getProviderId, () -> new TreeMap<>(CollectionUtil::sortByProviderId), Collectors.toList()));

        HtmlChunk.Element hosUl = HtmlChunk.ul();
        HtmlChunk.Element uniOhUl = HtmlChunk.ul();
        boolean hasUniOh = false;
        for (Map.Entry<String, List<Component>> providerIdGroupEntry : providerIdMap.entrySet()) {
            String providerId = providerIdGroupEntry.getKey();
            List<Component> singleProviderIdComps = providerIdGroupEntry.getValue();
            singleProviderIdComps.sort(Comparable::compareTo);
            // hos components go to the main list; every other provider adds to the shared
            // OpenHarmony list and sets hasUniOh.
            if ("hos".equals(providerId)) {
                for (Component component : singleProviderIdComps) {
                    hosUl = hosUl.child(assembleLi(component));
                }
                continue;
            }

            for (Component component : singleProviderIdComps) {
                uniOhUl = uniOhUl.child(assembleLi(component));
            }
            hasUniOh = true;
        }

        HtmlChunk.Element unOhApiCategory = HtmlChunk.p()
                .child(HtmlChunk.tag("b").addRaw(String.format(Locale.ENGLISH, UNI_OH_ROOT_NAME_PATTERN, apiVersion)));
        // The OpenHarmony heading and its list are nested inside the hos list only when a non-hos
        // component exists, so an API with only hos components shows no empty OpenHarmony section.
        if (hasUniOh) {
            hosUl = hosUl.child(unOhApiCategory).child(uniOhUl);
        }

        // The OS version for the heading is looked up from the API number through
        // HosVersionMapper.
        String osVersion = HosVersionMapper.INSTANCE.getOsVersion(apiVersion);
        HtmlChunk.Element hosApiCategory = HtmlChunk.p()
                .child(HtmlChunk.tag("b").addRaw(String.format(Locale.ENGLISH, HOS_ROOT_NAME_PATTERN, osVersion, apiVersion)));

        // The final order is the API heading, then the hos list, with any OpenHarmony subsection
        // at its end.
        return new HtmlBuilder().append(hosApiCategory).append(hosUl).toString();
    }

    private static HtmlChunk.Element assembleLi(Component component) {
        // Each item shows the display name, the version and the archive size formatted by
        // FileUtils, separated by two non-breaking spaces; getArchive is used without a null
        // check, so every listed component needs an archive.
        return HtmlChunk.li()
                .addRaw(component.getDisplayName())
                .addRaw(HtmlChunk.nbsp(2).toString())
                .addRaw(component.getVersion())
                .addRaw(HtmlChunk.nbsp(2).toString())
                .addRaw(FileUtils.formatFileSize(component.getArchive().getSize()));
    }
}
