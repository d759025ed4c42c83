/*
 * Checks that MCVersion.findVersion maps each listed server version token to its adapter key, and
 * returns UNSUPPORTED for any other token.
 */
package com.calmelor.elevators.objects;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MCVersionTest {

    @Test
    public void eachVersionTokenPicksItsAdapterAndOthersAreUnsupported() {
        String[][] adapters = {{"v1_13_R2", "V113R2NMS"}, {"v1_14_R1", "V114R1NMS"}, {"v1_15_R1", "V115R1NMS"},
                {"v1_16_R1", "V116R1NMS"}, {"v1_16_R3", "V116R3NMS"}, {"v1_18_R1", "V118R1NMS"},
                {"v1_19_R1", "V119R1NMS"}, {"v1_19_R2", "V119R2NMS"}};
        for (String[] adapter : adapters) {
            assertEquals(adapter[1], MCVersion.findVersion(adapter[0]).getNMSKey());
        }
        // v1_17_R1 lies between listed tokens v1_16_R3 and v1_18_R1, yet still yields UNSUPPORTED,
        // so lookup does not fill gaps between listed tokens.
        assertEquals(MCVersion.UNSUPPORTED, MCVersion.findVersion("v1_17_R1"));
        assertEquals(MCVersion.UNSUPPORTED, MCVersion.findVersion("standin"));
        // UNSUPPORTED has an adapter key of its own rather than none.
        assertEquals("UnsupportedNMS", MCVersion.UNSUPPORTED.getNMSKey());
    }
}
