package com.syvevia.puppet;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.BufferUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * Test stand-ins for the libGDX natives that create and render reach, which 0.9.9 ships for no JVM.
 * Robolectric instruments each shadowed class, and its other natives then do nothing.
 */
public class GdxShadows {
	/**
	 * Needed for shadowing a class from outside the Android SDK.
	 */
	@Implements(value = Matrix4.class, isInAndroidSdk = false)
	public static class Matrix {
		@Implementation
		protected static void mul(float[] mata, float[] matb) {
			// multiplyMM's output must not overlap its inputs, so the product goes through a fresh
			// array.
			float[] result = new float[16];
			android.opengl.Matrix.multiplyMM(result, 0, mata, 0, matb, 0);
			System.arraycopy(result, 0, mata, 0, 16);
		}

		@Implementation
		protected static boolean inv(float[] values) {
			float[] result = new float[16];
			// A singular matrix is left unchanged and reports false.
			if (!android.opengl.Matrix.invertM(result, 0, values, 0)) return false;
			System.arraycopy(result, 0, values, 0, 16);
			return true;
		}
	}

	/** A pixmap of the image's size with no pixels, as the GL stand-in reads none. */
	@Implements(value = Gdx2DPixmap.class, isInAndroidSdk = false)
	public static class Pixmap {
		@Implementation
		protected static ByteBuffer load(long[] nativeData, byte[] png, int offset, int len, int format) {
			ByteBuffer header = ByteBuffer.wrap(png, offset, len);
			// A PNG keeps width and height big-endian at bytes 16 and 20; absolute indices count
			// from the array's start, hence the offset.
			return newPixmap(nativeData, header.getInt(offset + 16), header.getInt(offset + 20), format);
		}

		@Implementation
		protected static ByteBuffer newPixmap(long[] nativeData, int width, int height, int format) {
			// Gdx2DPixmap reads width, height and format from slots 1 to 3.
			nativeData[1] = width;
			nativeData[2] = height;
			nativeData[3] = format == 0 ? Gdx2DPixmap.GDX2D_FORMAT_RGBA8888 : format;
			return ByteBuffer.allocateDirect(0);
		}
	}

	@Implements(value = BufferUtils.class, isInAndroidSdk = false)
	public static class Buffers {
		@Implementation
		protected static ByteBuffer newDisposableByteBuffer(int numBytes) {
			return ByteBuffer.allocateDirect(numBytes);
		}
	}
}
