/*
 * Tells whether the JVM runs on Windows from the start of the os.name property.
 */
package pl.edu.selvivel.clarin.praatserv.util;

/**
 * Operating system checks
 */
public class OS {
	public static boolean isWindows(){
		return System.getProperty("os.name").startsWith("Windows");
	}
}
