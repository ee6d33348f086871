/*
 * Names four playback states: stopped, preparing, playing and paused.
 */
package com.mivorio.dev762306.app863017;

public final class PlaybackStates
{
  enum State
  {
    Stopped, Preparing, Playing, Paused
  }
}
