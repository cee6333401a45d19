package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the phone maker's full-screen canvas, which no registry serves: a plain MIDP
 * Canvas, so the game runs on any MIDP host.
 */
public abstract class FullCn extends Canvas
{
}
