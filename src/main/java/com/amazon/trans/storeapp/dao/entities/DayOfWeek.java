package com.amazon.trans.storeapp.dao.entities;

/**
 * Days of the week; the names are also the keys of the operating hours maps on the wire.
 */
public enum DayOfWeek {
    MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY
}
