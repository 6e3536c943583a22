/*
 * Declares every request the IDE can send to a debug adapter as a JSON-RPC method returning a
 * future. The future completes with the adapter's answer, or exceptionally when the adapter
 * reports an error. Requests whose answer has no body use Void. Where an adapter may add fields
 * beyond the protocol's, the arguments or answers are this package's extended types. The last five
 * methods cover the time-travel and memory-write requests beyond the library's own set.
 */
package com.huawei.bitfun.protocol;

import com.huawei.bitfun.protocol.extend.Capabilities;
import com.huawei.bitfun.protocol.extend.EvaluateResponse;
import com.huawei.bitfun.protocol.extend.SetBreakpointsArguments;
import com.huawei.bitfun.protocol.extend.SetExceptionBreakpointsResponse;
import com.huawei.bitfun.protocol.extend.SetFunctionBreakpointsArguments;
import com.huawei.bitfun.protocol.extend.VariablesResponse;
import com.huawei.bitfun.protocol.extend.WriteMemoryArguments;
import com.huawei.bitfun.protocol.extend.WriteMemoryResponse;
import com.huawei.bitfun.protocol.extend.ttd.GotoRecordPointArguments;
import com.huawei.bitfun.protocol.extend.ttd.RecordPointsResponse;
import com.huawei.bitfun.protocol.extend.ttd.ReverseStepOverArguments;
import com.huawei.bitfun.protocol.extend.ttd.UndoArguments;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.debug.BreakpointLocationsArguments;
import org.eclipse.lsp4j.debug.BreakpointLocationsResponse;
import org.eclipse.lsp4j.debug.CancelArguments;
import org.eclipse.lsp4j.debug.CompletionsArguments;
import org.eclipse.lsp4j.debug.CompletionsResponse;
import org.eclipse.lsp4j.debug.ConfigurationDoneArguments;
import org.eclipse.lsp4j.debug.ContinueArguments;
import org.eclipse.lsp4j.debug.ContinueResponse;
import org.eclipse.lsp4j.debug.DataBreakpointInfoArguments;
import org.eclipse.lsp4j.debug.DataBreakpointInfoResponse;
import org.eclipse.lsp4j.debug.DisassembleArguments;
import org.eclipse.lsp4j.debug.DisassembleResponse;
import org.eclipse.lsp4j.debug.DisconnectArguments;
import org.eclipse.lsp4j.debug.EvaluateArguments;
import org.eclipse.lsp4j.debug.ExceptionInfoArguments;
import org.eclipse.lsp4j.debug.ExceptionInfoResponse;
import org.eclipse.lsp4j.debug.GotoArguments;
import org.eclipse.lsp4j.debug.GotoTargetsArguments;
import org.eclipse.lsp4j.debug.GotoTargetsResponse;
import org.eclipse.lsp4j.debug.InitializeRequestArguments;
import org.eclipse.lsp4j.debug.LoadedSourcesArguments;
import org.eclipse.lsp4j.debug.LoadedSourcesResponse;
import org.eclipse.lsp4j.debug.ModulesArguments;
import org.eclipse.lsp4j.debug.ModulesResponse;
import org.eclipse.lsp4j.debug.NextArguments;
import org.eclipse.lsp4j.debug.PauseArguments;
import org.eclipse.lsp4j.debug.ReadMemoryArguments;
import org.eclipse.lsp4j.debug.ReadMemoryResponse;
import org.eclipse.lsp4j.debug.RestartArguments;
import org.eclipse.lsp4j.debug.RestartFrameArguments;
import org.eclipse.lsp4j.debug.ReverseContinueArguments;
import org.eclipse.lsp4j.debug.ScopesArguments;
import org.eclipse.lsp4j.debug.ScopesResponse;
import org.eclipse.lsp4j.debug.SetBreakpointsResponse;
import org.eclipse.lsp4j.debug.SetDataBreakpointsArguments;
import org.eclipse.lsp4j.debug.SetDataBreakpointsResponse;
import org.eclipse.lsp4j.debug.SetExceptionBreakpointsArguments;
import org.eclipse.lsp4j.debug.SetExpressionArguments;
import org.eclipse.lsp4j.debug.SetExpressionResponse;
import org.eclipse.lsp4j.debug.SetFunctionBreakpointsResponse;
import org.eclipse.lsp4j.debug.SetInstructionBreakpointsArguments;
import org.eclipse.lsp4j.debug.SetInstructionBreakpointsResponse;
import org.eclipse.lsp4j.debug.SetVariableArguments;
import org.eclipse.lsp4j.debug.SetVariableResponse;
import org.eclipse.lsp4j.debug.SourceArguments;
import org.eclipse.lsp4j.debug.SourceResponse;
import org.eclipse.lsp4j.debug.StackTraceArguments;
import org.eclipse.lsp4j.debug.StackTraceResponse;
import org.eclipse.lsp4j.debug.StepBackArguments;
import org.eclipse.lsp4j.debug.StepInArguments;
import org.eclipse.lsp4j.debug.StepInTargetsArguments;
import org.eclipse.lsp4j.debug.StepInTargetsResponse;
import org.eclipse.lsp4j.debug.StepOutArguments;
import org.eclipse.lsp4j.debug.TerminateArguments;
import org.eclipse.lsp4j.debug.TerminateThreadsArguments;
import org.eclipse.lsp4j.debug.ThreadsResponse;
import org.eclipse.lsp4j.debug.VariablesArguments;
import org.eclipse.lsp4j.jsonrpc.services.JsonRequest;

/**
 * What the IDE asks a debug adapter: the protocol's requests, with the extended arguments and answers of this
 * package, and the time-travel requests (reverse step over, undo, record points, go to a record point).
 * continueReq and gotoReq are the protocol's continue and goto, which are Java keywords.
 */
public interface GenericIDebugProtocolServer {
    /**
     * Answers with the extended Capabilities, whose getters report any capability the adapter
     * leaves out as unsupported.
     */
    @JsonRequest
    CompletableFuture<Capabilities> initialize(InitializeRequestArguments args);

    @JsonRequest
    CompletableFuture<Void> configurationDone(ConfigurationDoneArguments args);

    /**
     * Takes a free map, because launch arguments are specific to each adapter and the protocol
     * defines no fixed shape for them.
     */
    @JsonRequest
    CompletableFuture<Void> launch(Map<String, Object> args);

    @JsonRequest
    CompletableFuture<Void> disconnect(DisconnectArguments args);

    /**
     * Uses the extended arguments, so each breakpoint can carry fields the adapter understands
     * beyond the protocol's.
     */
    @JsonRequest
    CompletableFuture<SetBreakpointsResponse> setBreakpoints(SetBreakpointsArguments args);

    @JsonRequest
    CompletableFuture<DataBreakpointInfoResponse> dataBreakpointInfo(DataBreakpointInfoArguments args);

    @JsonRequest
    CompletableFuture<SetDataBreakpointsResponse> setDataBreakpoints(SetDataBreakpointsArguments args);

    /**
     * Only the answer is extended here; the arguments are the library's.
     */
    @JsonRequest
    CompletableFuture<SetExceptionBreakpointsResponse> setExceptionBreakpoints(SetExceptionBreakpointsArguments args);

    @JsonRequest
    CompletableFuture<ExceptionInfoResponse> exceptionInfo(ExceptionInfoArguments args);

    /**
     * Like setBreakpoints, the arguments are extended while the answer is the library's.
     */
    @JsonRequest
    CompletableFuture<SetFunctionBreakpointsResponse> setFunctionBreakpoints(SetFunctionBreakpointsArguments args);

    /**
     * The name in the annotation is what puts "continue" on the wire; without it, the method name
     * would be sent instead.
     */
    @JsonRequest("continue")
    CompletableFuture<ContinueResponse> continueReq(ContinueArguments args);

    @JsonRequest
    CompletableFuture<Void> pause(PauseArguments args);

    @JsonRequest
    CompletableFuture<Void> next(NextArguments args);

    @JsonRequest
    CompletableFuture<Void> stepIn(StepInArguments args);

    @JsonRequest
    CompletableFuture<Void> stepOut(StepOutArguments args);

    @JsonRequest
    CompletableFuture<StackTraceResponse> stackTrace(StackTraceArguments args);

    @JsonRequest
    CompletableFuture<ScopesResponse> scopes(ScopesArguments args);

    /**
     * Takes no arguments; the answer lists every thread the adapter knows.
     */
    @JsonRequest
    CompletableFuture<ThreadsResponse> threads();

    @JsonRequest
    CompletableFuture<SourceResponse> source(SourceArguments args);

    /**
     * The extended answer lets the Variables view read adapter-specific fields of each variable.
     */
    @JsonRequest
    CompletableFuture<VariablesResponse> variables(VariablesArguments args);

    @JsonRequest
    CompletableFuture<SetVariableResponse> setVariable(SetVariableArguments args);

    /**
     * Answers with the package's extended EvaluateResponse rather than the library's.
     */
    @JsonRequest
    CompletableFuture<EvaluateResponse> evaluate(EvaluateArguments args);

    @JsonRequest
    CompletableFuture<Void> cancel(CancelArguments args);

    /**
     * Like launch, takes adapter-specific arguments as a free map.
     */
    @JsonRequest
    CompletableFuture<Void> attach(Map<String, Object> args);

    @JsonRequest
    CompletableFuture<Void> restart(RestartArguments args);

    @JsonRequest
    CompletableFuture<Void> terminate(TerminateArguments args);

    @JsonRequest
    CompletableFuture<BreakpointLocationsResponse> breakpointLocations(BreakpointLocationsArguments args);

    @JsonRequest
    CompletableFuture<SetInstructionBreakpointsResponse> setInstructionBreakpoints(SetInstructionBreakpointsArguments args);

    /**
     * stepBack and reverseContinue are the protocol's own reverse-execution requests, kept apart
     * from the time-travel requests at the end.
     */
    @JsonRequest
    CompletableFuture<Void> stepBack(StepBackArguments args);

    @JsonRequest
    CompletableFuture<Void> reverseContinue(ReverseContinueArguments args);

    @JsonRequest
    CompletableFuture<Void> restartFrame(RestartFrameArguments args);

    /**
     * As with continue, the explicit name sends "goto" rather than the method name.
     */
    @JsonRequest("goto")
    CompletableFuture<Void> gotoReq(GotoArguments args);

    @JsonRequest
    CompletableFuture<Void> terminateThreads(TerminateThreadsArguments args);

    @JsonRequest
    CompletableFuture<ModulesResponse> modules(ModulesArguments args);

    @JsonRequest
    CompletableFuture<LoadedSourcesResponse> loadedSources(LoadedSourcesArguments args);

    @JsonRequest
    CompletableFuture<SetExpressionResponse> setExpression(SetExpressionArguments args);

    @JsonRequest
    CompletableFuture<StepInTargetsResponse> stepInTargets(StepInTargetsArguments args);

    @JsonRequest
    CompletableFuture<GotoTargetsResponse> gotoTargets(GotoTargetsArguments args);

    @JsonRequest
    CompletableFuture<CompletionsResponse> completions(CompletionsArguments args);

    /**
     * Uses the library's types for reading memory, while writeMemory below uses this package's
     * extended types.
     */
    @JsonRequest
    CompletableFuture<ReadMemoryResponse> readMemory(ReadMemoryArguments args);

    @JsonRequest
    CompletableFuture<DisassembleResponse> disassemble(DisassembleArguments args);

    /**
     * Steps back over a line on the thread whose id the arguments carry.
     */
    @JsonRequest
    CompletableFuture<Void> reverseStepOver(ReverseStepOverArguments args);

    /**
     * A time-travel request, separate from the undo event the adapter sends to the client.
     */
    @JsonRequest
    CompletableFuture<Void> undo(UndoArguments args);

    /**
     * Takes no arguments; the answer carries the recorded points.
     */
    @JsonRequest
    CompletableFuture<RecordPointsResponse> recordPoints();

    /**
     * Moves execution back to one of the points that recordPoints lists.
     */
    @JsonRequest
    CompletableFuture<Void> gotoRecordPoint(GotoRecordPointArguments args);

    /**
     * Both the arguments and the answer are this package's extended types.
     */
    @JsonRequest
    CompletableFuture<WriteMemoryResponse> writeMemory(WriteMemoryArguments args);
}
