// A small stand-in for the Google Mobile Ads banner view, which can't be had here. The app only
// declares fields of this type and never shows ads.
package com.google.android.gms.ads;

public class AdView {
}
