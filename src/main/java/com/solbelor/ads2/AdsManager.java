/*
 * Fetches banner ads from a remote service and turns the JSON reply into an AdResponse. A single
 * shared instance is built from a default AdsConfig, whose settings seed an RpcClient.
 * refreshSettings can later switch the config to its Amazon URL and point the client at it.
 * loadBannerAds packs the device and app fields into a JSON object and posts it under the
 * "loadBannerads" method name. It requires "ads" and "percentage" in the reply, treats the message
 * and upgrade sections as optional, and wraps URI, I/O and JSON failures in AdApiException.
 */
package com.solbelor.ads2;

import com.solbelor.net.RequestSender;
import com.solbelor.ads.api.model.AdInfo;
import com.solbelor.ads.api.model.AdMessage;
import com.solbelor.ads.api.model.AdResponse;
import com.solbelor.ads.api.model.AdUpgrade;
import com.solbelor.ads.config.AdsConfig;
import com.solbelor.ads.exception.AdApiException;
import com.solbelor.net.rpc.RpcClient;

import java.io.IOException;
import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsManager {
	public static AdsManager instance = new AdsManager(new AdsConfig());

    protected AdsConfig settings;

    protected RequestSender requester;

    protected AdsManager(AdsConfig settings) {
        this.settings = settings;
        // If RpcClient construction throws URISyntaxException, the stack trace is printed and
        // requester is left null.
        try {
            requester = new RpcClient(this.settings);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public AdResponse loadBannerAds(String imei, String lan, String con,
                                    int os, String pname, String buildType, String imsi)
            throws AdApiException {
        try {
            JSONObject param = new JSONObject();
            param.put("imei", imei);
            param.put("lan", lan);
            param.put("con", con);
            param.put("os", os);
            param.put("pname", pname);
            param.put("buildType", buildType);
            param.put("imsi", imsi);
            String json = requester.postJson("loadBannerads", param.toString());
            JSONObject jsonObj = new JSONObject(json);
            // "ads" and "percentage" are required: a missing key throws JSONException, which the
            // outer catch turns into AdApiException.
            JSONArray adsArray = jsonObj.getJSONArray("ads");
            AdResponse body = new AdResponse();
            body.ads = AdInfo.parse(adsArray);
            body.percentage = jsonObj.getInt("percentage");
            try {
                body.message = AdMessage.parse(jsonObj
                        .getJSONObject("adMessage"));
            } catch (Exception e) {
                // the ad message is optional
            }
            // upgrade and paymentPackage share one try block. If adUpgrade parses but
            // paymentPackage is missing, upgrade stays set and paymentPackage does not. If
            // adUpgrade is missing, paymentPackage is never read.
            try {
                body.upgrade = AdUpgrade.parse(jsonObj.getJSONObject("adUpgrade"));
                body.paymentPackage = jsonObj.getString("paymentPackage");
            } catch (Exception e) {
                // the upgrade info is optional
            }
            return body;
        } catch (URISyntaxException e) {
            throw new AdApiException(e);
        } catch (IOException e) {
            throw new AdApiException(e);
        } catch (JSONException e) {
            throw new AdApiException(e);
        }
    }

    public void refreshSettings(boolean isAmazon) {
        // false changes nothing: it leaves both the config URL and the requester's base URL as
        // they are, so an earlier switch is not undone.
        if (isAmazon) {
            settings.useAmazonUrl();
            requester.setBaseUrl(settings.getUrl());
        }
    }
}
