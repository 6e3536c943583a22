/*
 * Implements cross-language jumps from an ArkTS function name to its C/C++ locations by querying
 * the project's running C++ language servers. getEtsFuncToCppLocation first checks that at least
 * one initialized server with a matching extension exists, and reports SERVER_NOT_START otherwise.
 * It then sends a cross-jump definition request with the NODEAPI strategy to each such server.
 * Answers from all servers are merged into one list. A server that times out, fails or returns
 * nothing contributes no locations, and a timeout is reported back to that server's wrapper.
 */
package com.huawei.histudio.cpp.lsp;

import com.huawei.histudio.cpp.extended.ExtendedRequestManager;
import com.huawei.histudio.cpp.extended.params.CrossLanguageJumpParams;
import com.huawei.histudio.cpp.lsp.projectservice.CppProjectServer;
import com.huawei.histudio.cpp.lsp.projectservice.CrossJumpResult;
import com.huawei.histudio.cpp.trace.TraceUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.jsonrpc.JsonRpcException;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.ServerStatus;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * CppProjectServerImpl for cross jumping
 *
 */
public class CppProjectServerImpl implements CppProjectServer {
    private static final Logger LOG = Logger.getInstance(CppProjectServerImpl.class);
    /**
     * Matched against each server definition's ext to pick out the C++ servers.
     */
    private static final String EXT = "cpp";
    private final Project project;

    /**
     * CppProjectServerImpl init with project
     * 
     * @param project {@link Project}
     */
    public CppProjectServerImpl(Project project) {
        this.project = project;
    }

    @Override
    public CrossJumpResult getEtsFuncToCppLocation(String etsFuncName, String moduleName) {
        // The server set is read again when the request runs, so a server leaving the initialized
        // state in between just gives fewer results, and the code stays NORMAL even if the list
        // comes back empty.
        if (getCppServerWrappers(project).count() == 0) {
            return new CrossJumpResult(Collections.emptyList(), CrossJumpResult.CrossJumpCode.SERVER_NOT_START);
        }
        List<Location> locations = requestEtsFuncToCppLocation(project, etsFuncName, moduleName);
        return new CrossJumpResult(locations, CrossJumpResult.CrossJumpCode.NORMAL);
    }

    private static List<Location> requestEtsFuncToCppLocation(Project project,
        String etsFuncName,
        String moduleName) {
        final CrossLanguageJump crossLanguageJump = new CrossLanguageJump(project);
        return crossLanguageJump.getDefinition(etsFuncName, CrossLanguageJumpParams.CrossStrategy.NODEAPI,
            moduleName);
    }

    private static Stream<LanguageServerWrapper> getCppServerWrappers(Project project) {
        // Servers are looked up by the project's URI, and a project with no entry yields an empty
        // stream.
        Set<LanguageServerWrapper> serverWrappers =
            IntellijLanguageClient.getProjectToLanguageWrappers().getOrDefault(
                FileUtils.projectToUri(project), Collections.emptySet());

        return serverWrappers.stream()
                             .filter(server -> server.getStatus() == ServerStatus.INITIALIZED)
                             .filter(server -> server.getServerDefinition().ext.contains(EXT));
    }

    /**
     * CrossLanguageJump class for cross language jump gotoDefinition support(ArkTS to CPP .h|cpp)
     */
    private static class CrossLanguageJump {
        /**
         * Each server gets up to 20000 ms, and servers are asked one after another on a sequential
         * stream, so two slow servers can block for about 40 seconds.
         */
        private static final long TIMEOUT = 20000L; // in millisecond
        private final Project project;

        CrossLanguageJump(Project project) {
            this.project = project;
        }

        public List<Location> getDefinition(String name, CrossLanguageJumpParams.CrossStrategy strategy,
                String moduleName) {
            final CrossLanguageJumpParams params = new CrossLanguageJumpParams(name, strategy, moduleName);
            return getCppServerWrappers(project)
                    .flatMap(server -> collectLocation(server, params))
                    .collect(Collectors.toList());
        }

        private Stream<Location> collectLocation(LanguageServerWrapper wrapper, CrossLanguageJumpParams params) {
            // Only the extended request manager can send the cross-jump request, so other servers
            // are skipped.
            if (!(wrapper.getRequestManager() instanceof ExtendedRequestManager)) {
                return Stream.empty();
            }

            ExtendedRequestManager extendedRequestManager = (ExtendedRequestManager) wrapper.getRequestManager();
            CompletableFuture<List<? extends Location>> request = extendedRequestManager.crossJumpDefinition(params);
            // A null future is treated as no answer from this server.
            if (request == null) {
                return Stream.empty();
            }
            try {
                final List<? extends Location> definition = request.get(TIMEOUT, TimeUnit.MILLISECONDS);
                // A reply within the timeout is reported to the wrapper as a successful definition
                // request, even when the reply is empty.
                wrapper.notifySuccess(Timeouts.DEFINITION);
                if (!definition.isEmpty()) {
                    return definition.stream().map(Function.identity());
                }
            } catch (TimeoutException e) {
                TraceUtils.trace("crossJumpDefinition", "timeoutException");
                LOG.warn(e);
                // Only timeouts are reported as failures to the wrapper. The errors caught below
                // are logged and traced but not reported.
                wrapper.notifyFailure(Timeouts.DEFINITION);
                return Stream.empty();
            } catch (InterruptedException | JsonRpcException | ExecutionException e) {
                TraceUtils.trace("crossJumpDefinition", "crash");
                LOG.warn(e);
                return Stream.empty();
            }
            return Stream.empty();
        }
    }
}
