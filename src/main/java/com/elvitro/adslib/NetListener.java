package com.elvitro.adslib;

/**
 * Outcome of NetRequest.postRequest: the response body, or the status or local error code.
 */
public interface NetListener {
    void onSuccess(String result);

    /**
     * Carries an HTTP status such as 404, or a local code such as 900, 901 or 910.
     */
    void onFail(MosError error);
}
