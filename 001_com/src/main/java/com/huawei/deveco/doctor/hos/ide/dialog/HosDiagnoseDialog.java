package com.huawei.deveco.doctor.hos.ide.dialog;

import com.huawei.deveco.doctor.core.task.DiagTaskManager;
import com.huawei.deveco.doctor.hos.ide.cef.IdeHosSdkPathHandler;
import com.huawei.deveco.doctor.ide.cef.CefQueryHandler;
import com.huawei.deveco.doctor.ohos.ide.dialog.DiagnoseDialog;

import java.util.Map;

/**
 * IDE for DiagnoseDialog, init and add provider for cef
 */
public class HosDiagnoseDialog extends DiagnoseDialog {
    /**
     * Construct function
     *
     * @param taskManager Intelligent diagnosis dialog box construction parameters
     */
    public HosDiagnoseDialog(DiagTaskManager taskManager) {
        super(taskManager);
    }

    @Override
    protected Map<String, CefQueryHandler> createHandlerMap() {
        // Starts from the base map so the inherited handlers stay registered. A base entry under
        // the same key would be replaced.
        Map<String, CefQueryHandler> handlerMap = super.createHandlerMap();

        // 将IDE对接能力需要的方法注册到Map中
        handlerMap.put("hosSdkPath", new IdeHosSdkPathHandler(rootPanel));
        // The "hosSdkPath" key must match the query name the page sends.
        return handlerMap;
    }
}
