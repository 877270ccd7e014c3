/*
 * Runs after a gift request has been deleted. It resets FacebookLogin.requestTarget to an empty
 * string whatever the response holds, error or not.
 */
package com.solbelor.racingmoto;

import com.facebook.Request;
import com.facebook.Response;
import com.solbelor.racingmoto.ranking.FacebookLogin;

class ClearPostCallback implements Request.Callback {
    
    final RacingMotoActivity activity;
    
    ClearPostCallback(RacingMotoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCompleted(Response response) {
        FacebookLogin.requestTarget = "";
    }
    
}
