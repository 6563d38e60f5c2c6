package com.amazon.trans.storeapp.service.facade.model;

import lombok.Getter;
import lombok.Setter;

/**
 * The type Get store app version output.
 */
@Getter
@Setter
public class GetStoreAppVersionOutput implements Comparable<GetStoreAppVersionOutput>{

    private VersionInfo versionInfo;

    @Override
    public int compareTo(GetStoreAppVersionOutput getStoreAppVersionOutput) {
        // A null argument sorts after this object, so null orders last.
        if (getStoreAppVersionOutput == null)
            return -1;

        if (getStoreAppVersionOutput == this)
            return 0;

        // compare the fields of "this" object and "that" object
        VersionInfo o1 = this.getVersionInfo(); // field in this object
        VersionInfo o2 = getStoreAppVersionOutput.getVersionInfo(); // field in that object

        if (o1 == o2)
            return 0;

        if (o1 == null) // instance fields can have null value!
            return -1; // and null is 'less than' everything else

        if (o2 == null) // instance fields can have null value!
            return 1; // and everything else is 'larger than' null

        // When VersionInfo is not Comparable, unequal values order by hash code; equal hash codes
        // compare as 0.
        if (o1 instanceof Comparable) {
            int n = ((Comparable<VersionInfo>) o1).compareTo(o2);
            if (n != 0)
                return n;
        } else if (!o1.equals(o2)) {
            if (o1.hashCode() < o2.hashCode()) // compare hash codes
                return -1;
            else if (o1.hashCode() > o2.hashCode()) // compare hash codes
                return 1;
        }

        return 0;
    }

    // Equality is defined through compareTo
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof GetStoreAppVersionOutput))
            return false;
        // Any 0 from compareTo, including a hash-code tie, makes equals true.
        return compareTo((GetStoreAppVersionOutput) o) == 0;
    }

    @Override
    public int hashCode() {
        // A null versionInfo hashes to 1, not 0.
        return (getVersionInfo() == null ? 0 : getVersionInfo().hashCode()) + 1;
    }
}
