// Stand-in for the directions library, whose routing server cannot be had here: see GoogleDirection.
package com.akexorcist.googledirection.model;

import java.util.Collections;
import java.util.List;

public class Direction {
    private final List<Route> routeList;

    public Direction(Route route) {
        routeList = Collections.singletonList(route);
    }

    public String getStatus() {
        return "OK";
    }

    public boolean isOK() {
        return "OK".equals(getStatus());
    }

    public List<Route> getRouteList() {
        return routeList;
    }
}
