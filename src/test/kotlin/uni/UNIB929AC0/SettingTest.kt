/*
 * Drives the settings page through UniHost: the user-id row, the rows that open other pages, the
 * version check against the backend, logout, and account deactivation with its seven-second
 * confirm countdown. Tests seed storage with setStorageSync or a real login and tap elements by
 * class and index. They then check screen text, stored keys, the route, and the Android Intent
 * started for a download.
 */
package uni.UNIB929AC0

import android.content.Intent
import io.dcloud.uniapp.extapi.setStorageSync
import io.dcloud.uniapp.host.UniHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SettingTest : Harness() {
    @Test
    fun showsTheStoredUserId() {
        setStorageSync("uid", "100042")
        start("pages/setting/setting")
        assertTrue(screen().contains("text.item-value 100042"))
    }

    @Test
    fun rowsOpenTheirPages() {
        start("pages/setting/setting")
        // Rows 1 to 5 in this order; each tap opens a page and back returns to settings before the
        // next row.
        val urls = listOf("wxCode/wxCode", "feedback/feedback", "agreement/agreement", "agreement/privacy", "agreement/subscription")
        urls.forEachIndexed { i, url ->
            UniHost.tap("setting-item#" + (i + 1))
            assertEquals("pages/$url", UniHost.path())
            UniHost.back()
        }
        assertEquals("pages/setting/setting", UniHost.path())
    }

    @Test
    fun versionRowOffersTheNewerVersion() {
        start("pages/setting/setting")
        UniHost.tap("setting-item#6")
        // The modal shows title, content and both buttons on one line, joined by the separators
        // given here.
        assertTrue(screen().contains("[modal] 发现新版本 v1.0.5 | 1. 优化早睡监督的稳定性 2. 修复已知问题 | 暂不更新 / 立即更新"))
        UniHost.answerModal(true)
        // Confirming starts an ACTION_VIEW intent on the download URL with FLAG_ACTIVITY_NEW_TASK
        // set.
        val intent = startedActivity()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://download.example.com/app-release-1.0.5.apk", intent.dataString)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun versionRowWhenUpToDateOrFailing() {
        start("pages/setting/setting")
        // A version code of 105 is not below the latest one the backend holds, so no update is
        // offered.
        UniHost.config.versionCode = "105"
        UniHost.tap("setting-item#6")
        assertTrue(screen().contains("[toast] 当前已是最新版本"))
        // A version code that is not a number reaches the backend, which answers code 400.
        UniHost.config.versionCode = "x"
        UniHost.tap("setting-item#6")
        // A rejected request and an unreachable backend both end in the same current-version
        // toast.
        assertTrue(screen().contains("[toast] 当前版本 V1.0.4"))
        UniHost.config.versionCode = "104"
        backend.stop()
        UniHost.tap("setting-item#6")
        assertTrue(screen().contains("[toast] 当前版本 V1.0.4"))
        // A record without is_force_update still offers the update, with its cancel button.
        answerEveryRequestWith("{\"code\":200,\"has_update\":true,\"data\":{\"version\":\"1.0.6\",\"download_url\":\"https://d.example.com/a.apk\"}}")
        UniHost.tap("setting-item#6")
        // With no release notes in the record, the modal's content falls back to a fixed
        // recommendation text.
        assertTrue(screen().contains("[modal] 发现新版本 v1.0.6 | 发现新版本，建议立即更新 | 暂不更新 / 立即更新"))
    }

    @Test
    fun logoutClearsTheSession() {
        setStorageSync("uid", "100042")
        setStorageSync("userInfo", "someone")
        start("pages/setting/setting")
        UniHost.tap("logout-btn")
        // Logout empties uid and userInfo and returns to the login page.
        assertEquals("", stored("uid"))
        assertEquals("", stored("userInfo"))
        assertEquals("pages/login/login", UniHost.path())
    }

    @Test
    fun deactivationWaitsSevenSecondsThenClearsTheSession() {
        logIn()
        start("pages/setting/setting")
        UniHost.tap("delete-btn")
        assertTrue(screen().contains("text.countdown-text 确定注销(7)"))
        UniHost.wait(6000)
        // A tap on confirm while the countdown runs does nothing; at 6000 ms the label still reads
        // (1).
        UniHost.tap("confirm")
        assertTrue(screen().contains("确定注销(1)"))
        UniHost.wait(1000)
        // At 7000 ms the number is gone and confirm becomes active.
        assertTrue(screen().contains("text.text 确定注销\n"))
        UniHost.tap("confirm")
        assertTrue(screen().contains("[toast] 注销成功"))
        assertEquals("", stored("uid"))
        assertEquals("pages/login/login", UniHost.path())
    }

    @Test
    fun deactivationCancelAndFailure() {
        // "unknown" matches no user in the backend, so deactivation fails.
        setStorageSync("uid", "unknown")
        start("pages/setting/setting")
        UniHost.tap("delete-btn")
        UniHost.tap("cancel")
        assertFalse(screen().contains("popup"))
        UniHost.tap("delete-btn")
        UniHost.wait(7000)
        UniHost.tap("confirm")
        assertTrue(screen().contains("[toast] 注销失败"))
        // A failed deactivation keeps the stored uid and stays on the settings page.
        assertEquals("unknown", stored("uid"))
        assertEquals("pages/setting/setting", UniHost.path())
    }
}
