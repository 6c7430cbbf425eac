/*
 * Holds only a file-private string constant, which nothing outside this file can see.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.view

private const val TAG = "SVGAAnimationViewManager"
