/*
 * Stand-in for the Facebook Android SDK 3.x com.facebook.model.GraphObject (see
 * com.facebook.Session): a JSON object from the local account; getProperty gives the raw value.
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
    JSONObject getInnerJSONObject();

    Object getProperty(String name);

    final class Factory {
        public static GraphObject create(final JSONObject json) {
            return new GraphObject() {
                @Override
                public JSONObject getInnerJSONObject() {
                    return json;
                }

                @Override
                public Object getProperty(String name) {
                    return json.opt(name);
                }
            };
        }
    }
}
