package com.pelnelix.ventures.tools.encrypt;

public class TMEncryptBean {
    /**
     * When set, request bodies are sent Base64 encoded, as SystemUtil.decodeToString reads them.
     */
    public static boolean encrypt;
}
