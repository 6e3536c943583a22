/*
 * Empty class giving the test project's entry module a Java source.
 */
package com.example.legacy;

public class MainAbility {
}
