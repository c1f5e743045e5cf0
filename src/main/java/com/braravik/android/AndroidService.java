/*
 * Static service hooks: invokeService does nothing and invokeServiceZ always returns false.
 */
package com.braravik.android;

public class AndroidService extends AndroidBaseService {

    public static void invokeService(final String serviceId) {
      //empty impl
    }
    
    public static boolean invokeServiceZ(final String serviceId) {
      //empty impl
        return false;
    }

}
