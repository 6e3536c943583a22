/*
 * Serves debug-adapter variable requests by turning them into DevTools Protocol Runtime calls on
 * the paused runtime. Expandable containers are stored in a handle table, and its integer keys
 * become variablesReference values. getVariables looks up a reference and lets the container
 * expand itself, passing this manager in. getVariableByObjectId fetches accessor and own
 * properties in parallel, merges them by name, converts each descriptor to a Variable (calling
 * getters remotely) and sorts the result. Both kinds of remote call go through the dispatcher, and
 * onPaused resets the handle table.
 */
package com.huawei.deveco.panda.bridge;

import com.github.kklisura.cdt.protocol.types.runtime.CallArgument;
import com.github.kklisura.cdt.protocol.types.runtime.InternalPropertyDescriptor;
import com.github.kklisura.cdt.protocol.types.runtime.Properties;
import com.github.kklisura.cdt.protocol.types.runtime.PropertyDescriptor;
import com.github.kklisura.cdt.protocol.types.runtime.RemoteObject;
import com.huawei.deveco.panda.message.DevToolsServiceWrapper;
import com.huawei.deveco.panda.util.Dispatcher;
import com.huawei.deveco.panda.util.Handles;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.debug.Variable;
import org.eclipse.lsp4j.debug.VariablesArguments;
import org.eclipse.lsp4j.debug.VariablesResponse;

public class VariableManager {
    private DevToolsServiceWrapper serviceWrapper;
    private Dispatcher dispatcher;

    /**
     * Maps integer variablesReference values to the containers they expand; remoteObjectToVariable
     * adds an entry for each object that has an objectId and for each function it converts.
     */
    private Handles<IVariableContainer> variableHandles = new Handles<IVariableContainer>();
    /**
     * Whole-string match for an optional sign followed by digits, e.g. "42", "+3" and "-7" match
     * while "4a" does not; it decides whether two property names are ordered numerically.
     */
    private static final Pattern PATTERN = Pattern.compile("^[-\\+]?[\\d]+$");

    public VariableManager(DevToolsServiceWrapper serviceWrapper, Dispatcher dispatcher) {
        this.serviceWrapper = serviceWrapper;
        this.dispatcher = dispatcher;
    }

    /**
     * Called at each pause to reset the handle table, so references handed out afterwards are
     * created against the reset table.
     */
    public void onPaused() {
        variableHandles.reset();
    }

    public int createHandle(IVariableContainer variableContainer) {
        return variableHandles.create(variableContainer);
    }

    public CompletableFuture<VariablesResponse> getVariables(VariablesArguments args) {
        // When the table has no container for the reference, an empty response is completed at
        // once instead of a failed future.
        IVariableContainer variableContainer = variableHandles.get(args.getVariablesReference());
        if (variableContainer == null) {
            return CompletableFuture.completedFuture(new VariablesResponse());
        }
        // The container produces its children asynchronously, with this manager passed in; the
        // resulting list is copied into the array form the DAP response expects.
        return variableContainer.expand(this).thenApply(variables -> {
            VariablesResponse variablesResponse = new VariablesResponse();
            Variable[] variableArray = new Variable[variables.size()];
            variablesResponse.setVariables(variables.toArray(variableArray));
            return variablesResponse;
        });
    }

    public CompletableFuture<List<Variable>> getVariableByObjectId(String objectId) {
        // Two Runtime.getProperties requests run concurrently. The first asks for accessor
        // properties including inherited ones (ownProperties false, accessorPropertiesOnly true),
        // the second for all own properties, and both ask for previews.
        final CompletableFuture<Properties> noOwnFuture = getRuntimeProperties(objectId, false, true, true);
        final CompletableFuture<Properties> hasOwnFuture = getRuntimeProperties(objectId, true, false, true);

        // allOf only waits, so the joins below do not block; the list order, accessor results
        // first and own results second, decides which descriptor wins in the merge.
        return CompletableFuture.allOf(noOwnFuture, hasOwnFuture).thenApply(it -> {
            final Properties noOwnProp = noOwnFuture.join();
            final Properties hasOwnProp = hasOwnFuture.join();
            List<Properties> propertiesList = new ArrayList<>();
            propertiesList.add(noOwnProp);
            propertiesList.add(hasOwnProp);
            return propertiesList;
        })
                .thenCompose(propertiesList -> {
                    final Map<String, PropertyDescriptor> propsByName = new HashMap<>();
                    final Map<String, InternalPropertyDescriptor> internalPropsByName = new HashMap<>();

                    // Null results are skipped. Because processProperties puts by name, a name
                    // found in both results keeps the descriptor from the own-properties call,
                    // which is processed second.
                    propertiesList.stream()
                            .filter(properties -> properties != null)
                            .forEach(properties -> {
                                processProperties(properties, propsByName, internalPropsByName);
                            });

                    // Ordinary descriptors are converted relative to objectId so that getters can
                    // be called on that object; internal properties only wrap their value.
                    final List<CompletableFuture<Variable>> variables = new ArrayList<>();
                    propsByName.forEach((key, value) -> {
                        variables.add(propertyDescriptorToVariable(value, objectId));
                    });
                    internalPropsByName.forEach((key, value) -> {
                        variables.add(internalPropertyDescriptorToVariable(value));
                    });

                    // Waits for every conversion, then joins them in list order, which follows
                    // HashMap iteration and has no meaningful order until the sort below.
                    return CompletableFuture.allOf(variables.toArray(new CompletableFuture[0]))
                            .thenApply(it -> variables.stream().map(CompletableFuture::join).collect(Collectors.toList()));
                })
                .thenApply(variables -> {
                    // Both names integer means numeric order, otherwise case-insensitive text
                    // order. For example "2" sorts before "10", whereas plain text order would put
                    // "10" first, and "B" versus "a" is compared as "b" versus "a".
                    variables.sort((v1, v2) -> {
                        if (isInteger(v1.getName()) && isInteger(v2.getName())) {
                            try {
                                // BigInteger keeps long digit strings from overflowing and accepts
                                // the leading sign the pattern allows.
                                return new BigInteger(v1.getName()).compareTo(new BigInteger(v2.getName()));
                            } catch (NumberFormatException e) {
                                throw new NumberFormatException("ParseInt error");
                            }
                        } else {
                            return v1.getName().toLowerCase(Locale.ENGLISH).compareTo(v2.getName().toLowerCase(Locale.ENGLISH));
                        }
                    });
                    return variables;
                });
    }

    private boolean isInteger(String str) {
        // find tests the whole name because the pattern is anchored at both ends.
        return PATTERN.matcher(str).find();
    }

    private CompletableFuture<Variable> propertyDescriptorToVariable(PropertyDescriptor propertyDescriptor, String objectId) {
        return propertyDescriptorToVariable(propertyDescriptor, objectId, "");
    }

    /**
     * Chooses the conversion by descriptor kind: a getter is evaluated remotely, a setter without
     * a getter is shown as the literal "setter", and anything else is a data property whose value
     * is converted directly.
     */
    private CompletableFuture<Variable> propertyDescriptorToVariable(PropertyDescriptor propertyDescriptor, String objectId, String evaluateName) {
        if (propertyDescriptor.getGet() != null) {
            // Reads the property on the remote object so its getter is invoked.
            final String getterValue = "function remoteFunction(propName){return this[propName]}";
            // The property name is the single call argument and objectId is the call target, so
            // the function reads this[propName] on the inspected object.
            final CallArgument callArgument = new CallArgument();
            callArgument.setValue(propertyDescriptor.getName());
            final List<CallArgument> arguments = new ArrayList<>();
            arguments.add(callArgument);
            return dispatcher.dispatch(() -> serviceWrapper.getRuntime().callFunctionOn(getterValue, objectId, arguments, null, null, null, null, null, null, null))
                    .thenCompose(callFunctionOn -> {
                        // A getter that throws does not fail the whole list: its exception text
                        // becomes the value, and reference 0 makes the entry not expandable.
                        if (callFunctionOn.getExceptionDetails() == null) {
                            return remoteObjectToVariable(propertyDescriptor.getName(), callFunctionOn.getResult(), evaluateName);
                        } else {
                            final Variable errorVariable = new Variable();
                            errorVariable.setName(propertyDescriptor.getName());
                            errorVariable.setValue(callFunctionOn.getExceptionDetails().getText());
                            errorVariable.setVariablesReference(0);
                            return CompletableFuture.completedFuture(errorVariable);
                        }
                    });
        } else if (propertyDescriptor.getSet() != null) {
            final Variable variable = new Variable();
            variable.setName(propertyDescriptor.getName());
            variable.setValue("setter");
            variable.setVariablesReference(0);

            return CompletableFuture.completedFuture(variable);
        }

        // Data properties carry their value in the descriptor, so no remote call is needed.
        return internalPropertyDescriptorToVariable(propertyDescriptor, evaluateName);
    }

    public CompletableFuture<Variable> remoteObjectToVariable(String name, RemoteObject result) {
        return remoteObjectToVariable(name, result, "");
    }

    /**
     * Undefined and other primitives get no handle; objects get one only when they have an
     * objectId, while functions always get a handle for theirs.
     */
    public CompletableFuture<Variable> remoteObjectToVariable(String name, RemoteObject result, String evaluateName) {
        switch (result.getType()) {
            case UNDEFINED:
                return CompletableFuture.completedFuture(VariableResolver.createPrimitiveVariableWithValue(name, "undefined"));
            case OBJECT:
                Variable variable = VariableResolver.createObjectVariable(name, result);
                if (result.getObjectId() != null) {
                    // The container holds only the objectId; a later getVariables call with this
                    // reference expands it.
                    final int ref = createHandle(new BaseVariableContainer(result.getObjectId()));
                    variable.setVariablesReference(ref);
                }
                return CompletableFuture.completedFuture(variable);
            case FUNCTION:
                variable = VariableResolver.createFunctionVariable(name, result);
                variable.setVariablesReference(createHandle(new BaseVariableContainer(result.getObjectId())));
                return CompletableFuture.completedFuture(variable);
            default:
                return CompletableFuture.completedFuture(VariableResolver.createPrimitiveVariable(name, result));
        }
    }

    private CompletableFuture<Variable> internalPropertyDescriptorToVariable(PropertyDescriptor propertyDescriptor) {
        return internalPropertyDescriptorToVariable(propertyDescriptor, "");
    }

    private CompletableFuture<Variable> internalPropertyDescriptorToVariable(PropertyDescriptor propertyDescriptor, String evaluateName) {
        return remoteObjectToVariable(propertyDescriptor.getName(), propertyDescriptor.getValue(), evaluateName);
    }

    private CompletableFuture<Variable> internalPropertyDescriptorToVariable(InternalPropertyDescriptor internalPropertyDescriptor) {
        return internalPropertyDescriptorToVariable(internalPropertyDescriptor, "");
    }

    private CompletableFuture<Variable> internalPropertyDescriptorToVariable(InternalPropertyDescriptor internalPropertyDescriptor, String evaluateName) {
        return remoteObjectToVariable(internalPropertyDescriptor.getName(), internalPropertyDescriptor.getValue(), evaluateName);
    }

    /**
     * Later entries with the same name overwrite earlier ones; internalProperties may be absent
     * from the response, hence the null check.
     */
    private void processProperties(Properties properties, Map<String, PropertyDescriptor> propsByName, Map<String, InternalPropertyDescriptor> internalPropsByName) {
        properties.getResult().forEach(propertyDescriptor -> {
            propsByName.put(propertyDescriptor.getName(), propertyDescriptor);
        });
        if (properties.getInternalProperties() != null) {
            properties.getInternalProperties().forEach(internalPropertyDescriptor -> {
                internalPropsByName.put(internalPropertyDescriptor.getName(), internalPropertyDescriptor);
            });
        }
    }

    /**
     * Wraps Runtime.getProperties in the dispatcher and passes the three flags through unchanged.
     */
    private CompletableFuture<Properties> getRuntimeProperties(String objectId, boolean ownProperties, boolean accessorPropertiesOnly, boolean generatePreview) {
        return dispatcher.dispatch(() -> serviceWrapper.getRuntime().getProperties(objectId, ownProperties, accessorPropertiesOnly, generatePreview));
    }
}
