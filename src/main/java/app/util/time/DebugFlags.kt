/*
 * Holds a debug flag fixed to false with a getter, plus four per-thread DecimalFormat slots that
 * start empty.
 */
package app.util.time

import java.text.DecimalFormat
import java.lang.ThreadLocal
import trace.TraceLog

object DebugFlags { @JvmField val enabled = false
  @JvmStatic fun isEnabled():Boolean{TraceLog.tag("");TraceLog.tag("idolpc2_1749457748827");return enabled}
  @JvmField val formatters = Array(4) { ThreadLocal<DecimalFormat>() } }
