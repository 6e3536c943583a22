/*
 * Wraps a remote debug client of type C and exposes each of its outgoing calls as a small adapter
 * object: an EventNotifier for each event kind, and a Requester for the runInTerminal reverse
 * request. Each notifier's notify method calls the matching remoteClient method with the same
 * argument. The requester gets its future from remoteClient.runInTerminal. Other code reaches the
 * remote client through these getters rather than through the field.
 */
package com.huawei.bitfun;

import com.huawei.bitfun.event.EventNotifier;
import com.huawei.bitfun.protocol.GenericIDebugProtocolClient;
import com.huawei.bitfun.protocol.extend.StoppedEventArguments;
import com.huawei.bitfun.request.requester.CompletableFutureRequester;
import com.huawei.bitfun.request.requester.Requester;
import com.huawei.bitfun.utils.ThreadUtils;

import java.util.concurrent.CompletableFuture;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.eclipse.lsp4j.debug.BreakpointEventArguments;
import org.eclipse.lsp4j.debug.CapabilitiesEventArguments;
import org.eclipse.lsp4j.debug.ContinuedEventArguments;
import org.eclipse.lsp4j.debug.ExitedEventArguments;
import org.eclipse.lsp4j.debug.InvalidatedEventArguments;
import org.eclipse.lsp4j.debug.LoadedSourceEventArguments;
import org.eclipse.lsp4j.debug.ModuleEventArguments;
import org.eclipse.lsp4j.debug.OutputEventArguments;
import org.eclipse.lsp4j.debug.ProcessEventArguments;
import org.eclipse.lsp4j.debug.ProgressEndEventArguments;
import org.eclipse.lsp4j.debug.ProgressStartEventArguments;
import org.eclipse.lsp4j.debug.ProgressUpdateEventArguments;
import org.eclipse.lsp4j.debug.RunInTerminalRequestArguments;
import org.eclipse.lsp4j.debug.RunInTerminalResponse;
import org.eclipse.lsp4j.debug.TerminatedEventArguments;
import org.eclipse.lsp4j.debug.ThreadEventArguments;

/**
 * The type bound lets a subclass supply a client type with extra methods and reach them through
 * the protected remoteClient field, typed as C.
 */
public class DapToClientService<C extends GenericIDebugProtocolClient> {

    /**
     * Set once by the constructor; the notifiers and the requester read it only when they are
     * invoked, never while they are being created.
     */
    protected final C remoteClient;

    public DapToClientService(final C remoteClient) {
        this.remoteClient = remoteClient;
    }

    /**
     * Field initializers like this run before the constructor body assigns remoteClient. That is
     * harmless because the anonymous class reads the field only inside getFuture, which callers
     * reach through the getter after construction. Each service instance creates its own executor
     * for this requester through ThreadUtils.createCachedThreadExecutor.
     */
    private final Requester<RunInTerminalRequestArguments, RunInTerminalResponse> runInTerminalRequester =
            new CompletableFutureRequester<RunInTerminalRequestArguments, RunInTerminalResponse>(
                    "RunInTerminal", ThreadUtils.createCachedThreadExecutor()) {
                @Override
                public CompletableFuture<RunInTerminalResponse> getFuture(RunInTerminalRequestArguments args) {
                    // The remote client's future is returned as it is, so success or failure of
                    // the terminal request comes from that future.
                    return remoteClient.runInTerminal(args);
                }
            };
    /**
     * The argument is ignored because the initialized call takes no payload, so callers may pass
     * null.
     */
    private final EventNotifier<Void> initializedNotifier = new EventNotifier<Void>() {
        @Override
        public void notify(Void args) {
            remoteClient.initialized();
        }
    };
    /**
     * Each notifier below passes its argument object unchanged to the remote client method of the
     * same name, with no null check or copying in between.
     */
    private final EventNotifier<StoppedEventArguments> stoppedNotifier = new EventNotifier<StoppedEventArguments>() {
        @Override
        public void notify(StoppedEventArguments args) {
            remoteClient.stopped(args);
        }
    };
    private final EventNotifier<ContinuedEventArguments> continuedNotifier = new EventNotifier<ContinuedEventArguments>() {
        @Override
        public void notify(ContinuedEventArguments args) {
            remoteClient.continued(args);
        }
    };
    private final EventNotifier<ExitedEventArguments> exitedNotifier = new EventNotifier<ExitedEventArguments>() {
        @Override
        public void notify(ExitedEventArguments args) {
            remoteClient.exited(args);
        }
    };
    private final EventNotifier<TerminatedEventArguments> terminatedNotifier = new EventNotifier<TerminatedEventArguments>() {
        @Override
        public void notify(TerminatedEventArguments args) {
            remoteClient.terminated(args);
        }
    };
    private final EventNotifier<ThreadEventArguments> threadNotifier = new EventNotifier<ThreadEventArguments>() {
        @Override
        public void notify(ThreadEventArguments args) {
            remoteClient.thread(args);
        }
    };
    private final EventNotifier<OutputEventArguments> outputNotifier = new EventNotifier<OutputEventArguments>() {
        @Override
        public void notify(OutputEventArguments args) {
            remoteClient.output(args);
        }
    };
    private final EventNotifier<BreakpointEventArguments> breakpointNotifier = new EventNotifier<BreakpointEventArguments>() {
        @Override
        public void notify(BreakpointEventArguments args) {
            remoteClient.breakpoint(args);
        }
    };
    private final EventNotifier<ModuleEventArguments> moduleNotifier = new EventNotifier<ModuleEventArguments>() {
        @Override
        public void notify(ModuleEventArguments args) {
            remoteClient.module(args);
        }
    };
    private final EventNotifier<LoadedSourceEventArguments> loadedSourceNotifier = new EventNotifier<LoadedSourceEventArguments>() {
        @Override
        public void notify(LoadedSourceEventArguments args) {
            remoteClient.loadedSource(args);
        }
    };
    private final EventNotifier<ProcessEventArguments> processNotifier = new EventNotifier<ProcessEventArguments>() {
        @Override
        public void notify(ProcessEventArguments args) {
            remoteClient.process(args);
        }
    };
    private final EventNotifier<CapabilitiesEventArguments> capabilitiesNotifier = new EventNotifier<CapabilitiesEventArguments>() {
        @Override
        public void notify(CapabilitiesEventArguments args) {
            remoteClient.capabilities(args);
        }
    };
    /**
     * The three progress notifiers are separate objects, so progress start, update and end calls
     * reach the client in whatever order their callers invoke them.
     */
    private final EventNotifier<ProgressStartEventArguments> progressStartNotifier = new EventNotifier<ProgressStartEventArguments>() {
        @Override
        public void notify(ProgressStartEventArguments args) {
            remoteClient.progressStart(args);
        }
    };
    private final EventNotifier<ProgressUpdateEventArguments> progressUpdateNotifier = new EventNotifier<ProgressUpdateEventArguments>() {
        @Override
        public void notify(ProgressUpdateEventArguments args) {
            remoteClient.progressUpdate(args);
        }
    };
    private final EventNotifier<ProgressEndEventArguments> progressEndNotifier = new EventNotifier<ProgressEndEventArguments>() {
        @Override
        public void notify(ProgressEndEventArguments args) {
            remoteClient.progressEnd(args);
        }
    };
    /**
     * Like the other notifiers, this is created once per service instance, and its getter returns
     * this same instance on every call.
     */
    private final EventNotifier<InvalidatedEventArguments> invalidatedNotifier = new EventNotifier<InvalidatedEventArguments>() {
        @Override
        public void notify(InvalidatedEventArguments args) {
            remoteClient.invalidated(args);
        }
    };

    /**
     * Returns the single requester for this instance, so every caller goes through the executor
     * created for it in the field initializer.
     */
    public Requester<RunInTerminalRequestArguments, RunInTerminalResponse> getRunInTerminalRequester() {
        return runInTerminalRequester;
    }

    public EventNotifier<Void> getInitializedNotifier() {
        return initializedNotifier;
    }

    public EventNotifier<StoppedEventArguments> getStoppedNotifier() {
        return stoppedNotifier;
    }

    public EventNotifier<ContinuedEventArguments> getContinuedNotifier() {
        return continuedNotifier;
    }

    public EventNotifier<ExitedEventArguments> getExitedNotifier() {
        return exitedNotifier;
    }

    public EventNotifier<TerminatedEventArguments> getTerminatedNotifier() {
        return terminatedNotifier;
    }

    public EventNotifier<ThreadEventArguments> getThreadNotifier() {
        return threadNotifier;
    }

    public EventNotifier<OutputEventArguments> getOutputNotifier() {
        return outputNotifier;
    }

    public EventNotifier<BreakpointEventArguments> getBreakpointNotifier() {
        return breakpointNotifier;
    }

    public EventNotifier<ModuleEventArguments> getModuleNotifier() {
        return moduleNotifier;
    }

    public EventNotifier<LoadedSourceEventArguments> getLoadedSourceNotifier() {
        return loadedSourceNotifier;
    }

    public EventNotifier<ProcessEventArguments> getProcessNotifier() {
        return processNotifier;
    }

    public EventNotifier<CapabilitiesEventArguments> getCapabilitiesNotifier() {
        return capabilitiesNotifier;
    }

    public EventNotifier<ProgressStartEventArguments> getProgressStartNotifier() {
        return progressStartNotifier;
    }

    public EventNotifier<ProgressUpdateEventArguments> getProgressUpdateNotifier() {
        return progressUpdateNotifier;
    }

    public EventNotifier<ProgressEndEventArguments> getProgressEndNotifier() {
        return progressEndNotifier;
    }

    public EventNotifier<InvalidatedEventArguments> getInvalidatedNotifier() {
        return invalidatedNotifier;
    }

    /**
     * Same default-style output as the server-side service: class name and identity hash, with no
     * remote client details.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("")
                .toString();
    }
}
