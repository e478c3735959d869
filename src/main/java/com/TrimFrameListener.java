package com;

/**
 * Marks the screen that hosts a trim frame; the frame keeps it but calls nothing on it.
 */
public interface TrimFrameListener {
}
