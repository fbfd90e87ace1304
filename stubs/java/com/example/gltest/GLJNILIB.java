package com.example.gltest;

/**
 * Stand-in for the outside native GL helper library (libgljni, Qualcomm tiled-rendering hints),
 * which no registry serves. The hints only tune rendering on that GPU, so here they do nothing.
 */
public class GLJNILIB {
    public static void setStartQcom(int x, int y, int width, int height) {
    }

    public static void setEndQcom() {
    }

    public static void setPreserveAttrib() {
    }
}
