/*
 * Drives the code-login page through the test harness: requesting a code for a phone, the
 * 60-second resend countdown, entering the code, and where a first or later login lands. Each test
 * acts through UniHost taps, typing and simulated waits, then checks the rendered screen text,
 * stored keys and the current route. To reach the failure branches, the backend is stopped or made
 * to answer fixed JSON.
 */
package uni.UNIB929AC0

import io.dcloud.uniapp.host.UniHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginCodeTest : Harness() {
    @Test
    fun getCodeSendsACodeAndCountsDown() {
        start("pages/loginCode/loginCode")
        assertNotNull(requestCode("13800138000"))
        val shown = screen()
        assertTrue(shown, shown.contains("[toast] 验证码发送成功") && shown.contains("text.get-code 60s"))
        // The label counts down one per simulated second: 60s right after sending, 59s after 1000
        // ms, and after the full 60000 ms it shows the re-request text rather than 0s.
        UniHost.wait(1000)
        assertTrue(screen().contains("text.get-code 59s"))
        UniHost.wait(59000)
        assertTrue(screen().contains("text.get-code 重新获取验证码"))
    }

    @Test
    fun getCodeRules() {
        start("pages/loginCode/loginCode")
        // A null result is read as "no code went out", so the check also covers the toast that
        // follows.
        assertNull("a 10-character phone sends nothing", requestCode("1380013800"))
        assertTrue(screen().contains("[toast] 请输入正确的手机号"))
        assertNotNull(requestCode("13800138000"))
        // After 5000 ms the label reads 55s, and a tap during the countdown must neither send nor
        // restart it.
        UniHost.wait(5000)
        assertNull("taps while counting are ignored", requestCode("13800138000"))
        assertTrue(screen().contains("text.get-code 55s"))
        // 11 characters but not digits: the backend answers status 400
        UniHost.wait(55000)
        // The countdown has ended by now. The label then shows the first-time text, not the
        // re-request text seen after a finished countdown, so a rejected send starts no countdown.
        requestCode("1380013800x")
        assertTrue(screen().contains("text.get-code 获取验证码"))
        backend.stop()
        requestCode("13800138000")
        assertTrue(screen().contains("text.get-code 获取验证码"))
    }

    @Test
    fun firstLoginGoesToTheInvitationPageAndLaterLoginsToTheHomeTab() {
        val uid = logIn()
        // isFirstly is stored as a boolean, while invitationCodeCompleted is stored as the string
        // "false" or "true".
        assertEquals(true, stored("isFirstly"))
        assertEquals("false", stored("invitationCodeCompleted"))
        assertEquals(true, stored("showMustReadPopup"))
        assertEquals("pages/invitationCode/invitationCode", UniHost.path())
        // The popup flag is removed so that the next assertion shows the second login writes it
        // again.
        UniHost.storage.remove("showMustReadPopup")
        assertEquals(uid, logIn())
        assertEquals(false, stored("isFirstly"))
        assertEquals("true", stored("invitationCodeCompleted"))
        assertEquals(true, stored("showMustReadPopup"))
        // The move to the home tab is delayed by exactly 100 ms: still on the login page at 99 ms,
        // on index at 100 ms.
        UniHost.wait(99)
        assertEquals("pages/loginCode/loginCode", UniHost.path())
        UniHost.wait(1)
        assertEquals("pages/index/index", UniHost.path())
    }

    @Test
    fun loginRules() {
        start("pages/loginCode/loginCode")
        val code = requestCode("13800138000")!!
        // A code one character short is rejected by the format check with its own toast, before
        // its value is compared.
        UniHost.type("login-code-input#2", code.substring(1))
        UniHost.tap("login-code-button")
        assertTrue(screen().contains("[toast] 请输入正确的验证码"))
        // This picks a six-digit code that surely differs from the real one.
        UniHost.type("login-code-input#2", if (code == "000000") "111111" else "000000")
        UniHost.tap("login-code-button")
        assertTrue(screen().contains("[toast] 验证码错误"))
        // A JSON-RPC error envelope carries no result object.
        answerEveryRequestWith("{\"jsonrpc\":\"2.0\",\"error\":{\"code\":200,\"message\":\"Server Error\"}}")
        UniHost.tap("login-code-button")
        assertTrue(screen().contains("[toast] 登录失败，请重试"))
        // A failed login leaves uid empty and keeps the route off the home tab.
        assertEquals("", stored("uid"))
        assertFalse(UniHost.path().contains("index"))
    }
}
