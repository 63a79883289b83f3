package com.pelnelix.ventures.config;

public class TMConstant {
    /**
     * Resource id of the app's logo, set by the splash.
     */
    public static int logo;
}
