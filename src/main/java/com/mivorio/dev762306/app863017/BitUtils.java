/*
 * Tests whether bit 3 (value 8) is set in a flag word.
 */
package com.mivorio.dev762306.app863017;

public final class BitUtils
{
  public static boolean hasFlag(final int flags)
  {
    return (flags & 8) != 0;
  }
}
