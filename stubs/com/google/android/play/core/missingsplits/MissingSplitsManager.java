// Stand-in for Play Core's MissingSplitsManager (not served by any registry here): the app is
// installed whole, so no split is missing and the app is never disabled.
package com.google.android.play.core.missingsplits;

public class MissingSplitsManager {
    public boolean disableAppIfMissingRequiredSplits() {
        return false;
    }
}
