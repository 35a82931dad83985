package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's DeviceControl, which no package registry serves. The handset's
 * backlight is a device the emulator does not have, so setting it does nothing here.
 */
public class DeviceControl {

    public static void setLights(int light, int level) {
    }
}
