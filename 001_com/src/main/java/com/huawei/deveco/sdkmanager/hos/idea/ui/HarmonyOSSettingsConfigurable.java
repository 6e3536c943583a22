/*
 * Builds a settings page that serves as a group root: a description label followed by one
 * clickable link for each application configurable whose parentId equals this page's id. Clicking
 * a link moves the open settings dialog to that child page. The page holds no editable state of
 * its own, so it never reports changes and applying does nothing. The content is wrapped in a
 * scroll pane with horizontal scrolling turned off, while NoScroll stops the host from adding a
 * second scroll pane.
 */
package com.huawei.deveco.sdkmanager.hos.idea.ui;

import com.huawei.deveco.sdkmanager.hos.idea.bundle.HosSdkIdeaBundle;
import com.intellij.ide.DataManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableEP;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.options.ex.Settings;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.components.ActionLink;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.util.Comparator;
import java.util.function.Function;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyOSSettingsConfigurable implements SearchableConfigurable, Configurable.NoScroll {
    /**
     * Used both as this page's id and as the filter in createComponent, so a child configurable
     * appears as a link here only if it declares this value as its parentId.
     */
    private static final String CONFIGURABLE_ID = "hos.settings";

    @NotNull
    @Override
    @NonNls
    public String getId() {
        return CONFIGURABLE_ID;
    }

    @Override
    public String getDisplayName() {
        return HosSdkIdeaBundle.message("configurable.group.hos.settings.display.name");
    }

    @Nullable
    @Override
    public JComponent createComponent() {
        // Outer panel with padding
        JComponent component = new JPanel(new BorderLayout());
        component.setBorder(JBUI.Borders.empty(11, 16, 16, 16));

        // Description panel
        JLabel descriptionLabel = new JLabel(HosSdkIdeaBundle.message("configurable.group.hos.settings.description"));
        component.add(BorderLayout.NORTH, descriptionLabel);

        JPanel settingsPanel = new JPanel();
        settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));
        component.add(BorderLayout.CENTER, settingsPanel);
        // Puts a fixed 10-pixel gap between the description label and the first link.
        settingsPanel.add(Box.createVerticalStrut(10));

        // Orders children by groupWeight from highest to lowest, so a child with weight 10 comes
        // before one with weight 0; children with equal weights are then ordered by display name.
        Comparator<ConfigurableEP<Configurable>> comparator = Comparator.comparing(ep -> ep.groupWeight, Comparator.reverseOrder());
        APPLICATION_CONFIGURABLE.getExtensionList().stream().
                filter(configurableEP -> CONFIGURABLE_ID.equals(configurableEP.parentId)).
                sorted(comparator.thenComparing((Function<ConfigurableEP<Configurable>, String>) ConfigurableEP::getDisplayName)).
                forEach(configurableEP -> {
                    // createConfigurable may return null, and such an entry is skipped without
                    // adding a link.
                    Configurable configurable = configurableEP.createConfigurable();
                    if (configurable == null) {
                        return;
                    }

                    String displayName = configurable.getDisplayName();
                    // A null display name gives the link empty text instead of failing.
                    ActionLink actionLink = new ActionLink(displayName == null ? "" : displayName, event -> {
                        Object object = event.getSource();
                        if (!(object instanceof ActionLink)) {
                            return;
                        }
                        ActionLink source = (ActionLink) object;
                        // The Settings object is looked up from the link's data context when the
                        // link is clicked, so the click navigates only when the link sits inside a
                        // settings dialog and does nothing otherwise.
                        Settings settings = Settings.KEY.getData(DataManager.getInstance().getDataContext(source));
                        if (settings != null) {
                            // The target page is resolved by the extension's id through the
                            // dialog's own find.
                            settings.select(settings.find(configurableEP.id));
                        }
                    });
                    actionLink.setBorder(JBUI.Borders.empty(1, 0, 3, 1));
                    settingsPanel.add(actionLink);
                });

        JScrollPane pane = ScrollPaneFactory.createScrollPane(component, true);
        // With horizontal scrolling off, only a long list of links makes the page scroll.
        pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        return pane;
    }

    @Override
    public boolean isModified() {
        // Nothing on this page is editable, so it always reports unmodified and apply has nothing
        // to save.
        return false;
    }

    @Override
    public void apply() throws ConfigurationException {

    }
}
