/*
 * Provides the SDK settings page with id "SDKWebView" and display name "SDK". The two tab indexes
 * only take effect if they are set before createComponent, since they are read only when the
 * ConfigRootPanel is built. Showing the component refreshes the panel, and removing it resets it.
 * isModified, apply, reset and getHelpTopic all forward to the panel, which exists only between
 * createComponent and disposeUIResources.
 */
package com.huawei.deveco.sdkmanager.idea.ui;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.ui.AncestorListenerAdapter;

import javax.swing.JComponent;
import javax.swing.event.AncestorEvent;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/**
 * config panel configurable
 *
 */
public class SdkConfigurable implements SearchableConfigurable, Configurable.NoScroll {
    private static final String ID = "SDKWebView";

    private ConfigRootPanel configRootPanel;

    /**
     * Both indexes default to 0 and are passed to the ConfigRootPanel constructor, so later
     * changes do not affect a panel that is already built.
     */
    private int defaultTabIndex = 0;

    private int sdkTreeTableTabIndex = 0;

    /**
     * Get config panel id.
     *
     * @return id
     */
    @Override
    public String getId() {
        return ID;
    }

    /**
     * Get config panel name.
     *
     * @return config panel name:SDK
     */
    @Override
    public String getDisplayName() {
        return "SDK";
    }

    /**
     * set index of defaultTabIndex
     *
     * @param defaultTabIndex index
     */
    public void setDefaultTabIndex(int defaultTabIndex) {
        this.defaultTabIndex = defaultTabIndex;
    }

    /**
     * set index of TabIndex
     *
     * @param sdkTreeTableTabIndex index
     */
    public void setSdkTreeTableTabIndex(int sdkTreeTableTabIndex) {
        this.sdkTreeTableTabIndex = sdkTreeTableTabIndex;
    }

    @Override
    public JComponent createComponent() {
        configRootPanel = new ConfigRootPanel(defaultTabIndex, sdkTreeTableTabIndex);
        JComponent component = configRootPanel.getComponent();
        // refresh(false) runs each time the component is added to a visible hierarchy; on removal,
        // this configurable's reset forwards to the panel's reset.
        component.addAncestorListener(new AncestorListenerAdapter() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
                configRootPanel.refresh(false);
            }

            @Override
            public void ancestorRemoved(AncestorEvent event) {
                reset();
            }
        });
        return component;
    }

    @Override
    public boolean isModified() {
        return configRootPanel.isModified();
    }

    @Override
    public void apply() throws ConfigurationException {
        // Synchronous configuration content.
        configRootPanel.apply();
    }

    @Override
    public void reset() {
        // Reset configuration content.
        configRootPanel.reset();
    }

    @Override
    public void disposeUIResources() {
        configRootPanel.dispose();
        // Clearing the field means the forwarding methods need a new createComponent before they
        // can be used again.
        configRootPanel = null;
    }

    @Nullable
    @NonNls
    @Override
    public String getHelpTopic() {
        return configRootPanel.getHelpTopic();
    }
}
