/*
 * Compatibility handler that reads two local component loaders instead of one: the inherited
 * localLoader and an extra uniLocalLoader. Each of the three overridden queries copies the first
 * loader's result into a new list and appends the second loader's result. The base handler
 * therefore works on the combined ahead, migrate and delete components of both loaders.
 */
package com.huawei.deveco.sdkmanager.hos.idea.ui;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.loader.AbstractLocalComponentLoader;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.idea.ui.HtmlHyperlinkLabel;
import com.huawei.deveco.sdkmanager.idea.ui.SdkCompatibilityHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Consumer;

public class SdkWithCustomCompatibilityHandler extends SdkCompatibilityHandler {
    /**
     * Second loader whose components are added after those of the inherited loader in every query.
     */
    private final AbstractLocalComponentLoader uniLocalLoader;

    public SdkWithCustomCompatibilityHandler(boolean shouldShowDialogNow,
                                             Consumer<RequiredComponent> showQuickFixDialog,
                                             AbstractLocalComponentLoader localLoader,
                                             AbstractLocalComponentLoader uniLocalLoader,
                                             HtmlHyperlinkLabel alarmLink) {
        super(shouldShowDialogNow, showQuickFixDialog, localLoader, alarmLink);
        this.uniLocalLoader = uniLocalLoader;
    }

    @Override
    protected Collection<Component> getAheadComponents() {
        // A new ArrayList is built so that appending never changes the collection localLoader
        // returned; the first loader's components come first and duplicates are kept.
        Collection<Component> components = new ArrayList<>(localLoader.getAheadComponents());
        components.addAll(uniLocalLoader.getAheadComponents());
        return components;
    }

    @Override
    protected Collection<Component> getNeedMigrateComponents() {
        Collection<Component> components = new ArrayList<>(localLoader.getNeedMigrateComponents());
        components.addAll(uniLocalLoader.getNeedMigrateComponents());
        return components;
    }

    @Override
    protected Collection<Component> getNeedDeleteComponents() {
        Collection<Component> components = new ArrayList<>(localLoader.getNeedDeleteComponents());
        components.addAll(uniLocalLoader.getNeedDeleteComponents());
        return components;
    }
}
