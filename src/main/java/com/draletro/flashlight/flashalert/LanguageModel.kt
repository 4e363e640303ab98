package com.draletro.flashlight.flashalert

/**
 * One row of the language screen. image is a drawable resource id; check marks the chosen row.
 */
class LanguageModel(
    var languageName: String = "",
    var isoLanguage: String = "",
    @get:JvmName("isCheck") var check: Boolean = false,
    var image: Int = 0
)
