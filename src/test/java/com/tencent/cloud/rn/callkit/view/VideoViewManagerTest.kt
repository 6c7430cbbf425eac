/*
 * Boots the real MainActivity under Robolectric and drives VideoView creation and removal through
 * its React host. It checks the shared VideoViewStore map, which keys each view by the viewId in
 * its data prop. The single test walks one store through creation, drop, a layout pass and a
 * replacement, so its steps depend on running in order.
 */
package com.tencent.cloud.rn.callkit.view

import android.content.Intent
import android.view.View
import com.tencent.cloud.tuikit.engine.common.TUIVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import xyz.ralvorix.MainActivity
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VideoViewManagerTest {
    @Test
    fun viewsAreStoredByViewIdRemovedWhenDroppedAndLaidOutOnTheNextFrame() {
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        val host = controller.get().reactHost
        val store = VideoViewStore.sharedInstance().mVideoViewMap

        // Each created view wraps a TUIVideoView, and the store holds the VideoView itself under
        // its viewId.
        val first = host.createView("VideoView", mapOf("data" to mapOf("viewId" to "v1"))) as VideoView
        val second = host.createView("VideoView", mapOf("data" to mapOf("viewId" to "v2"))) as VideoView
        assertTrue(first.mView is TUIVideoView)
        assertSame(first, store["v1"])
        assertSame(second, store["v2"])

        // Dropping one view removes only its own key; v2 stays.
        host.dropView("VideoView", first)
        assertFalse(store.containsKey("v1"))
        assertSame(second, store["v2"])

        // The layout request stays pending until the main looper runs. After the next idle it is
        // cleared, and the inner view carries the 120 by 80 size set on its parent.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        second.layout(0, 0, 120, 80)
        second.requestLayout()
        assertTrue(second.isLayoutRequested)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertFalse(second.isLayoutRequested)
        assertEquals(120, second.mView.width)
        assertEquals(80, second.mView.height)

        // A newer view with id v2 replaces the older one in the store. Dropping the older view
        // must not remove the newer entry; only dropping the view currently stored clears the key.
        val newer = host.createView("VideoView", mapOf("data" to mapOf("viewId" to "v2"))) as VideoView
        host.dropView("VideoView", second)
        assertSame(newer, store["v2"])
        host.dropView("VideoView", newer)
        assertFalse(store.containsKey("v2"))
        controller.pause().stop().destroy()
    }
}
