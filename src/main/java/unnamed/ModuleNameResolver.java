/*
 * Finds the module name of a continuation's class through reflection on the module API. The three
 * Method handles are looked up once and cached in a static field. If any lookup fails, a shared
 * sentinel with all-null methods is cached, and from then on every call returns null at once.
 * Otherwise getModuleName chains getModule, getDescriptor and name, and returns null at the first
 * null result.
 */
package unnamed;

import java.lang.reflect.Method;

import kotlin.coroutines.jvm.internal.BaseContinuationImpl;

public final class ModuleNameResolver {
	public static final ModuleInfo unavailableInfo;
	/**
	 * Null until the first lookup. Access is not synchronized, so concurrent first calls may each
	 * do the lookup; each one stores equivalent handles.
	 */
	public static ModuleInfo cachedModuleInfo;
	public static final ModuleNameResolver INSTANCE = new ModuleNameResolver();

	static {
		// Sentinel that getModuleName compares by identity; its null methods are never invoked.
		ModuleInfo moduleInfo = new ModuleInfo(null, null, null);
		unavailableInfo = moduleInfo;
	}

	public static final class ModuleInfo {
		public final Method getDescriptorMethod;
		public final Method getModuleMethod;
		public final Method nameMethod;

		public ModuleInfo(Method getModuleMethod, Method getDescriptorMethod, Method nameMethod) {
			this.getModuleMethod = getModuleMethod;
			this.getDescriptorMethod = getDescriptorMethod;
			this.nameMethod = nameMethod;
		}
	}

	public final ModuleInfo lookupModuleInfo(BaseContinuationImpl continuation) {
		try {
			Method getModuleMethod = Class.class.getDeclaredMethod("getModule", new Class[0]);
			// The module classes are loaded through the continuation's class loader, while
			// getModule comes from Class itself.
			Method getDescriptorMethod = continuation.getClass().getClassLoader().loadClass("java.lang.Module").getDeclaredMethod("getDescriptor", new Class[0]);
			Method nameMethod = continuation.getClass().getClassLoader().loadClass("java.lang.module.ModuleDescriptor").getDeclaredMethod("name", new Class[0]);
			ModuleInfo moduleInfo = new ModuleInfo(getModuleMethod, getDescriptorMethod, nameMethod);
			cachedModuleInfo = moduleInfo;
			return moduleInfo;
		} catch (Exception e) {
			cachedModuleInfo = unavailableInfo;
			return unavailableInfo;
		}
	}

	public final String getModuleName(BaseContinuationImpl continuation) {
		try {
			String moduleName;
			Object module;
			Object descriptor;
			Object name;
			ModuleInfo moduleInfo = cachedModuleInfo;
			if (moduleInfo == null) {
				moduleInfo = lookupModuleInfo(continuation);
			}
			if (moduleInfo == unavailableInfo) {
				return null;
			}
			Method moduleMethod = moduleInfo.getModuleMethod;
			if (moduleMethod == null || (module = moduleMethod.invoke(continuation.getClass(), new Object[0])) == null) {
				return null;
			}
			Method descriptorMethod = moduleInfo.getDescriptorMethod;
			// An unnamed module has a null descriptor, so a class on the class path ends here with
			// null.
			if (descriptorMethod == null || (descriptor = descriptorMethod.invoke(module, new Object[0])) == null) {
				return null;
			}
			Method nameMethod = moduleInfo.nameMethod;
			if (nameMethod != null) {
				name = nameMethod.invoke(descriptor, new Object[0]);
			} else {
				name = null;
			}
			// A result that is not a String also becomes null.
			if (name instanceof String) {
				moduleName = (String) name;
			} else {
				moduleName = null;
			}
			return moduleName;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked reflection exceptions unchanged without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
