/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.acme.rms.Public;

public class Replace {
}
