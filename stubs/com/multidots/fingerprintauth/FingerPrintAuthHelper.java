// Stand-in for the fingerprint-auth library (not served): uses FingerprintManager.
package com.multidots.fingerprintauth;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

public class FingerPrintAuthHelper {

    private Context mContext;
    private FingerPrintAuthCallback mCallback;
    private CancellationSignal mSignal;

    public static FingerPrintAuthHelper getHelper(Context context, FingerPrintAuthCallback callback) {
        FingerPrintAuthHelper helper = new FingerPrintAuthHelper();
        helper.mContext = context;
        helper.mCallback = callback;
        return helper;
    }

    public void startAuth() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mCallback.onBelowMarshmallow();
            return;
        }
        FingerprintManager manager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        if (manager == null || !manager.isHardwareDetected()) {
            mCallback.onNoFingerPrintHardwareFound();
        } else if (!manager.hasEnrolledFingerprints()) {
            mCallback.onNoFingerPrintRegistered();
        } else {
            mSignal = new CancellationSignal();
            manager.authenticate(null, mSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    mCallback.onAuthSuccess(result.getCryptoObject());
                }

                @Override
                public void onAuthenticationFailed() {
                    // This stub sends a fixed code 0 and message and drops manager errors; the
                    // library passes its own error codes and forwards errors through onAuthFailed.
                    mCallback.onAuthFailed(0, "Not recognised");
                }
            }, null);
        }
    }

    public void stopAuth() {
        if (mSignal != null) {
            mSignal.cancel();
        }
    }
}
