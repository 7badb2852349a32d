package app.util.time

// kotlin.time.Duration's raw constructor: the encoded value (value shl 1 | unit bit) is the duration itself.
object a_2 {
  @JvmStatic fun e(raw: Long): Long = raw
}
