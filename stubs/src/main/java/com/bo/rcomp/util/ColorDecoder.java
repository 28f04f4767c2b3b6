/*
 * Stand-in (not the original comparison utilities): a colour from its "#rrggbb" text, by
 * java.awt.Color.decode.
 */
package com.bo.rcomp.util;

import java.awt.Color;

public final class ColorDecoder
{
    private ColorDecoder()
    {
    }

    public static Color decodeRBG(String s)
    {
        return Color.decode(s);
    }
}
