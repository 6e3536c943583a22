/*
 * Builds and caches an in-memory index of project templates, keyed by provider id as row and
 * category as column, where each cell maps a template id to its TemplateData. The index is filled
 * lazily. Each valid TemplateProvider first adds the embedded templates found under its plugin's
 * template folder. Market templates from the market root folder are then added under provider
 * "ohos". Meta files are parsed by file extension, and addTemplateToTable decides which entry wins
 * when the same id appears twice. Every public lookup, addition and removal goes through getTable,
 * which rebuilds the index whenever it is null or empty; the public methods synchronize on the
 * single shared instance.
 */
package com.huawei.deveco.projectmgmt.ohos.template;

import com.google.common.collect.Table;
import com.google.common.collect.TreeBasedTable;
import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.market.dto.SearchTemplateReqDto;
import com.huawei.deveco.projectmgmt.ohos.market.loader.LocalTemplateLoader;
import com.huawei.deveco.projectmgmt.ohos.market.ui.BasicUIProvider;
import com.huawei.deveco.projectmgmt.ohos.market.util.MarketUtil;
import com.huawei.deveco.projectmgmt.ohos.template.bean.TemplateDataImpl;
import com.huawei.deveco.projectmgmt.ohos.template.domain.TemplateData;
import com.huawei.deveco.projectmgmt.ohos.template.domain.TemplateMetaData;
import com.huawei.deveco.projectmgmt.ohos.template.parser.JsonTemplateParser;
import com.huawei.deveco.projectmgmt.ohos.template.parser.TemplateParser;
import com.huawei.deveco.projectmgmt.ohos.template.parser.XmlTemplateParser;
import com.huawei.deveco.projectmgmt.ohos.template.provider.TemplateProvider;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Template data manager, creates the data model of template data.
 */
public class TemplateDataManager {
    private static final Logger LOGGER = Logger.getInstance(TemplateDataManager.class);
    private static final TemplateDataManager INSTANCE = new TemplateDataManager();
    /**
     * Keys are matched exactly against the meta file's extension, so "template.json" selects the
     * JSON parser, while any other extension, including different letter case, gets no parser and
     * the file is skipped.
     */
    private static final Map<String, TemplateParser> PARSER_MAP
            = Collections.unmodifiableMap(new HashMap<String, TemplateParser>() {
        private static final long serialVersionUID = 4815448259266165011L;

        {
            put("json", new JsonTemplateParser());
            put("xml", new XmlTemplateParser());
        }
    });

    /**
     * Depth passed to findPotentialTemplates when a provider's template folder is scanned for meta
     * files.
     */
    private static final int MAX_DEPTH = 2;

    /**
     * (templateProviderId, category) as row and column, create a data table.
     */
    private Table<String, String, Map<String, TemplateData>> templateTable;

    /**
     * get template data manager instance.
     *
     * @return instance
     */
    public static TemplateDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * get list of template data by category.
     *
     * @param categories template category
     * @return list of template data
     */
    public synchronized List<TemplateData> getTemplateDataList(String... categories) {
        // Empty or null input returns an immutable empty list, while the other paths build a new
        // list.
        if (categories == null || categories.length == 0) {
            return Collections.emptyList();
        }

        // For each category this takes that column's cell from every provider row and flattens the
        // cell values. A category passed twice yields its templates twice.
        return Arrays.stream(categories)
            .flatMap((category) -> getTable().column(category).values().stream())
            .flatMap((item) -> item.values().stream())
            .collect(Collectors.toList());
    }

    /**
     * get list of template data according to provider id and category.
     *
     * @param templateProviderId provider id
     * @param category category
     * @return list of template data
     */
    public synchronized List<TemplateData> getTemplateDataList(String templateProviderId, String category) {
        if (StringUtil.isEmpty(templateProviderId) || StringUtil.isEmpty(category)) {
            return Collections.emptyList();
        }

        Table<String, String, Map<String, TemplateData>> table = getTable();
        // A provider/category pair with no cell gives an empty list rather than null.
        Map<String, TemplateData> dataMap = table.get(templateProviderId, category);

        List<TemplateData> dataList = new ArrayList<>();
        // The values are copied, so a caller can change the returned list without touching the
        // table.
        if (dataMap != null) {
            dataList.addAll(dataMap.values());
            return dataList;
        }

        return dataList;
    }

    /**
     * get template data according to template provider id, template category and template name.
     *
     * @param templateProviderId template provider id.
     * @param category template category.
     * @param templateName template name.
     * @return return the template data or null.
     */
    public synchronized TemplateData getTemplateData(String templateProviderId, String category, String templateName) {
        if (StringUtil.isEmpty(templateProviderId)
                || StringUtil.isEmpty(category) || StringUtil.isEmpty(templateName)) {
            return null;
        }

        Table<String, String, Map<String, TemplateData>> table = getTable();
        // Null is returned both when the cell is missing and when the cell has no entry for this
        // template id.
        Map<String, TemplateData> dataMap = table.get(templateProviderId, category);
        if (dataMap != null) {
            return dataMap.get(templateName);
        }
        return null;
    }

    /**
     * Add market template to table.
     *
     * @param marketTemplate market template.
     * @return add.
     */
    public synchronized boolean addMarketTemplate(MarketTemplate marketTemplate) {
        // When no provider's meta file exists in the template location, the meta file is null and
        // parseMetaData returns null, so the method returns false without touching the table.
        TemplateMetaData metaData = parseMetaData(getMetaFileFromTemplateMarket(marketTemplate),
                marketTemplate.getProviderId());
        if (metaData == null) {
            return false;
        }
        TemplateDataImpl templateData = new TemplateDataImpl();
        templateData.setProviderId(marketTemplate.getProviderId());
        templateData.setTemplateMetaData(metaData);
        templateData.setTemplateMarketData(marketTemplate);
        templateData.setTemplatesRootPath(marketTemplate.getTemplateLocation().toString());
        templateData.setProjectType(marketTemplate.getProjectType());
        // Called only for its side effect of building the table, because addTemplateToTable reads
        // templateTable directly and would fail on a null table.
        getTable();
        return addTemplateToTable(templateData);
    }

    /**
     * Remove market template from table.
     *
     * @param marketTemplate market template.
     * @return remove.
     */
    public synchronized boolean removeMarketTemplate(MarketTemplate marketTemplate) {
        // Searches every category in the provider's row for a cell holding this template name
        // whose stored market data equals the given template. Entries without market data never
        // match.
        TemplateData toRemoveData = getTable().row(marketTemplate.getProviderId()).values().stream()
                .filter(map -> {
                    TemplateData templateData = map.get(marketTemplate.getTemplateName());
                    if (templateData != null) {
                        MarketTemplate originMarketData = templateData.getTemplateMarketData();
                        return marketTemplate.equals(originMarketData);
                    }
                    return false;
                })
                .findFirst()
                .map(map -> map.get(marketTemplate.getTemplateName()))
                .orElse(null);
        if (toRemoveData == null) {
            return false;
        }
        // The removal key comes from the stored entry's metadata (category and id), not from the
        // given market template.
        TemplateMetaData templateMetaData = toRemoveData.getTemplateMetaData();
        String providerId = toRemoveData.getProviderId();
        Map<String, TemplateData> dataMap
                = getTable().get(providerId, templateMetaData.getCategory());
        if (dataMap == null) {
            return false;
        }
        // The cell map stays in the table even when it becomes empty. True is returned only when
        // an entry was actually removed.
        return dataMap.remove(templateMetaData.getId()) != null;
    }

    /**
     * Get market template from table according to search template req dto.
     *
     * @param reqDto Search template request dto.
     * @return Market templates which response condition in search template req dto.
     */
    public synchronized List<MarketTemplate> getMarketTemplate(SearchTemplateReqDto reqDto) {
        // Only entries that carry market data are passed on; embedded templates without a market
        // bundle are dropped before the request filter runs.
        List<MarketTemplate> allMarketTemplates = getTable().rowMap().values().stream()
                .flatMap(categoryMap -> categoryMap.values().stream())
                .flatMap(templateNameMap -> templateNameMap.values().stream())
                .map(TemplateData::getTemplateMarketData)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        return LocalTemplateLoader.filterTemplates(allMarketTemplates, reqDto);
    }

    /**
     * get template table.
     *
     * @return template data table
     */
    private synchronized Table<String, String, Map<String, TemplateData>> getTable() {
        // An empty table counts as uninitialized, so if no template was ever loaded, each call
        // repeats the full scan.
        if (this.templateTable == null || this.templateTable.isEmpty()) {
            initTemplate();
        }

        return this.templateTable;
    }

    /**
     * init template data.
     */
    public synchronized void initTemplate() {
        // Same guard as getTable, so a direct call on a filled table leaves it as it is.
        if (this.templateTable != null && !this.templateTable.isEmpty()) {
            return;
        }
        // TreeBasedTable keeps provider rows and category columns in sorted string order, which
        // fixes the order of results across providers. Embedded templates are loaded before market
        // ones, so the replacement rules in addTemplateToTable decide when a market copy overrides
        // an embedded one.
        this.templateTable = TreeBasedTable.create();
        // Load locals template.
        TemplateProvider.TEMPLATE_PROVIDER_EXTENSION_LIST.forEachExtensionSafe((templateProvider) -> {
            if (!templateProvider.checkValid()) {
                LOGGER.warn("Invalid template provider");
                return;
            }
            this.initEmbedTemplate(templateProvider);
        });

        initMarketTemplate();
    }

    /**
     * Init Market template
     */
    private void initMarketTemplate() {
        // Every template in the market folder is registered under provider "ohos", whereas
        // addMarketTemplate uses the template's own provider id.
        List<MarketTemplate> marketTemplates = LocalTemplateLoader.loadTemplatesFromFolder(
                MarketUtil.getRootPath().toFile(), false, "ohos");
        String userCountryRegion = CountryRegionSetting.getInstance().getUserCountryRegion();
        marketTemplates.forEach(marketTemplate -> {
            TemplateDataImpl templateData = new TemplateDataImpl();
            templateData.setTemplateMarketData(marketTemplate);
            TemplateMetaData templateMetaData = parseMetaData(getMetaFileFromTemplateMarket(marketTemplate),
                    "ohos");
            if (templateMetaData == null) {
                return;
            }
            // Cloud-development templates are kept only when the user's region equals "CN"
            // ignoring case; with any other region, or none, they are skipped.
            if (!"CN".equalsIgnoreCase(userCountryRegion) && templateMetaData.isCloudDev()) {
                return;
            }
            templateData.setTemplateMetaData(templateMetaData);
            templateData.setProviderId("ohos");
            templateData.setTemplatesRootPath(marketTemplate.getTemplateLocation().toString());
            templateData.setProjectType(marketTemplate.getProjectType());
            addTemplateToTable(templateData);
        });
    }

    /**
     * Tries each provider's meta file name in extension order and returns the first one that
     * exists in the template location, or null when none does.
     */
    private File getMetaFileFromTemplateMarket(MarketTemplate marketTemplate) {
        for (TemplateProvider templateProvider : TemplateProvider.TEMPLATE_PROVIDER_EXTENSION_LIST.getExtensionList()) {
            Path metaFilePath = marketTemplate.getTemplateLocation().resolve(templateProvider.getMetaFileName());
            if (Files.exists(metaFilePath)) {
                return metaFilePath.toFile();
            }
        }
        return null;
    }

    /**
     * init embed template
     *
     * @param templateProvider template provider
     */
    private void initEmbedTemplate(TemplateProvider templateProvider) {
        String pluginId = templateProvider.getPluginId();
        IdeaPluginDescriptor pluginDescriptor = PluginManagerCore.getPlugin(PluginId.getId(pluginId));
        if (pluginDescriptor == null) {
            LOGGER.warn("Unable to find plugin " + pluginId);
            return;
        }

        // Template root is the plugin's install path joined with the provider's relative template
        // path, then normalized.
        Path templateRoot = Paths.get(pluginDescriptor.getPluginPath().toString(), templateProvider.getTemplatePath())
                .normalize();
        String providerId = templateProvider.getProviderId();

        // Meta file names from all providers are searched, not only this provider's, so a
        // provider's folder may contain templates described in another provider's format.
        String[] metaFileNames = TemplateProvider.TEMPLATE_PROVIDER_EXTENSION_LIST.getExtensionList().stream()
                .map(TemplateProvider::getMetaFileName)
                .toArray(String[]::new);
        List<File> potentialTemplateMetas
                = LocalTemplateLoader.findPotentialTemplates(templateRoot.toFile(), MAX_DEPTH, metaFileNames);
        String userCountryRegion = CountryRegionSetting.getInstance().getUserCountryRegion();
        for (File potentialTemplateMeta : potentialTemplateMetas) {
            TemplateDataImpl templateData = new TemplateDataImpl();
            // Market data is attached only when a market/bundle.json sits beside the meta file;
            // otherwise it is null, and a later market template with the same id can replace this
            // entry.
            templateData.setTemplateMarketData(findEmbedMarketTemplate(potentialTemplateMeta, providerId));
            TemplateMetaData templateMetaData = parseMetaData(potentialTemplateMeta, providerId);
            if (templateMetaData == null) {
                continue;
            }
            if (!"CN".equalsIgnoreCase(userCountryRegion) && templateMetaData.isCloudDev()) {
                continue;
            }
            templateData.setTemplateMetaData(templateMetaData);
            templateData.setProviderId(providerId);
            // Embedded entries record the provider's template root, while market entries record
            // their own template location.
            templateData.setTemplatesRootPath(templateRoot.toString());
            templateData.setProjectType(templateMetaData.getProjectType());
            addTemplateToTable(templateData);
        }
    }

    private MarketTemplate findEmbedMarketTemplate(File potentialTemplateMeta, String providerId) {
        Path metaDataPath = potentialTemplateMeta.toPath().normalize();
        // For a meta file at .../foo/template.json this resolves to .../foo/market/bundle.json.
        Path marketMetaPath = metaDataPath.resolveSibling(Paths.get("market", "bundle.json"));
        if (Files.notExists(marketMetaPath)) {
            return null;
        }
        return LocalTemplateLoader.loadTemplateFromFile(marketMetaPath.toFile(), true, providerId);
    }

    /**
     * parse template meta data from meta file.
     *
     * @param potentialTemplateMeta potential template meta file
     * @param providerId template provider id
     * @return template meta data
     */
    private TemplateMetaData parseMetaData(File potentialTemplateMeta, @NotNull String providerId) {
        if (potentialTemplateMeta == null) {
            return null;
        }
        // The extension is the part after the last dot, e.g. "meta.xml" gives "xml", which selects
        // the parser in PARSER_MAP.
        String fileExtension = com.google.common.io.Files.getFileExtension(potentialTemplateMeta.getName());
        TemplateParser templateParser = PARSER_MAP.get(fileExtension);
        if (templateParser != null) {
            Optional<TemplateMetaData> parse = templateParser.parse(potentialTemplateMeta, providerId);
            return parse.orElse(null);
        }
        return null;
    }

    /**
     * add template data to template table.
     *
     * @param templateData template data
     * @return result
     */
    private synchronized boolean addTemplateToTable(TemplateData templateData) {
        // Entries without metadata, and ids that TemplateUtil.excludeTemplate rejects, are refused
        // before any key is read; entries with an empty provider id, category or id are refused
        // below.
        if (templateData == null
                || templateData.getTemplateMetaData() == null
                || TemplateUtil.excludeTemplate(templateData.getTemplateMetaData().getId())) {
            return false;
        }
        TemplateMetaData metaData = templateData.getTemplateMetaData();
        String category = metaData.getCategory();
        String templateName = metaData.getId();
        String providerId = templateData.getProviderId();

        if (!StringUtil.isEmpty(providerId) && !StringUtil.isEmpty(category) && !StringUtil.isEmpty(templateName)) {
            Map<String, TemplateData> dataMap = this.templateTable.get(providerId, category);
            // A new cell map is put into the table only when an entry is stored, so failed
            // additions leave no empty cells behind.
            if (dataMap == null) {
                dataMap = new HashMap<>();
            }

            TemplateData oldTemplateData = dataMap.get(templateName);
            if (oldTemplateData == null) {
                dataMap.put(templateName, templateData);
                this.templateTable.put(providerId, category, dataMap);
                return true;
            } else {
                // A duplicate id is resolved by market data. A newcomer without market data never
                // replaces the existing entry, and an existing entry without market data is always
                // replaced. Otherwise the newcomer must not have a lower meta version and must
                // have a strictly higher version. Example: with equal meta versions, old version
                // 1.0.0 and new 1.0.1 replaces, while new 1.0.0 keeps the old entry.
                MarketTemplate newTemplateMarketData = templateData.getTemplateMarketData();
                if (newTemplateMarketData == null) {
                    return false;
                }
                MarketTemplate oldTemplateMarketData = oldTemplateData.getTemplateMarketData();
                if (oldTemplateMarketData == null) {
                    dataMap.put(templateName, templateData);
                    this.templateTable.put(providerId, category, dataMap);
                    return true;
                }
                int metaVersionCompare = BasicUIProvider.versionCompare(newTemplateMarketData.getMetaVersion(),
                        oldTemplateMarketData.getMetaVersion());
                if (metaVersionCompare < 0) {
                    return false;
                }
                if (BasicUIProvider.versionCompare(newTemplateMarketData.getVersion(),
                        oldTemplateMarketData.getVersion()) > 0) {
                    // The bundle-template flag of the replaced entry carries over to its
                    // replacement.
                    newTemplateMarketData.setBundleTemplate(oldTemplateMarketData.isBundleTemplate());
                    dataMap.put(templateName, templateData);
                    this.templateTable.put(providerId, category, dataMap);
                    return true;
                }
                return false;
            }
        }

        return false;
    }
}
