// Stand-in for ExoPlayer 1's BehindLiveWindowException: a live stream's position has fallen out of
// the window the server still offers; a playback error cause that the player wrapper ignores. The
// stand-in player never raises it.
package com.google.android.exoplayer;

import java.io.IOException;

public class BehindLiveWindowException extends IOException {
}
