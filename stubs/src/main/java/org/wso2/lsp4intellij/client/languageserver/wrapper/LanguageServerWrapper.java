/*
 * Replacement for the LSP client library's server wrapper (no registry serves the library): one language server
 * of a project. start() starts the definition's server in the project's folder, speaks the protocol with lsp4j's
 * launcher over the streams it gives (the server interface and the client are the extension manager's when there
 * is one), sends initialize with the definition's options (its system capabilities as experimental client
 * capabilities) and then initialized, and makes the request manager. connect(editor) makes the editor's event
 * manager, which sends didOpen; disconnect sends didClose.
 */
package org.wso2.lsp4intellij.client.languageserver.wrapper;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.lsp4j.ClientCapabilities;
import org.eclipse.lsp4j.InitializeParams;
import org.eclipse.lsp4j.InitializeResult;
import org.eclipse.lsp4j.InitializedParams;
import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.TextDocumentClientCapabilities;
import org.eclipse.lsp4j.WorkspaceClientCapabilities;
import org.eclipse.lsp4j.jsonrpc.Launcher;
import org.eclipse.lsp4j.launch.LSPLauncher;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageServer;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.client.ClientContext;
import org.wso2.lsp4intellij.client.DefaultLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.ServerOptions;
import org.wso2.lsp4intellij.client.languageserver.ServerStatus;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.DefaultRequestManager;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.serverdefinition.LanguageServerDefinition;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.extensions.LSPExtensionManager;
import org.wso2.lsp4intellij.listeners.EditorMouseListenerImpl;
import org.wso2.lsp4intellij.listeners.EditorMouseMotionListenerImpl;
import org.wso2.lsp4intellij.listeners.LSPCaretListenerImpl;
import org.wso2.lsp4intellij.requests.Timeout;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.FileUtils;

public class LanguageServerWrapper {
    private static final Logger LOG = Logger.getInstance(LanguageServerWrapper.class);

    public final LanguageServerDefinition serverDefinition;

    private final Project project;

    private final LSPExtensionManager extManager;

    /** The event managers of the connected editors, by their file's URI. */
    private final Map<String, EditorEventManager> connected = new ConcurrentHashMap<>();

    private volatile ServerStatus status = ServerStatus.STOPPED;

    private Pair<InputStream, OutputStream> streams;

    private LanguageServer languageServer;

    private LanguageClient client;

    private RequestManager requestManager;

    private InitializeResult initializeResult;

    private Future<Void> listening;

    public LanguageServerWrapper(LanguageServerDefinition serverDefinition, Project project,
        @Nullable LSPExtensionManager extManager) {
        this.serverDefinition = serverDefinition;
        this.project = project;
        this.extManager = extManager;
    }

    public LanguageServerDefinition getServerDefinition() {
        return serverDefinition;
    }

    public Project getProject() {
        return project;
    }

    @Nullable
    public LSPExtensionManager getExtensionManager() {
        return extManager;
    }

    public ServerStatus getStatus() {
        return status;
    }

    @Nullable
    public RequestManager getRequestManager() {
        return requestManager;
    }

    /** The server's proxy, once started. */
    @Nullable
    public LanguageServer getServer() {
        return languageServer;
    }

    @Nullable
    public ServerCapabilities getServerCapabilities() {
        return initializeResult == null ? null : initializeResult.getCapabilities();
    }

    /** Whether the server runs: the connection to it still listens. */
    public boolean isRunning() {
        return streams != null && listening != null && !listening.isDone();
    }

    /** Whether the connection to the server still listens and the server has been initialized. */
    public boolean isActive() {
        return status == ServerStatus.INITIALIZED && listening != null && !listening.isDone();
    }

    /** Starts and initializes the server, once; a failure to start leaves it stopped and is logged. */
    public synchronized void start() {
        if (status != ServerStatus.STOPPED) {
            return;
        }
        status = ServerStatus.STARTING;
        try {
            streams = serverDefinition.start(project.getBasePath());
            ClientContext context = new ClientContext() {
                @Override
                public Project getProject() {
                    return project;
                }

                @Override
                public RequestManager getRequestManager() {
                    return requestManager;
                }
            };
            client = extManager != null ? extManager.getExtendedClientFor(context) : new DefaultLanguageClient(context);
            Class<? extends LanguageServer> serverInterface =
                extManager != null ? extManager.getExtendedServerInterface() : LanguageServer.class;
            Launcher<? extends LanguageServer> launcher = new LSPLauncher.Builder<LanguageServer>()
                .setLocalService(client)
                .setRemoteInterface((Class<LanguageServer>) serverInterface)
                .setInput(streams.getLeft())
                .setOutput(streams.getRight())
                .create();
            languageServer = launcher.getRemoteProxy();
            listening = launcher.startListening();
            status = ServerStatus.STARTED;
            initializeResult = languageServer.initialize(initializeParams())
                .get(Timeout.getTimeout(Timeouts.INIT), TimeUnit.MILLISECONDS);
            requestManager = extManager != null
                ? extManager.getExtendedRequestManagerFor(this, languageServer, client, getServerCapabilities())
                : new DefaultRequestManager(this, languageServer, client, getServerCapabilities());
            languageServer.initialized(new InitializedParams());
            status = ServerStatus.INITIALIZED;
            LOG.info("language server for " + serverDefinition.ext + " of project " + project.getName()
                + " initialized");
        } catch (IOException | ExecutionException | TimeoutException e) {
            LOG.warn("language server for " + serverDefinition.ext + " could not start: " + e);
            stop();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            stop();
        }
    }

    private InitializeParams initializeParams() {
        InitializeParams params = new InitializeParams();
        params.setProcessId((int) ProcessHandle.current().pid());
        String rootUri = FileUtils.projectToUri(project);
        params.setRootUri(rootUri);
        params.setRootPath(project.getBasePath());
        params.setCapabilities(new ClientCapabilities(new WorkspaceClientCapabilities(),
            new TextDocumentClientCapabilities(), serverDefinition.getSystemCapabilitiesOptions(
                rootUri == null ? null : URI.create(rootUri))));
        params.setInitializationOptions(serverDefinition.getInitializationOptions(
            rootUri == null ? null : URI.create(rootUri)));
        return params;
    }

    /** Connects an editor: starts the server if needed, makes the editor's event manager and opens the document. */
    public void connect(Editor editor) {
        String uri = FileUtils.editorToURIString(editor);
        if (uri == null || connected.containsKey(uri)) {
            return;
        }
        start();
        if (status != ServerStatus.INITIALIZED) {
            return;
        }
        ServerOptions options = new ServerOptions(getServerCapabilities());
        DocumentListener documentListener = new DocumentListener() {
        };
        EditorEventManager manager = extManager != null
            ? extManager.getExtendedEditorEventManagerFor(editor, documentListener, new EditorMouseListenerImpl(),
                new EditorMouseMotionListenerImpl(), new LSPCaretListenerImpl(), requestManager, options, this)
            : new EditorEventManager(editor, documentListener, new EditorMouseListenerImpl(),
                new EditorMouseMotionListenerImpl(), new LSPCaretListenerImpl(), requestManager, options, this);
        if (manager == null) {
            return;
        }
        connected.put(uri, manager);
        EditorEventManagerBase.register(manager);
        manager.documentOpened();
    }

    /** Connects the editors open on the file of the URI. */
    public void connect(String uri) {
        for (Editor editor : FileUtils.editorsForFile(FileUtils.virtualFileFromURI(uri))) {
            if (project.equals(editor.getProject())) {
                connect(editor);
            }
        }
    }

    /** Closes the document of the URI on the server and forgets its editor. */
    public void disconnect(String uri, String projectUri) {
        EditorEventManager manager = uri == null ? null : connected.remove(FileUtils.sanitizeURI(uri));
        if (manager != null) {
            EditorEventManagerBase.unregister(manager);
            manager.documentClosed();
        }
    }

    @Nullable
    public EditorEventManager getEditorManagerFor(Editor editor) {
        String uri = FileUtils.editorToURIString(editor);
        return uri == null ? null : connected.get(uri);
    }

    /** Ends the server's start task; the start of the server has no task of its own here, so it is logged. */
    public void stopTaskForStartServer(boolean isSuccess) {
        LOG.info("language server start of project " + project.getName() + (isSuccess ? " succeeded" : " failed"));
    }

    public void notifySuccess(Timeouts kind) {
        LOG.debug(kind + " answered");
    }

    public void notifyFailure(Timeouts kind) {
        LOG.warn(kind + " timed out");
    }

    /** A request failed other than by a time-out: the server is taken as crashed and stopped. */
    public void crashed(Exception e) {
        LOG.warn("language server of project " + project.getName() + " crashed: " + e);
        stop();
    }

    /** Shuts the server down, and ends it; with exit, the server is told to exit before (as stop() does). */
    public void stop(boolean exit) {
        stop();
    }

    /** Shuts the server down, and ends its process. */
    public synchronized void stop() {
        if (status == ServerStatus.STOPPED && streams == null) {
            return;
        }
        status = ServerStatus.STOPPING;
        connected.values().forEach(EditorEventManagerBase::unregister);
        connected.clear();
        try {
            if (languageServer != null && listening != null && !listening.isDone()) {
                languageServer.shutdown().get(Timeout.getTimeout(Timeouts.SHUTDOWN), TimeUnit.MILLISECONDS);
                languageServer.exit();
            }
        } catch (ExecutionException | TimeoutException | RuntimeException e) {
            LOG.debug(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (listening != null) {
            listening.cancel(true);
        }
        if (streams != null) {
            serverDefinition.stop(project.getBasePath());
        }
        streams = null;
        languageServer = null;
        requestManager = null;
        status = ServerStatus.STOPPED;
    }
}
