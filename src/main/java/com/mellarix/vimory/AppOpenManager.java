package com.mellarix.vimory;

/**
 * App-open ads. The ads SDK of this build (the stand-in in stubs/) has no app-open ad format and
 * delivers no ad, so nothing is requested or shown.
 */
public class AppOpenManager {

    public AppOpenManager(ThisApplication application) {
    }
}
