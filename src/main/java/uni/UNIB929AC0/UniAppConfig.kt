/*
 * Supplies the app's name, id and version values by overriding AppConfig properties; the class is
 * open, so subclasses can override them again.
 */
package uni.UNIB929AC0

import io.dcloud.uniapp.appframe.AppConfig

open class UniAppConfig : AppConfig() {
    override var name: String = "KikLok早睡闹钟"
    override var appid: String = "YOUR_UNI_APP_ID"
    override var versionName: String = "1.0.4"
    override var versionCode: String = "104"
    override var uniCompilerVersion: String = "5.15"
}
