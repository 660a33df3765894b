package stubs;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the Android runtime's dex loading, which a JVM lacks: under Robolectric a
 * DexClassLoader (a BaseDexClassLoader) answers classes and resources from its file as a jar.
 * The jar's classes see the Robolectric sandbox's Android classes.
 */
@Implements(BaseDexClassLoader.class)
public class ShadowBaseDexClassLoader {
	private URLClassLoader jar;

	/**
	 * Unlike Android's BaseDexClassLoader, this ignores optimizedDirectory and librarySearchPath,
	 * so no native libraries are found on that path.
	 */
	@Implementation
	protected void __constructor__(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader parent)
			throws MalformedURLException {
		jar = new URLClassLoader(new URL[] { new File(dexPath).toURI().toURL() },
				BaseDexClassLoader.class.getClassLoader());
	}

	@Implementation
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		return jar.loadClass(name);
	}

	@Implementation
	protected URL findResource(String name) {
		return jar.findResource(name);
	}
}
