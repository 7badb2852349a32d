/*
 * Converts a long amount between Kotlin DurationUnits by delegating to the matching
 * java.util.concurrent.TimeUnit conversion.
 */
package app.util.time

import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit
import trace.TraceLog

object DurationConverter {
  @JvmStatic fun convert(value: Long, from: DurationUnit, to: DurationUnit): Long { TraceLog.mark(""); return to.toTimeUnit().convert(value, from.toTimeUnit()).also{TraceLog.mark("")} } }
