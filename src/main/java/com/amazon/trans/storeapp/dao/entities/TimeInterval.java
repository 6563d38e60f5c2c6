/*
 * Holds a start and end time as plain strings, built either through the two-argument constructor
 * or through the fluent builder. Nothing parses or checks the values, so callers must keep start
 * before end.
 */
package com.amazon.trans.storeapp.dao.entities;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class TimeInterval {

    private String startTimeInclusive;
    private String endTimeExclusive;

    public TimeInterval() {
    }

    public TimeInterval(String startTimeInclusive, String endTimeExclusive) {
        this.startTimeInclusive = startTimeInclusive;
        this.endTimeExclusive = endTimeExclusive;
    }

    public static TimeIntervalBuilder builder() {
        return new TimeIntervalBuilder();
    }

    public static class TimeIntervalBuilder {
        private String startTimeInclusive;
        private String endTimeExclusive;

        /**
         * This constructor is package-private, so code outside this package gets a builder only
         * through TimeInterval.builder().
         */
        TimeIntervalBuilder(){

        }
        /**
         * Any field never set on the builder reaches the instance as null.
         */
        public TimeInterval build(){
            return new TimeInterval(startTimeInclusive,endTimeExclusive);
        }
        public TimeIntervalBuilder endTimeExclusive(String endTimeExclusive){
            this.endTimeExclusive = endTimeExclusive;
            return this;
        }
        public TimeIntervalBuilder startTimeInclusive(String startTimeInclusive){
            this.startTimeInclusive = startTimeInclusive;
            return this;
        }
        @Override
        public String toString(){
            return "TimeInterval.TimeIntervalBuilder(startTimeInclusive=" + this.startTimeInclusive + ", endTimeExclusive=" + this.endTimeExclusive+")";
        }
    }

}
