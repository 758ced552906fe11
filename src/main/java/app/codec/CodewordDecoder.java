/*
 * Error-corrects the codewords read from a MaxiCode bit matrix and passes the data codewords to
 * BitStreamParser. decode first corrects the 20-codeword primary block and reads the mode from its
 * first codeword. It then corrects the secondary block as two interleaved halves whose sizes
 * depend on that mode. deinterleave corrects in place inside the shared raw array, so the primary
 * pass has to run before the mode is read.
 */
package app.codec;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.Map;

public final class CodewordDecoder {

  private final ReedSolomonDecoder decoder;

  public CodewordDecoder() {
    this.decoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
  }

  /**
   * Index 0 takes every codeword in the range. Index 1 takes the even positions and index 2 the
   * odd ones, which halves both the array and the EC count. For example, index 2 over 124
   * codewords fills 62 ints from raw[21], raw[23] and so on.
   */
  private void deinterleave(byte[] rawCodewords, int startIndex, int dataCodewords, int ecCodewords, int index) throws ChecksumException {

    int numCodewords = dataCodewords + ecCodewords;
    int offset;
    if (index == 0) {
      offset = 1;
    } else {
      offset = 2;
    }

    int[] codewordsInt = new int[numCodewords / offset];

    for (int i = 0; i < numCodewords; i++) {
      if (index == 0 || i % 2 == (index - 1)) {
        codewordsInt[i / offset] = rawCodewords[i + startIndex] & 0xFF;
      }
    }

    try {
      decoder.decode(codewordsInt, ecCodewords / offset);
    } catch (ReedSolomonException ignored) {
      throw ChecksumException.getChecksumInstance();
    }

    // Only data positions are written back; the corrected EC codewords are dropped.
    for (int i = 0; i < dataCodewords; i++) {
      if (index == 0 || i % 2 == (index - 1)) {
        rawCodewords[i + startIndex] = (byte) codewordsInt[i / offset];
      }
    }
  }

  public DecoderResult decode(BitMatrix bits, Map<DecodeHintType, ?> hints) throws ChecksumException, FormatException {

    CodewordReader dataBlocks = new CodewordReader(bits);
    byte[] rawCodewords = dataBlocks.readCodewords();

    byte[] correctedData;
    int correctedCount;

    int mode = 0;

    // Error-correct and copy data blocks
    deinterleave(rawCodewords, 0, 10, 10, 0);

    int byteFormatValue = rawCodewords[0] & 0x0F;

    switch (byteFormatValue) {
      case 2:
      case 3:
      case 4:
        deinterleave(rawCodewords, 20, 84, 40, 1);
        deinterleave(rawCodewords, 20, 84, 40, 2);
        correctedCount = 94;
        correctedData = new byte[correctedCount];
        mode = byteFormatValue;
        break;
      case 5:
        deinterleave(rawCodewords, 20, 68, 56, 1);
        deinterleave(rawCodewords, 20, 68, 56, 2);
        correctedCount = 78;
        correctedData = new byte[correctedCount];
        mode = byteFormatValue;
        break;
      default:
        throw FormatException.getFormatInstance();
    }
    System.arraycopy(rawCodewords, 0, correctedData, 0, 10);
    // Skips the 10 primary EC codewords at 10–19, so 94 = 10 primary + 84 secondary data codewords
    // (78 = 10 + 68 for mode 5).
    System.arraycopy(rawCodewords, 0 + 20, correctedData, 10, correctedData.length - 10);

    return BitStreamParser.decode(correctedData, mode);

  }

}
