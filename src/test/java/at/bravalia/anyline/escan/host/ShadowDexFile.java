/*
 * Lists the app's compiled classes under Robolectric in place of DexFile.entries(), so code that
 * looks for classes by scanning the dex listing finds them. Each classpath directory for the
 * package is walked recursively, and every .class file becomes a fully qualified name in
 * first-found order, without duplicates.
 */
package at.bravalia.anyline.escan.host;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

import dalvik.system.DexFile;

/**
 * The device's dex listing, for Robolectric: on a phone Sugar finds its tables' classes by listing
 * the APK's dex; here the app's compiled classes are listed instead.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected Enumeration<String> entries() throws IOException, URISyntaxException {
        // The package name is turned into a resource path, so every classpath root that holds the
        // package is found, whether it is main or test output.
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Set<String> names = new LinkedHashSet<>();
        for (URL root : new LinkedHashSet<>(Collections.list(getClass().getClassLoader().getResources(packageName.replace('.', '/'))))) {
            // Only directory roots are walked; a jar with the same package contributes no names.
            if ("file".equals(root.getProtocol())) {
                collect(new File(root.toURI()), packageName, names);
            }
        }
        return Collections.enumeration(names);
    }

    /**
     * listFiles() is null for a path that is not a readable directory, and that branch ends there.
     * Each folder adds its name to the package, so a class in a sub-folder gets its full package
     * name. Nested classes show up as Outer$Inner, because only ".class" is removed.
     */
    private static void collect(File dir, String packageName, Set<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                collect(file, packageName + "." + name, names);
            } else if (name.endsWith(".class")) {
                names.add(packageName + "." + name.substring(0, name.length() - ".class".length()));
            }
        }
    }
}
