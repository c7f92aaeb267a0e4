/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalvafen.agent.util;

public class Test {
}
