package com.huawei.ace.lsp.imp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.huawei.ace.lsp.AceIntellijLanguageClient;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.lang.reflect.Modifier;
import java.util.Locale;

import org.eclipse.lsp4j.DidChangeConfigurationParams;
import org.jetbrains.annotations.NotNull;

/**
 * <p>Sends the project configuration to the language server.
 *
 */
public final class LspModuleConfiguration {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(LspModuleConfiguration.class));

    private LspModuleConfiguration() {
    }

    /**
     * Passes the project configuration as a configuration change to the language client.
     *
     * @param project project
     * @param proMsg  proMsg
     */
    public static void sendConfigurationChangeRequest(@NotNull Project project, ProjectComponents proMsg) {
        // On a JSON error this is an empty object, so the client still receives a configuration
        // change with no settings in it.
        JsonObject msg = tranProMsgToJson(proMsg);
        AceIntellijLanguageClient.setChangeConfigurationParams(project, new DidChangeConfigurationParams(msg));

        // getModuleSize returns 0 when no module set is assigned, so this log line works before
        // setModules is called. Locale.ROOT keeps the number format the same whatever the default
        // locale.
        LOG.info(String.format(Locale.ROOT, "Ace lsp config update, module size is %d, clientType is %s, projectType is %s",
                proMsg.getModuleSize(), proMsg.getClientType(), proMsg.getProjectType()));
        // The full JSON is logged only at debug level.
        LOG.debug(String.format(Locale.ROOT, "%n%s", msg));
    }

    /**
     * Converts the project configuration to JSON, leaving out transient fields.
     *
     * @param message message
     * @return the JSON object, empty if parsing fails
     */
    public static JsonObject tranProMsgToJson(@NotNull ProjectComponents message) {
        GsonBuilder builder = new GsonBuilder();
        // This replaces Gson's default exclusion of static and transient fields. Static fields are
        // therefore serialized unless they are also transient.
        builder.excludeFieldsWithModifiers(Modifier.TRANSIENT);
        Gson gson = builder.create();
        JsonObject jsonObject = new JsonObject();

        try {
            // Serializing to a string and parsing it back gives a JsonObject tree. If parsing
            // throws, the empty object above is returned.
            jsonObject = gson.fromJson(gson.toJson((Object) message), JsonObject.class);
        } catch (JsonSyntaxException exception) {
            LOG.error("JSON parsing Error: " + exception.getLocalizedMessage());
        }

        return jsonObject;
    }
}
