/*
 * Handles the reply to the friends' scores request by passing the reply's "data" array to
 * RankingManager.parseFriends. A missing graph object or inner JSON object skips parsing without
 * notice. A missing "data" key makes getJSONArray throw JSONException, which is printed and
 * dropped.
 */
package com.solbelor.racingmoto;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.solbelor.racingmoto.ranking.RankingManager;

import org.json.JSONArray;
import org.json.JSONException;

class FriendsCallback implements Request.Callback {
    
    final RacingMotoActivity activity;
    
    FriendsCallback(RacingMotoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCompleted(Response response) {
        GraphObject graphObject = response.getGraphObject();
        
        if (graphObject != null) {
            try {
                if (graphObject.getInnerJSONObject() != null) {
                    JSONArray array = graphObject.getInnerJSONObject().getJSONArray("data");
                    
                    if (array != null) {
                        RankingManager.parseFriends(array);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
}
