/*
 * Tests the library's rules under Robolectric: HTTP error bodies becoming platform errors, retry
 * delay generators, the per-device command queue, the order of default-network events, retrying a
 * Single, splitting bytes into chunks and turning a date into cron text. Each test builds its own
 * inputs. The error tests share response(), which builds a finished OkHttp response with a JSON
 * body.
 */
package com.philips.cl.daconnect

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.google.gson.Gson
import com.philips.cl.daconnect.core.connectivity.AndroidConnectivityChecker
import com.philips.cl.daconnect.core.connectivity.AndroidDefaultNetwork
import com.philips.cl.daconnect.core.error.PlatformHTTPRequestException
import com.philips.cl.daconnect.device_control.queue.DaIoTQueue
import com.philips.cl.daconnect.device_control.queue.TaskQueueImpl
import com.philips.cl.daconnect.extensions.model.ExponentialDelay
import com.philips.cl.daconnect.extensions.model.RandomDelay
import com.philips.cl.daconnect.extensions.model.Range
import com.philips.cl.daconnect.extensions.parseErrorResponse
import com.philips.cl.daconnect.extensions.retry
import com.philips.cl.daconnect.extensions.model.ConstantDelay
import com.philips.cl.daconnect.extensions.toChunks
import com.philips.cl.daconnect.extensions.toCronTime
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import java.time.LocalDateTime
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DaConnectRulesTest {

    /**
     * The message is "Status $code", which is the fallback text the unreadable-body test expects.
     */
    private fun response(code: Int, body: String) = Response.Builder()
        .request(Request.Builder().url("https://example.invalid/api").build())
        .protocol(Protocol.HTTP_1_1)
        .code(code)
        .message("Status $code")
        .body(body.toResponseBody("application/json".toMediaType()))
        .build()

    @Test
    fun errorBodyBecomesPlatformErrorWithHttpStatus() {
        // The error should take its text and app code from the body's "message" and "code", and
        // its status from the response's 403.
        val error = parseErrorResponse(response(403, """{"message":"forbidden","code":4031}"""), Gson())
        assertEquals(PlatformHTTPRequestException("forbidden", 403, 4031), error)
    }

    @Test
    fun unreadableErrorBodyFallsBackToStatusMessage() {
        // "not json" can't be parsed, so the error keeps the response's own status text and code.
        val error = parseErrorResponse(response(500, "not json"), Gson()) as PlatformHTTPRequestException
        assertEquals("Status 500", error.message)
        assertEquals(500, error.errorResponseCode)
    }

    @Test
    fun exponentialDelayGrowsByFactorAndSums() {
        val delay = ExponentialDelay(1.seconds, 1.5)
        // Each delay is the one before times 1.5: 1000, then 1000 × 1.5 = 1500, then 1500 × 1.5 =
        // 2250 ms. Summing three attempts gives 1000 + 1500 + 2250 = 4750 ms.
        assertEquals(listOf(1000L, 1500L, 2250L), (1..3).map { delay.generateDelay(it).inWholeMilliseconds })
        assertEquals(4750L, delay.sum(3).inWholeMilliseconds)
    }

    @Test
    fun randomDelayStaysInRange() {
        val delay = RandomDelay(Range(300L, 1000L), DurationUnit.MILLISECONDS)
        // Attempts 1 to 100, each checked against the inclusive bounds.
        repeat(100) {
            val ms = delay.generateDelay(it + 1).inWholeMilliseconds
            assertTrue("$ms", ms in 300L..1000L)
        }
    }

    @Test
    fun aNewDeviceQueueRunsItsFirstCommand() {
        // A device's queue is made on its first command, which is enqueued before the queue's
        // dequeue loop has started; the trigger for it must not be lost.
        repeat(300) {
            val ran = CountDownLatch(1)
            // A fresh queue in every round makes each command the queue's first; 300 rounds give a
            // race between enqueue and the loop's start many chances to show.
            val queue: DaIoTQueue = TaskQueueImpl()
            // Empty handlers only start the work, so the latch alone decides whether the command
            // ran.
            queue.enqueue(Single.fromCallable { ran.countDown() }).subscribe({}, {})
            assertTrue("command $it never ran", ran.await(2, TimeUnit.SECONDS))
        }
    }

    @Test
    fun defaultNetworkEventsKeepTheirOrder() {
        // A scope whose later task runs first, as on two threads of a multi-threaded one.
        val tasks = ArrayList<Runnable>()
        // The dispatcher only stores blocks, so nothing dispatched runs until runTasks() drains
        // them.
        val scope = CoroutineScope(object : CoroutineDispatcher() {
            override fun dispatch(context: CoroutineContext, block: Runnable) { tasks.add(block) }
        })
        // Takes the last block first, so work dispatched later runs before earlier work.
        fun runTasks() { while (tasks.isNotEmpty()) tasks.removeAt(tasks.size - 1).run() }
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val checker = AndroidConnectivityChecker(scope, AndroidDefaultNetwork(manager, scope))
        // Drains the work dispatched while the checker was built, before its network callback is
        // read.
        runTasks()
        // The old default network is lost, then the new one comes up with internet.
        val callback = shadowOf(manager).networkCallbacks.single()
        callback.onLost(ShadowNetwork.newInstance(1))
        callback.onCapabilitiesChanged(ShadowNetwork.newInstance(2),
            NetworkCapabilities.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build())
        runTasks()
        // If the loss of network 1 were applied after network 2's capabilities, this would read
        // false.
        assertTrue(checker.hasConnectivityFlow.value)
    }

    @Test
    fun singleRetriesOnlyWhileAllowed() {
        val calls = AtomicInteger()
        val result = Single.fromCallable {
            // Calls 1 and 2 throw and call 3 returns "done". That is within the limit of 5, and
            // the predicate accepts the error. The trampoline scheduler runs the retries on the
            // test's own thread.
            if (calls.incrementAndGet() < 3) throw IllegalStateException("busy") else "done"
        }.retry(ConstantDelay(1.milliseconds), 5, { it is IllegalStateException }, Schedulers.trampoline())
            .blockingGet()
        assertEquals("done", result)
        // Exactly three calls: nothing resubscribes after the success.
        assertEquals(3, calls.get())
    }

    @Test
    fun followUpChunksAreNumberedFromOne() {
        val chunks = ByteArray(10) { it.toByte() }.toChunks(5)
        // Each chunk is five bytes. The first starts with -1 and two more bytes, then carries data
        // 0 and 1. Follow-ups carry their number 1, 2 and then four data bytes: 2 to 5, then 6 to
        // 9.
        assertEquals(listOf(listOf(-1, 0, 10, 0, 1), listOf(1, 2, 3, 4, 5), listOf(2, 6, 7, 8, 9)),
            chunks.map { chunk -> chunk.map { it.toInt() } })
    }

    @Test
    fun dateTimeBecomesSixPartCron() {
        // Expected fields: minute 30, hour 7, day 14, month 3, a wildcard, and 25 from the year
        // 2025.
        assertEquals("30 7 14 3 * 25", LocalDateTime.of(2025, 3, 14, 7, 30).toCronTime().value)
    }
}
