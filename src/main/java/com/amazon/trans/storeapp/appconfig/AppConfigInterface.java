/*
 * Declares no members; AppConfig implements it as a marker type.
 */
package com.amazon.trans.storeapp.appconfig;

public interface AppConfigInterface {
}
