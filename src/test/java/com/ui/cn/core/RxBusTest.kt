/*
 * Checks that RxBus routes posts by type and tag, and that unregistering an owner removes all of
 * its subscriptions.
 */
package com.ui.cn.core

import com.ui.cn.utils.rxbus.RxBus
import org.junit.Assert.assertEquals
import org.junit.Test

class RxBusTest {

    @Test
    fun deliversByTypeAndTagUntilUnregistered() {
        val bus = RxBus.getDefault()
        val owner = Any()
        val got = mutableListOf<String>()
        bus.subscribe(owner, "workCount", object : RxBus.Callback<String>() {
            override fun onEvent(t: String?) { got += "tagged:$t" }
        })
        bus.subscribe(owner, object : RxBus.Callback<Int>() {
            override fun onEvent(t: Int?) { got += "int:$t" }
        })
        bus.post("a", "workCount")
        bus.post("untagged")
        bus.post(1)
        bus.post(2, "workCount")
        bus.unregister(owner)
        bus.post("after", "workCount")
        // Only "a" (a tagged String) and 1 (an untagged Int) match. "untagged" has no untagged
        // String subscriber, 2 is tagged but the tagged callback takes String, and "after" arrives
        // after unregister.
        assertEquals(listOf("tagged:a", "int:1"), got)
    }
}
