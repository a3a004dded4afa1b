/*
 * Reads the signing certificates of this app's own installed package and turns each one into a
 * short hash string through hash(). It returns all of them in a list and logs each at debug level.
 * An unknown package or a missing SHA-256 algorithm yields fewer or no hashes, not an exception.
 */
package com.torremex.www.eatdelivery.regestration;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The 11-character hash that an SMS must end with for the SMS Retriever to hand it to this app:
 * the first 9 bytes of SHA-256 over "package signature", in Base64.
 */
public class AppSignatureHelper extends ContextWrapper {

    private static final String TAG = AppSignatureHelper.class.getSimpleName();

    public AppSignatureHelper(Context context) {
        super(context);
    }

    public ArrayList<String> getAppSignatures() {
        ArrayList<String> hashes = new ArrayList<>();
        try {
            // Asks the package manager about this app's own package, so the list reflects
            // whichever certificates signed the running build.
            Signature[] signatures = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null) {
                for (Signature signature : signatures) {
                    String hash = hash(getPackageName(), signature.toCharsString());
                    // A null hash means SHA-256 was unavailable; that signature is skipped rather
                    // than added as null.
                    if (hash != null) {
                        hashes.add(hash);
                        Log.d(TAG, "app signature hash: " + hash);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package not found", e);
        }
        // The list is empty when the package is not found or reports no signatures.
        return hashes;
    }

    static String hash(String packageName, String signature) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update((packageName + " " + signature).getBytes(StandardCharsets.UTF_8));
            // Nine bytes are 72 bits, which Base64 turns into exactly 12 characters with no
            // padding. The substring on the next line keeps the first 11 of them.
            byte[] truncated = Arrays.copyOfRange(digest.digest(), 0, 9);
            return Base64.encodeToString(truncated, Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
