package com.draletro.flashlight.flashalert

/**
 * One intro or guide page: a drawable resource id, a title and its text.
 */
class IntroModel(val imgTutorial: Int, val title: String, val content: String)
