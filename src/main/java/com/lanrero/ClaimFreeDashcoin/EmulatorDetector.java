/*
 * Returns true when any build property (fingerprint, model, manufacturer, hardware, brand with
 * device, or product) matches an emulator marker; one match is enough.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.os.Build;

/**
 * Tells an emulator from a real device by the build facts that emulator images carry.
 */
public class EmulatorDetector {

    public static boolean isEmulator () {

        // The brand test needs both brand and device to match, and the product test puts the
        // literal first, so a null PRODUCT gives false instead of throwing.
        return Build.FINGERPRINT.startsWith ("generic")
                || Build.FINGERPRINT.startsWith ("unknown")
                || Build.MODEL.contains ("google_sdk")
                || Build.MODEL.contains ("Emulator")
                || Build.MODEL.contains ("Android SDK built for")
                || Build.MANUFACTURER.contains ("Genymotion")
                || Build.HARDWARE.equals ("goldfish")
                || Build.HARDWARE.equals ("ranchu")
                || (Build.BRAND.startsWith ("generic") && Build.DEVICE.startsWith ("generic"))
                || "google_sdk".equals (Build.PRODUCT);
    }
}
