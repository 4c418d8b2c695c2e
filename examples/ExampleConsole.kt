// The start: runs the app under Robolectric (the Android host) as a text console. It starts the
// backend stand-in on a free port, points the API setting at it, starts the uni-app x host
// stand-in on the project's entry, then takes commands from stdin and prints the screen and any
// Android activity the app started after each one.
package examples

import android.app.Application
import io.dcloud.uniapp.host.UniHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BackendServer
import uni.UNIB929AC0.BASE_URL
import uni.UNIB929AC0.createApp

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ExampleConsole {
    private val help = "commands: tap SEL | type SEL TEXT | pick SEL N... | back | wait MS | modal confirm|cancel | open URL | quit"

    @Test
    fun run() {
        val backend = BackendServer(0).start()
        println("[backend] " + backend.url)
        BASE_URL = backend.url
        val app: Application = RuntimeEnvironment.getApplication()
        UniHost.start(app, ::createApp, System.getProperty("example.page"))
        show(app)
        val input = System.`in`.bufferedReader()
        while (true) {
            val words = (input.readLine() ?: break).trim().split(Regex("\\s+"))
            try {
                when (words[0]) {
                    "quit" -> break
                    "tap" -> UniHost.tap(words[1])
                    "type" -> UniHost.type(words[1], words.drop(2).joinToString(" "))
                    "pick" -> UniHost.pick(words[1], *words.drop(2).map { it.toInt() }.toIntArray())
                    "back" -> UniHost.back()
                    "wait" -> UniHost.wait(words[1].toLong())
                    "modal" -> UniHost.answerModal(words[1] == "confirm")
                    "open" -> {
                        UniHost.go(words[1], false, null, null)
                        UniHost.settle()
                    }
                    else -> {
                        println(help)
                        continue
                    }
                }
            } catch (e: Exception) {
                println("[error] " + e.message)
                continue
            }
            show(app)
        }
        backend.stop()
    }

    private fun show(app: Application) {
        print(UniHost.screen())
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            println("[android] " + intent.action?.substringAfterLast('.') + " " + intent.dataString)
        }
    }
}
