// Stand-in for Luban 1.1.x (top.zibin:Luban), not served: only what the app calls.
package top.zibin.luban;

/** Gives the file name of the compressed copy of the source at filePath. */
public interface OnRenameListener {
    String rename(String filePath);
}
