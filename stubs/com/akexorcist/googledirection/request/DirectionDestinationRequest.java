// Stand-in for the directions library, whose routing server cannot be had here: see GoogleDirection.
package com.akexorcist.googledirection.request;

import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class DirectionDestinationRequest {
    private static final double EARTH_RADIUS_METRES = 6371008.8;

    /** From, each waypoint, then to. */
    private final List<LatLng> points = new ArrayList<>();

    public DirectionDestinationRequest(LatLng origin) {
        points.add(origin);
    }

    public DirectionDestinationRequest and(LatLng waypoint) {
        points.add(waypoint);
        return this;
    }

    public DirectionDestinationRequest to(LatLng destination) {
        points.add(destination);
        return this;
    }

    /**
     * Language and transport mode are dropped here, unlike the library, which sends both to the
     * routing server with the request.
     */
    public DirectionDestinationRequest language(String language) {
        return this;
    }

    public DirectionDestinationRequest transportMode(String transportMode) {
        return this;
    }

    public void execute(DirectionCallback callback) {
        List<Leg> legs = new ArrayList<>();
        for (int i = 1; i < points.size(); i++) {
            legs.add(new Leg(Math.round(distance(points.get(i - 1), points.get(i)))));
        }
        Direction direction = new Direction(new Route(legs));
        new Handler(Looper.getMainLooper()).post(() -> callback.onDirectionSuccess(direction));
    }

    /**
     * Haversine distance in metres.
     */
    private static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(h));
    }
}
