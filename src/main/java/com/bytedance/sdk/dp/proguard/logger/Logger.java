/*
 * Writes debug lines tagged TTVideoLog only while bit 1 of the static level mask is set.
 */
package com.bytedance.sdk.dp.proguard.logger;

import android.util.Log;

public class Logger {
  // bit flags; bit 1 enables debug output
  public static int level = 112;

  public static final void setFlagBit(int flagBitIndex, int bitValue) {
    // Clears the bit and then ORs bitValue in, so pass 0 or 1; setFlagBit(1, 1) turns the default
    // 112 into 114, which enables debug.
    level = (level & (~(1 << flagBitIndex))) | (bitValue << flagBitIndex);
  }

  public static final void debug(String moudle, String message) {
    if ((level >> 1 & 1) == 1) {
      Log.d("TTVideoLog", String.format("<%s>%s",moudle,message));
    }
  }

}
