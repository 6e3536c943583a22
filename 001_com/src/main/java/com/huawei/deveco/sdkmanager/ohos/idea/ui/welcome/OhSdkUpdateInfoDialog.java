/*
 * Renders the body of the SDK update dialog as HTML listing the OpenHarmony components to install.
 * Only components whose provider id is ohos are kept. They are grouped by API version from newest
 * to oldest, and each version heading lists name, version and formatted archive size. The page is
 * styled with the label font and foreground colour of the current UI.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.ui.welcome;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.SdkUpdateInfoDialog;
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

/**
 * OpenHarmony SDK update information dialog box.
 */
public class OhSdkUpdateInfoDialog extends SdkUpdateInfoDialog {
    public OhSdkUpdateInfoDialog(boolean isEnableLink, RequiredComponent requiredComponent,
                                 String sdkName, String title, Consumer<RequiredComponent> updateConsumer) {
        super(isEnableLink, requiredComponent, sdkName, title, updateConsumer);
    }

    @Override
    protected String assembleCenterHtmlText(Collection<Component> installComponents) {
        HtmlChunk.Element body = HtmlChunk.body();
        // When no ohos component is present the body stays empty, but the head with its font
        // styling is still emitted.
        body = body.addRaw(assembleOhSdkInstallCompsInfo(installComponents));
        HtmlChunk.Element head = HtmlChunk.head()
            .addRaw(UIUtil.getCssFontDeclaration(UIUtil.getLabelFont(),
            UIUtil.getLabelForeground(), null, null));
        return HtmlChunk.html()
            .child(head)
            .child(body)
            .toString();
    }

    private String assembleOhSdkInstallCompsInfo(Collection<Component> installComponents) {
        List<Component> ohInstallComponents = installComponents.stream()
            .filter(component -> "ohos".equals(component.getProviderId()))
            .collect(Collectors.toList());
        // An empty string here adds nothing to the body.
        if (ohInstallComponents.isEmpty()) {
            return "";
        }
        return assembleInstallCompsInfo(ohInstallComponents);
    }

    public static String assembleInstallCompsInfo(Collection<Component> installComponents) {
        HtmlBuilder builder = new HtmlBuilder();
        // The TreeMap comparator intB - intA sorts keys in descending order: versions 9, 11 and 10
        // come out as 11, 10, 9. groupingBy rejects a null key, so every component needs an API
        // version.
        Map<Integer, List<Component>> updateInfoMap = installComponents.stream()
            .collect(Collectors.groupingBy(Component::getApiVersion, () ->
                new TreeMap<>((intA, intB) -> intB - intA), Collectors.toList()));
        String apiVersionPattern = "API Version %s";
        for (Map.Entry<Integer, List<Component>> entry : updateInfoMap.entrySet()) {
            Integer apiVersion = entry.getKey();
            List<Component> components = entry.getValue();
            // Within one version, components are ordered by their own compareTo; the grouped lists
            // are sorted in place.
            components.sort(Comparable::compareTo);
            HtmlChunk.Element category = HtmlChunk.p()
                .child(HtmlChunk.tag("b").addRaw(String.format(Locale.ENGLISH, apiVersionPattern, apiVersion)));
            HtmlChunk.Element ul = HtmlChunk.ul();
            for (Component component : components) {
                long size = component.getArchive().getSize();
                // Each item is display name, version and formatted size, separated by two
                // non-breaking spaces; addRaw inserts these strings without HTML escaping.
                HtmlChunk.Element li = HtmlChunk.li().addRaw(component.getDisplayName())
                    .addRaw(HtmlChunk.nbsp(2).toString())
                    .addRaw(component.getVersion())
                    .addRaw(HtmlChunk.nbsp(2).toString())
                    .addRaw(FileUtils.formatFileSize(size));
                ul = ul.child(li);
            }
            // Each version becomes a paragraph holding its heading and list, appended in the map's
            // descending order.
            builder.append(category.child(ul));
        }
        return builder.toString();
    }
}
