/*
 * Handles the read of the gift request named by the intent that opened the game. The request's
 * "data" string is parsed as JSON. When its "gift" field is 1, a daily life is added and the
 * sender's name is toasted through FacebookLogin.handler code 11. Any JSON failure, including a
 * missing "gift" or "from" field, leaves isGift false, so onGiftReceived runs only after a fully
 * parsed request.
 */
package com.solbelor.racingmoto;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.ranking.FacebookLogin;
import com.gaemlknktack.rakingmotk.R;

import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

class GiftCallback implements Request.Callback {
    
    final RacingMotoActivity activity;
    
    GiftCallback(RacingMotoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCompleted(Response response) {
        GraphObject graphObject = response.getGraphObject();
        boolean isGift = false;
        if ((graphObject != null) && (graphObject.getProperty("data") != null)) {
            try {
                // The "data" property holds the JSON text that sendGift stored, for example
                // {"gift":1}, so it is cast to String and parsed again.
                JSONObject customData = new JSONObject((String) graphObject
                        .getProperty("data"));
                int giftData = customData.getInt("gift");
                
                JSONObject fromObject = (JSONObject) graphObject
                                .getProperty("from");
                String fromName = fromObject.getString("name");
                String giftMessage = MessageFormat.format(
                                activity.getString(R.string.get_gift),
                                fromName);
                
                // Only the value 1 grants a life. Any other integer still sets isGift, but changes
                // nothing else.
                if (giftData == 1) {
                    GameManager.addDailyLife();
                    
                    FacebookLogin.toastMessage = giftMessage;
                    FacebookLogin.handler
                                    .sendEmptyMessage(11);
                }
                
                isGift = true;
            } catch (JSONException e) {
            }
        }
        
        if (isGift) {
            activity.onGiftReceived();
        }
    }
    
}
