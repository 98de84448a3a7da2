/*
 * Declares an empty public class with no fields or methods.
 */
package com.zaldabex.user.socket;

public class EmptyMarker {
}
