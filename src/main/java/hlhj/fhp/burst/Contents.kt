package hlhj.fhp.burst

import com.pelnelix.ventures.config.TMServerConfig

object Contents {
    /**
     * The server the app talks to, as chosen at the time of use.
     */
    val PUBLICK_URL: String get() = TMServerConfig.BASE_URL
}
