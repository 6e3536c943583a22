/*
 * Stand-in for the host's TemplateContext: the contexts a live template is on in (no template settings page here,
 * so none is kept).
 */
package com.intellij.codeInsight.template.impl;

public class TemplateContext {
}
