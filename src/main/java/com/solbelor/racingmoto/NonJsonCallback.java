package com.solbelor.racingmoto;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.solbelor.racingmoto.ranking.FacebookLogin;

/**
 * Posts code 6 when the Graph response is flagged as a non-JSON result. A missing graph object
 * or flag counts as false.
 */
class NonJsonCallback implements Request.Callback {
    
    final RacingMotoActivity activity;
    
    NonJsonCallback(RacingMotoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCompleted(Response response) {
        GraphObject graphObject = response.getGraphObject();
        
        // result is true if this was a non-JSON response
        boolean result = graphObject != null ? Boolean.TRUE.equals(graphObject
                        .getProperty("FACEBOOK_NON_JSON_RESULT")) : false;
        if (result) {
            FacebookLogin.handler.sendEmptyMessage(6);
        }
    }
    
}
