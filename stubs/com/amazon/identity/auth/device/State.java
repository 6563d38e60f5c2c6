// Stand-in for the sign-in library's (MAP) State: the state object a StateHolder keeps (nothing reads it
// in this app).
package com.amazon.identity.auth.device;

public class State {
}
