// Stand-in for Play Games' status codes.
package com.google.android.gms.games;

public class GamesCallbackStatusCodes {
    public static final int OK = 0;
}
