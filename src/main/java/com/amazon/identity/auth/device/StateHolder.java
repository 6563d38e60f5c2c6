/*
 * Holds one State instance, created with the holder and never reassigned.
 */
package com.amazon.identity.auth.device;

public class StateHolder {

    final State state = new State();
}
