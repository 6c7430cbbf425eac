/*
 * Declares an empty class with no members or constructor parameters.
 */
package io.trtc.tuikit.atomicxcore.impl.common

class ClientHolder
