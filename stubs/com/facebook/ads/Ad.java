/*
 * Stand-in for a Facebook Audience Network ad (an ad network that cannot be had here).
 */
package com.facebook.ads;

public interface Ad {
}
