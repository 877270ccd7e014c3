package com.solbelor.glengine3d.opengl.drawable.polytex;

/**
 * Pooled by BatchManager; no element of this kind is queued yet.
 */
public class PolyTexDrawElement
{
}
