// Stand-in for the sign-in library's (MAP) BackoffInfo: the back-off data carried by a BackoffException
// (nothing reads it in this app).
package com.amazon.identity.auth.device;

public class BackoffInfo {
}
