/*
 * Holds the two states of the lost marker toggled in LostPkgSelectionActivity.
 */
package com.amazon.trans.storeapp.activities;

enum LostState
{
    LOST,
    NOT_LOST;
}
