/*
 * Mutable holder for a height and a width, both public and defaulting to 0.
 */
package com.sylanex.videoplayer2017.Utils;

public class Size {

    public int height;
    public int width;

}
