/*
 * Negates a whole-string regex match, so [0-9]+ against 12a gives true.
 */
package com.amazon.trans.storeapp.util;

import java.util.regex.Pattern;

public class RegexUtils {

  public static boolean doesNotMatch(String pattern,String title) {
    return !Pattern.matches(pattern,title);
  }
}
