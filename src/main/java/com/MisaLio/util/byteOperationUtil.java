/*
 * Converts between ints and four little-endian bytes, and copies subranges of byte arrays.
 */
package com.MisaLio.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class byteOperationUtil {
    public static int byteToint(byte[] intByte){

        byte[] yomikomiByte = new byte[4];
        // Reverses the last four bytes so the big-endian getInt reads them as little-endian:
        // {04,03,02,01} gives 0x01020304, and arrays shorter than four throw.
        for(int i=0; i < 4; i++){
            yomikomiByte[i] = intByte[intByte.length - i - 1];
        }

        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.put(yomikomiByte);
        ((Buffer) buffer).flip();

        return buffer.getInt();
    }

    public static byte[] byteCutout(int startIndex, int length, byte[] intByte){
        byte[] byteBuffer = new byte[length];
        for(int i=0; i < length; i++){
            byteBuffer[i] = intByte[startIndex+i];
        }
        return byteBuffer;
    }

    public static byte[] intTobyte(int value){
        byte[] src = new byte[4];
        // Lowest byte first, so 0x01020304 becomes {04,03,02,01}, the inverse of byteToint.
        src[0] = (byte) (value & 0xFF);
        src[1] = (byte) ((value>>>8) & 0xFF);
        src[2] = (byte) ((value>>>16) & 0xFF);
        src[3] = (byte) ((value>>>24) & 0xFF);

        return src;
    }
}
