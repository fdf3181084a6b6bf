package com.elvitro.adslib;

/**
 * Outcome of ElviTroTool.init. Both callbacks are empty defaults, so a caller overrides only what
 * it needs.
 */
public class ElviTroListener {

    /**
     * Gets the error from ConfigParser when the reply is refused, or the network error.
     */
    public void onSuccess() {
    }

    public void onFail(MosError error) {
    }
}
