package app.util.time

/** kotlin.time.Duration 的原始构造（混淆名）：Duration 的值就是这个 Long */
object a_2 {
  @JvmStatic fun e(rawValue: Long): Long = rawValue
}
