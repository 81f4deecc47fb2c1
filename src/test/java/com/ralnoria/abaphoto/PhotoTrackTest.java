/*
 * Checks that PhotoTrack keeps one entry per cell: adding (1,2) a second time removes its earlier
 * entry and appends it, so the list reads (3,4), (1,2).
 */
package com.ralnoria.abaphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PhotoTrackTest {

    @Test
    public void aCellAddedAgainMovesToTheEndInsteadOfPilingUp() {
        PhotoTrack photoTrack = new PhotoTrack(5);
        photoTrack.add(1, 2);
        photoTrack.add(3, 4);
        photoTrack.add(1, 2);
        assertEquals(2, photoTrack.track.size());
        assertArrayEquals(new int[]{3, 4}, photoTrack.track.get(0));
        assertArrayEquals(new int[]{1, 2}, photoTrack.track.get(1));
    }
}
