// Stand-in for the IMA SDK (Google Interactive Media Ads; no ad server here): the SDK polls the
// content's progress through this (the code implements it).
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
