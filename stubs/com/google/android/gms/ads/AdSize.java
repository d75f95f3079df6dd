// Stand-in for the mobile ads service: the banner sizes the game asks for.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
