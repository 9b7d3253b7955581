// Rewrites a jar built on the old Android support library to the AndroidX classes the app ships
// (JDK single-file program with ASM: `java -cp asm.jar:asm-commons.jar Jetify.java IN.jar OUT.jar`).
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Jetify {
    /**
     * Prefix pairs of internal class names (slash form), tried in order with the first match
     * winning. The ViewPager entry must therefore stay above the broader android/support/v4/view/
     * prefix: "android/support/v4/view/ViewPager$OnPageChangeListener" becomes
     * "androidx/viewpager/widget/ViewPager$OnPageChangeListener", not a name under
     * androidx/core/view/.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // Only the matched prefix is swapped and the rest is kept, so nested classes such
                // as AppBarLayout$Behavior follow their outer class; names that match no entry
                // come back unchanged.
                for (String[] m : MAP) if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
                return name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // With flags 0 the writer recomputes neither stack sizes nor frames, and keeps
                    // the ones read; renaming types changes no instruction, so they still fit.
                    ClassWriter w = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(w, remapper), 0);
                    data = w.toByteArray();
                }
                // Every other entry, resources included, is copied byte for byte. Each output
                // entry is a fresh ZipEntry that reuses only the name.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }
}
