package com.huawei.ideacpp.refactoring.extract;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The code to be extracted into a function or a macro: the statements or the expression chosen, the function they
 * come from, the occurrences like them, and the name, return type and parameters the extracted code gets.
 */
public class CPPCodeBlock {
    private final Project project;
    private final Editor editor;
    private List<PsiElement> statementsToExtract = new ArrayList<>();
    private CPPPsiElement expressionToExtract;
    private final List<PsiElement> similarBlocks = new ArrayList<>();
    private CPPFunctionDefinition originFunction;
    private boolean shouldReplaceAll;
    private String name;
    private String returnType;
    private String returnName;
    private List<CPPCodeBlockParameter> parameters = new ArrayList<>();

    public CPPCodeBlock(Project project, Editor editor) {
        this.project = project;
        this.editor = editor;
    }

    public Project getProject() {
        return project;
    }

    public Editor getEditor() {
        return editor;
    }

    public List<PsiElement> getStatementsToExtract() {
        return statementsToExtract;
    }

    public void setStatementsToExtract(List<PsiElement> statementsToExtract) {
        this.statementsToExtract = new ArrayList<>(statementsToExtract);
    }

    public CPPPsiElement getExpressionToExtract() {
        return expressionToExtract;
    }

    public void setExpressionToExtract(CPPPsiElement expressionToExtract) {
        this.expressionToExtract = expressionToExtract;
    }

    public List<PsiElement> getSimilarBlocks() {
        return similarBlocks;
    }

    public CPPFunctionDefinition getOriginFunction() {
        return originFunction;
    }

    public void setOriginFunction(CPPFunctionDefinition originFunction) {
        this.originFunction = originFunction;
    }

    public boolean isShouldReplaceAll() {
        return shouldReplaceAll;
    }

    public void setShouldReplaceAll(boolean shouldReplaceAll) {
        this.shouldReplaceAll = shouldReplaceAll;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public String getReturnName() {
        return returnName;
    }

    public void setReturnName(String returnName) {
        this.returnName = returnName;
    }

    /** The parameters, in the order of the signature (the dialog's table may reorder this list). */
    public List<CPPCodeBlockParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<CPPCodeBlockParameter> parameters) {
        this.parameters = new ArrayList<>(parameters);
    }

    /** The parameter list of the extracted function: "int a, char b". */
    public String formSignature() {
        return parameters.stream().map(param -> param.getType() + " " + param.getName())
            .collect(Collectors.joining(", "));
    }

    /** The arguments of its call, the variables the parameters stand for: "a, b". */
    public String formArguments() {
        return parameters.stream().map(CPPCodeBlockParameter::getOldName).collect(Collectors.joining(", "));
    }

    /**
     * A parameter of the extracted code: the variable it stands for, its name (which the user may change) and type.
     */
    public static class CPPCodeBlockParameter {
        private final String oldName;
        private String name;
        private String type;

        public CPPCodeBlockParameter(CPPName name, String type) {
            this.oldName = name.getSimpleName();
            this.name = oldName;
            this.type = type;
        }

        public String getOldName() {
            return oldName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
