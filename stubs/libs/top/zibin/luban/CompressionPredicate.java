// Stand-in for Luban 1.1.x (top.zibin:Luban), not served: only what the app calls.
package top.zibin.luban;

/** Decides per source path whether it is compressed (true) or handed back as it is (false). */
public interface CompressionPredicate {
    boolean apply(String path);
}
