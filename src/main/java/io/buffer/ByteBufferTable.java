package io.buffer;

import utf8.Utf8Codec;

import java.nio.ByteBuffer;

public abstract class ByteBufferTable {
  public ByteBuffer buffer;
  public int position;
  public int vtableSize;
  public int vtableOffset;

  public ByteBufferTable() {
    if (Utf8Codec.defaultInstance == null)
      Utf8Codec.defaultInstance = new Utf8Codec();
  }

  // Reads a vtable entry; fields beyond the vtable are absent and yield 0.
  public final int getShortField(int fieldOffset) {
    return (fieldOffset < this.vtableSize) ? (int)this.buffer.getShort(this.vtableOffset + fieldOffset): 0;
  }
}
