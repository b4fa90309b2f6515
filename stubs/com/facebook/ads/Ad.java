// Stand-in for Facebook Audience Network's Ad: the common type of every ad.
package com.facebook.ads;

public interface Ad {
}
