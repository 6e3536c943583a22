/*
 * Links one edited file to the previewer server so that the file's JSON content and the module's
 * ability start arguments can be sent and updated. The constructor registers the object with the
 * project's Disposer and captures the file's Document under a read action and the server from
 * ServerManager; either may be null. connectToServer subscribes two handlers. A "getEasyGoData"
 * command makes the object build a response from the ability list, the file's parsed text and the
 * main ability, and an "updateEasyGoData" command replaces the document text with the received
 * easyGo object and then reformats the file. dispose resets the server.
 */
package com.huawei.deveco.previewer.hos.appmultiplier;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet;
import com.huawei.deveco.hos.tools.idea.common.path.BuildPathInfo;
import com.huawei.deveco.previewer.hos.parser.ConfigJsonParser;
import com.huawei.deveco.previewer.hos.sdk.GradleSdkWrapper;
import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.hos.util.PreviewUtil;
import com.huawei.deveco.previewer.ohos.parser.entity.Ability;
import com.huawei.deveco.previewer.ohos.parser.entity.Config;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.intellij.codeInsight.actions.ReformatCodeProcessor;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.util.PathUtil;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Connect command
 */
public class ConnectCommand implements Disposable {
    private static final Logger LOG = Logger.getInstance(ConnectCommand.class);
    private static final String ABILITIES = "abilities";
    private static final String EASY_GO = "easyGo";
    private static final String ABILITY = "ability";
    private static final String MAIN_ABILITY = "mainAbility";
    private static final String ORIENTATION = "orientation";
    private static final String ACE_START_ARGS = "jsEngineArgs";
    private static final String XML_START_ARGS = "javaEngineArgs";
    private static final String UNSPECIFIED = "unspecified";
    private static final String ACTION = "action";
    private static final String UPDATE_COMMAND = "updateEasyGoData";
    private static final String GET_COMMAND = "getEasyGoData";
    private static final String MAGIC_VIEW_TYPE = "magicViewType";
    private static final String PATH_CONFIG = "src/main/config.json";
    @NotNull
    private final Project project;
    @NotNull
    private final HosModuleModel module;
    /**
     * Null when the file has no document, for example a binary file; setText checks this before
     * writing.
     */
    private Document document;
    @NotNull
    private final PsiFile file;
    /**
     * Null when ServerManager supplies no server for the project; every method that sends or
     * subscribes checks this first.
     */
    private ServerManager server;
    /**
     * Both handlers are built once, so every call to connectToServer subscribes these same
     * Consumer instances.
     */
    private final Consumer<JSONObject> updateHandler = this::updateText;
    private final Consumer<JSONObject> getHandler = this::getJsonCommand;

    /**
     * Constructor.
     *
     * @param project project.
     * @param file edited file.
     * @param module hos module model.
     */
    public ConnectCommand(@NotNull Project project, @NotNull PsiFile file, @NotNull HosModuleModel module) {
        this.project = project;
        this.file = file;
        this.module = module;
        // Registering under the project makes dispose run when the project is disposed, which
        // resets the server.
        Disposer.register(this.project, this);

        // Looking up the document for a PSI file needs read access, so the lookup is wrapped in a
        // read action.
        document = ApplicationManager.getApplication()
            .runReadAction((Computable<Document>) () -> PsiDocumentManager.getInstance(project).getDocument(file));
        server = ServerManager.getInstance(project).orElse(null);
    }

    /**
     * Empty text is ignored, so an update carrying no content never clears the file.
     */
    private void setText(String text) {
        if (StringUtil.isEmpty(text)) {
            return;
        }

        if (document == null) {
            LOG.warn("File " + file.getName() + " is binary or has no associated document");
            return;
        }

        // The document change happens inside a write command action. The commit brings the PSI
        // tree in line with the new text before ReformatCodeProcessor reformats the PSI file.
        WriteCommandAction.runWriteCommandAction(project, () -> {
            document.setText(text);
            PsiDocumentManager.getInstance(project).commitDocument(document);
            new ReformatCodeProcessor(file, false).runWithoutProgress();
        });
    }

    /**
     * Sends a "darkMode" command with the flag under "data". Without a server the call does
     * nothing.
     */
    public void setTheme(boolean isDark) {
        if (server != null) {
            JSONObject args = new JSONObject();
            args.put("data", isDark);
            server.sendCommand(ServerManager.decorateCommand("darkMode", args));
        }
    }

    private void sendStartArgs() throws JSONException {
        List<String> abilities = AbilityParser.getAbilities(module);

        JSONObject ability = new JSONObject();
        for (String abilityName : abilities) {
            ability.put(abilityName, getAbility(abilityName));
        }

        JSONObject data = new JSONObject();
        data.put(ABILITIES, ability);
        data.put(EASY_GO, JSON.parseObject(file.getText()));
        data.put(MAIN_ABILITY, AbilityParser.getMainAbility(module));
        sendMsg(data);
    }

    /**
     * Every subscribed handler receives every command, so each handler filters on "action". Here
     * data.easyGo is serialized back to a string and written into the document.
     */
    private void updateText(JSONObject command) {
        if (!UPDATE_COMMAND.equals(command.getString(ACTION))) {
            return;
        }

        try {
            setText(JSON.toJSONString(command.getJSONObject("data").getJSONObject(EASY_GO)));
        } catch (JSONException exception) {
            LOG.warn("There is " + exception.getClass());
        }
    }

    /**
     * Answers "getEasyGoData" requests by sending the start arguments. A JSONException while
     * building them is logged, and no response is sent.
     */
    private void getJsonCommand(JSONObject command) {
        if (!GET_COMMAND.equals(command.getString(ACTION))) {
            return;
        }

        try {
            sendStartArgs();
        } catch (JSONException exception) {
            LOG.warn("There is JSON Exception when preparing start command");
        }
    }

    /**
     * connectToServer runs before each send, so the handlers are subscribed again on every
     * response. The payload is wrapped in an envelope with type "response" and command
     * "getEasyGoData".
     */
    private void sendMsg(JSONObject data) {
        connectToServer();
        if (server != null) {
            JSONObject object = new JSONObject();
            object.put("type", "response");
            object.put("command", GET_COMMAND);
            object.put("data", data);
            server.sendCommand(object);
        }
    }

    public void connectToServer() {
        if (server != null) {
            server.subScribeCommandListener(updateHandler);
            server.subScribeCommandListener(getHandler);
        }
    }

    /**
     * Each descriptor holds the ability name and its orientation. UIParser then decides the rest:
     * an ACE ability adds jsEngineArgs and magicViewType "js", a Java ability adds javaEngineArgs
     * and "xml", and any other class keeps only name and orientation.
     */
    private JSONObject getAbility(String abilityName) {
        JSONObject ability = new JSONObject();
        ability.put(ABILITY, abilityName);
        ability.put(ORIENTATION, getOrientation(abilityName));

        UIParser component = new UIParser(project, module.getModule(), abilityName);
        if (component.isAceAbility()) {
            ability.put(ACE_START_ARGS, getAceAbilityArgs(component));
            ability.put(MAGIC_VIEW_TYPE, "js");
        } else if (component.isAbility()) {
            ability.put(XML_START_ARGS, getAbilityArgs(component));
            ability.put(MAGIC_VIEW_TYPE, "xml");
        } else {
            LOG.warn(abilityName + " is not a aceAbility or ability");
        }

        return ability;
    }

    /**
     * Returns "" when the Config or its module section is missing, the matching entry's
     * orientation when a name matches, and "unspecified" when no entry matches.
     */
    private String getOrientation(String abilityName) {
        Config config = ConfigJsonParser.getInstance(module).getConfig();
        if (config == null || config.getModule() == null) {
            return "";
        }
        Ability[] abilities = config.getModule().getAbilities();
        for (Ability ability : abilities) {
            if (abilityName.equals(ability.getName())) {
                return ability.getOrientation();
            }
        }
        return UNSPECIFIED;
    }

    /**
     * "jsUrl" copies the "url" value set just above. "aceType" is "ACE2.0" only when isEtsModule
     * reports an ets or declarative JS entry. "appResourcePath" is added only when it is
     * non-empty.
     */
    private JSONObject getAceAbilityArgs(UIParser component) {
        JSONObject args = new JSONObject();
        args.put("jsBundle", getJsBundle());
        args.put("jsComponentName", component.getJsComponentName());
        args.put("moduleName", module.getModuleName());
        args.put("sdkPath", GradleSdkWrapper.getPreviewerPath(module.getModule()));
        args.put("deviceType", "phone");
        args.put("previewerType", "js");
        args.put("cardDimension", "unsupported");
        args.put("url", ConfigJsonParser.getInstance(module).getPagePath(component.getJsComponentName()));
        args.put("jsUrl", args.getString("url"));
        args.put("apiVersion", GradleSdkWrapper.getApiVersion(module.getModule()));
        args.put("sdkVersion", GradleSdkWrapper.getPreviewerVersion(module.getModule()));
        args.put("aceType", isEtsModule() ? "ACE2.0" : "ACE1.0");
        args.put("bali", "false");
        String appResourcePath = PreviewUtil.getAppResourcePath(module);
        if (StringUtil.isNotEmpty(appResourcePath)) {
            args.put("appResourcePath", appResourcePath);
        }
        return args;
    }

    /**
     * With a HarmonyFacet, the result is two directory levels above the compiled "rich" assets
     * directory of the selected build variant; for example, /m/build/a/b/c becomes /m/build/a.
     * Without a facet, the result is the module's build/intermediates/js/debug/normal path in
     * system separators.
     */
    private String getJsBundle() {
        BuildPathInfo buildPathInfo = new BuildPathInfo(module.getModule());
        HarmonyFacet facet = HarmonyFacet.getInstance(module.getModule());
        if (facet != null) {
            String assetsPath = buildPathInfo.getCompiledAssetsDir(facet.getFacetProperties().getSelectedBuildVariant(), "rich");
            return PathUtil.getParentPath(PathUtil.getParentPath(assetsPath));
        }
        return PathUtil.toSystemDependentName(String.join("/", module.getModulePath(), "build", "intermediates", "js", "debug", "normal"));
    }

    /**
     * Reads config.json again and inspects only the first entry of module.js. When that entry has
     * a "mode" object, syntax "ets" decides; otherwise type "declarative" decides. For example,
     * [{"mode":{"syntax":"ets"}}] and [{"type":"declarative"}] both give true. A missing or empty
     * array, and every caught error, give false.
     */
    private boolean isEtsModule() {
        try {
            JSONObject root = JSON.parseObject(FileUtil.loadFile(Path.of(module.getModulePath(), PATH_CONFIG).toFile()));
            JSONArray array = Optional.ofNullable(root)
                .map(config -> config.getJSONObject("module"))
                .map(model -> model.getJSONArray("js"))
                .orElse(null);
            if (array == null || array.size() <= 0 || !(array.get(0) instanceof JSONObject)) {
                return false;
            }
            JSONObject jsObject = (JSONObject) array.get(0);
            JSONObject mode = jsObject.getJSONObject("mode");
            if (mode == null) {
                return "declarative".equals(jsObject.getString("type"));
            }
            return "ets".equals(mode.getString("syntax"));
        } catch (IOException e) {
            LOG.warn("Parse config.json file error, exception: " + e.getMessage());
            return false;
        } catch (JSONException e) {
            LOG.warn("Json syntax error, exception: " + e.getMessage());
            return false;
        } catch (ClassCastException e) {
            LOG.warn("JSONObject parsing error." + e.getMessage());
            return false;
        }
    }

    /**
     * "cardDimension" carries the same XML layout name as "xmlName", and getXmlLayoutName runs
     * twice to produce it.
     */
    private JSONObject getAbilityArgs(UIParser component) {
        JSONObject args = new JSONObject();
        args.put("sdkPath", GradleSdkWrapper.getPreviewerPath(module.getModule()));
        args.put("modulePath", module.getModulePath());
        args.put("moduleName", module.getModuleName());
        args.put("javaHome", GradlePreviewUtil.getJavaPath());
        args.put("apiVersion", GradleSdkWrapper.getApiVersion(module.getModule()));
        args.put("moduleBuildPath", GradlePreviewUtil.getModuleBuildPath(module));
        args.put("resourceTablePath", GradlePreviewUtil.getResourceTable(module));
        args.put("resourcePath", PreviewUtil.getAppResourcePath(module));
        args.put("configJsonPath", GradlePreviewUtil.getConfigJsonPath(module));
        args.put("abs", GradlePreviewUtil.getPackage(module));
        args.put("deviceType", "phone");
        args.put("resourceType", "base");
        args.put("xmlName", component.getXmlLayoutName());
        args.put("previewerType", "xml");
        args.put("cardDimension", component.getXmlLayoutName());
        return args;
    }

    /**
     * Resets the shared server when this object is disposed, for example along with the project it
     * was registered under.
     */
    @Override
    public void dispose() {
        if (server != null) {
            server.reset();
        }
    }
}
