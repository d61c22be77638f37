// Test stand-in for android-all's EGLContext, whose EGL needs a native that no JVM has: an EGL of
// no device, answering false or null, so that AndroidGraphics.onSurfaceCreated runs.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

public abstract class EGLContext {
	public static EGL getEGL() {
		// Each call builds a new proxy; boolean calls answer false, others null, leaving
		// out-arrays untouched.
		return (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] {EGL10.class},
				(proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
	}
}
