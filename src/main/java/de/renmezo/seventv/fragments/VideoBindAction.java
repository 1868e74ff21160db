package de.renmezo.seventv.fragments;

import de.renmezo.seventv.model.Video;

import java.lang.invoke.LambdaForm$Hidden;

final class VideoBindAction implements e.c.b_2 {
  private final VideoPlayerFragment owner;

  private VideoBindAction(VideoPlayerFragment owner) {
    this.owner = owner;
  }

  public static e.c.b_2 create(VideoPlayerFragment owner) {
    return new VideoBindAction(owner);
  }

  @Override
  @LambdaForm$Hidden
  public void call(Object video) {
    // Passes the loaded video to the fragment, which streams a copy and binds the details.
    owner.showVideo((Video) video);
  }
}
