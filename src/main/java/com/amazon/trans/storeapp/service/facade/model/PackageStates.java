/*
 * Defines the fixed set of package state names as string constants and exposes them together in
 * declaration order through values().
 */
package com.amazon.trans.storeapp.service.facade.model;

public class PackageStates {

  public static final String EXPECTED = "Expected";
  public static final String WITH_ACCESS_POINT = "WithAccessPoint";
  public static final String DEPARTED = "Departed";
  public static final String UNDELIVERABLE = "Undeliverable";

  /**
   * Throwing here means the class cannot be instantiated, even through reflection.
   */
  private PackageStates() {
    throw new UnsupportedOperationException();
  }

  private static final String[] values = new String[]{
                                                      EXPECTED,
                                                      WITH_ACCESS_POINT,
                                                      DEPARTED,
                                                      UNDELIVERABLE
  };

  /**
   * Every call returns the same array instance, so callers must not modify its elements.
   */
  public static String[] values() {
    return values;
  }
}
