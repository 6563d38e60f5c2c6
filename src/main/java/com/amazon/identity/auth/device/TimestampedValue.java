/*
 * Holds one value with the time it was set and two flags: dirty for changes not yet synced and
 * deleted for a removal marker. The timestamp is cloned when stored and when returned, so callers
 * cannot change it through a Date they hold. markSynced and markSyncedUpTo only ever clear dirty;
 * nothing sets it back. duplicate builds a new instance with a copied value and the same flags.
 */
package com.amazon.identity.auth.device;

import java.util.Date;
import java.util.Locale;

public class TimestampedValue<T> implements Copyable {
    private final T value;
    private final Date timestamp;
    private boolean dirty;
    private boolean deleted;

    public TimestampedValue(final T tValue, final Date date, final boolean dirty, final boolean deleted) {
        Preconditions.checkNotNull( date, "dateTime" );
        this.value = tValue;
        this.timestamp = (Date)date.clone();
        this.dirty = dirty;
        this.deleted = deleted;
    }

    public void markSynced(final Date date) {
        // Exact match only: with a stored time of 100 ms and a date of 150 ms, dirty stays set
        // here, while markSyncedUpTo clears it because 100 is not after 150.
        if (this.timestamp.equals(date)) {
            this.dirty = false;
        }
    }

    public void markSyncedUpTo(final Date date) {
        if (!this.timestamp.after(date)) {
            this.dirty = false;
        }
    }

    public boolean isNewerThan(final Date date) {
        // A null date counts as older than any timestamp.
        return date == null || this.timestamp.after(date);
    }

    @Override
    public Copyable copy() {
      return duplicate();
    }

    public Date getTimestamp() {
        return (Date)this.timestamp.clone();
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public TimestampedValue<T> duplicate() {
        try {
            return new TimestampedValue<T>(ValueUtils.copy(this.value), (Date)this.timestamp.clone(), this.dirty, this.deleted);
        }
        catch (CloneNotSupportedException e) {
            // Lets copy and duplicate throw no checked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean equals(final Object o) {
        boolean b = true;
        if (this != o) {
            if (o != null && this.getClass() == o.getClass()) {
                final TimestampedValue timestampedValue = (TimestampedValue)o;
                // All four fields must match; timestamps compare by milliseconds.
                if (this.deleted != timestampedValue.deleted || this.dirty != timestampedValue.dirty || !this.getTimestamp().equals(timestampedValue.getTimestamp()) || !ValueUtils.equals(this.getValue(), timestampedValue.getValue())) {
                    b = false;
                }
            }
            else {
                b = false;
            }
        }
        return b;
    }

    public T getValue() {
        return this.value;
    }

    @Override
    public int hashCode() {
        int hashCode;
        if (this.timestamp == null) {
            hashCode = 0;
        }
        else {
            hashCode = this.timestamp.hashCode();
        }
        // 1231 and 1237 are the hashes Boolean gives for true and false.
        return (((hashCode + 31) * 31 + (this.deleted ? 1231 : 1237)) * 31 + (this.dirty ? 1231 : 1237)) * 31 + ((this.value != null) ? this.value.hashCode() : 0);
    }

    public boolean isDirty() {
        return this.dirty;
    }

    @Override
    public String toString() {
        // A null value prints as None, and the timestamp as epoch milliseconds.
        return String.format(Locale.US, "Value: %s, TimeStamp: %d, Deleted: %s, Dirty: %s", new Object[] { (this.value != null) ? this.value.toString() : "None", this.timestamp.getTime(), Boolean.toString(this.deleted), Boolean.toString(this.dirty) });
    }
}
