package app.timeline;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;

import com.google.android.exoplayer2.util.Assertions;
import trace.TraceLog;

public final class SinglePeriodTimeline extends Timeline {
  public static final Object PLACEHOLDER_UID = new Object();
  public static final MediaItem PLACEHOLDER_MEDIA_ITEM =
      new MediaItem.Builder().setMediaId("").setUri(Uri.EMPTY).build();

  public final long presentationStartTimeMs;
  public final long windowStartTimeMs;
  public final long elapsedRealtimeEpochOffsetMs;
  public final long periodDurationUs;
  public final long windowDurationUs;
  public final long positionInFirstPeriodUs;
  public final long defaultPositionUs;
  public final boolean isSeekable;
  public final boolean isDynamic;
  /** Whether the default position is kept from being projected forward. */
  public final boolean isPlaceholder;
  public final Object manifest;
  public final MediaItem mediaItem;
  public final MediaItem.LiveConfiguration liveConfiguration;

  /**
   * Creates a timeline with one period whose duration equals the window's.
   *
   * @param durationUs The duration of the period and the window, in microseconds.
   * @param isSeekable Whether the window is seekable.
   * @param isDynamic Whether the timeline is dynamic.
   * @param useLiveConfiguration Whether to take the live configuration from the media item.
   * @param manifest The manifest which contains the period, null if not available.
   * @param mediaItem The media item.
   */
  public SinglePeriodTimeline(
      long durationUs,
      boolean isSeekable,
      boolean isDynamic,
      boolean useLiveConfiguration,
      Object manifest,
      MediaItem mediaItem) {
    this(durationUs, durationUs, 0, 0, isSeekable, isDynamic, useLiveConfiguration, manifest, mediaItem);
  }

  /**
   * Creates a timeline with one period and one window within it, without known start times.
   *
   * @param periodDurationUs The duration of the period, in microseconds.
   * @param windowDurationUs The duration of the window, in microseconds.
   * @param positionInFirstPeriodUs The position of the start of the window in the period,
   *     in microseconds.
   * @param defaultPositionUs The default position relative to the start of the window at which to
   *     begin playback, in microseconds.
   * @param isSeekable Whether seeking is supported within the window.
   * @param isDynamic Whether the window may change when the timeline is updated.
   * @param useLiveConfiguration Whether to take the live configuration from the media item.
   * @param manifest The manifest, null if not applicable.
   * @param mediaItem The media item.
   */
  public SinglePeriodTimeline(
      long periodDurationUs,
      long windowDurationUs,
      long positionInFirstPeriodUs,
      long defaultPositionUs,
      boolean isSeekable,
      boolean isDynamic,
      boolean useLiveConfiguration,
      Object manifest,
      MediaItem mediaItem) {
    this(
        /* presentationStartTimeMs= */ C.TIME_UNSET,
        /* windowStartTimeMs= */ C.TIME_UNSET,
        /* elapsedRealtimeEpochOffsetMs= */ C.TIME_UNSET,
        periodDurationUs,
        windowDurationUs,
        positionInFirstPeriodUs,
        defaultPositionUs,
        isSeekable,
        isDynamic,
        /* isPlaceholder= */ false,
        manifest,
        mediaItem,
        useLiveConfiguration ? mediaItem.liveConfiguration : null);
  }

  /**
   * Creates a timeline with one period and one window within it.
   *
   * @param presentationStartTimeMs The start time of the presentation, in milliseconds.
   * @param windowStartTimeMs The window's start time, in milliseconds.
   * @param elapsedRealtimeEpochOffsetMs The offset between elapsed realtime and epoch time, in
   *     milliseconds.
   * @param periodDurationUs The duration of the period, in microseconds.
   * @param windowDurationUs The duration of the window, in microseconds.
   * @param positionInFirstPeriodUs The position of the start of the window in the period,
   *     in microseconds.
   * @param defaultPositionUs The default position relative to the start of the window at which to
   *     begin playback, in microseconds.
   * @param isSeekable Whether seeking is supported within the window.
   * @param isDynamic Whether the window may change when the timeline is updated.
   * @param isPlaceholder Whether the default position is kept from being projected forward.
   * @param manifest The manifest, null if not applicable.
   * @param mediaItem The media item this timeline belongs to.
   * @param liveConfiguration The media's live configuration, or null.
   */
  public SinglePeriodTimeline(
      long presentationStartTimeMs,
      long windowStartTimeMs,
      long elapsedRealtimeEpochOffsetMs,
      long periodDurationUs,
      long windowDurationUs,
      long positionInFirstPeriodUs,
      long defaultPositionUs,
      boolean isSeekable,
      boolean isDynamic,
      boolean isPlaceholder,
      Object manifest,
      MediaItem mediaItem,
      MediaItem.LiveConfiguration liveConfiguration) {
    this.presentationStartTimeMs = presentationStartTimeMs;
    this.windowStartTimeMs = windowStartTimeMs;
    this.elapsedRealtimeEpochOffsetMs = elapsedRealtimeEpochOffsetMs;
    this.periodDurationUs = periodDurationUs;
    this.windowDurationUs = windowDurationUs;
    this.positionInFirstPeriodUs = positionInFirstPeriodUs;
    this.defaultPositionUs = defaultPositionUs;
    this.isSeekable = isSeekable;
    this.isDynamic = isDynamic;
    this.isPlaceholder = isPlaceholder;
    this.manifest = manifest;
    this.mediaItem = Assertions.checkNotNull(mediaItem);
    this.liveConfiguration = liveConfiguration;
  }

  @Override
  public int getWindowCount() {
    TraceLog.note("");
    TraceLog.mark("");
    return 1;
  }

  @Override
  public Window getWindow(
      int windowIndex, Window window, long defaultPositionProjectionUs) {
    TraceLog.note("");
    Assertions.checkIndex(windowIndex, 0, 1);
    long windowDefaultStartPositionUs = defaultPositionUs;
    if (isDynamic && !isPlaceholder && defaultPositionProjectionUs != 0) {
      if (windowDurationUs == C.TIME_UNSET) {
        windowDefaultStartPositionUs = C.TIME_UNSET;
      } else {
        windowDefaultStartPositionUs += defaultPositionProjectionUs;
        if (windowDefaultStartPositionUs > windowDurationUs) {
          windowDefaultStartPositionUs = C.TIME_UNSET;
        }
      }
    }
    return window.set(
        Window.SINGLE_WINDOW_UID,
        mediaItem,
        manifest,
        presentationStartTimeMs,
        windowStartTimeMs,
        elapsedRealtimeEpochOffsetMs,
        isSeekable,
        isDynamic,
        liveConfiguration,
        /* defaultPositionUs= */ windowDefaultStartPositionUs,
        windowDurationUs,
        /* firstPeriodIndex= */ 0,
        /* lastPeriodIndex= */ 0,
        positionInFirstPeriodUs);
  }

  @Override
  public int getPeriodCount() {
    return 1;
  }

  @Override
  public Period getPeriod(
      int periodIndex, Period period, boolean setIds) {
    TraceLog.note("");
    Assertions.checkIndex(periodIndex, 0, 1);
    Object id = setIds ? PLACEHOLDER_UID : null;
    Period result = period.set(null, id, 0, periodDurationUs, -positionInFirstPeriodUs);
    TraceLog.note("");
    return result;
  }

  @Override
  public int getIndexOfPeriod(Object uid) {
    TraceLog.tag("");
    TraceLog.note("");
    return PLACEHOLDER_UID.equals(uid) ? 0 : -1;
  }

  @Override
  public Object getUidOfPeriod(int periodIndex) {
    Assertions.checkIndex(periodIndex, 0, 1);
    return PLACEHOLDER_UID;
  }
}
