package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player class: the engine sets currentActivity to its activity,
 * and AdvertModel reads it by reflection.
 */
public class UnityPlayer {
    /**
     * Nothing in this stub sets this; in Unity the player assigns its host activity.
     */
    public static Activity currentActivity;
}
