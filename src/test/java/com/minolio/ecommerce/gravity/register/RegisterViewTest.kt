/*
 * Robolectric tests of RegisterView that drive it only through its view model's LiveData and then
 * read its child views, with no waiting between a set and its assertions. Each test builds
 * RegisterExampleActivity, so the view is created under a lifecycle that is already RESUMED.
 * Together they cover the opening look of the terms text, button and message, and how a state, a
 * message, spanned terms and site texts each change the screen. They also check that, of two
 * posts, the later one decides what is shown.
 */
package com.minolio.ecommerce.gravity.register

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.minolio.ecommerce.gravity.R
import com.minolio.ecommerce.gravity.theme.ThemeManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

import unnamed.MessageViewType

@RunWith(RobolectricTestRunner::class)
class RegisterViewTest {

    /**
     * JUnit builds a new instance per test, so each test gets its own freshly set-up activity and
     * view.
     */
    private val view = Robolectric.buildActivity(RegisterExampleActivity::class.java).setup().get().registerView
    private val tsAndCs = view.findViewById<TextView>(R.id.register_ts_and_cs)
    private val brandBase = ThemeManager.theme.colors.palette.brand.base

    /** The spans of the terms text that cover exactly [start, end). */
    private fun spansAt(start: Int, end: Int): List<Any> = (tsAndCs.text as Spanned).let { text ->
        text.getSpans(0, text.length, Any::class.java).filter { text.getSpanStart(it) == start && text.getSpanEnd(it) == end }
    }

    /**
     * Reads the hint of each form input, in order.
     */
    private fun hints() = (0 until view.dynamicForm.childCount).map { (view.dynamicForm.getChildAt(it) as EditText).hint.toString() }

    @Test
    fun opensWithStyledTermsHiddenMessageAndHighButton() {
        // The opening terms text is expected to hold "Terms and Conditions" at 56 to 76 (20 chars)
        // and "Privacy Policy" at 81 to 95 (14 chars), each underlined and bold.
        for ((start, end) in listOf(56 to 76, 81 to 95)) {
            val spans = spansAt(start, end)
            assertTrue(spans.any { it is UnderlineSpan })
            assertTrue(spans.any { it is StyleSpan && it.style == Typeface.BOLD })
        }
        assertEquals("Terms and Conditions", tsAndCs.text.substring(56, 76))
        assertEquals("Privacy Policy", tsAndCs.text.substring(81, 95))
        assertTrue(tsAndCs.movementMethod is LinkMovementMethod)
        // The sign-up button is expected in HIGH emphasis: a ColorDrawable of the brand base color
        // with white text.
        assertEquals(brandBase, (view.signUp.background as ColorDrawable).color)
        assertEquals(Color.WHITE, view.signUp.currentTextColor)
        assertEquals(View.GONE, view.messageView.visibility)
    }

    @Test
    fun appliesStateAndHidesMessage() {
        // Site texts, an Error message and then a state are posted in that order, to check that
        // the state, posted last, wins and hides the earlier message.
        view.viewModel.remoteSitePropertiesLiveData.value = mapOf("email" to "Email address")
        view.viewModel.messageViewLiveData.value = MessageViewType.Error("Earlier")
        view.viewModel.stateLiveData.value = RegisterViewState(TextModel("Register"), SocialLoginSection("Social"),
            FormModel("Details", listOf("email", "password")), TextModel("Terms"), TextModel("Sign up"))
        assertEquals("Register", view.title.text.toString())
        assertEquals("Social", view.registerWithSocialLoginTitle.text.toString())
        assertEquals("Details", view.registerDynamicFormTitle.text.toString())
        // "password" has no site text, so its hint falls back to the key itself.
        assertEquals(listOf("Email address", "password"), hints())
        assertEquals("Terms", tsAndCs.text.toString())
        assertEquals("Sign up", view.signUp.text.toString())
        assertEquals(View.GONE, view.messageView.visibility)
        // Applying a state is expected to move focus to the title.
        assertTrue(view.title.isFocused)
    }

    @Test
    fun showsAndHidesMessage() {
        view.viewModel.messageViewLiveData.value = MessageViewType.Error("Something went wrong")
        assertEquals(View.VISIBLE, view.messageView.visibility)
        assertEquals("Something went wrong", view.messageView.text.toString())
        view.viewModel.messageViewLiveData.value = MessageViewType.Hidden
        assertEquals(View.GONE, view.messageView.visibility)
    }

    @Test
    fun makesFoundKeywordsClickableAndSkipsMissingOnes() {
        var clicked = false
        // In "Accept the Terms" the keyword "Terms" spans 11 to 16. "Policy" does not occur, so it
        // gets no span.
        view.viewModel.spannablePairLiveData.value =
            Pair("Accept the Terms", listOf(SpanData("Terms") { clicked = true }, SpanData("Policy") { }))
        val spans = spansAt(11, 16)
        assertTrue(spans.any { it is UnderlineSpan })
        assertTrue(spans.any { it is StyleSpan && it.style == Typeface.BOLD })
        assertTrue(spans.any { it is ForegroundColorSpan && it.foregroundColor == brandBase })
        // Only one ClickableSpan exists, which shows the missing keyword was skipped rather than
        // placed anywhere.
        assertEquals(1, (tsAndCs.text as Spanned).getSpans(0, tsAndCs.text.length, ClickableSpan::class.java).size)
        spans.filterIsInstance<ClickableSpan>().single().onClick(tsAndCs)
        assertTrue(clicked)
    }

    @Test
    fun readsSiteTextsAndIgnoresNullMap() {
        view.viewModel.stateLiveData.value = RegisterViewState(TextModel("Register"), SocialLoginSection("Social"),
            FormModel("Details", listOf("email")), TextModel("Terms"), TextModel("Sign up"))
        view.viewModel.remoteSitePropertiesLiveData.value = mapOf(
            "account.register.title.text" to "Create your account",
            "account.register.form.title.text" to "Your details",
            "account.login.button.register.text" to "Create account",
            "account.newaccount.createaccountform.customer.signup.with.text" to "Sign up with",
            "account.register.sociallogin.providers" to "Google, Facebook",
            "email" to "Email address")
        // A null map is posted after a full one, and the assertions below show it changes nothing.
        view.viewModel.remoteSitePropertiesLiveData.value = null
        assertEquals("Create your account", view.title.text.toString())
        assertEquals("Your details", view.registerDynamicFormTitle.text.toString())
        assertEquals("Create account", view.signUp.text.toString())
        assertEquals("Sign up with", view.registerWithSocialLoginTitle.text.toString())
        assertEquals(listOf("Google", "Facebook"),
            (0 until view.socialContainer.childCount).map { (view.socialContainer.getChildAt(it) as TextView).text.toString() })
        assertEquals(listOf("Email address"), hints())

        // A map with only providers replaces the earlier one. Texts it lacks fall back to their
        // keys, and the social buttons are rebuilt from "Apple" alone.
        view.viewModel.remoteSitePropertiesLiveData.value = mapOf("account.register.sociallogin.providers" to "Apple")
        assertEquals("account.register.title.text", view.title.text.toString())
        assertEquals(1, view.socialContainer.childCount)
        assertEquals(listOf("email"), hints())
    }
}
