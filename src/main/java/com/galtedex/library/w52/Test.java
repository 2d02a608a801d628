/*
 * Declares an empty public class with no fields or methods.
 */
package com.galtedex.library.w52;

public class Test {
}
