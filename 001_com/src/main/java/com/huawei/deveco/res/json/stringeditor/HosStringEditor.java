/*
 * Builds the string resource editor for one JSON file and connects it to the embedded browser page
 * through named query handlers. The constructor first lets the base editor take the project and
 * file. It then registers the map from getCefQueryHandlers, so myJsonFile and myProject must
 * already be set by the super call. Each key is a query name the page sends. The two dialog
 * handlers also get this editor so they can call back into the page.
 */
package com.huawei.deveco.res.json.stringeditor;

import com.huawei.deveco.res.json.stringeditor.cef.AddQualifierDirHandler;
import com.huawei.deveco.res.json.stringeditor.cef.AddStringActionHandler;
import com.huawei.deveco.res.json.stringeditor.cef.DeleteStringItemsByKeyHandler;
import com.huawei.deveco.res.json.stringeditor.cef.LoadStringsHandler;
import com.huawei.deveco.res.json.stringeditor.cef.UpdateStringItemHandler;
import com.huawei.deveco.res.stringeditor.BaseStringEditor;
import com.huawei.deveco.res.stringeditor.cef.BaseCefHandler;
import com.huawei.deveco.res.stringeditor.cef.DeleteStringItemHandler;
import com.huawei.deveco.res.stringeditor.cef.GotoDeclarationHandler;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * StringEditor to show array string_id string_value...
 *
 */
public class HosStringEditor extends BaseStringEditor {
    private static final long serialVersionUID = 2632514381494624629L;

    public HosStringEditor(@NotNull Project project, @NotNull VirtualFile file) {
        super(project, file);
        addCefQueryHandlers(getCefQueryHandlers());
    }

    @Override
    protected Map<String, BaseCefHandler> getCefQueryHandlers() {
        // When the file belongs to no module, an empty map is returned. Then no query is handled
        // at all, not even the ones built only from the project.
        Module moduleModel = ModuleUtil.findModuleForFile(myJsonFile, myProject);

        if (moduleModel == null) {
            return new HashMap<>();
        }

        Map<String, BaseCefHandler> cefQueryHandlerMap = new HashMap<>();
        cefQueryHandlerMap.put("LOAD_STRINGS", new LoadStringsHandler(moduleModel));
        // Handlers that open a dialog receive this editor so they can ask the page to reload its
        // table after the user clicks OK.
        cefQueryHandlerMap.put("ADD_STRING_ACTION", new AddStringActionHandler(moduleModel, this));
        cefQueryHandlerMap.put("ADD_QUALIFIER_DIR_ACTION", new AddQualifierDirHandler(moduleModel, this, myJsonFile));
        cefQueryHandlerMap.put("DELETE_STRING_ITEM", new DeleteStringItemHandler(myProject));
        cefQueryHandlerMap.put("UPDATE_STRING_ITEM", new UpdateStringItemHandler(moduleModel));
        cefQueryHandlerMap.put("DELETE_STRING_ITEMS_BY_KEY", new DeleteStringItemsByKeyHandler(moduleModel));
        cefQueryHandlerMap.put("GOTO_DECLARATION", new GotoDeclarationHandler(myProject));

        return cefQueryHandlerMap;
    }
}
