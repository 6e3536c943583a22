/*
 * Empty class giving the test project's lib module a Java source.
 */
package com.example.lib;

public class Util {
}
