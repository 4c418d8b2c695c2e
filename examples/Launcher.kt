// Runs ExampleConsole under Robolectric through JUnit, without JUnit's printout; the first
// argument, if any, is the page to open.
package examples

import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

fun main(args: Array<String>) {
    args.firstOrNull()?.let { System.setProperty("example.page", it) }
    val result = JUnitCore().run(ExampleConsole::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
