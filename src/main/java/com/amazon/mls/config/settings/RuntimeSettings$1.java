/*
 * Declares an empty package-private final class with no members.
 */
package com.amazon.mls.config.settings;

final class RuntimeSettings$1 {
}
