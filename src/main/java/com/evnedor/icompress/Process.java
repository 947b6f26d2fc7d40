package com.evnedor.icompress;

/**
 * Quantises a PNG to at most 256 colours, keeping its transparency. The native code lives in the
 * library "icompress", which MainActivity loads.
 */
public class Process {

    /**
     * Reads the PNG at in whole, then writes the palette PNG to out, so both may be the same path.
     */
    public native void a(String in, String out);
}
