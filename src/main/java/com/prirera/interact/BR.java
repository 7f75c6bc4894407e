/*
 * Empty class; it declares no fields, methods or constants.
 */
package com.prirera.interact;

public class BR {
}
