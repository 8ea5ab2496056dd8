/*
 * Shows how an app drives a RegisterView. An Activity that is its own LifecycleOwner builds the
 * view in onCreate. Its showRegister posts the screen state, the site's texts and the clickable
 * terms to the view model's LiveData, then adds a sign-up check. RegisterExample runs that
 * Activity under Robolectric and prints each part of the screen. It then taps a terms span and the
 * sign-up button to show the messages they post.
 */
package com.minolio.ecommerce.gravity.register

import android.app.Activity
import android.os.Bundle
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import com.minolio.ecommerce.gravity.R

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

import unnamed.MessageViewType

/** A caller of the library: an Activity that is a LifecycleOwner and shows a RegisterView. */
class RegisterExampleActivity : Activity(), LifecycleOwner {

    /**
     * The Activity's own registry, so the state set in onCreate is what LiveData observers tied to
     * this owner see.
     */
    override val lifecycle = LifecycleRegistry(this)
    lateinit var registerView: RegisterView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Moved to RESUMED before the view exists, so observers attached with this owner are
        // active at once and LiveData hands them each value as soon as it is set.
        lifecycle.currentState = Lifecycle.State.RESUMED
        registerView = RegisterView(this, null)
        setContentView(registerView)
    }

    /** Feeds the screen as an app does once it has its state and the site's texts. */
    fun showRegister() = registerView.viewModel.run {
        // State goes first and the site texts after. In this order the texts replace the state's
        // title, section title and button label, as readsSiteTextsAndIgnoresNullMap checks.
        stateLiveData.value = RegisterViewState(
            title = TextModel("Register"),
            socialLoginSection = SocialLoginSection("Sign up with"),
            formModel = FormModel("Your details", listOf("account.register.form.email", "account.register.form.password")),
            tsAndCs = TextModel("I accept the Terms and the Privacy Policy."),
            signUpButton = TextModel("Sign up")
        )
        remoteSitePropertiesLiveData.value = mapOf(
            "account.register.title.text" to "Create your account",
            "account.register.form.title.text" to "Your details",
            "account.login.button.register.text" to "Create account",
            "account.newaccount.createaccountform.customer.signup.with.text" to "Sign up faster with",
            "account.register.sociallogin.providers" to "Google, Facebook",
            "account.register.form.email" to "Email address",
            "account.register.form.password" to "Password"
        )
        // Each keyword occurs in the text, and tapping one posts an Error, which shows as the
        // message.
        spannablePairLiveData.value = Pair("I accept the Terms and the Privacy Policy.", listOf(
            SpanData("Terms") { messageViewLiveData.value = MessageViewType.Error("Opening the Terms and Conditions") },
            SpanData("Privacy Policy") { messageViewLiveData.value = MessageViewType.Error("Opening the Privacy Policy") }
        ))
        registerView.signUp.setOnClickListener {
            // Checks every input of the dynamic form. With the two fields above still empty, any()
            // is true and the message is posted.
            if ((0 until registerView.dynamicForm.childCount).any { (registerView.dynamicForm.getChildAt(it) as EditText).text.isEmpty() }) {
                messageViewLiveData.value = MessageViewType.Error("Please fill in every field.")
            }
        }
    }
}

/** Runs the example and prints what the screen shows: `mvn -B test -Dtest=RegisterExample`. */
@RunWith(RobolectricTestRunner::class)
class RegisterExample {

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(RegisterExampleActivity::class.java).setup().get()
        activity.showRegister()
        val view = activity.registerView
        val tsAndCs = view.findViewById<TextView>(R.id.register_ts_and_cs)
        println("Title: ${view.title.text}")
        println("Social login: ${view.registerWithSocialLoginTitle.text} " +
            (0 until view.socialContainer.childCount).map { (view.socialContainer.getChildAt(it) as TextView).text })
        println("Form: ${view.registerDynamicFormTitle.text} " +
            (0 until view.dynamicForm.childCount).map { (view.dynamicForm.getChildAt(it) as EditText).hint })
        println("Terms: ${tsAndCs.text}")
        println("Button: ${view.signUp.text}")
        (tsAndCs.text as Spanned).getSpans(0, tsAndCs.text.length, ClickableSpan::class.java)[0].onClick(tsAndCs)
        println("Tapped Terms, message: ${view.messageView.text}")
        view.signUp.performClick()
        println("Tapped ${view.signUp.text}, message: ${view.messageView.text}")
    }
}
