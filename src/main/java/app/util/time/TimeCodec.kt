package app.util.time

// Shifts the value left by one bit and stores the flag in the low bit.
object TimeCodec {
  @JvmStatic fun encodeTrueRaw(v: Long): Long = 2*v + 1
  @JvmStatic fun encodeTrue(v: Long): Long = encodeTrueRaw(v)
  @JvmStatic fun encodeIndexedRaw(v: Long, idx: Int): Long = 2*v + idx
  @JvmStatic fun encodeIndexed(v: Long, idx: Int): Long = encodeIndexedRaw(v, idx)
  @JvmStatic fun toMicros(v: Long): Long = v * 1_000_000L
  @JvmStatic fun scaleToMicros(v: Long): Long = toMicros(v)
}
