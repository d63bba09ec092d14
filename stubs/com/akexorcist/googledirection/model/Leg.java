// Stand-in for the directions library, whose routing server cannot be had here: see GoogleDirection.
package com.akexorcist.googledirection.model;

public class Leg {
    private final Distance distance;

    public Leg(long distanceMetres) {
        distance = new Distance(distanceMetres);
    }

    public Distance getDistance() {
        return distance;
    }

    public static class Distance {
        private final long value;

        Distance(long value) {
            this.value = value;
        }

        /** In metres. */
        public long getValue() {
            return value;
        }
    }
}
