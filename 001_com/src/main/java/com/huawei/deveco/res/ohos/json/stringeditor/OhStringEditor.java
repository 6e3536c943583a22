/*
 * Visual string-resource editor for one JSON file. Once the base editor is built, it registers
 * page query handlers bound to the module that owns the file, then subscribes to sync actions. Two
 * handlers receive this editor so their dialogs can later ask the page to refresh. A product or
 * target sync change reloads the table data.
 */
package com.huawei.deveco.res.ohos.json.stringeditor;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.res.ohos.json.stringeditor.cef.AddQualifierDirHandler;
import com.huawei.deveco.res.ohos.json.stringeditor.cef.AddStringActionHandler;
import com.huawei.deveco.res.ohos.json.stringeditor.cef.DeleteStringItemsByKey;
import com.huawei.deveco.res.ohos.json.stringeditor.cef.LoadStringsHandler;
import com.huawei.deveco.res.ohos.json.stringeditor.cef.UpdateStringItem;
import com.huawei.deveco.res.ohos.rrm.listener.SyncActionNotifier;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.stringeditor.BaseStringEditor;
import com.huawei.deveco.res.stringeditor.cef.BaseCefHandler;
import com.huawei.deveco.res.stringeditor.cef.DeleteStringItemHandler;
import com.huawei.deveco.res.stringeditor.cef.GotoDeclarationHandler;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 可视化编辑器：对String资源的可视化编辑
 *
 */
public class OhStringEditor extends BaseStringEditor {
    private static final long serialVersionUID = -5997394330946352508L;

    /**
     * 初始化字符串资源
     * @param project 当前project
     * @param file 资源文件
     */
    public OhStringEditor(@NotNull Project project, @NotNull VirtualFile file) {
        super(project, file);
        // The handlers are built from myProject and myJsonFile, so registration has to follow the
        // base constructor.
        addCefQueryHandlers(getCefQueryHandlers());
        addSyncActionSubscribe();
    }

    /**
     * 获取js交互函数
     *
     * @return Map<String, BaseCefHandler>
     */
    @Override
    protected Map<String, BaseCefHandler> getCefQueryHandlers() {
        // Five of the seven handlers are bound to this module. DELETE_STRING_ITEM and
        // GOTO_DECLARATION take only the project.
        ModuleModel moduleModel = ModuleUtils.findModuleModelByVirtualFile(myProject, myJsonFile);
        if (moduleModel == null) {
            // When no module owns the file, the editor gets an empty map, so no page query has a
            // handler.
            return new HashMap<>();
        }
        Map<String, BaseCefHandler> cefQueryHandlerMap = new HashMap<>();
        cefQueryHandlerMap.put("LOAD_STRINGS", new LoadStringsHandler(moduleModel));
        // The string and qualifier dialogs get this editor so their OK button can call back into
        // the page.
        cefQueryHandlerMap.put("ADD_STRING_ACTION", new AddStringActionHandler(moduleModel, this));
        cefQueryHandlerMap.put("DELETE_STRING_ITEM", new DeleteStringItemHandler(myProject));
        cefQueryHandlerMap.put("ADD_QUALIFIER_DIR_ACTION", new AddQualifierDirHandler(moduleModel, this, myJsonFile));
        cefQueryHandlerMap.put("UPDATE_STRING_ITEM", new UpdateStringItem(moduleModel));
        cefQueryHandlerMap.put("DELETE_STRING_ITEMS_BY_KEY", new DeleteStringItemsByKey(moduleModel));
        cefQueryHandlerMap.put("GOTO_DECLARATION", new GotoDeclarationHandler(myProject));
        return cefQueryHandlerMap;
    }

    private void addSyncActionSubscribe() {
        connection.subscribe(SyncActionNotifier.SYNC_ACTION_TOPIC, new SyncActionNotifier() {
            /**
             * sync completed callback
             *
             * @param syncRequest synchronization request
             */
            @Override
            public void onSyncAction(SyncRequest syncRequest) {
                // Only product or target modifications refresh the table; every other sync request
                // is ignored.
                if (syncRequest == SyncRequest.MODIFY_PRODUCT || syncRequest == SyncRequest.MODIFY_TARGET) {
                    refreshTableData();
                }
            }
        });
    }
}
