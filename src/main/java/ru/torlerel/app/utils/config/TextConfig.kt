/*
 * Declares hard-coded text settings under the "text" prefix: a rules document link and an
 * invitation message.
 */
package ru.torlerel.app.utils.config

import ru.torlerel.remoteconfig.IConfig
import ru.torlerel.remoteconfig.annotations.Config

@Config(prefix = "text")
abstract class TextConfig : IConfig {

    open val rulesUrl: String
        get() = "https://www.bookmaker.example/help/assets/file/42811611326.pdf"

    /**
     * The message holds one %s slot, so a format call must supply one argument for it.
     */
    open val inviteText: String
        get() = "Скачай мобильное приложение букмекерской конторы Арена https://bookmaker.example/apps \n " +
                "Укажи при регистрации промокод %s и получи 500 рублей на счет!"
}
