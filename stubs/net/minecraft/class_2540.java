// Stand-in for Minecraft's PacketByteBuf: a growable byte buffer with separate read and write positions.
package net.minecraft;

import java.util.Arrays;

public class class_2540 {
    private byte[] data = new byte[32];
    private int writerIndex, readerIndex;

    private class_2540 writeByte(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writerIndex++] = (byte) b;
        return this;
    }

    private byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("no bytes left to read");
        return data[readerIndex++];
    }

    public int readableBytes() { return writerIndex - readerIndex; }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public class_2540 method_53002(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) writeByte(value >>> shift);
        return this;
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) value = value << 8 | readByte() & 0xFF;
        return value;
    }

    public class_2540 method_52964(boolean value) { return writeByte(value ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }
    public class_2540 method_52941(float value) { return method_53002(Float.floatToIntBits(value)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    public class_2540 method_52940(double value) {
        long bits = Double.doubleToLongBits(value);
        method_53002((int) (bits >>> 32));
        return method_53002((int) bits);
    }

    public double readDouble() {
        long high = readInt() & 0xFFFFFFFFL;
        return Double.longBitsToDouble(high << 32 | readInt() & 0xFFFFFFFFL);
    }
}
