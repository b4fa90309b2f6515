// Stand-in for Facebook Audience Network's AdError: the error each failed load reports.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
