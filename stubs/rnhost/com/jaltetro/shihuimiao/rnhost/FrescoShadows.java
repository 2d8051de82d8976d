// Stand-in for Fresco's native library, libimagepipeline (see the class comment below).
package com.jaltetro.shihuimiao.rnhost;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Fresco's native library (libimagepipeline, inside react-android's Fresco, which can't load on the
 * JVM): Robolectric shadows of its native methods only, so that Fresco's own Java code fetches, pools and decodes
 * images unchanged. NativeMemoryChunk's native memory is a Java byte array per allocation; an address is the
 * allocation's number in its upper 32 bits and the offset in the lower ones, so Fresco's pointer arithmetic holds.
 * Registered in src/test/resources/robolectric.properties (shadows=...).
 */
public final class FrescoShadows {
  private FrescoShadows() {}

  @Implements(value = NativeMemoryChunk.class, isInAndroidSdk = false)
  public static class ShadowNativeMemoryChunk {
    private static final Map<Long, byte[]> MEMORY = new HashMap<>();
    private static long next;

    /** The static initializer would NativeLoader.loadLibrary("imagepipeline"). */
    @Implementation protected static void __staticInitializer__() {}

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
      long address = ++next << 32;
      MEMORY.put(address, new byte[size]);
      return address;
    }

    @Implementation
    protected static synchronized void nativeFree(long address) {
      MEMORY.remove(address);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
      System.arraycopy(block(address), (int) address, array, offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
      System.arraycopy(array, offset, block(address), (int) address, count);
    }

    @Implementation
    protected static void nativeMemcpy(long to, long from, int count) {
      System.arraycopy(block(from), (int) from, block(to), (int) to, count);
    }

    @Implementation
    protected static byte nativeReadByte(long address) {
      return block(address)[(int) address];
    }

    private static synchronized byte[] block(long address) {
      return MEMORY.get(address & 0xFFFFFFFF00000000L);
    }
  }
}
