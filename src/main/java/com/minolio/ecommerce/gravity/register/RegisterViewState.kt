package com.minolio.ecommerce.gravity.register

class RegisterViewState(
    val title: TextModel,
    val socialLoginSection: SocialLoginSection,
    val formModel: FormModel,
    val tsAndCs: TextModel,
    val signUpButton: TextModel
)

class TextModel(val value: String)

class SocialLoginSection(val title: String)

/** The form's title and its fields, each a site property key. */
class FormModel(val title: String, val value: List<String>)
