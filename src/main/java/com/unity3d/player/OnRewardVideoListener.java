/*
 * Receives the result of one rewarded show; a showRewardVideo call made while no video is ready
 * produces no callback at all.
 */
package com.unity3d.player;

/**
 * Implemented by the game; showRewardVideo calls it when the rewarded video closes, with true only
 * when the ad granted its reward during that show.
 */
public interface OnRewardVideoListener {
    void RewardVideoBack(boolean b);
}
