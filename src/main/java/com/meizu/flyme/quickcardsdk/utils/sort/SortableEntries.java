/*
 * Holds key, value and timestamp triples that sort newest first by timestamp, while equality and
 * hashing depend on key and value alone.
 */
package com.meizu.flyme.quickcardsdk.utils.sort;

import androidx.annotation.NonNull;

import java.util.Objects;

public class SortableEntries {

    public static class SortableEntry implements Comparable {

        String key;
        long timestamp;
        String value;

        public long getTimestamp() {
            return timestamp;
        }

        // 按 timestamp 降序
        public int compareByTimestamp(@NonNull SortableEntry sortableEntry) {
            // Example: with this entry at 5 and the other at 9, Long.compare(9, 5) is positive, so
            // the entry at 5 sorts after the one at 9.
            return Long.compare(sortableEntry.timestamp, timestamp);
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public int compareTo(@NonNull Object o) {
            // A non-SortableEntry argument throws ClassCastException here.
            SortableEntry sortableEntry = (SortableEntry) o;
            return compareByTimestamp(sortableEntry);
        }

        /**
         * Timestamp is ignored, so two entries with the same key and value are equal even when
         * compareTo between them is non-zero; the exact class check keeps subclasses from equaling
         * this class.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (SortableEntry.class != obj.getClass())
                return false;
            SortableEntry other = (SortableEntry) obj;
            if (!Objects.equals(key, other.key) || !Objects.equals(value, other.value))
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            return Objects.hash(key, value);
        }
    }

}
