/*
 * Base for Robolectric tests. Each test starts a fresh Backend and points the API URL system
 * property at it. After the test, it stops that backend, calls PayStandIn.payNext(false) and
 * unregisters every EventBus subscriber. Helpers log in a sub-account and drive the main looper
 * while answers arrive on other threads: waitUntil polls a condition, settle allows a fixed time,
 * and idle runs only what is queued now.
 */
package com.bridedor.qiantian

import android.os.Looper
import backend.Backend
import com.bridedor.qiantian.core.manager.PayStandIn
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.support.LoginManager
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Runs each test against a fresh backend replacement on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = Backend()
        // The property is set before any test code builds a request, so each test talks only to
        // its own backend.
        System.setProperty(Requests.API_URL, backend.start())
    }

    /**
     * The default bus and the pay stand-in outlive each test's Application: unregister what the test left
     * registered, and no order is paid unless the next test asks.
     */
    @After
    fun stopBackend() {
        backend.stop()
        PayStandIn.payNext(false)
        val bus = EventBus.getDefault()
        // EventBus keeps its subscribers in the private typesBySubscriber map, read here by
        // reflection; the keys are copied into a list because unregister changes that map.
        val subscribers = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>
        subscribers.keys.toList().forEach { bus.unregister(it) }
    }

    /**
     * Blocks until the login call returns; the empty lambda ignores its result.
     */
    fun login(userId: Long = 10001) = runBlocking { LoginManager.loginBySubAccount(userId) {} }

    /**
     * Runs the main looper until condition holds; requests answer on other threads.
     */
    fun waitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // Fails with the description once 10 seconds of wall-clock time have passed.
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            // Advancing the paused looper runs work posted to the main thread, while the real
            // sleep gives request threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /**
     * Lets answers in flight arrive.
     */
    fun settle() = repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }

    /**
     * Runs only the tasks already due, without moving the looper clock forward.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitToast(text: String) = waitUntil("toast $text") { ShadowToast.getTextOfLatestToast() == text }
}
