/*
 * Holds one capability of an access point: its type and status, a capacity with a minimum, weekly
 * standard hours keyed by day, and a list of exception hours. Lombok's @Data supplies the
 * accessors, equals, hashCode and toString. The hand-written builder collects values through
 * chained setters, and build() passes them to the all-fields constructor.
 */
package com.amazon.trans.storeapp.dao.entities;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
public class AccessPointCapability {
    private CapabilityType capabilityType;
    private CapabilityStatus capabilityStatus;
    private int capacity;
    /**
     * Boxed, so it is null after the no-args constructor until set; the all-fields constructor
     * always stores a non-null value because it takes a primitive int.
     */
    private Integer minCapacity;
    private Map<DayOfWeek, OperatingHours> standardOperatingHours;
    private List<ExceptionOperatingHours> exceptionOperatingHours;

    /**
     * The map and list are kept by reference, so later changes the caller makes to them show
     * through this object.
     */
    public AccessPointCapability(CapabilityType capabilityType,
            CapabilityStatus capabilityStatus,
            int capacity,
            int minCapacity,
            Map<DayOfWeek, OperatingHours> standardOperatingHours,
            List<ExceptionOperatingHours> exceptionOperatingHours) {
        this.capabilityType = capabilityType;
        this.capabilityStatus = capabilityStatus;
        this.capacity = capacity;
        this.minCapacity = minCapacity;
        this.standardOperatingHours = standardOperatingHours;
        this.exceptionOperatingHours = exceptionOperatingHours;
    }

    /**
     * The builder's constructor is package-private, so code outside this package can get a builder
     * only through this method.
     */
    public static AccessPointCapabilityBuilder builder() {
        return new AccessPointCapabilityBuilder();
    }

    @ToString
    public static class AccessPointCapabilityBuilder {
        private CapabilityType capabilityType;
        private CapabilityStatus capabilityStatus;
        /**
         * Since this is a primitive, it stays 0 if capacity() is never called.
         */
        private int capacity;
        private Integer minCapacity;
        private Map<DayOfWeek, OperatingHours> standardOperatingHours;
        private List<ExceptionOperatingHours> exceptionOperatingHours;

        AccessPointCapabilityBuilder() {
        }

        public AccessPointCapabilityBuilder capabilityType(CapabilityType capabilityType) {
            this.capabilityType = capabilityType;
            return this;
        }

        public AccessPointCapabilityBuilder capabilityStatus(CapabilityStatus capabilityStatus) {
            this.capabilityStatus = capabilityStatus;
            return this;
        }

        public AccessPointCapabilityBuilder capacity(int capacity) {
            this.capacity = capacity;
            return this;
        }

        public AccessPointCapabilityBuilder minCapacity(Integer minCapacity) {
            this.minCapacity = minCapacity;
            return this;
        }

        public AccessPointCapabilityBuilder standardOperatingHours(Map<DayOfWeek, OperatingHours> standardOperatingHours) {
            this.standardOperatingHours = standardOperatingHours;
            return this;
        }

        public AccessPointCapabilityBuilder exceptionOperatingHours(List<ExceptionOperatingHours> exceptionOperatingHours) {
            this.exceptionOperatingHours = exceptionOperatingHours;
            return this;
        }

        // minCapacity is unboxed here, so it has to be set before building
        public AccessPointCapability build() {
            // Each call builds a new object from the builder's current fields, so one builder can
            // make several instances, all sharing the same map and list references.
            return new AccessPointCapability(capabilityType,
                    capabilityStatus,
                    capacity,
                    minCapacity.intValue(),
                    standardOperatingHours,
                    exceptionOperatingHours);
        }
    }
}
