// Stand-in for Matisse 0.5.x (com.zhihu:matisse), not served: only what the app calls.
package com.zhihu.matisse.engine;

/** How the picker loads its images; the plain list picker shows file names only. */
public interface ImageEngine {
}
