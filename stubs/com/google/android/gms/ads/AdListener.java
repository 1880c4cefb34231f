// Stand-in for Google Mobile Ads' AdListener (not served here). N() is the "ad loaded" callback
// under the name its caller overrides; the stand-in never loads an ad, so it is never called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void N() {
    }
}
