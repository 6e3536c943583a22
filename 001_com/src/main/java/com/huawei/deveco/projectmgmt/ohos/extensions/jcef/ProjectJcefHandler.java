/*
 * Extension point through which plugins contribute CefQueryHandler instances: each implementation
 * puts its handlers, keyed by string, into the map the caller passes in.
 */
package com.huawei.deveco.projectmgmt.ohos.extensions.jcef;

import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.Map;

public interface ProjectJcefHandler {
    ExtensionPointName<ProjectJcefHandler> EP = ExtensionPointName.<ProjectJcefHandler>create("com.huawei.deveco.projectJcefHandler");

    /**
     * addHandlerMap 增加处理器的映射
     *
     * @param hashMap 映射表
     */
    void addHandlerMap(Map<String, CefQueryHandler> hashMap);
}
