/*
 * Builds the three summary rows shown before installation starts: SDK directory, components to
 * download, and total download size. The component list and the size both come from the install
 * components of every entry in the dependency map, flattened into one list. Duplicates across
 * entries are not removed, so the same component listed twice is counted twice.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.ui.wizard;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.DependencyData;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.AbstractInstallDetailsStep;
import com.huawei.deveco.sdkmanager.ohos.idea.ui.welcome.OhSdkUpdateInfoDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * OpenHarmony 安装详情
 *
 */
public class OhInstallDetailsStep extends AbstractInstallDetailsStep {

    public OhInstallDetailsStep(String title) {
        super(title);
    }

    @Override
    protected List<Unit> getDetailUnits() {
        List<Unit> detailsUnits = new ArrayList<>();
        Map<String, DependencyData> dependencyDataMap = getDependencyDataMap();
        // Null and empty install lists are dropped before flattening; for example, entries holding
        // [a, b] and null give [a, b].
        List<Component> installComps = dependencyDataMap.values().stream().map(DependencyData::getInstallComponents)
                .filter(Objects::nonNull).filter(components -> !components.isEmpty()).flatMap(Collection::stream)
                .collect(Collectors.toList());

        // The rows are added in a fixed order: path, components, size.
        detailsUnits.add(getSdkPathHtml(dependencyDataMap));
        detailsUnits.add(getDownloadComponentsInfo(installComps));
        detailsUnits.add(getTotalSizeHtml(installComps));

        return detailsUnits;
    }

    private Unit getDownloadComponentsInfo(List<Component> installComps) {
        String title;
        // Only a count above one picks the plural title; zero or one picks the singular title.
        if (installComps.size() > 1) {
            title = IdeaBundle.message("sdk.download.multi.title");
        } else {
            title = IdeaBundle.message("sdk.download.single.title");
        }

        return new Unit(title, OhSdkUpdateInfoDialog.assembleInstallCompsInfo(installComps));
    }

    private Unit getSdkPathHtml(Map<String, DependencyData> dependencyDataMap) {
        // Uses the path of whichever value the map yields first; an empty map gives "".
        String sdkLocation = dependencyDataMap.values().stream().map(DependencyData::getSdkPath).findFirst()
                .orElse("");
        return new Unit(IdeaBundle.message("sdk.directory.title"), sdkLocation);
    }

    private Unit getTotalSizeHtml(List<Component> installComps) {
        // Sums the archive sizes, for example 1024 + 2048 = 3072, which is then formatted; a zero
        // total, including an empty list, shows "".
        long totalSize = installComps.stream().mapToLong(component -> component.getArchive().getSize()).sum();
        return new Unit(IdeaBundle.message("sdk.total.size"),
                totalSize == 0 ? "" : FileUtils.formatFileSize(totalSize));
    }
}
