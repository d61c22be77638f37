// Test stand-in for android-all's EGL10, whose constants need a native that no JVM has: only the
// calls that AndroidGraphics makes outside the GL thread.
package javax.microedition.khronos.egl;

public interface EGL10 extends EGL {
	/**
	 * Null here; the EGL proxy ignores the argument it is passed.
	 */
	Object EGL_DEFAULT_DISPLAY = null;

	EGLContext eglGetCurrentContext();

	EGLDisplay eglGetDisplay(Object display);

	boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value);
}
