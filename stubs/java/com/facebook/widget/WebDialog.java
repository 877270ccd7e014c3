/*
 * Stand-in for the Facebook Android SDK 3.x com.facebook.widget.WebDialog (see
 * com.facebook.Session): no web page is shown; the player of the local account confirms the
 * dialog at once. A feed dialog answers a post_id, a requests dialog a request id and its
 * recipient; without an open session the dialog answers an error.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.Session;

/**
 * Completes the dialog at once inside show(), on the calling thread, with ids counted up from 3001
 * for the life of the process; the SDK's WebDialog is an Android Dialog that loads a Facebook page
 * and answers only when the player finishes there.
 */
public class WebDialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private static int lastId = 3000;

    private final String action;
    private final Session session;
    private final Bundle parameters;
    private final OnCompleteListener listener;

    WebDialog(String action, Session session, Bundle parameters, OnCompleteListener listener) {
        this.action = action;
        this.session = session;
        this.parameters = parameters;
        this.listener = listener;
    }

    public void show() {
        Log.i("Facebook", "dialog " + action + " " + parameters);
        if (listener == null) {
            return;
        }
        if (session == null || !session.isOpened()) {
            listener.onComplete(null, new FacebookException("session not open"));
            return;
        }
        Bundle values = new Bundle();
        if (action.equals("feed")) {
            values.putString("post_id", String.valueOf(++lastId));
        } else {
            values.putString("request", String.valueOf(++lastId));
            values.putString("to[0]", parameters.getString("to"));
        }
        listener.onComplete(values, null);
    }

    public static class Builder {
        private final String action;
        private final Session session;
        private final Bundle parameters;
        private OnCompleteListener listener;

        Builder(String action, Session session, Bundle parameters) {
            this.action = action;
            this.session = session;
            this.parameters = parameters;
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(action, session, parameters, listener);
        }
    }

    public static class FeedDialogBuilder extends Builder {
        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            super("feed", session, parameters);
        }
    }

    public static class RequestsDialogBuilder extends Builder {
        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            super("apprequests", session, parameters);
        }
    }
}
