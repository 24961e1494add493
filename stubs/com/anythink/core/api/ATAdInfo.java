package com.anythink.core.api;

/**
 * Stand-in for the AnyThink ad SDK (not served by any registry here): the ad handed to callbacks.
 */
public class ATAdInfo {
}
