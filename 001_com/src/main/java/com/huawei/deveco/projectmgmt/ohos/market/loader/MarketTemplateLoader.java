package com.huawei.deveco.projectmgmt.ohos.market.loader;

import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.market.dto.SearchTemplateReqDto;
import com.huawei.deveco.projectmgmt.ohos.market.dto.SearchTemplateResultDto;

import java.util.List;
import java.util.Map;

/**
 * What the template market's server answers: the details of templates, searches, and which
 * downloaded templates have newer versions.
 */
public interface MarketTemplateLoader {
    MarketTemplate loadDetail(String categoryId);

    List<MarketTemplate> loadDetailList(List<String> categoryIdList);

    SearchTemplateResultDto searchTemplateInfo(SearchTemplateReqDto reqDto);

    Map<String, MarketTemplate> loadUpdateInfo(List<String> oldCategoryIdList);
}
