/*
 * Holds the CPP code style options kept inside a platform CodeStyleSettings container: blank-line
 * counts, indent sizes, brace style codes and spacing flags, each with a getter and setter except
 * two flags. Fifteen options are public fields and five are private and reachable only through
 * accessors, while hashCode mixes eighteen of the twenty fields.
 */
package com.huawei.ideacpp.editor;

import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

import java.util.Objects;

public class CPPCodeStyleSettings extends CustomCodeStyleSettings {
    /**
     * Blank-line counts start at 0, and their setters store any int given, including negatives,
     * without checks.
     */
    public int blankLinesAroundStruct = 0;
    public int blankLinesAroundUnion = 0;
    public int blankLinesAroundFunction = 0;
    public int blankLinesAroundTop = 0;
    public int keepBlankLinesAfterMethodBody = 0;
    /**
     * Public flags can be read or written directly as fields as well as through their accessors,
     * and both routes reach the same value.
     */
    public boolean isKeepSimpleStructsInOneLine = false;
    public boolean isSpaceBeforeStructLbrace = true;
    public boolean isSpaceBeforeFunctionLbrace = true;
    public boolean isSpaceBeforeFunctionCallParentheses = false;
    public boolean isSpaceBeforeFunctionParentheses = false;
    /**
     * The three brace style codes default to 1 and are stored without range checks.
     */
    public int structLikeBraceStyle = 1;
    public int functionLikeBraceStyle = 1;
    public int otherBraceStyle = 1;
    /**
     * This flag and isSpaceWithinCodeBrace have no getter or setter in this class and are left out
     * of hashCode, so they are reached only as public fields.
     */
    public boolean isKeepSimpleFuntionsInOneLine = true;
    public boolean isSpaceWithinCodeBrace = true;
    /**
     * The five private options below are reachable from outside only through their getters and
     * setters.
     */
    private boolean isIdentAccessModifiers = false;
    private int labelIndentSize = 0;
    private boolean isLabelIndentAbsolute = false;
    /**
     * Member indentation for classes and plain structures defaults to 4.
     */
    private int indentMembersOfClasses = 4;
    private int indentMembersOfPlainStructures = 4;

    /**
     * constructor
     *
     * @param container CodeStyleSettings
     */
    public CPPCodeStyleSettings(CodeStyleSettings container) {
        // Passes the language ID as the tag name, so these options are saved and looked up under
        // that ID inside the container.
        super(CPPLanguage.INSTANCE.getID(), container);
    }

    /**
     * Boolean accessors drop the "is" prefix in setter names, so setSpaceBeforeFunctionLbrace
     * writes isSpaceBeforeFunctionLbrace.
     */
    public boolean isSpaceBeforeFunctionLbrace() {
        return isSpaceBeforeFunctionLbrace;
    }

    public void setSpaceBeforeFunctionLbrace(boolean isSpaceBeforeFunctionLbrace) {
        this.isSpaceBeforeFunctionLbrace = isSpaceBeforeFunctionLbrace;
    }

    public boolean isKeepSimpleStructsInOneLine() {
        return isKeepSimpleStructsInOneLine;
    }

    public void setKeepSimpleStructsInOneLine(boolean isKeepSimpleStructsInOneLine) {
        this.isKeepSimpleStructsInOneLine = isKeepSimpleStructsInOneLine;
    }

    public int getStructLikeBraceStyle() {
        return structLikeBraceStyle;
    }

    public void setStructLikeBraceStyle(int structLikeBraceStyle) {
        this.structLikeBraceStyle = structLikeBraceStyle;
    }

    public int getIndentMembersOfPlainStructures() {
        return indentMembersOfPlainStructures;
    }

    public void setIndentMembersOfPlainStructures(int indentMembersOfPlainStructures) {
        this.indentMembersOfPlainStructures = indentMembersOfPlainStructures;
    }

    public int getOtherBraceStyle() {
        return otherBraceStyle;
    }

    public void setOtherBraceStyle(int otherBraceStyle) {
        this.otherBraceStyle = otherBraceStyle;
    }

    public int getBlankLinesAroundUnion() {
        return blankLinesAroundUnion;
    }

    public void setBlankLinesAroundUnion(int blankLinesAroundUnion) {
        this.blankLinesAroundUnion = blankLinesAroundUnion;
    }

    public boolean isLabelIndentAbsolute() {
        return isLabelIndentAbsolute;
    }

    public void setLabelIndentAbsolute(boolean isLabelIndentAbsolute) {
        this.isLabelIndentAbsolute = isLabelIndentAbsolute;
    }

    public boolean isSpaceBeforeFunctionParentheses() {
        return isSpaceBeforeFunctionParentheses;
    }

    public void setSpaceBeforeFunctionParentheses(boolean isSpaceBeforeFunctionParentheses) {
        this.isSpaceBeforeFunctionParentheses = isSpaceBeforeFunctionParentheses;
    }

    public boolean isIdentAccessModifiers() {
        return isIdentAccessModifiers;
    }

    public void setIdentAccessModifiers(boolean isIdentAccessModifiers) {
        this.isIdentAccessModifiers = isIdentAccessModifiers;
    }

    public int getBlankLinesAroundFunction() {
        return blankLinesAroundFunction;
    }

    public void setBlankLinesAroundFunction(int blankLinesAroundFunction) {
        this.blankLinesAroundFunction = blankLinesAroundFunction;
    }

    public int getKeepBlankLinesAfterMethodBody() {
        return keepBlankLinesAfterMethodBody;
    }

    public void setKeepBlankLinesAfterMethodBody(int keepBlankLinesAfterMethodBody) {
        this.keepBlankLinesAfterMethodBody = keepBlankLinesAfterMethodBody;
    }

    public int getFunctionLikeBraceStyle() {
        return functionLikeBraceStyle;
    }

    public void setFunctionLikeBraceStyle(int functionLikeBraceStyle) {
        this.functionLikeBraceStyle = functionLikeBraceStyle;
    }

    public int getIndentMembersOfClasses() {
        return indentMembersOfClasses;
    }

    public void setIndentMembersOfClasses(int indentMembersOfClasses) {
        this.indentMembersOfClasses = indentMembersOfClasses;
    }

    public boolean isSpaceBeforeStructLbrace() {
        return isSpaceBeforeStructLbrace;
    }

    public void setSpaceBeforeStructLbrace(boolean isSpaceBeforeStructLbrace) {
        this.isSpaceBeforeStructLbrace = isSpaceBeforeStructLbrace;
    }

    public int getBlankLinesAroundTop() {
        return blankLinesAroundTop;
    }

    public void setBlankLinesAroundTop(int blankLinesAroundTop) {
        this.blankLinesAroundTop = blankLinesAroundTop;
    }

    public int getLabelIndentSize() {
        return labelIndentSize;
    }

    public void setLabelIndentSize(int labelIndentSize) {
        this.labelIndentSize = labelIndentSize;
    }

    public int getBlankLinesAroundStruct() {
        return blankLinesAroundStruct;
    }

    public void setBlankLinesAroundStruct(int blankLinesAroundStruct) {
        this.blankLinesAroundStruct = blankLinesAroundStruct;
    }

    public boolean isSpaceBeforeFunctionCallParentheses() {
        return isSpaceBeforeFunctionCallParentheses;
    }

    public void setSpaceBeforeFunctionCallParentheses(boolean isSpaceBeforeFunctionCallParentheses) {
        this.isSpaceBeforeFunctionCallParentheses = isSpaceBeforeFunctionCallParentheses;
    }

    @Override
    public String toString() {
        // Returns a fixed string with no field values, so two instances print the same.
        return "CPPCodeStyleSettings{}";
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference is equal at once, before any class check.
        if (this == obj) {
            return true;
        }
        // Compares exact classes, so a subclass instance never equals an instance of this class.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Field comparison is left to CustomCodeStyleSettings.equals, and no field of this class
        // is compared here.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Combines eighteen fields in a fixed order. A field affects the hash only once it is
        // listed here, which holds for every field except isKeepSimpleFuntionsInOneLine and
        // isSpaceWithinCodeBrace.
        return Objects.hash(isIdentAccessModifiers, labelIndentSize, isLabelIndentAbsolute, blankLinesAroundStruct,
            blankLinesAroundUnion, blankLinesAroundFunction, blankLinesAroundTop, keepBlankLinesAfterMethodBody,
            indentMembersOfClasses, indentMembersOfPlainStructures, isKeepSimpleStructsInOneLine,
            isSpaceBeforeStructLbrace, isSpaceBeforeFunctionLbrace, isSpaceBeforeFunctionCallParentheses,
            isSpaceBeforeFunctionParentheses, structLikeBraceStyle, functionLikeBraceStyle, otherBraceStyle);
    }
}
