/*
 * Tracks one playback session as a state machine and reports its stages to every TrackingListener.
 * Public event methods call changeState. changeState applies a move only when isValidTransition
 * allows it, stores the new state, then lets dispatchTransition pick listener callbacks from the
 * old and new states. onStreamLoaded keeps the current and previous StreamInfo that those
 * callbacks read. Progress goes to updateBufferLevel when the duration is known, or to
 * reportElapsedTime when the duration is -1.
 */
package de.renmezo.tracking.model;

import java.util.List;

public class PlaybackTracker {

	/**
	 * State codes stored in state. FINISHED, ABORTED and ERROR fall to the default branch of
	 * isValidTransition, so once one of them is reached no further transition is applied. ERROR
	 * also triggers no dispatch callbacks.
	 */
	private static final int READY = 0;

	private static final int REQUESTING_VAS = 1;

	private static final int VIDEO_READY = 2;

	private static final int PLAYBACK_STARTED = 3;

	private static final int AD_PLAYING = 4;

	private static final int AD_PAUSED = 5;

	private static final int VIDEO_PLAYING = 6;

	private static final int VIDEO_PAUSED = 7;

	private static final int FINISHED = 8;

	private static final int ABORTED = 9;

	private static final int ERROR = -1;

	/**
	 * While a transition started by onStreamLoaded is dispatched, this still holds the stream from
	 * the earlier call; it is reassigned only at the end of onStreamLoaded.
	 */
	private StreamInfo previousInfo;

	private StreamInfo currentInfo;

	/**
	 * Highest progress bucket already sent through onBitrate, in tens of percent from 0 to 90.
	 * Only larger buckets are sent.
	 */
	private int reportedBitrate;

	private String errorMessage;

	/**
	 * Set by onSeekStart so that the next progress update in VIDEO_PLAYING takes its bucket as the
	 * baseline without reporting it.
	 */
	private boolean resetPending;

	private WatchTimeCounter progressTracker;

	/**
	 * Set once by markReady and never cleared. It makes the VIDEO_READY to PLAYBACK_STARTED
	 * transition call onClose before onPause.
	 */
	private boolean ready = false;

	private boolean playbackStarted = false;

	private boolean streamChanged = false;

	private int state = READY;

	/**
	 * Stays -1 until markPlaybackStarted runs. While it is not positive, reportElapsedTime reports
	 * zero seconds.
	 */
	private long playStartTime = -1;

	private int lastReportedMinute;

	/**
	 * Divisor for the progress buckets. A value of -1 switches progress handling to wall-clock
	 * elapsed time.
	 */
	private int durationSeconds;

	private final TrackingListener[] listeners;

	/**
	 * Copies the list into an array, so listeners added to the list afterwards are never notified.
	 */
	public PlaybackTracker(int durationSeconds, List<TrackingListener> listeners) {
		this(durationSeconds, listeners.toArray(new TrackingListener[listeners.size()]));
	}

	public PlaybackTracker(int durationSeconds, TrackingListener... listeners) {
		this.reportedBitrate = 0;
		this.listeners = listeners;
		this.durationSeconds = durationSeconds;
		this.progressTracker = new WatchTimeCounter();
	}

	// Notifies the listeners about a state transition that has already been applied.
	private void dispatchTransition(int currentState, int newState) {
		switch (currentState) {
			case READY:
				switch (newState) {
					case REQUESTING_VAS:
						for (TrackingListener listener : this.listeners) {
							listener.onStart();
						}
						break;
				}
				break;
			case REQUESTING_VAS:
				switch (newState) {
					case VIDEO_READY:
						break;
					case ABORTED:
						for (TrackingListener listener : this.listeners) {
							listener.onEventDetail(this.errorMessage);
						}
						break;
				}

				break;
			case VIDEO_READY:
				switch (newState) {
					case PLAYBACK_STARTED:
						if (this.ready) {
							for (TrackingListener listener : this.listeners) {
								listener.onClose();
							}
						}

						for (TrackingListener listener : this.listeners) {
							listener.onPause();
						}
						break;
					case ABORTED:
						for (TrackingListener listener : this.listeners) {
							listener.onEventDetail(this.errorMessage);
						}
						break;
				}
				break;
			case AD_PAUSED:
				switch (newState) {
					case AD_PLAYING:
						for (TrackingListener listener : this.listeners) {
							listener.onReset();
						}
						break;
					case ABORTED:
						for (TrackingListener listener : this.listeners) {
							listener.onEventDetail(this.errorMessage);
						}
						break;
				}
				break;
			case PLAYBACK_STARTED:
				switch (newState) {
					case AD_PLAYING:
						// streamChanged was computed by onStreamLoaded just before this
						// transition. onComplete therefore fires only for the first stream, or
						// when the new stream differs in segment count or bitrate.
						if (this.streamChanged) {
							for (TrackingListener listener : this.listeners) {
								listener.onComplete();
							}
						}

						this.notifyStreamChanged(false);
						break;
					case VIDEO_PLAYING:
						this.markPlaybackStarted();
						break;
					case ABORTED:
						for (TrackingListener listener : this.listeners) {
							listener.onEventDetail(this.errorMessage);
						}
						break;
				}
				break;
			case AD_PLAYING:
				switch (newState) {
					case AD_PLAYING:
						// Loading another stream while in AD_PLAYING re-enters the same state.
						// pauseTracking true makes notifyStreamChanged send onMetric for the
						// previous stream first.
						this.notifyStreamChanged(true);
						break;
					case AD_PAUSED:
						for (TrackingListener listener : this.listeners) {
							listener.onRelease();
						}
						break;
					case VIDEO_PLAYING:
						// A quality of 6 sends onWarning with the stream URL. Bitrate 1 or 2 sends
						// each listener onMetric for the previous stream, followed by onSkip or
						// onDuration respectively. Other values send neither.
						switch (this.currentInfo.getQuality()) {
							case 6:
								for (TrackingListener listener : this.listeners) {
									listener.onWarning(this.currentInfo.getStreamUrl());
								}
								break;
						}

						switch (this.currentInfo.getBitrate()) {
							case 1:
								for (TrackingListener listener : this.listeners) {
									listener.onMetric(this.previousInfo.getFormat(), this.previousInfo.getContentId(), this.previousInfo.getDurationSeconds());
									listener.onSkip();
								}
								break;
							case 2:
								for (TrackingListener listener : this.listeners) {
									listener.onMetric(this.previousInfo.getFormat(), this.previousInfo.getContentId(), this.previousInfo.getDurationSeconds());
									listener.onDuration(this.currentInfo.getSegmentCount());
								}
								break;
						}

						this.markPlaybackStarted();
						break;
					case FINISHED:
						if (this.currentInfo.getQuality() == 6) {
							for (TrackingListener listener : this.listeners) {
								listener.onWarning(this.currentInfo.getStreamUrl());
							}
						}

						if (this.currentInfo.getBitrate() == 3) {
							for (TrackingListener listener : this.listeners) {
								listener.onMetric(this.previousInfo.getFormat(), this.previousInfo.getContentId(), this.previousInfo.getDurationSeconds());
								listener.onAdStart();
							}
						}

						for (TrackingListener listener : this.listeners) {
							listener.onAdPause();
						}
						break;
					case ABORTED:
						for (TrackingListener listener : this.listeners) {
							listener.onEventDetail(this.errorMessage);
						}
						break;
				}
				break;
			case VIDEO_PLAYING:
				switch (newState) {
					case AD_PLAYING:
						if (this.streamChanged) {
							// Runs only when the reloaded stream differs. Bitrate 2 reports the
							// segment count through onPosition. Bitrate 3 sends onAdEnd to all
							// listeners and then onBuffering to all.
							switch (this.currentInfo.getBitrate()) {
								case 2:
									for (TrackingListener listener : this.listeners) {
										listener.onPosition(this.currentInfo.getSegmentCount());
									}
									break;
								case 3:
									for (TrackingListener listener : this.listeners) {
										listener.onAdEnd();
									}

									for (TrackingListener listener : this.listeners) {
										listener.onBuffering();
									}
									break;
							}
						}

						this.notifyStreamChanged(false);
						break;
					case VIDEO_PAUSED:
						for (TrackingListener listener : this.listeners) {
							listener.onAdComplete();
						}
						break;
					case FINISHED:
						for (TrackingListener listener : this.listeners) {
							listener.onAdEnd();
							listener.onAdPause();
						}
						break;
					case ABORTED:
						for (TrackingListener listener : this.listeners) {
							listener.onEventDetail(this.errorMessage);
						}
						break;
				}
				break;
			case VIDEO_PAUSED:
				switch (newState) {
					case VIDEO_PLAYING:
						for (TrackingListener listener : this.listeners) {
							listener.onLive();
						}
						break;
					case ABORTED:
						for (TrackingListener listener : this.listeners) {
							listener.onEventDetail(this.errorMessage);
						}
						break;
				}
				break;
		}
	}

	/**
	 * In VIDEO_PLAYING the played fraction is bucketed down to tens of percent, and each new
	 * higher bucket is sent once. In AD_PLAYING, positions for which checkMilestone returns true
	 * go out through onLoad. Watch time goes to onSeekPosition in every state.
	 */
	private void updateBufferLevel(int playPosition) {
		this.progressTracker.updatePosition(playPosition);
		int bitrate = 0;
		if (this.state == VIDEO_PLAYING) {
			// Example: position 45 of 100 seconds gives 0.45, which is bucket 40. Exactly 0.9
			// gives 80 because every bound is strict. Below 0.1 the bucket stays 0.
			double position = (double)playPosition / this.durationSeconds;
			if (position > 0.9D) {
				bitrate = 90;
			} else if (position > 0.8D) {
				bitrate = 80;
			} else if (position > 0.7D) {
				bitrate = 70;
			} else if (position > 0.6D) {
				bitrate = 60;
			} else if (position > 0.5D) {
				bitrate = 50;
			} else if (position > 0.4D) {
				bitrate = 40;
			} else if (position > 0.3D) {
				bitrate = 30;
			} else if (position > 0.2D) {
				bitrate = 20;
			} else if (position > 0.1D) {
				bitrate = 10;
			}

			// After a seek the current bucket becomes the baseline. Jumping from 15% to 75%
			// therefore sends no onBitrate for buckets 20 to 70.
			if (this.resetPending) {
				this.reportedBitrate = bitrate;
				this.resetPending = false;
			}

			if (bitrate > this.reportedBitrate) {
				for (TrackingListener listener : this.listeners) {
					listener.onBitrate(bitrate);
				}
				this.reportedBitrate = bitrate;
			}

			for (TrackingListener listener : this.listeners) {
				listener.onVolume(this.progressTracker.getLastPosition());
			}
		} else if (this.state == AD_PLAYING && this.progressTracker.checkMilestone(playPosition)) {
			for (TrackingListener listener : this.listeners) {
				listener.onLoad(playPosition);
			}
		}

		for (TrackingListener listener : this.listeners) {
			listener.onSeekPosition(progressTracker.getWatchTime());
		}
	}

	/**
	 * Unless the current quality is 6, each listener receives onDetailedMetric for the current
	 * stream. With pauseTracking it first receives onMetric for previousInfo, which must then be
	 * non-null.
	 */
	private void notifyStreamChanged(boolean pauseTracking) {
		if (this.currentInfo.getQuality() != 6) {
			for (TrackingListener listener : this.listeners) {
				if (pauseTracking) {
					listener.onMetric(this.previousInfo.getFormat(), this.previousInfo.getContentId(), this.previousInfo.getDurationSeconds());
				}

				listener.onDetailedMetric(this.currentInfo.getFormat(), this.currentInfo.getContentId(), this.currentInfo.getBitrate(), this.currentInfo.getDurationSeconds());
			}
		}
	}

	// Only transitions listed here are applied; all others are ignored.
	private boolean isValidTransition(int fromState, int toState) {
		// AD_PLAYING, VIDEO_PLAYING and VIDEO_PAUSED may move to themselves, but only AD_PLAYING
		// has dispatch work for that self-transition.
		boolean valid = false;
		switch (fromState) {
			case READY:
				switch (toState) {
					case REQUESTING_VAS:
						valid = true;
				}

				break;
			case REQUESTING_VAS:
				switch (toState) {
					case VIDEO_READY:
					case ERROR:
					case ABORTED:
						valid = true;
				}

				break;
			case VIDEO_READY:
				switch (toState) {
					case PLAYBACK_STARTED:
					case ERROR:
					case ABORTED:
						valid = true;
				}

				break;
			case PLAYBACK_STARTED:
				switch (toState) {
					case AD_PLAYING:
					case VIDEO_PLAYING:
					case ERROR:
					case ABORTED:
						valid = true;
				}

				break;
			case AD_PLAYING:
				switch (toState) {
					case AD_PLAYING:
					case AD_PAUSED:
					case VIDEO_PLAYING:
					case FINISHED:
					case ERROR:
					case ABORTED:
						valid = true;
				}

				break;
			case AD_PAUSED:
				switch (toState) {
					case AD_PLAYING:
					case ERROR:
					case ABORTED:
						valid = true;
				}

				break;
			case VIDEO_PLAYING:
				switch (toState) {
					case AD_PLAYING:
					case VIDEO_PLAYING:
					case VIDEO_PAUSED:
					case FINISHED:
					case ERROR:
					case ABORTED:
						valid = true;
				}

				break;
			case VIDEO_PAUSED:
				switch (toState) {
					case VIDEO_PLAYING:
					case VIDEO_PAUSED:
					case ERROR:
					case ABORTED:
						valid = true;
				}

				break;
			default:
				valid = false;
		}

		return valid;
	}

	/**
	 * The state is stored before dispatch runs. A rejected move neither logs nor notifies.
	 */
	private void changeState(int toState) {
		int fromState = this.state;
		if (this.isValidTransition(fromState, toState)) {
			this.logStateChange(toState);
			this.state = toState;
			this.dispatchTransition(fromState, toState);
		}

	}

	private void logStateChange(int newState) {
		System.out.println("Changing state to " + this.stateName(newState));
	}

	private String stateName(int state) {
		String stateName;
		switch (state) {
			case READY:
				stateName = "READY";
				break;
			case REQUESTING_VAS:
				stateName = "REQUESTING_VAS";
				break;
			case VIDEO_READY:
				stateName = "VIDEO_READY";
				break;
			case PLAYBACK_STARTED:
				stateName = "PLAYBACK_STARTED";
				break;
			case AD_PLAYING:
				stateName = "AD_PLAYING";
				break;
			case AD_PAUSED:
				stateName = "AD_PAUSED";
				break;
			case VIDEO_PLAYING:
				stateName = "VIDEO_PLAYING";
				break;
			case VIDEO_PAUSED:
				stateName = "VIDEO_PAUSED";
				break;
			case FINISHED:
				stateName = "FINISHED";
				break;
			case ABORTED:
				stateName = "ABORTED";
				break;
			case ERROR:
				stateName = "ERROR";
				break;
			default:
				stateName = "READY";
		}

		return stateName;
	}

	private void reportElapsedTime() {
		long timePassed = 0L;
		if (this.playStartTime > 0L) {
			timePassed = System.currentTimeMillis() - this.playStartTime;
		}

		int positionSeconds = (int)(timePassed / 1000L);
		for (TrackingListener listener : this.listeners) {
			listener.onSeekPosition(positionSeconds);
		}

		if (this.state == VIDEO_PLAYING) {
			int minutesPlayed = positionSeconds / 60;
			// && binds tighter than ||. In the first five minutes each new minute fires; after
			// that a report fires only once five minutes have passed since the last one. Example
			// from 0: minutes 1 to 5 each fire, 6 to 9 do not, and 10 fires. A first call at
			// minute 12 also fires and moves the next threshold to 17.
			if (minutesPlayed <= 5 && minutesPlayed > this.lastReportedMinute || minutesPlayed >= this.lastReportedMinute + 5) {
				for (TrackingListener listener : this.listeners) {
					listener.onAdSkip();
				}
				this.lastReportedMinute = minutesPlayed;
			}

			for (TrackingListener listener : this.listeners) {
				listener.onVolume(positionSeconds);
			}
		}
	}

	/**
	 * Called on entry into VIDEO_PLAYING from PLAYBACK_STARTED or AD_PLAYING. Only the first call
	 * records the start time and sends onResume.
	 */
	private void markPlaybackStarted() {
		if (!this.playbackStarted) {
			this.playStartTime = System.currentTimeMillis();
			this.playbackStarted = true;

			for (TrackingListener listener : this.listeners) {
				listener.onResume();
			}
		}

	}

	public void onRequestingVas() {
		this.changeState(REQUESTING_VAS);
	}

	public void onPlaybackProgress(int playPosition) {
		// A duration of -1 means time since playback start is reported and playPosition is
		// ignored.
		if (this.durationSeconds == -1) {
			this.reportElapsedTime();
		} else {
			this.updateBufferLevel(playPosition);
		}
	}

	public void notifyStreamInfo(StreamInfo streamInfo) {
		for (TrackingListener listener : this.listeners) {
			listener.onTimedMetric(streamInfo.getFormat(), streamInfo.getContentId(), streamInfo.getDurationSeconds());
		}
	}

	public void notifyMessage(String message) {
		for (TrackingListener listener : this.listeners) {
			listener.onEvent(message);
		}
	}

	public void onConnectionChanged(boolean hasConnection) {
		// The session is aborted either way; the flag only chooses the message passed on through
		// onEventDetail.
		this.abort(hasConnection ? "Connection Change" : "dispose");
	}

	public void onVideoReady() {
		this.changeState(VIDEO_READY);
	}

	/**
	 * The PLAYBACK_STARTED step applies only from VIDEO_READY; from AD_PLAYING or VIDEO_PLAYING it
	 * is ignored, and the AD_PLAYING step runs from those states. streamChanged must be computed
	 * before currentInfo is replaced. currentInfo must be set before the AD_PLAYING step, whose
	 * dispatch reads it. previousInfo is updated last so that dispatch still sees the prior
	 * stream.
	 */
	public void onStreamLoaded(StreamInfo streamInfo) {
		this.changeState(PLAYBACK_STARTED);
		this.streamChanged = this.currentInfo == null || this.currentInfo.getSegmentCount() != streamInfo.getSegmentCount() || this.currentInfo.getBitrate() != streamInfo.getBitrate();
		this.currentInfo = streamInfo;
		// Quality 6 skips the AD_PLAYING step, so the state stays wherever the first step left it.
		if (streamInfo.getQuality() != 6) {
			this.changeState(AD_PLAYING);
		}

		this.previousInfo = streamInfo;
	}

	public void notifyStatus(String status) {
		for (TrackingListener listener : this.listeners) {
			listener.onMessage(status);
		}
	}

	public void markReady() {
		this.ready = true;
	}

	public void notifyMetadata(String metadata) {
		for (TrackingListener listener : this.listeners) {
			listener.onPlayerInfo(metadata);
		}
	}

	public void onVideoPlaying() {
		// From VIDEO_READY this passes through PLAYBACK_STARTED. From AD_PLAYING or VIDEO_PAUSED
		// the first step is ignored and only the second applies.
		this.changeState(PLAYBACK_STARTED);
		this.changeState(VIDEO_PLAYING);
	}

	public void onError(String errorMessage) {
		this.abort(errorMessage);
	}

	public void onVideoPaused() {
		this.changeState(VIDEO_PAUSED);
	}

	public void abort(String message) {
		// The message is stored even when ABORTED is not a valid move, for example from READY or a
		// terminal state.
		this.errorMessage = message;
		this.changeState(ABORTED);
	}

	public void onAdPaused() {
		this.changeState(AD_PAUSED);
	}

	public void onAdResumed() {
		// The guard stops AD_PLAYING and VIDEO_PLAYING, which may also move to AD_PLAYING, from
		// sending stream notifications again.
		if (this.state == AD_PAUSED) {
			this.changeState(AD_PLAYING);
		}

	}

	public void onFinished() {
		this.changeState(FINISHED);
	}

	public void onFailed() {
		this.changeState(ERROR);
	}

	public void onSeekStart() {
		// Applies only during video playback or pause. Listeners get onAdResume, the watch-time
		// counter is reset, and the next progress bucket becomes the new baseline.
		if (this.state == VIDEO_PLAYING || this.state == VIDEO_PAUSED) {
			this.resetPending = true;

			for (TrackingListener listener : this.listeners) {
				listener.onAdResume();
			}

			this.progressTracker.reset();
		}
	}
}
