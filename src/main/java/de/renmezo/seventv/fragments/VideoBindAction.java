/*
 * Subscriber action used by refresh for the details load. It casts the emitted value to Video and
 * passes it to the fragment's showVideo, which starts playback.
 */
package de.renmezo.seventv.fragments;

import de.renmezo.seventv.model.Video;


final class VideoBindAction implements rx.functions.Action1 {
  private final VideoPlayerFragment owner;

  private VideoBindAction(VideoPlayerFragment owner) {
    this.owner = owner;
  }

  public static rx.functions.Action1 create(VideoPlayerFragment owner) {
    return new VideoBindAction(owner);
  }

  @Override
  public void call(Object video) {
    owner.showVideo((Video) video);
  }
}
