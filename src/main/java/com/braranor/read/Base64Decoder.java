package com.braranor.read;

/**
 * Base64 is a character encoding of binary data based on the idea that
 * 3 binary bytes can be represented as 4 ASCII characters.  One can
 * view the data as base 256 (1 byte per digit) and then convert it
 * it to base 64 (6 bits per digit).
 */
public final class Base64Decoder {
        /**
         * Index is the 6-bit value: A to Z give 0 to 25, a to z give 26 to 51, 0 to 9 give 52 to
         * 61, then + is 62 and / is 63.
         */
        private static char[] alphabet = new char[64];
        private static byte[] decodeTable;

        static {
                int i = (int)'A', 
                        j = (int)'a', 
                        k=(int)'0', 
                        n=0;
                       
                for (; i <= (int)'Z'; i++) {
                        alphabet[n] = (char)i;
                        n++;
                }
                for (; j <= (int)'z'; j++) {
                        alphabet[n] = (char)j;
                        n++;
                }
                for (; k <= (int)'9'; k++) {
                        alphabet[n] = (char)k;
                        n++;
                }
                alphabet[n++] = '+';
                alphabet[n++] = '/';

                // Covers ASCII only. The -1 entries mark every character outside the alphabet,
                // including '='.
                decodeTable = new byte[128];
                for (int m = 0; m < decodeTable.length; m++) {
                        decodeTable[m] = (byte)-1;
                }
                for (int m = 0; m < 64; m++) {
                        decodeTable[(int) alphabet[m]] = (byte)m;
                }
        }

        /** This class is not instantiateable */
        private Base64Decoder() {
        }


        /**
         * Decodes a byte array from Base64 format.
         *
         * @param inputString The string to be decoded
         * @exception IllegalArgumentException Thrown if the string 
         *  isn't valid Base64 data
         */
        public static byte[] decode(String inputString) {
                
                // A null input throws NullPointerException here.
                char[] input = inputString.toCharArray();
                int iLen = input.length;
                // The length check counts padding, so unpadded input such as "TWE" is rejected.
                if (iLen%4 != 0) {
                        throw new IllegalArgumentException (
                                        "Length of Base64 encoded input string is not a multiple of 4.");
                }
                // Padding is counted off the end only, so the loop below never decodes a trailing
                // '='.
                while (iLen > 0 && input[iLen - 1] == '=') {
                        iLen--;
                }
                // "TWE=" leaves 3 characters, giving 3 × 3 / 4 = 2 output bytes.
                int oLen = (iLen * 3) / 4;
                byte[] out = new byte[oLen];
                int ip = 0;
                int op = 0;
                while (ip < iLen) {
                        int i0 = input[ip++];
                        int i1 = input[ip++];
                        // A missing character is decoded as 'A', value 0, so a short final group
                        // still fills all four slots.
                        int i2 = ip < iLen ? input[ip++] : 'A';
                        int i3 = ip < iLen ? input[ip++] : 'A';
                        // Checked first, because a character above 127 would index past the
                        // 128-entry table.
                        if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) {
                                throw new IllegalArgumentException (
                                                "Illegal character in Base64 encoded data.");
                        }
                        int b0 = decodeTable[i0];
                        int b1 = decodeTable[i1];
                        int b2 = decodeTable[i2];
                        int b3 = decodeTable[i3];
                        if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                                throw new IllegalArgumentException (
                                                "Illegal character in Base64 encoded data.");
                        }
                        // Four 6-bit values become three bytes. For "TWFu", 19, 22, 5 and 46 give
                        // 77, 97 and 110.
                        int o0 = ( b0 <<2) | (b1>>>4);
                        int o1 = ((b1 & 0xf)<<4) | (b2>>>2);
                        int o2 = ((b2 & 3)<<6) | b3;
                        out[op++] = (byte)o0;
                        // Bytes that only come from the zero fill are not written, which keeps the
                        // output at oLen.
                        if (op<oLen) {
                                out[op++] = (byte)o1;
                        }
                        if (op<oLen) {
                                out[op++] = (byte)o2;
                        }
                }
                return out;
        }
}
