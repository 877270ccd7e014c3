package com.solbelor.racingmoto;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.solbelor.racingmoto.ranking.FacebookLogin;
import com.solbelor.racingmoto.ranking.RankingManager;
import com.solbelor.util.ActionCallback;
import com.solbelor.util.preference.PreferenceStore;
import com.gaemlknktack.rakingmotk.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileCallback implements Request.Callback {
    
    final RacingMotoActivity activity;
    
    ProfileCallback(RacingMotoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCompleted(Response response) {
        // Hides the progress dialog first, whatever the outcome.
        FacebookLogin.messageHandler.sendEmptyMessage(10);
        
        GraphObject graphObject = null;
        
        if (response.getGraphObject() != null) {
            graphObject = response.getGraphObject();
        }
        
        if (graphObject != null) {
			// A non-empty id stores the name and, unless the picture is the default silhouette,
			// its URL and cache path. It then persists the profile, posts 6 and returns.
			String id = graphObject.getProperty("id").toString();
			if (id != null && !id.equals("")) {
				FacebookLogin.profile.id = id;
				FacebookLogin.profile.name = graphObject.getProperty("name").toString();
				JSONObject picture = (JSONObject) graphObject
						.getProperty("picture");
				
				if (picture != null) {
					try {
						JSONObject data = picture.getJSONObject("data");
						if(data!=null){
							boolean is_silhouette=data.getBoolean("is_silhouette");
							if(!is_silhouette){
								FacebookLogin.profile.pictureUrl=data.getString("url");
								FacebookLogin.profile.picturePath=RankingManager.cachePathFor(FacebookLogin.profile.pictureUrl);
								PreferenceStore.putString(
                                        activity.getApplicationContext(), FacebookLogin.keyUserPicture, FacebookLogin.profile.picturePath);
								new Thread(new Runnable() {									
									@Override
									public void run() {
										 try {
			                                    ActionCallback.download(FacebookLogin.profile.pictureUrl,FacebookLogin.profile.picturePath, false);
			                                } catch (IOException e) {
			                                    e.printStackTrace();
			                                }
										
									}
								});
							}
						}
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
                PreferenceStore.putString(activity.getApplicationContext(), FacebookLogin.keyUserId,
                        FacebookLogin.profile.id);
                PreferenceStore.putString(activity.getApplicationContext(), FacebookLogin.keyUserName,
                        FacebookLogin.profile.name);
				FacebookLogin.messageHandler.sendEmptyMessage(6);
				return;
			}
		}
        
        // Reached when no usable profile came back. The failure toast is shown only when
        // requestCount is 0.
        if (FacebookLogin.requestCount == 0) {
            FacebookLogin.loggedIn = false;
            FacebookLogin.toastMessage = activity.getString(R.string.facebook_login_failed);
            FacebookLogin.messageHandler.sendEmptyMessage(11);
        }
    }
    
}
