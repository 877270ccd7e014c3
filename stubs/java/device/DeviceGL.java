/*
 * Stands in for the device's OpenGL ES driver: a GL10 / GL11 / GL11Ext object that draws nothing.
 * glGetString answers non-null strings, glGenTextures hands out distinct positive ids,
 * glGetIntegerv writes a positive value, and every other call answers 0, false or null.
 */
package device;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class DeviceGL
{
	private DeviceGL()
	{
	}

	public static GL10 create()
	{
		final AtomicInteger nextId = new AtomicInteger(1);
		InvocationHandler handler = new InvocationHandler()
		{
			@Override
			public Object invoke(Object proxy, Method method, Object[] args)
			{
				String name = method.getName();
				if (method.getDeclaringClass() == Object.class)
				{
					if (name.equals("equals")) return proxy == args[0];
					if (name.equals("hashCode")) return System.identityHashCode(proxy);
					return "DeviceGL";
				}
				if (name.equals("glGetString"))
				{
					switch ((Integer) args[0])
					{
					case GL10.GL_VENDOR: return "device";
					case GL10.GL_RENDERER: return "device renderer";
					case GL10.GL_VERSION: return "OpenGL ES-CM 1.1";
					// Any other name, GL_EXTENSIONS included, gets this same extension list.
					default: return "GL_OES_draw_texture GL_ARB_vertex_buffer_object";
					}
				}
				if (name.equals("glGenTextures") || name.equals("glGenBuffers"))
				{
					int n = (Integer) args[0];
					if (args[1] instanceof int[])
					{
						for (int i = 0; i < n; i++) ((int[]) args[1])[(Integer) args[2] + i] = nextId.getAndIncrement();
					}
					else
					{
						IntBuffer ids = (IntBuffer) args[1];
						for (int i = 0; i < n; i++) ids.put(ids.position() + i, nextId.getAndIncrement());
					}
					return null;
				}
				if (name.equals("glGetIntegerv"))
				{
					// 2048 goes into one slot whatever the pname; a driver answers per pname and
					// fills two values for GL_MAX_VIEWPORT_DIMS.
					if (args[1] instanceof int[]) ((int[]) args[1])[(Integer) args[2]] = 2048;
					else ((IntBuffer) args[1]).put(((IntBuffer) args[1]).position(), 2048);
					return null;
				}
				Class<?> type = method.getReturnType();
				if (type == boolean.class) return false;
				if (type == int.class) return 0;
				if (type == float.class) return 0f;
				if (type == long.class) return 0L;
				return null;
			}
		};
		return (GL10) Proxy.newProxyInstance(DeviceGL.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, handler);
	}
}
