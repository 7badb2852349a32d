/*
 * Parses AC-3 and E-AC-3 sync frame headers and TrueHD sync frames into frame sizes, sample
 * counts, bitrates and ExoPlayer Formats. Methods that take either kind choose the E-AC-3 path
 * when the five-bit value at bit 40 exceeds 10. Stream codes index the lookup tables, and
 * getAc3FrameSize serves both parseAc3SyncFrame and getAc3SyncFrameSize.
 */
package audio.ac3;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;

import java.nio.ByteBuffer;

import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.ParsableByteArray;
import trace.TraceLog;

public final class Ac3Util {

  /**
   * Values from parseAc3SyncFrame; streamType is -1 for AC-3 frames and for E-AC-3 stream type
   * code 3, and an AC-3 sample rate code of 3 gives -1 for sampleRate and frameSize with a null
   * mimeType.
   */
  public static final class Ac3SyncFrame {

    public final String mimeType;
    public final int streamType;
    public final int channelCount;
    public final int sampleRate;
    public final int frameSize;
    public final int sampleCount;
    public final int bitrate;

    public Ac3SyncFrame(String mimeType, int streamType, int channelCount, int sampleRate,
        int frameSize, int sampleCount, int bitrate) {
      this.mimeType = mimeType;
      this.streamType = streamType;
      this.channelCount = channelCount;
      this.sampleRate = sampleRate;
      this.frameSize = frameSize;
      this.sampleCount = sampleCount;
      this.bitrate = bitrate;
    }
  }

  public static final int[] EAC3_BLOCK_COUNTS = {1, 2, 3, 6};

  public static final int[] SAMPLE_RATES = {48000, 44100, 32000};
  public static final int[] HALF_SAMPLE_RATES = {24000, 22050, 16000};
  /**
   * Indexed by the three-bit channel mode; callers add one when a flag bit is set, so mode 7 with
   * it set gives 6 channels.
   */
  public static final int[] CHANNEL_COUNTS = {2, 1, 2, 3, 3, 4, 4, 5};
  /**
   * Both this table and the next are indexed by frmsizecod / 2, so pairs of codes share an entry;
   * the 44.1 kHz table counts 16-bit words.
   */
  public static final int[] AC3_BITRATES_KBPS = {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384, 448, 512, 576, 640};
  public static final int[] AC3_FRAME_WORDS_44_1 = {69, 87, 104, 121, 139, 174, 208, 243, 278, 348, 417, 487, 557, 696, 835, 975, 1114, 1253, 1393};

  /**
   * A frame has blockCount * 256 samples and frameSize * 8 bits, which reduces to this formula;
   * 1536 bytes at 48000 Hz in 6 blocks gives 1536 * 48000 / 192 = 384000.
   */
  public static int eac3Bitrate(int frameSize, int sampleRate, int blockCount) {
    return frameSize * sampleRate / (blockCount * 32);
  }

  /**
   * Returns the first match's distance from the buffer position, or -1; stopping 10 bytes short of
   * the limit keeps the read at offset + 4 in range, and the mask ignores the lowest bit.
   */
  public static int findSyncwordOffset(ByteBuffer buffer) {
    int position = buffer.position();
    int limit = buffer.limit() - 10;

    for(int offset = position; offset <= limit; ++offset) {
      if ((Util.getBigEndianInt(buffer, offset + 4) & 0xFFFFFFFE) == 0xF8726FBA) {
        return offset - position;
      }
    }

    return -1;
  }

  /**
   * Returns bytes, or -1 unless fscod is 0 to 2 and frmsizecod is 0 to 37; code 8 is 64 kbps,
   * giving 64 * 4 = 256 bytes at 48 kHz and 64 * 6 = 384 at 32 kHz.
   */
  public static int getAc3FrameSize(int fscod, int frmsizecod) {
    TraceLog.trace("");
    int index = frmsizecod / 2;
    if (fscod >= 0 && fscod < SAMPLE_RATES.length && frmsizecod >= 0 && index < AC3_FRAME_WORDS_44_1.length) {
      int rate = SAMPLE_RATES[fscod];
      int value;
      // An odd code adds one word and words double into bytes, so code 9 gives (139 + 1) * 2 =
      // 280.
      if (rate == 44100) {
        int base = AC3_FRAME_WORDS_44_1[index];
        value = frmsizecod % 2;
        TraceLog.trace("");
        return (base + value) * 2;
      } else {
        value = AC3_BITRATES_KBPS[index];
        if(rate == 32000) {
          TraceLog.trace("");
          return value * 6;
        } else {
          TraceLog.trace("");
          return value * 4;
        }
      }
    } else {
      TraceLog.trace("");
      return -1;
    }
  }

  /**
   * Reads the sample rate code, the channel mode plus its flag, and a five-bit bitrate code from
   * scratchData's current byte; code 18 gives 640000, set as both average and peak bitrate.
   */
  public static Format createAc3Format(ParsableByteArray scratchData, String trackId, String language, DrmInitData drmInitData) {
    ParsableBitArray bits = new ParsableBitArray();
    bits.reset(scratchData);
    int sampleRateCode = bits.readBits(2);
    int sampleRate = SAMPLE_RATES[sampleRateCode];
    bits.skipBits(8);
    int channelMode = bits.readBits(3);
    int channelCount = CHANNEL_COUNTS[channelMode] + (bits.readBits(1) != 0 ? 1 : 0);
    int bitrateCode = bits.readBits(5);
    int bitrate = AC3_BITRATES_KBPS[bitrateCode] * 1000;
    // Moves scratchData to the first whole byte past the fields read.
    bits.byteAlign();
    scratchData.setPosition(bits.getBytePosition());
    return (new Format.Builder()).setId(trackId).setSampleMimeType("audio/ac3").setChannelCount(channelCount).setSampleRate(sampleRate).setDrmInitData(drmInitData).setLanguage(language).setAverageBitrate(bitrate).setPeakBitrate(bitrate).build();
  }

  /**
   * Absolute reads leave the buffer position alone. Unless the top five bits of byte 5 exceed 10
   * the result is 1536; otherwise top bits 3 in byte 4 mean 6 blocks, else its bits 5-4 pick the
   * count, so 0x20 gives 3 blocks, 768 samples.
   */
  public static int parseEac3SampleCount(ByteBuffer buffer) {
    TraceLog.trace("");
    byte typeByte = buffer.get(buffer.position() + 5);
    int sampleCount = 1536;
    if ((typeByte & 248) >> 3 > 10) {
      byte codeByte = buffer.get(buffer.position() + 4);
      int blockCountCode = 3;
      if ((codeByte & 192) >> 6 != 3) {
        blockCountCode = (buffer.get(buffer.position() + 4) & 48) >> 4;
      }

      sampleCount = EAC3_BLOCK_COUNTS[blockCountCode] * 256;
    }

    return sampleCount;
  }

  public static Ac3SyncFrame parseAc3SyncFrame(ParsableBitArray data) {
    int initialPosition = data.getPosition();
    data.skipBits(40);
    boolean isEac3 = data.readBits(5) > 10;
    // Rewinds after the peek, since both branches count their skips from the frame start.
    data.setPosition(initialPosition);
    int streamType = -1;
    String mimeType;
    int sampleCount;
    int frameSize;
    int sampleRate;
    int bitrate;
    int channelCount;
    if (isEac3) {
      data.skipBits(16);
      int streamTypeCode = data.readBits(2);
      // Codes 0 to 2 pass through; code 3 leaves streamType at -1.
      if(streamTypeCode != 0) {
        if (streamTypeCode == 1) {
          streamType = 1;
        } else if (streamTypeCode == 2) {
          streamType = 2;
        }
      } else {
        streamType = 0;
      }

      data.skipBits(3);
      // Frame length in words minus one: 767 gives (767 + 1) * 2 = 1536 bytes.
      frameSize = (data.readBits(11) + 1) * 2;
      int sampleRateCode = data.readBits(2);
      int blockCountCode;
      int blockCount;
      // Code 3 means a half rate chosen by the next two bits, with 6 blocks and no block count
      // field.
      if (sampleRateCode == 3) {
        sampleRate = HALF_SAMPLE_RATES[data.readBits(2)];
        blockCountCode = 3;
        blockCount = 6;
      } else {
        blockCountCode = data.readBits(2);
        blockCount = EAC3_BLOCK_COUNTS[blockCountCode];
        sampleRate = SAMPLE_RATES[sampleRateCode];
      }

      sampleCount = blockCount * 256;
      bitrate = eac3Bitrate(frameSize, sampleRate, blockCount);
      int channelMode = data.readBits(3);
      boolean lfeOn = data.readBit();
      channelCount = CHANNEL_COUNTS[channelMode] + (lfeOn ? 1 : 0);
      // Nothing after this is stored: each flag decides whether an optional field follows, so
      // every skip width must match the layout or the final read lands on the wrong bits.
      data.skipBits(10);
      if (data.readBit()) {
        data.skipBits(8);
      }

      if(channelMode == 0) {
        data.skipBits(5);
        if(data.readBit()) {
          data.skipBits(8);
        }
      }

      if (streamType == 1 && data.readBit()) {
        data.skipBits(16);
      }

      if (data.readBit()) {
        if (channelMode > 2) {
          data.skipBits(2);
        }

        if ((channelMode & 1) != 0 && channelMode > 2) {
          data.skipBits(6);
        }

        if ((channelMode & 4) != 0) {
          data.skipBits(6);
        }

        if (lfeOn && data.readBit()) {
          data.skipBits(5);
        }

        if (streamType == 0) {
          if (data.readBit()) {
            data.skipBits(6);
          }

          if (channelMode == 0 && data.readBit()) {
            data.skipBits(6);
          }

          if (data.readBit()) {
            data.skipBits(6);
          }

          // Mix definition 1 skips 5 bits, 2 skips 12, 3 a sized block, and 0 nothing.
          int mixDefinition = data.readBits(2);
          if(mixDefinition == 1) {
            data.skipBits(5);
          } else if(mixDefinition == 2) {
            data.skipBits(12);
          } else if(mixDefinition == 3) {
            int mixDataSize = data.readBits(5);
            if (data.readBit()) {
              data.skipBits(5);
              if (data.readBit()) {
                data.skipBits(4);
              }

              if (data.readBit()) {
                data.skipBits(4);
              }

              if (data.readBit()) {
                data.skipBits(4);
              }

              if (data.readBit()) {
                data.skipBits(4);
              }

              if (data.readBit()) {
                data.skipBits(4);
              }

              if (data.readBit()) {
                data.skipBits(4);
              }

              if (data.readBit()) {
                data.skipBits(4);
              }

              if (data.readBit()) {
                if (data.readBit()) {
                  data.skipBits(4);
                }

                if (data.readBit()) {
                  data.skipBits(4);
                }
              }
            }

            if (data.readBit()) {
              data.skipBits(5);
              if (data.readBit()) {
                data.skipBits(7);
                if (data.readBit()) {
                  data.skipBits(8);
                }
              }
            }

            // Skips mixDataSize + 2 bytes, e.g. 3 gives 40 bits, then realigns.
            data.skipBits((mixDataSize + 2) * 8);
            data.byteAlign();
          }

          if(channelMode < 2) {
            if (data.readBit()) {
              data.skipBits(14);
            }

            if (channelMode == 0 && data.readBit()) {
              data.skipBits(14);
            }
          }

          // Block count code 0 reads one unflagged 5-bit field; otherwise each block has its own
          // flag.
          if (data.readBit()) {
            if (blockCountCode == 0) {
              data.skipBits(5);
            } else {
              for(int block = 0; block < blockCount; ++block) {
                if (data.readBit()) {
                  data.skipBits(5);
                }
              }
            }
          }
        }
      }

      if(data.readBit()) {
        data.skipBits(5);
        if (channelMode == 2) {
          data.skipBits(4);
        }

        if (channelMode >= 6) {
          data.skipBits(2);
        }

        if (data.readBit()) {
          data.skipBits(8);
        }

        if (channelMode == 0 && data.readBit()) {
          data.skipBits(8);
        }

        if (sampleRateCode < 3) {
          data.skipBit();
        }
      }

      if (streamType == 0 && blockCountCode != 3) {
        data.skipBit();
      }

      if (streamType == 2 && (blockCountCode == 3 || data.readBit())) {
        data.skipBits(6);
      }

      // Because && short-circuits, the 6-bit and 8-bit reads happen only after the preceding test
      // passes.
      if(data.readBit() && data.readBits(6) == 1 && data.readBits(8) == 1) {
        mimeType = "";
      } else {
        mimeType = "audio/eac3";
      }
    } else {
      data.skipBits(32);
      int sampleRateCode = data.readBits(2);
      if (sampleRateCode == 3) {
        mimeType = null;
      } else {
        mimeType = "audio/ac3";
      }

      int frameSizeCode = data.readBits(6);
      // Code 18 maps to index 9, which is 160 kbps, so bitrate is 160000.
      bitrate = AC3_BITRATES_KBPS[frameSizeCode / 2] * 1000;
      frameSize = getAc3FrameSize(sampleRateCode, frameSizeCode);
      data.skipBits(8);
      int channelMode = data.readBits(3);
      // Mode 7 is odd, is not 1, and has bit 4 set, so 2 + 2 bits are skipped before the flag bit.
      if ((channelMode & 1) != 0 && channelMode != 1) {
        data.skipBits(2);
      }

      if ((channelMode & 4) != 0) {
        data.skipBits(2);
      }

      if (channelMode == 2) {
        data.skipBits(2);
      }

      if (sampleRateCode < SAMPLE_RATES.length) {
        sampleRate = SAMPLE_RATES[sampleRateCode];
      } else {
        sampleRate = -1;
      }

      boolean lfeOn = data.readBit();
      channelCount = CHANNEL_COUNTS[channelMode] + (lfeOn ? 1 : 0);
      streamType = -1;
      sampleCount = 1536;
    }

    return new Ac3SyncFrame(mimeType, streamType, channelCount, sampleRate, frameSize, sampleCount, bitrate);
  }

  /**
   * Needs six header bytes, else -1; an AC-3 code that getAc3FrameSize rejects also gives -1.
   */
  public static int getAc3SyncFrameSize(byte[] header) {
    if (header.length < 6) {
      TraceLog.trace("");
      TraceLog.mark("");
      return -1;
    }

    boolean isEac3 = ((header[5] & 248) >> 3) > 10;
    int size;
    if(isEac3) {
      // Low 3 bits of byte 2 plus byte 3: 0x02 and 0xFF give (767 + 1) * 2 = 1536.
      size = ((((header[2] & 0x07) << 8) | (header[3] & 0xFF)) + 1) * 2;
      TraceLog.trace("");
      TraceLog.mark("");
      return size;
    } else {
      int fscod = (header[4] & 0xC0) >> 6;
      int frmsizecod = header[4] & 63;
      int frameSize = getAc3FrameSize(fscod, frmsizecod);
      TraceLog.trace("");
      TraceLog.mark("");
      return frameSize;
    }
  }

  /**
   * Reads from scratchData's current byte; the leading 13 bits, times 1000, become only the peak
   * bitrate.
   */
  public static Format createEac3Format(ParsableByteArray scratchData, String trackId, String language, DrmInitData drmInitData) {
    ParsableBitArray bits = new ParsableBitArray();
    bits.reset(scratchData);
    int bitrate = bits.readBits(13) * 1000;
    bits.skipBits(3);
    int sampleRateCode = bits.readBits(2);
    int sampleRate = SAMPLE_RATES[sampleRateCode];
    bits.skipBits(10);
    int channelCount = CHANNEL_COUNTS[bits.readBits(3)];
    if (bits.readBits(1) != 0) {
      channelCount++;
    }
    bits.skipBits(3);
    int substreamCount = bits.readBits(4);
    bits.skipBits(1);
    // A further flag adds two channels, so mode 7 with all flags set gives 5 + 1 + 2 = 8.
    if(substreamCount > 0) {
      bits.skipBits(6);
      if(bits.readBits(1) != 0) {
        channelCount += 2;
      }
      bits.skipBits(1);
    }

    String mimeType;
    if(bits.bitsLeft() > 7) {
      bits.skipBits(7);
      if(bits.readBits(1) != 0) {
        mimeType = "";
      } else {
        mimeType = "audio/eac3";
      }
    } else {
      mimeType = "audio/eac3";
    }

    bits.byteAlign();
    scratchData.setPosition(bits.getBytePosition());
    return (new Format.Builder()).setId(trackId).setSampleMimeType(mimeType).setChannelCount(channelCount).setSampleRate(sampleRate).setDrmInitData(drmInitData).setLanguage(language).setPeakBitrate(bitrate).build();
  }

  /**
   * Byte 7 equal to 187 moves the size byte from index 8 to 9; reads are absolute from position +
   * offset.
   */
  public static int parseTrueHdSyncframeAudioSampleCount(ByteBuffer buffer, int offset) {
    TraceLog.trace("");
    boolean isMlp = (buffer.get(buffer.position() + offset + 7) & 255) == 187;
    byte sizeByte = buffer.get(buffer.position() + offset + (isMlp ? 9 : 8));
    // Bits 6-4 scale 40 by a power of two, from 40 up to 5120; 0x30 gives 40 << 3 = 320.
    return 40 << ((sizeByte >> 4) & 7);
  }

  /**
   * Returns 0 unless bytes 4 to 7 match a fixed pattern, ignoring the low bit of byte 7.
   */
  public static int parseTrueHdSyncframeAudioSampleCount(byte[] muxedData) {
    if (muxedData[4] == -8
       && muxedData[5] == 114
       && muxedData[6] == 111
       && (muxedData[7] & 0xfe) == 186) {
      boolean isMlp = (muxedData[7] & 0xff) == 187;
      return 40 << (muxedData[isMlp ? 9 : 8] >> 4 & 7);
    }
    return 0;
  }
}
