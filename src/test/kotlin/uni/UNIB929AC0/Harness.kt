package uni.UNIB929AC0

import android.app.Application
import android.content.Intent
import io.dcloud.uniapp.extapi.getStorageSync
import io.dcloud.uniapp.host.UniHost
import io.dcloud.uts._uO
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BackendServer
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/** Runs the app as the start joins it: the host on the project's entry, the backend on a free port. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
abstract class Harness {
    lateinit var backend: BackendServer
    private var fixedServer: HttpServer? = null
    val app: Application
        get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        backend = BackendServer(0).start()
        BASE_URL = backend.url
        UniHost.storage.clear()
    }

    @After
    fun stopBackend() {
        backend.stop()
        fixedServer?.stop(0)
    }

    /** Points the app at a server that answers every request with json. */
    fun answerEveryRequestWith(json: String) {
        fixedServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val bytes = json.toByteArray()
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
        BASE_URL = "http://127.0.0.1:" + fixedServer!!.address.port
    }

    fun start(page: String? = null) = UniHost.start(app, ::createApp, page)
    fun screen() = UniHost.screen()
    fun stored(key: String) = getStorageSync(key)
    fun startedActivity(): Intent? = shadowOf(app).nextStartedActivity

    /** What block printed. */
    fun printed(block: () -> Unit): String {
        val out = System.out
        val buffer = ByteArrayOutputStream()
        System.setOut(PrintStream(buffer, true, "UTF-8"))
        try {
            block()
        } finally {
            System.setOut(out)
        }
        return buffer.toString("UTF-8")
    }

    /** Types the phone on the open login page, taps get-code and returns the code the backend sent. */
    fun requestCode(phone: String): String? {
        UniHost.type("login-code-input#1", phone)
        return Regex("\\[sms] $phone (\\d{6})").find(printed { UniHost.tap("get-code") })?.groupValues?.get(1)
    }

    /** Logs in through the login page and returns the stored uid. */
    fun logIn(phone: String = "13800138000"): String {
        start("pages/loginCode/loginCode")
        UniHost.type("login-code-input#2", requestCode(phone)!!)
        UniHost.tap("login-code-button")
        return stored("uid") as String
    }

    fun addPlan(uid: String, earlyTime: String, days: Int = 7) {
        sleepApi.addSleepPlan(_uO("uid" to uid, "early_time" to earlyTime, "days" to days, "plan_type" to "sleep", "refund_amount" to 10))
        UniHost.settle()
    }

    /** The time of day minutes from now, as HH:mm:00. */
    fun inMinutes(minutes: Long): String = LocalTime.now().plusMinutes(minutes).format(DateTimeFormatter.ofPattern("HH:mm:00"))
}
