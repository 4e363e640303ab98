/*
 * Single-method callback that passes one LanguageModel to its listener.
 */
package com.draletro.flashlight.flashalert.Utilities;

import com.draletro.flashlight.flashalert.LanguageModel;

public interface IClickLanguage {
    void onClick(LanguageModel data);
}
