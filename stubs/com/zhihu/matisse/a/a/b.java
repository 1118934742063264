package com.zhihu.matisse.a.a;

/**
 * Stand-in for the picker module's image engine (com.zhihu.matisse, unserved). The platform picker
 * that the stand-in hands on to draws its own thumbnails, so the engine only marks the choice.
 */
public class b {
}
