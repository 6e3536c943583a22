/*
 * Registers HOS query handlers, keyed by event name, into a shared handler map that the CEF layer
 * consults.
 */
package com.huawei.deveco.projectmgmt.hos.cef;

import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmgmt.ohos.extensions.jcef.ProjectJcefHandler;
import com.intellij.openapi.project.ProjectManager;

import java.util.Map;

/**
 * Hos Project 级别 Cef Query Handler
 */
public class HosProjectJcefHandler implements ProjectJcefHandler {

    @Override
    public void addHandlerMap(Map<String, CefQueryHandler> map) {
        // Version mapper queries take no project context.
        map.put(HosCefQueryConstant.EVENT_LOAD_VERSION_MAPPER, new LoadHosVersionMapperHandler());
        // Keyword checks registered here use the IDE's default project rather than any opened
        // project.
        map.put(HosCefQueryConstant.EVENT_CHECK_JAVA_KEYWORDS, new ValidateJavaKeywordsHandler(ProjectManager.getInstance().getDefaultProject()));
    }
}
