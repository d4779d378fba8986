// Stand-in for the qq.e ad SDK's AdError (com.qq.e.comm.util), which no registry here serves. Only
// getErrorMsg, which SplashActivity logs when no ad came.
package com.qq.e.comm.util;

public class AdError {
    private final String errorMsg;

    public AdError(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
