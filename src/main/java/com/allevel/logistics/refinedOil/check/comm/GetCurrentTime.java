/*
 * Computes and checks token end times in epoch milliseconds, using System.currentTimeMillis.
 */
package com.allevel.logistics.refinedOil.check.comm;

/**
 * Token validity: the end time stored in UserManager is an absolute time in milliseconds.
 */
public class GetCurrentTime {

    /**
     * True while the stored end time lies in the future; an end time never stored reads as 0,
     * which counts as expired.
     */
    public static boolean isTime() {
        Long endTime = UserManager.getEndtime();
        return endTime != null && System.currentTimeMillis() < endTime;
    }

    /**
     * The end time of a token valid for expiresIn seconds from now.
     */
    public static Long getEndTime(int expiresIn) {
        // The 1000L makes this long arithmetic: expiresIn 7200 adds 7,200,000 ms, and even
        // 3,000,000 seconds cannot overflow the way an int product would.
        return System.currentTimeMillis() + expiresIn * 1000L;
    }
}
