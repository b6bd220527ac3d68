/* Stand-in for the application server's JNDI naming: serves the global names that the host binds (such as
 * java:global/exam/ModelAPILocal) to every new InitialContext. */
package de.vw.exam.server.shared.common.naming;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class GlobalNamingContextFactory implements InitialContextFactory {

	private static final Map<String, Object> BINDINGS = new ConcurrentHashMap<>();

	/** Binds the object under the name and makes this factory the one that new InitialContexts use. */
	public static void bind(String name, Object object) {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, GlobalNamingContextFactory.class.getName());
		BINDINGS.put(name, object);
	}

	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) {
		return (Context)Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class }, (proxy, method, args) -> {
			if (method.getName().equals("lookup") && args[0] instanceof String) {
				Object object = BINDINGS.get(args[0]);
				if (object == null) {
					throw new NameNotFoundException((String)args[0]);
				}
				// like a container's bean reference: each call goes to the object bound under the name at call time
				Set<Class<?>> types = new LinkedHashSet<>();
				for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
					types.addAll(Arrays.asList(type.getInterfaces()));
				}
				return Proxy.newProxyInstance(object.getClass().getClassLoader(), types.toArray(new Class<?>[0]), (ref, call, callArgs) -> {
					try {
						return call.invoke(BINDINGS.get(args[0]), callArgs);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
			}
			if (method.getName().equals("close")) {
				return null;
			}
			throw new OperationNotSupportedException(method.getName());
		});
	}
}
