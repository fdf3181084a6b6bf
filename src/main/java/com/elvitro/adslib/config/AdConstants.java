package com.elvitro.adslib.config;

/**
 * Names shared with the config server: the SDK sign, the position arrays and the ad unit types.
 */
public class AdConstants {
    /**
     * The sign ConfigParser registers the "gdt" section under.
     */
    public static final String GDT_SIGN = "gdt";

    /**
     * Position names as they appear as arrays in the config. The tests show the parser skipping
     * one that is missing.
     */
    public static final String POS_MAIN = "Main";
    public static final String POS_SECOND = "Second";
    public static final String POS_THIRD = "Third";
    public static final String POS_FOURTH = "Fourth";
    public static final String POS_FIFTH = "Fifth";
    public static final String POS_SIXTH = "Sixth";

    /**
     * The SDK splash (MosSplashAD), the native splash (MosNSplashAD) and the SDK splash inside the
     * native splash layout (MosTSplashAD).
     */
    public static final String TYPE_SPLASH = "splash";
    public static final String TYPE_NATIVE = "native";
    public static final String TYPE_TSPLASH = "tsplash";
}
