// Stand-in for Matisse 0.5.x (com.zhihu:matisse), not served: only what the app calls.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

/** The Glide choice of image engine. */
public class GlideEngine implements ImageEngine {
}
