// Stand-in for the Facebook Audience Network SDK's CacheFlag.
package com.facebook.ads;

/**
 * Has only VIDEO; the SDK's CacheFlag also has other values, such as ALL.
 */
public enum CacheFlag {
    VIDEO
}
