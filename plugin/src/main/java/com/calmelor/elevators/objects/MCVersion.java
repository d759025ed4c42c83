package com.calmelor.elevators.objects;

/**
 * The server versions that have a version adapter, named by the version token of the server's
 * package, with their build heights and whether their chat takes hex colours.
 */
public enum MCVersion {
    v1_13_R2("V113R2NMS", false, 0, 256),
    v1_14_R1("V114R1NMS", false, 0, 256),
    v1_15_R1("V115R1NMS", false, 0, 256),
    v1_16_R1("V116R1NMS", true, 0, 256),
    v1_16_R3("V116R3NMS", true, 0, 256),
    v1_18_R1("V118R1NMS", true, -64, 320),
    v1_19_R1("V119R1NMS", true, -64, 320),
    v1_19_R2("V119R2NMS", true, -64, 320),
    UNSUPPORTED("UnsupportedNMS", false, 0, 256);

    private final String nmsKey;

    private final boolean supportsHex;

    private final int minHeight, maxHeight;

    MCVersion(String nmsKey, boolean supportsHex, int minHeight, int maxHeight) {
        this.nmsKey = nmsKey;
        this.supportsHex = supportsHex;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
    }

    /**
     * The version of the token ("v1_16_R3"), or UNSUPPORTED.
     */
    public static MCVersion findVersion(String token) {
        for (MCVersion version : values()) {
            if (version.name().equals(token)) return version;
        }
        return UNSUPPORTED;
    }

    public String getNMSKey() {
        return nmsKey;
    }

    public boolean doesSupportHex() {
        return supportsHex;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }
}
