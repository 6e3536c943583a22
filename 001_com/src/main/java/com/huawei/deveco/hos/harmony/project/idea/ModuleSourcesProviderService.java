package com.huawei.deveco.hos.harmony.project.idea;

import java.util.List;
import java.util.Map;

/**
 * Manage Source Code Provider
 *
 */
public class ModuleSourcesProviderService {
    /**
     * NamedIdeaSourceSetsProvider of the main
     */
    private final NamedIdeaSourceSetsProvider mainIdeaSourceSetProvider;
    /**
     * NamedIdeaSourceSetsProvider list of the Module Source Code
     */
    private final List<NamedIdeaSourceSetsProvider> currentSourceProviders;

    /**
     * NamedIdeaSourceSetsProvider list of the current Test Source Code
     */
    private final List<NamedIdeaSourceSetsProvider> currentOhosTestProviders;

    /**
     * NamedIdeaSourceSetsProvider list of the current UT Source Code
     */
    private final List<NamedIdeaSourceSetsProvider> currentUnitTestProviders;

    /**
     * NamedIdeaSourceSetsProvider list of the All Source Code
     */
    private final List<NamedIdeaSourceSetsProvider> allSourceProviders;
    /**
     * NamedIdeaSourceSetsProvider list of the current variant and all single inactive sources
     */
    private final List<NamedIdeaSourceSetsProvider> currentVariantAndAllSingleInactiveSourcesProviders;

    /**
     * ModuleSourcesProviderService construct
     *
     * @param mainIdeaSourceSetProvider NamedIdeaSourceSetsProvider of the main
     * @param providers                 Providers of Module Source Code
     */
    public ModuleSourcesProviderService(NamedIdeaSourceSetsProvider mainIdeaSourceSetProvider,
            Map<String, List<NamedIdeaSourceSetsProvider>> providers) {
        // Nothing is checked or defaulted here. A null main provider is kept as given, and a key
        // missing from the map leaves its list null. The key strings must match exactly those
        // written by SourceProviderManager.
        this.mainIdeaSourceSetProvider = mainIdeaSourceSetProvider;
        currentSourceProviders = providers.get("currentSourceProviders");
        currentOhosTestProviders = providers.get("currentOhosTestProviders");
        currentUnitTestProviders = providers.get("currentUnitTestProviders");
        allSourceProviders = providers.get("allSourceProviders");
        currentVariantAndAllSingleInactiveSourcesProviders = providers.get(
                "currentVariantAndAllSingleInactiveSourcesProviders");
    }

    /**
     * Get NamedIdeaSourceSetsProvider of the main
     *
     * @return NamedIdeaSourceSetsProvider of the main
     */
    public NamedIdeaSourceSetsProvider getMainIdeaSourceSetProvider() {
        return mainIdeaSourceSetProvider;
    }

    /**
     * Get the NamedIdeaSourceSetsProvider list of Module Source Code
     *
     * @return NamedIdeaSourceSetsProvider list of the Module Source Code
     */
    public List<NamedIdeaSourceSetsProvider> getCurrentSourceProviders() {
        // Each list getter returns the list given at construction, not a copy, so changes made
        // through it are seen by every other holder of this service.
        return currentSourceProviders;
    }

    /**
     * Get the NamedIdeaSourceSetsProvider list of the current Module Test Source Code
     *
     * @return NamedIdeaSourceSetsProvider list of the current Module Test Source Code
     */
    public List<NamedIdeaSourceSetsProvider> getCurrentOhosTestProviders() {
        return currentOhosTestProviders;
    }

    /**
     * Get the NamedIdeaSourceSetsProvider list of the current UT Source Code
     *
     * @return NamedIdeaSourceSetsProvider list of the current UT Source Code
     */
    public List<NamedIdeaSourceSetsProvider> getCurrentUnitTestProviders() {
        return currentUnitTestProviders;
    }

    /**
     * Get the NamedIdeaSourceSetsProvider list of the All Source Code
     *
     * @return NamedIdeaSourceSetsProvider list of the All Source Code
     */
    public List<NamedIdeaSourceSetsProvider> getAllSourceProviders() {
        return allSourceProviders;
    }

    /**
     * Get the NamedIdeaSourceSetsProvider list of the current variant and all single inactive sources
     *
     * @return NamedIdeaSourceSetsProvider list of the current variant and all single inactive sources
     */
    public List<NamedIdeaSourceSetsProvider> getCurrentVariantAndAllSingleInactiveSourcesProviders() {
        return currentVariantAndAllSingleInactiveSourcesProviders;
    }
}
