/*
 * Checks humanReadableByteCount in binary (1024, KiB) and SI (1000, kB) steps, staying in plain
 * bytes below one unit.
 */
package com.sylanex.videoplayer2017.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class utilityTest {

    @Test
    public void byteCountsStayInBytesBelowOneUnitThenStepBySiOrBinaryUnits() {
        assertEquals("1023 B", utility.humanReadableByteCount(1023, false));
        assertEquals("1.0 KiB", utility.humanReadableByteCount(1024, false));
        assertEquals("999 B", utility.humanReadableByteCount(999, true));
        assertEquals("1.0 kB", utility.humanReadableByteCount(1000, true));
        assertEquals("1.0 MiB", utility.humanReadableByteCount(1024 * 1024, false));
        assertEquals("1.5 GB", utility.humanReadableByteCount(1500000000L, true));
        // The largest long still gives 8.0 EiB, just under 2^63 bytes.
        assertEquals("8.0 EiB", utility.humanReadableByteCount(Long.MAX_VALUE, false));
    }
}
