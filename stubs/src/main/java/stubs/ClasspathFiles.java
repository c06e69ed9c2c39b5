// Part of the stand-ins, not of the game or its loaders: lists the files of a classpath root, a
// class folder or a jar, as the loaders and the language table scan the mods they find.
package stubs;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class ClasspathFiles {
    private ClasspathFiles() {
    }

    /**
     * The paths, relative to the root and separated by '/', of all files in the classpath root that
     * holds the resource found at url under the given name.
     */
    public static List<String> besides(URL url, String name) throws IOException {
        URLConnection connection = url.openConnection();
        if (connection instanceof JarURLConnection jar) {
            jar.setUseCaches(false);
            try (JarFile file = jar.getJarFile()) {
                return file.stream().map(entry -> entry.getName()).toList();
            }
        }
        try {
            Path root = Path.of(url.toURI());
            for (String ignored : name.split("/")) {
                root = root.getParent();
            }
            Path top = root;
            try (Stream<Path> files = Files.walk(top)) {
                return files.map(file -> top.relativize(file).toString().replace(File.separatorChar, '/')).toList();
            }
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
