/*
 * Declares an empty public interface with no methods.
 */
package com.elridor.app;

public interface setProductClick2 {
}
