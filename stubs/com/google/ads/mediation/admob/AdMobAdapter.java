// Stand-in for Google's AdMobAdapter: the class that keys AdMob's network extras in an AdRequest.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
