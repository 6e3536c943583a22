/*
 * Creates one Rhino JavaScript engine per JVM, evaluates the bundled index.js that sits beside the
 * plugin jar, and exposes both the engine and the global value the script binds to the name
 * "server". The enum holder builds everything once, when ScriptEngineGenerator is first loaded and
 * its static fields copy the holder's values. If the script cannot be found, read or evaluated, a
 * warning is logged and the server stays null, but the engine is still returned.
 */
package com.huawei.deveco.res.ohos.pm;

import com.huawei.deveco.res.ohos.pm.node.PackageJsonDependencyInspection;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.PathUtil;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Optional;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.mozilla.javascript.engine.RhinoScriptEngineFactory;

/**
 * Script engine
 */
public class ScriptEngineGenerator {
    private static final Logger LOGGER = LogLabelUtil.getLogger(ScriptEngineGenerator.class);
    private static final String LIBRARY_NAME = "server";
    private static final String SCRIPT_PATH = "config-json-visualized-server/out/index.js";
    /**
     * Both fields are filled during class initialization from the single enum instance, so the
     * script runs at most once however many callers use these getters.
     */
    private static final ScriptEngine ENGINE = ScriptEngineHolder.INSTANCE.getEngine();
    private static final Object SERVER = ScriptEngineHolder.INSTANCE.getServer();

    private ScriptEngineGenerator() {
    }

    public static ScriptEngine getEngine() {
        return ENGINE;
    }

    public static Object getServer() {
        return SERVER;
    }

    private enum ScriptEngineHolder {
        /**
         * Single instance
         */
        INSTANCE;

        private final ScriptEngine mScriptEngine;

        private final Object mServer;

        /**
         * Constructor
         */
        ScriptEngineHolder() {
            mScriptEngine = new RhinoScriptEngineFactory().getScriptEngine();
            Object server = null;
            try {
                // When getScriptPath returns "", opening the reader throws FileNotFoundException,
                // an IOException, so the missing-script case ends in the warning below.
                try (FileReader reader = new FileReader(getScriptPath())) {
                    mScriptEngine.eval(reader);
                }
                // Evaluating the bare name returns whatever the script bound to that global in the
                // engine's scope.
                server = mScriptEngine.eval(LIBRARY_NAME);
            } catch (ScriptException | IOException e) {
                LOGGER.warn("Failed to parse the script!");
            }
            // Assigned after the try so the final field is set exactly once, to null whenever
            // loading failed.
            mServer = server;
        }

        /**
         * get engine
         * @return engine
         */
        private ScriptEngine getEngine() {
            return mScriptEngine;
        }

        /**
         * get server
         * @return server
         */
        private Object getServer() {
            return mServer;
        }

        /**
         * get script path
         * @return script path
         * @throws IOException io exception
         */
        private static String getScriptPath() throws IOException {
            // Starts from the jar containing PackageJsonDependencyInspection and climbs two
            // levels, e.g. /plugins/x/lib/a.jar gives
            // /plugins/x/config-json-visualized-server/out/index.js; a non-jar path (such as a
            // classes directory) or a missing file leaves the Optional empty.
            Optional<File> scriptFile = Optional.of(PathUtil.getJarPathForClass(PackageJsonDependencyInspection.class))
                                                .filter(path -> path.endsWith(".jar"))
                                                .map(File::new)
                                                .map(File::getParentFile)
                                                .map(File::getParentFile)
                                                .map(file -> new File(file, SCRIPT_PATH))
                                                .filter(File::exists);
            return scriptFile.isPresent() ? scriptFile.get().getCanonicalPath() : "";
        }
    }
}
