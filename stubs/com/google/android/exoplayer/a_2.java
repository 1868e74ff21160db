// Stand-in for an ExoPlayer 1 exception class (obfuscated name kept as the code calls it): a
// playback error cause that the player wrapper ignores. The stand-in player never raises it.
package com.google.android.exoplayer;

import java.io.IOException;

public class a_2 extends IOException {
}
