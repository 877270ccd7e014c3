/*
 * Stand-in for the Facebook Android SDK 3.x com.facebook.Response (see Session): the answer to one
 * Request; no graph object when the request failed.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
    private final GraphObject graphObject;

    Response(GraphObject graphObject) {
        this.graphObject = graphObject;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }
}
