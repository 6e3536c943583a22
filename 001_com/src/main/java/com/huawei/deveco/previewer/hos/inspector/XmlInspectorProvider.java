/*
 * Extends the common inspector for XML layout previews. It decides whether the inspector applies,
 * builds an event handler for the file currently previewed, and pushes that handler's user
 * component tree to the preview server. getMatchedEventHandler must run before
 * sendXmlUserComponentTree or updatePreviewPath can act, since both go through the handler it
 * stores. handleEvent triggers the tree send when a component tree request for the xml section
 * arrives.
 */
package com.huawei.deveco.previewer.hos.inspector;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.preview.XmlPreviewProvider;
import com.huawei.deveco.previewer.hos.sdk.GradleSdkWrapper;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewProvider;
import com.huawei.deveco.previewer.ohos.inspector.CommonEventHandler;
import com.huawei.deveco.previewer.ohos.inspector.CommonInspectorProvider;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

public class XmlInspectorProvider extends CommonInspectorProvider {
    private static final String ACTION = "action";

    private static final String ACTION_COMPONENT_TREE = "componentTree";

    private static final String ARGS = "args";

    private static final String COMMAND = "command";

    private static final String COMMAND_XML_USER_TREE = "setXmlUserTree";

    private static final String GET_XML_TREE_SUCCESS = "SucceedToGetXmlTree";

    private static final String SECTION = "section";

    private static final String SECTION_XML = "xml";

    private static final String STATUS = "status";

    private static final String NAME = "name";

    private static final String NAME_PLUGIN = "plugin";

    /**
     * Set by getMatchedEventHandler and replaced on each call; null until the first call.
     */
    private XmlEventHandler xmlEventHandler;

    @Override
    public void handleEvent(JSONObject jsonObject) {
        // The common handling always runs first, and the XML tree is sent in addition to it, not
        // instead of it.
        super.handleEvent(jsonObject);
        if (ACTION_COMPONENT_TREE.equals(jsonObject.get(ACTION)) && SECTION_XML.equals(jsonObject.get(SECTION))) {
            sendXmlUserComponentTree();
        }
    }

    public void sendXmlUserComponentTree() {
        JSONObject data = new JSONObject();
        data.put(NAME, NAME_PLUGIN);
        data.put(COMMAND, COMMAND_XML_USER_TREE);
        // Without a handler there is no tree to read, so nothing is sent.
        if (xmlEventHandler == null) {
            return;
        }
        JSONObject xmlData = xmlEventHandler.getUserTree();
        // An empty tree is not sent either. Only a non-empty tree goes out, tagged with the
        // success status.
        if (xmlData.isEmpty()) {
            return;
        }
        data.put(STATUS, GET_XML_TREE_SUCCESS);
        data.put(ARGS, xmlData);
        // Sends only if a server manager exists for the project.
        ServerManager.getInstance(project).ifPresent(manager -> manager.sendCommand(data));
    }

    public int getApiVersion(Project project) {
        VirtualFile currentFile = PreviewManager.getInstance(project).map(PreviewManager::getCurrentFile).orElse(null);
        // Reports 0 when nothing is being previewed.
        if (currentFile == null) {
            return 0;
        }
        Module module = ModuleUtilCore.findModuleForFile(currentFile, project);
        return GradleSdkWrapper.getApiVersion(module);
    }

    @Override
    public boolean isInspectorSupported(@NotNull final Project project, @NotNull VirtualFile file) {
        PreviewProvider previewProvider =
            PreviewManager.getInstance(project).map(PreviewManager::getMatchedPreviewProvider).orElse(null);
        if (previewProvider == null) {
            return false;
        }
        // Only plain XML previews qualify. Card previews and any other provider type turn the
        // inspector off before the common checks run.
        if (previewProvider instanceof XmlPreviewProvider
            && !((XmlPreviewProvider) previewProvider).isCardPreview()) {
            return super.isInspectorSupported(project, file);
        }
        return false;
    }

    @Override
    public CommonEventHandler getMatchedEventHandler(@NotNull Project project) {
        VirtualFile currentFile = PreviewManager.getInstance(project).map(PreviewManager::getCurrentFile).orElse(null);
        // Resolves the previewed file to its PSI inside a read action. With no previewed file, the
        // handler receives a null file.
        Computable<PsiFile> computable =
            () -> currentFile != null ? PsiManager.getInstance(project).findFile(currentFile) : null;
        PsiFile entryFile = ApplicationManager.getApplication().runReadAction(computable);
        xmlEventHandler = new XmlEventHandler(project, entryFile);
        return xmlEventHandler;
    }

    public void updatePreviewPath(String path) {
        // Requires getMatchedEventHandler to have created the handler first.
        xmlEventHandler.updatePreviewFile(path);
    }
}
