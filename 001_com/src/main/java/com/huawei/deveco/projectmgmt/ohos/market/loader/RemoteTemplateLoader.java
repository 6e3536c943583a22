/*
 * Fetches template market data from a remote server and turns the JSON replies into
 * MarketTemplateImpl objects. Each public loader builds a JSON request body and posts it with the
 * shared IdeaNetClient and the inherited progress reporter. It parses the reply with fastjson,
 * converts each DTO through convertToMarketTemplate (detail replies go through
 * convertTemplateDetail first) and keeps only templates that pass isValidMarketTemplate. Empty
 * replies and JSON parse errors are reported through progress.warn and yield null, an empty
 * collection or a result flagged as a network error. loadUpdateInfo chains an id-mapping request
 * with loadDetailList.
 */
package com.huawei.deveco.projectmgmt.ohos.market.loader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.market.dto.RemoteTemplateDto;
import com.huawei.deveco.projectmgmt.ohos.market.dto.SearchTemplateReqDto;
import com.huawei.deveco.projectmgmt.ohos.market.dto.SearchTemplateResultDto;
import com.huawei.deveco.projectmgmt.ohos.market.dto.SearchTemplateRspDto;
import com.huawei.deveco.projectmgmt.ohos.market.dto.TemplateDetailDto;
import com.huawei.deveco.projectmgmt.ohos.market.dto.UpdateIdPair;
import com.huawei.deveco.projectmgmt.ohos.market.dto.UpdateInfoRspDto;
import com.huawei.deveco.projectmgmt.ohos.market.net.IdeaNetClient;
import com.huawei.deveco.projectmgmt.ohos.market.ui.TemplateMarketDialog;
import com.huawei.deveco.projectmgmt.ohos.market.util.MarketUtil;
import com.huawei.deveco.projectmgmt.ohos.market.util.UrlUtil;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtConfigBundle;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * Remote Template Loader
 *
 */
public class RemoteTemplateLoader extends AbstractTemplateLoader implements MarketTemplateLoader {
    /**
     * hos type
     */
    public static final String HOS_TYPE = "1";

    /**
     * ohos type
     */
    public static final String OHOS_TYPE = "2";

    /**
     * ohos template min apiversion
     */
    public static final int OHOS_TEMPLATE_MIN_API_VERSION = 8;

    /**
     * Application
     */
    public static final String APPLICATION_TYPE = "Application";

    /**
     * Atomic Service
     */
    public static final String ATOMIC_SERVICE_TYPE = "Atomic Service";

    /**
     * ideaNetClient
     */
    private final IdeaNetClient ideaNetClient = new IdeaNetClient();

    /**
     * RemoteTemplateLoader Constructor
     *
     * @param progress progress
     */
    public RemoteTemplateLoader(Progress progress) {
        // The superclass keeps the progress object that every warning and network call in this
        // class uses.
        super(progress);
    }

    /**
     * Get the details of the template
     *
     * @param categoryId categoryId
     * @return an object of MarketTemplate
     */
    @Override
    public MarketTemplate loadDetail(String categoryId) {
        // A null or empty id is rejected before any request is sent, so no network traffic happens
        // for it.
        if (StringUtil.isEmpty(categoryId)) {
            progress.warn("Failed to loadDetail, param is null");
            return null;
        }
        JSONObject reqParam = new JSONObject();
        reqParam.put("categoryId", categoryId);
        String result = ideaNetClient.doPost(UrlUtil.getDetailUrl(), reqParam.toJSONString(), progress);
        if (StringUtil.isEmpty(result)) {
            progress.warn("Failed to loadDetail, result is empty");
            return null;
        }
        // parseJson already warns and returns null on malformed JSON, so this branch returns
        // without a second warning.
        TemplateDetailDto detailDto = parseJson(result, TemplateDetailDto.class);
        if (detailDto == null) {
            return null;
        }
        MarketTemplateImpl remoteTemplate = convertTemplateDetail(detailDto);
        // Uses the same false flag as the list and search paths, so a single detail is accepted by
        // the same rule as one taken from a list.
        boolean isValidTemplate = isValidMarketTemplate(remoteTemplate, false);
        if (!isValidTemplate) {
            progress.warn("Failed to loadDetail, result is incorrect");
            return null;
        }
        return remoteTemplate;
    }

    /**
     * Gets the list of template details
     *
     * @param categoryIdList category id list
     * @return a list of MarketTemplate
     */
    @Override
    public List<MarketTemplate> loadDetailList(List<String> categoryIdList) {
        // The same new mutable list is returned on every path, so callers never receive null even
        // when nothing was loaded.
        List<MarketTemplate> resultList = new ArrayList<>();

        // Empty Check
        if (categoryIdList == null || categoryIdList.isEmpty()) {
            return resultList;
        }

        JSONObject reqParam = new JSONObject();
        // All ids go out in one request as a JSON array under categoryIdList, and the result
        // follows the order of the server reply, not of the input.
        reqParam.put("categoryIdList", categoryIdList);
        String result = ideaNetClient.doPost(UrlUtil.getDetailListUrl(), reqParam.toJSONString(), progress);
        if (StringUtil.isEmpty(result)) {
            progress.warn("Failed to loadDetailList, result is empty");
            return resultList;
        }
        // parseJsonArray turns malformed JSON into an empty list, which the check below treats the
        // same as a reply with no entries.
        List<TemplateDetailDto> detailDtoList = parseJsonArray(result, TemplateDetailDto.class);
        if (CollectionUtils.isEmpty(detailDtoList)) {
            progress.warn("loadDetailList => Failed to parse json string");
            return resultList;
        }
        // Invalid entries are dropped silently, so the result can be shorter than the input: three
        // ids with one invalid reply entry give two templates.
        for (TemplateDetailDto detailDto : detailDtoList) {
            MarketTemplateImpl remoteTemplate = convertTemplateDetail(detailDto);
            boolean isValidTemplate = isValidMarketTemplate(remoteTemplate, false);
            if (isValidTemplate) {
                resultList.add(remoteTemplate);
            }
        }
        return resultList;
    }

    /**
     * Searches the abstract details of the templates
     *
     * @param reqDto conditions
     * @return the search result
     */
    @Override
    public SearchTemplateResultDto searchTemplateInfo(SearchTemplateReqDto reqDto) {
        SearchTemplateResultDto resultDto = new SearchTemplateResultDto();
        // Both flags start false so the early returns report neither a network error nor an
        // executed search.
        resultDto.setIsNetworkError(false);
        resultDto.setIsExecuteSearch(false);
        if (reqDto == null ) {
            progress.warn("Failed to loadQueryTemplateInfo, param is null");
            return resultDto;
        }

        // Set before the request so the flag holds even if the request then fails; it is true only
        // when a category name was given.
        resultDto.setIsExecuteSearch(StringUtil.isNotEmpty(reqDto.getCategoryName()));
        // Obtain the metadata of the corresponding version. The metadata value is 5.0.0.
        reqDto.setMetaVersion("5.0.0");
        // The caller's request object is changed in place: metaVersion is overwritten and the
        // project type becomes "Application" if the dialog's current project type contains the
        // localized application text, otherwise "Atomic Service".
        reqDto.setProjectType(
            TemplateMarketDialog.getProjectType().contains(ProjectMgmtBundle.message("market.application.text"))
                ? APPLICATION_TYPE : ATOMIC_SERVICE_TYPE);
        String result = ideaNetClient.doPost(UrlUtil.getSearchUrl(), JSON.toJSONString(reqDto), progress);
        // Only an empty reply counts as a network error; a reply that fails to parse or has no
        // templates returns with the flag still false.
        if (StringUtil.isEmpty(result)) {
            resultDto.setIsNetworkError(true);
            progress.warn("Failed to loadTemplateInfo, result is empty");
            return resultDto;
        }
        SearchTemplateRspDto searchTemplateRspDto = parseJson(result, SearchTemplateRspDto.class);
        if (searchTemplateRspDto == null || CollectionUtils.isEmpty(searchTemplateRspDto.getCategoryBasicVO())) {
            return resultDto;
        }
        // Valid entries are appended in the order the server sent them.
        for (RemoteTemplateDto dto : searchTemplateRspDto.getCategoryBasicVO()) {
            MarketTemplateImpl remoteTemplate = convertToMarketTemplate(dto);
            boolean isValidTemplate = isValidMarketTemplate(remoteTemplate, false);
            if (isValidTemplate) {
                resultDto.getTemplates().add(remoteTemplate);
            }
        }
        return resultDto;
    }

    /**
     * convert to MarketTemplateImpl
     *
     * @param dto an object of RemoteTemplateDto
     * @return an object of MarketTemplate
     */
    private MarketTemplateImpl convertToMarketTemplate(RemoteTemplateDto dto) {
        // String fields go through MarketUtil.trimString, while downloads, API version, size,
        // checksum, resource URL, runtime OS and project type are copied unchanged.
        MarketTemplateImpl remoteTemplate = new MarketTemplateImpl();
        remoteTemplate.setCategoryId(MarketUtil.trimString(dto.getCategoryId()));
        remoteTemplate.setTemplateName(MarketUtil.trimString(dto.getName()));
        remoteTemplate.setAuthor(MarketUtil.trimString(dto.getAuthor()));
        remoteTemplate.setVersion(MarketUtil.trimString(dto.getVersion()));
        remoteTemplate.setKeywords(MarketUtil.trimString(dto.getKeywords()));
        remoteTemplate.setDownloads(dto.getDownloads());
        remoteTemplate.setIconUrl(MarketUtil.trimString(dto.getIconUrl()));
        remoteTemplate.setDescription(MarketUtil.trimString(dto.getDescription()));
        remoteTemplate.setLanguage(MarketUtil.trimString(dto.getLanguage()));
        remoteTemplate.setOrganization(MarketUtil.trimString(dto.getOrg()));
        remoteTemplate.setDeviceType(convertDeviceType(dto));
        remoteTemplate.setContentUrl(MarketUtil.trimString(dto.getContentUrl()));
        remoteTemplate.setApiVersion(dto.getApiVersion());
        // getLocation and getTemplateLocation receive the partly filled template, so they see the
        // fields set above this point but not size, checksum, resource URL, runtime OS or project
        // type.
        remoteTemplate.setProviderId(getProviderId(dto));
        remoteTemplate.setLocation(getLocation(remoteTemplate));
        remoteTemplate.setTemplateLocation(getTemplateLocation(remoteTemplate));
        remoteTemplate.setSize(dto.getSize());
        remoteTemplate.setChecksum(dto.getChecksum());
        remoteTemplate.setResourceUrl(dto.getResourceUrl());
        remoteTemplate.setRuntimeOS(dto.getRuntimeOS());
        remoteTemplate.setProjectType(dto.getProjectType());
        return remoteTemplate;
    }

    /**
     * get providerId
     *
     * @param dto an object of RemoteTemplateDto
     * @return the provider id, "ohos" or "hos"
     */
    private String getProviderId(RemoteTemplateDto dto) {
        // A non-empty runtime OS decides alone: "ohos" if it contains the bundle text
        // market.ohos.run.time.os.text, otherwise "hos". Only without it does the API version
        // decide, so version 8 gives "ohos" and version 7 gives "hos".
        if (StringUtil.isNotEmpty(dto.getRuntimeOS())) {
            if (dto.getRuntimeOS().contains(ProjectMgmtBundle.message("market.ohos.run.time.os.text"))) {
                return "ohos";
            } else {
                return "hos";
            }
        } else {
            if (dto.getApiVersion() >= OHOS_TEMPLATE_MIN_API_VERSION) {
                return "ohos";
            } else {
                return "hos";
            }
        }
    }

    /**
     * convert device type
     *
     * @param dto an object of RemoteTemplateDto
     * @return an list of DeviceType
     */
    private List<String> convertDeviceType(RemoteTemplateDto dto) {
        // The tag is a comma-separated list: " phone, tablet " is trimmed, split and each piece
        // trimmed again, giving ["phone", "tablet"].
        String tag = MarketUtil.trimString(dto.getTag());
        if (StringUtil.isNotEmpty(tag)) {
            List<String> deviceTypes = new ArrayList<>();
            String[] split = tag.split(",");
            for (String deviceType : split) {
                deviceTypes.add(MarketUtil.trimString(deviceType));
            }
            return deviceTypes;
        } else {
            // Without a tag the template defaults to a one-element immutable list holding the
            // configured phone display name, so callers cannot add to it.
            return Collections.singletonList(ProjectMgmtConfigBundle.getBundleConfig("formfactor.phone.display.name"));
        }
    }

    /**
     * Convert the details to MarketTemplateImpl
     *
     * @param detailDto detailDto
     * @return an object of MarketTemplate
     */
    private MarketTemplateImpl convertTemplateDetail(TemplateDetailDto detailDto) {
        // Detail replies nest the basic fields; without them there is nothing to convert and null
        // is returned.
        RemoteTemplateDto categoryBasicInfo = detailDto.getCategoryBasicInfo();
        if (categoryBasicInfo == null) {
            return null;
        }
        // The parsed DTO is changed in place so that getProviderId and the location helpers work
        // from the detail-level API version, runtime OS and project type.
        categoryBasicInfo.setApiVersion(detailDto.getApiVersion());
        categoryBasicInfo.setRuntimeOS(detailDto.getRuntimeOS());
        categoryBasicInfo.setProjectType(detailDto.getProjectType());
        MarketTemplateImpl remoteTemplate = convertToMarketTemplate(categoryBasicInfo);
        // Detail-level checksum, size and resource URL replace the ones copied from the basic
        // info, and release time is set, which the basic conversion does not do.
        remoteTemplate.setChecksum(detailDto.getChecksum());
        remoteTemplate.setSize(detailDto.getSize());
        remoteTemplate.setResourceUrl(detailDto.getResourceUrl());
        remoteTemplate.setReleaseTime(detailDto.getReleaseTime());
        remoteTemplate.setRuntimeOS(detailDto.getRuntimeOS());
        remoteTemplate.setProjectType(detailDto.getProjectType());
        return remoteTemplate;
    }

    /**
     * parse json
     *
     * @param str string
     * @param tClass tclass
     * @return the clas of t
     */
    private <T> T parseJson(String str, Class<T> tClass) {
        // Only JSONException is caught; the caller gets null after a warning.
        try {
            return JSON.parseObject(str, tClass);
        } catch (JSONException exception) {
            progress.warn("Failed to parse json string");
            return null;
        }
    }

    /**
     * parse json array
     *
     * @param str string
     * @param tClass tclass
     * @return list
     */
    private <T> List<T> parseJsonArray(String str, Class<T> tClass) {
        // On a parse failure the caller gets an immutable empty list, so it must not add to it.
        try {
            return JSON.parseArray(str, tClass);
        } catch (JSONException exception) {
            progress.warn("Failed to parse json string");
            return Collections.emptyList();
        }
    }

    /**
     * Obtains the pairs of old and new category ids from the server,
     * loads the details of the new templates and associates them with the old category ids.
     *
     * @param oldCategoryIdList local category ids
     * @return key is old categoryId, value is new template
     */
    @Override
    public Map<String, MarketTemplate> loadUpdateInfo(List<String> oldCategoryIdList) {
        // A new map is returned on every path, empty when nothing is updatable.
        Map<String, MarketTemplate> resultMap = new HashMap<>();

        // Empty Check
        if (oldCategoryIdList == null || oldCategoryIdList.isEmpty()) {
            return resultMap;
        }
        JSONObject param = new JSONObject();
        param.put("categoryIdList", oldCategoryIdList);
        // Uses the same fixed metaVersion that searchTemplateInfo sets.
        param.put("metaVersion", "5.0.0");
        String updateIdStr = ideaNetClient.doPost(
            UrlUtil.getUpdateInfoUrl(), JSON.toJSONString(param), progress);
        // A reply that is empty or lacks the text categoryIdList is treated as a request error
        // before any parsing is tried.
        if (StringUtil.isEmpty(updateIdStr) || !updateIdStr.contains("categoryIdList")) {
            progress.warn("Failed to loadUpdateInfo, request error");
            return resultMap;
        }
        try {
            UpdateInfoRspDto updateInfoRspDto = JSON.parseObject(updateIdStr, UpdateInfoRspDto.class);
            Map<String, String> updatableMap = new HashMap<>();
            // Pairs with equal old and new ids mean no update and are skipped. The map is keyed by
            // new id, so if old ids A and B both point to new id C, the later pair wins and only B
            // is mapped.
            for (UpdateIdPair updateIdPair : updateInfoRspDto.getCategoryIdList()) {
                String oldCategoryId = updateIdPair.getOldCategoryId();
                String newCategoryId = updateIdPair.getNewCategoryId();
                if (!oldCategoryId.equals(newCategoryId)) {
                    updatableMap.put(newCategoryId, oldCategoryId);
                }
            }
            List<String> newCategoryIdList = new ArrayList<>(updatableMap.keySet());
            // loadDetailList sends its own request and drops invalid templates, so an old id whose
            // new template fails validation is absent from the result.
            List<MarketTemplate> newRemoteTemplates = loadDetailList(newCategoryIdList);
            for (MarketTemplate newRemoteTemplate : newRemoteTemplates) {
                // The category id of the loaded template is the new id, which maps back to the old
                // id it replaces.
                String oldCategoryId = updatableMap.get(newRemoteTemplate.getCategoryId());
                resultMap.put(oldCategoryId, newRemoteTemplate);
            }
        } catch (JSONException exception) {
            progress.warn("loadUpdateInfo => Failed to parse json string");
        }
        return resultMap;
    }
}
