// Stand-in for the directions library (com.akexorcist.googledirection), whose routing server
// cannot be had here. A request answers with status OK and one route whose legs run straight from
// point to point (from, each waypoint, to); a leg's distance is the great-circle distance in metres.
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.request.DirectionDestinationRequest;
import com.google.android.gms.maps.model.LatLng;

public class GoogleDirection {

    private GoogleDirection() {
    }

    public static GoogleDirection withServerKey(String serverKey) {
        return new GoogleDirection();
    }

    public DirectionDestinationRequest from(LatLng origin) {
        return new DirectionDestinationRequest(origin);
    }
}
