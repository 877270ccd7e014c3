/*
 * Stand-in for the Facebook Android SDK 3.x com.facebook.Request (see Session): the Graph paths
 * the game asks for are answered from the local account of the session:
 * GET me, GET <appId>/scores, POST me/scores (score), GET and DELETE <gift request id>.
 * Anything else, or no open session, answers with an error (no graph object).
 */
package com.facebook;

import android.os.Bundle;
import android.util.Log;

import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    /** Runs the requests one after another and calls each callback on this thread. */
    public static List<Response> executeBatchAndWait(Request... requests) {
        List<Response> responses = new ArrayList<Response>();
        for (Request request : requests) {
            Response response = new Response(request.answer());
            Log.i("Facebook", request.httpMethod + " " + request.graphPath + " -> "
                    + (response.getGraphObject() == null ? "error" : response.getGraphObject().getInnerJSONObject()));
            responses.add(response);
            if (request.callback != null) {
                request.callback.onCompleted(response);
            }
        }
        return responses;
    }

    /**
     * The real Graph API client sends each request over the network. Here the answer is built from
     * the session's local account JSON, POST me/scores only changes that JSON, and any failure,
     * including no open session, gives a null graph object.
     */
    private GraphObject answer() {
        if (session == null || !session.isOpened()) {
            return null;
        }
        try {
            JSONObject account = session.account;
            JSONObject me = account.getJSONObject("me");
            if (httpMethod == HttpMethod.GET && graphPath.equals("me")) {
                JSONObject json = user(me);
                return GraphObject.Factory.create(json);
            }
            if (httpMethod == HttpMethod.GET && graphPath.equals(session.getApplicationId() + "/scores")) {
                JSONArray data = new JSONArray();
                data.put(new JSONObject().put("score", me.getInt("score")).put("user", user(me)));
                JSONArray friends = account.getJSONArray("friends");
                for (int i = 0; i < friends.length(); i++) {
                    JSONObject friend = friends.getJSONObject(i);
                    data.put(new JSONObject().put("score", friend.getInt("score")).put("user", user(friend)));
                }
                return GraphObject.Factory.create(new JSONObject().put("data", data));
            }
            if (httpMethod == HttpMethod.POST && graphPath.equals("me/scores")) {
                if (!session.getPermissions().contains("publish_actions")) {
                    return null;
                }
                me.put("score", Integer.parseInt(parameters.getString("score")));
                return GraphObject.Factory.create(new JSONObject().put("FACEBOOK_NON_JSON_RESULT", true));
            }
            JSONArray requests = account.getJSONArray("requests");
            for (int i = 0; i < requests.length(); i++) {
                JSONObject request = requests.getJSONObject(i);
                if (request.getString("id").equals(graphPath)) {
                    if (httpMethod == HttpMethod.DELETE) {
                        requests.remove(i);
                        return GraphObject.Factory.create(new JSONObject().put("FACEBOOK_NON_JSON_RESULT", true));
                    }
                    JSONObject from = friend(account, request.getString("from"));
                    return GraphObject.Factory.create(new JSONObject().put("id", graphPath)
                            .put("from", new JSONObject().put("id", from.getString("id")).put("name", from.getString("name")))
                            .put("data", request.getString("data")));
                }
            }
        } catch (Exception e) {
            Log.e("Facebook", "bad local account: " + e);
        }
        return null;
    }

    private JSONObject friend(JSONObject account, String id) throws Exception {
        JSONArray friends = account.getJSONArray("friends");
        for (int i = 0; i < friends.length(); i++) {
            if (friends.getJSONObject(i).getString("id").equals(id)) {
                return friends.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("unknown friend " + id);
    }

    /** id, name and picture.data {is_silhouette, url}; no picture file means the silhouette. */
    private JSONObject user(JSONObject person) throws Exception {
        String picture = person.optString("picture");
        JSONObject data = new JSONObject().put("is_silhouette", picture.isEmpty())
                .put("url", picture.isEmpty() ? "" : session.pictureUrl(picture));
        return new JSONObject().put("id", person.getString("id")).put("name", person.getString("name"))
                .put("picture", new JSONObject().put("data", data));
    }
}
