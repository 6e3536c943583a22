package com.huawei.ideacpp.refactoring.extract;

/**
 * Refactor > Extract Method of C/C++: the statements or the expression selected become a new function, called
 * where they were (the code block extraction of the plug-in's own PSI).
 */
public class CppLspExtractMethodHandler extends CPPIntroduceCodeBlockHandler {
}
