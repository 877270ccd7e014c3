/*
 * Wraps one Graph request so the activity's single-thread executor can run it. run blocks its
 * thread until the request's response is back.
 */
package com.solbelor.racingmoto;

import com.facebook.Request;

class BatchRunnable implements Runnable {
    
    final RacingMotoActivity activity;
    private final Request request;
    
    BatchRunnable(RacingMotoActivity activity, Request request) {
        this.activity = activity;
        this.request = request;
    }
    
    @Override
    public void run() {
        Request.executeBatchAndWait(request);
    }
}
