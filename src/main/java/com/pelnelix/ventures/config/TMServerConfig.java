package com.pelnelix.ventures.config;

public class TMServerConfig {
    /**
     * The server every request goes to, chosen by the splash (or TmDevkit before it).
     */
    public static String BASE_URL = "";
}
