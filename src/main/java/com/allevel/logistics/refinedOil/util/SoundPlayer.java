/*
 * Plays the device's default notification ringtone. The status only decides whether anything
 * plays; its value does not choose the sound.
 */
package com.allevel.logistics.refinedOil.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * Plays the alert sound when a waybill changes status (a departure or return, an order step).
 */
public class SoundPlayer {

    /**
     * Nothing plays for a null status.
     */
    public void playSound(Context context, String status) {
        if (status == null || context == null) {
            return;
        }
        // getRingtone can return null, for example when no default sound is set, and then nothing
        // plays.
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
