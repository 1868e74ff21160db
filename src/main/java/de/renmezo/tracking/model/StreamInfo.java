/*
 * Holds the values of one loaded stream, which PlaybackTracker reads to choose listener callbacks
 * and to detect a changed stream. Content id, format and duration are fixed at construction.
 * Quality and stream URL can be changed later. Bitrate and segment count have no setters.
 */
package de.renmezo.tracking.model;

public class StreamInfo {
	private final String contentId;
	private int quality;
	private int bitrate;
	private int segmentCount = 0;
	private final String format;
	private final double durationSeconds;
	private String streamUrl;

	public StreamInfo(String contentId, int quality, int bitrate, int segmentCount, String format,
					  double durationSeconds, String streamUrl) {
		this.contentId = contentId;
		this.quality = quality;
		this.bitrate = bitrate;
		this.segmentCount = segmentCount;
		this.format = format;
		this.durationSeconds = durationSeconds;
		this.streamUrl = streamUrl;
	}

	public String getContentId() {
		return contentId;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}

	public int getQuality() {
		return quality;
	}

	/**
	 * Stores the id as decimal text, so 42 becomes "42".
	 */
	public void setStreamUrlFromId(int sourceId) {
		setStreamUrl(Integer.toString(sourceId));
	}

	public int getBitrate() {
		return bitrate;
	}

	public int getSegmentCount() {
		return segmentCount;
	}

	public String getFormat() {
		return format;
	}

	public double getDurationSeconds() {
		return durationSeconds;
	}

	public String getStreamUrl() {
		return streamUrl;
	}
}
