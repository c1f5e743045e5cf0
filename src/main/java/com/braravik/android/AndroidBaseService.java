package com.braravik.android;

/**
 * Base of the channel service entry points; AndroidService holds them all.
 */
public class AndroidBaseService {
}
