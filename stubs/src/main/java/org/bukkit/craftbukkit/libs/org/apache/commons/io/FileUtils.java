// Stand-in for the commons-io copy that the server shades under org.bukkit.craftbukkit.libs: hands on to commons-io.
package org.bukkit.craftbukkit.libs.org.apache.commons.io;

import java.io.File;
import java.io.IOException;

public final class FileUtils {

    public static void copyFile(File source, File target) throws IOException {
        org.apache.commons.io.FileUtils.copyFile(source, target);
    }
}
