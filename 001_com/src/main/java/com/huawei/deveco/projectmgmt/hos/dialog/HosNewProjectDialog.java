/*
 * New-project wizard dialog that keeps every query handler of the base dialog and adds two: a
 * HarmonyOS version mapper loader and a Java keyword check. The keyword check is bound to the
 * IDE's default project rather than an open one.
 */
package com.huawei.deveco.projectmgmt.hos.dialog;

import com.huawei.deveco.projectmgmt.hos.cef.LoadHosVersionMapperHandler;
import com.huawei.deveco.projectmgmt.hos.cef.ValidateJavaKeywordsHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmgmt.ohos.dialog.NewProjectDialog;
import com.intellij.openapi.project.ProjectManager;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * HosNewProjectDialog
 *
 */
@Deprecated
public class HosNewProjectDialog extends NewProjectDialog {

    public HosNewProjectDialog() {
        super();
    }

    /**
     * 创建向导页面对话框
     *
     * @param osType 操作系统类型
     */
    public HosNewProjectDialog(String osType) {
        super(osType);
    }

    /**
     * The base handlers are registered first, so these puts replace any base handler with the same
     * key.
     */
    @Override
    protected void addDefaultHandler(@NotNull Map<String, CefQueryHandler> cefQueryHandlerMap) {
        super.addDefaultHandler(cefQueryHandlerMap);
        // 加载版本映射表单回调query事件
        cefQueryHandlerMap.put("LoadVersionMapper", new LoadHosVersionMapperHandler());

        // java关键字校验
        cefQueryHandlerMap.put("CheckJavaKeywords", new ValidateJavaKeywordsHandler(ProjectManager.getInstance().getDefaultProject()));
    }
}
