/*
 * Builds a scrollable registration screen from the register layout and keeps it in step with
 * RegisterViewModel through LiveData observers. The constructor looks up the child views and
 * applies layout tweaks chosen by the private site flags. It then runs initialSetup for the
 * default styling; before any of this, if the context is a LifecycleOwner, it registers the
 * observers. After that, each state refills the titles, form and button text. Remote site
 * properties are pushed into the shared properties object and the child view models before header
 * and button text is looked up by key, and a text and keyword pair rebuilds the terms text with
 * clickable spans.
 */
package com.minolio.ecommerce.gravity.register

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.minolio.ecommerce.gravity.R
import com.minolio.ecommerce.gravity.button.Button
import com.minolio.ecommerce.gravity.button.style.ButtonEmphasis
import com.minolio.ecommerce.gravity.button.style.ButtonStyle
import com.minolio.ecommerce.gravity.common.GScrollView
import com.minolio.ecommerce.gravity.common.GravitySiteProperties
import com.minolio.ecommerce.gravity.common.GravitySiteProperties.Companion.getInstance
import com.minolio.ecommerce.gravity.common.dpToPixel
import com.minolio.ecommerce.gravity.dynamicForm.DynamicForm
import com.minolio.ecommerce.gravity.messaging.MessageView
import com.minolio.ecommerce.gravity.socialContainer.SocialContainer
import com.minolio.ecommerce.gravity.theme.ThemeManager

import java.util.Locale
import java.util.regex.Pattern

import unnamed.MessageViewType

class RegisterView : GScrollView<RegisterViewState, RegisterViewModel> {

    /**
     * Site flags read by the when blocks and the span styling below; in each when block only the
     * first true branch runs, so a flag tested earlier wins.
     */
    private var isMatalan = false
    private var isMyVegan = false
    private var isAllBeauty = false
    private var isFragranceDir = false
    private var isBiossance = false
    private var customFont: Typeface? = null

    override val viewModel: RegisterViewModel = RegisterViewModel()

    lateinit var messageView: MessageView
    lateinit var title: TextView
    /**
     * Uses the same view id as socialLoginTitle, and registerDynamicFormTitle shares its id with
     * dynamicFormTitle, so text set through either field of a pair lands on the same TextView and
     * the last write wins.
     */
    val registerWithSocialLoginTitle: TextView
    val registerDynamicFormTitle: TextView
    private lateinit var socialLoginTitle: TextView
    private lateinit var dynamicFormTitle: TextView
    lateinit var dynamicForm: DynamicForm
    private lateinit var tsAndCs: TextView
    lateinit var signUp: Button
    lateinit var socialContainer: SocialContainer
    private val gravitySiteProperties: GravitySiteProperties
    val dividerLine: LinearLayout

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        gravitySiteProperties = getInstance(context)

        // Observers are registered here only when the hosting context is itself a LifecycleOwner,
        // such as an activity; otherwise the constructor registers none.
        if (context is LifecycleOwner) {
            onLifecycleOwnerAttached(context)
        }

        inflate(context, R.layout.register, this)

        isVerticalScrollBarEnabled = false
        messageView = findViewById(R.id.register_message_view)
        title = findViewById(R.id.register_title)
        registerWithSocialLoginTitle = findViewById(R.id.register_social_login_title)
        registerDynamicFormTitle = findViewById(R.id.register_dynamic_form_title)
        socialLoginTitle = findViewById(R.id.register_social_login_title)
        dynamicFormTitle = findViewById(R.id.register_dynamic_form_title)
        dynamicForm = findViewById(R.id.register_dynamic_form)
        tsAndCs = findViewById(R.id.register_ts_and_cs)
        tsAndCs.text = tsAndCs()
        signUp = findViewById(R.id.register_button)
        socialContainer = findViewById(R.id.social_container)
        dividerLine = findViewById<LinearLayout>(R.id.register_divider_line)

        // Site specific
        when {
            isMatalan -> {
                registerDynamicFormTitle.setTextColor(ThemeManager.theme.colors.palette.greys.darker)
                registerWithSocialLoginTitle.setTextColor(ThemeManager.theme.colors.palette.greys.darker)
                tsAndCs.setTextColor(ThemeManager.theme.colors.palette.greys.darker)
                title.visibility = GONE
                // Builds new params from the current ones, then zeroes the top and bottom margins
                // of the social login title; the social container below gets a 24dp bottom margin
                // converted to pixels.
                var params = LinearLayout.LayoutParams(registerWithSocialLoginTitle.layoutParams)
                params.setMargins(params.leftMargin, 0, params.rightMargin, 0)
                registerWithSocialLoginTitle.layoutParams = params
                params = LinearLayout.LayoutParams(socialContainer.layoutParams)
                params.setMargins(params.leftMargin, 0, params.rightMargin, dpToPixel(24F, resources).toInt())
                socialContainer.layoutParams = params
            }
            isMyVegan or isBiossance -> {
                // The title is removed from the hierarchy rather than hidden; the field still
                // holds the detached view, so later setText calls on it run but show nothing.
                val parent = title.parent as ViewGroup
                parent.removeView(title)
                var params = LinearLayout.LayoutParams(socialContainer.layoutParams)
                // All margins become zero except a 32dp bottom margin, converted with the display
                // density; at density 2.0 that is 64 pixels.
                params.setMargins(0, 0, 0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, resources.displayMetrics).toInt())
                socialContainer.layoutParams = params
            }
            isAllBeauty or isFragranceDir -> {
                // Removes the social login header so it takes no space; text the observers later
                // set on it is not shown.
                var parent = registerWithSocialLoginTitle.parent as ViewGroup
                parent.removeView(registerWithSocialLoginTitle)
                var params = LinearLayout.LayoutParams(socialContainer.layoutParams)
                params.setMargins(0, 0, 0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt())
                socialContainer.layoutParams = params
            }
        }
        initialSetup()
    }

    private fun initialSetup() {
        tsAndCs.text = tsAndCs()
        // LinkMovementMethod routes taps to ClickableSpan.onClick; without it the spans added by
        // the spannable observer would not respond.
        tsAndCs.movementMethod = LinkMovementMethod.getInstance()
        socialContainer = findViewById(R.id.social_container)
        signUp.viewModel.setStyle(ButtonStyle(ButtonEmphasis.HIGH))
        messageView.viewModel.setState(MessageViewType.Hidden)
    }

    override fun onLifecycleOwnerAttached(lifecycleOwner: LifecycleOwner) {
        observeStateLiveData(lifecycleOwner)
        observeMessageViewLiveData(lifecycleOwner)
        observeSpannablePairLiveData(lifecycleOwner)
        observeSitePropertiesAPILiveData(lifecycleOwner)
    }

    private fun observeSitePropertiesAPILiveData(lifecycleOwner: LifecycleOwner) {
        viewModel.remoteSitePropertiesLiveData.observe(lifecycleOwner, Observer {
            // A null map is ignored, which leaves the previous texts in place.
            val map = it ?: return@Observer

            // The shared properties are updated before the getString lookups below, so those
            // lookups run after the new map has been stored.
            gravitySiteProperties.setRemoteSiteProperties(map)

            dynamicForm.viewModel.setRemoteSiteProperties(map)
            socialContainer.viewModel.setRemoteSiteProperties(map)

            registerDynamicFormTitle.setText(getInstance(context).getString("account.register.form.title.text"))
            title.setText(getInstance(context).getString("account.register.title.text"))

            when {
                (isMatalan or isMyVegan) -> {
                    // toUpperCase() uses the device default locale, while the AllBeauty branch
                    // uses Locale.ROOT, which gives the same result whatever the device locale.
                    signUp.text = getInstance(context).getString("account.login.button.register.text").toUpperCase()
                    registerWithSocialLoginTitle.setText(getInstance(context).getString("account.register.sociallogin.header.text"))
                }
                (isBiossance) -> {
                    signUp.setText(getInstance(context).getString("account.login.button.register.text"))
                    registerWithSocialLoginTitle.setText(getInstance(context).getString("account.register.sociallogin.header.text"))
                }
                (isAllBeauty) -> {
                    signUp.text = getInstance(context).getString("account.login.button.register.text").toUpperCase(Locale.ROOT)

                }
                (isFragranceDir) -> {
                    // FragranceDir reads a key specific to the register page and, like AllBeauty,
                    // leaves the social login header text untouched.
                    signUp.setText(getInstance(context).getString("account.login.button.register.text.registerpage"))
                }
                else -> {
                    signUp.setText(getInstance(context).getString("account.login.button.register.text"))
                    registerWithSocialLoginTitle.setText(getInstance(context).getString("account.newaccount.createaccountform.customer.signup.with.text"))
                }
            }
        })
    }

    private fun observeStateLiveData(lifecycleOwner: LifecycleOwner) {
        viewModel.stateLiveData.observe(lifecycleOwner, Observer {
            // Null states are dropped; each non-null state refills the visible fields through
            // setup.
            it?.let { setup(it) }
        })
    }
    private fun observeMessageViewLiveData(lifecycleOwner: LifecycleOwner) {
        viewModel.messageViewLiveData.observe(lifecycleOwner, Observer {
            it?.let { messageView.viewModel.setState(it) }
        })
    }

    private fun observeSpannablePairLiveData(lifecycleOwner: LifecycleOwner) {
        viewModel.spannablePairLiveData.observe(lifecycleOwner, Observer {
            tsAndCs.run {
                // Starts from the plain text in the pair's first element; the second element lists
                // keywords, each with its own click action.
                val spannableString = SpannableString(it?.first)

                // For each keyword, only the first regex match in the text gets spans, and
                // characters such as . or ( act as regex syntax. For example, keyword "Terms" in
                // "Read our Terms" matches [9, 14), so characters 9 to 13 become clickable.
                // return@apply skips only the current keyword, and the loop goes on.
                it?.second?.forEach { spanData ->
                    getSpanPositions(spanData.keyword, it.first).apply {
                        // Keyword not present in the text
                        if (isEmpty()) return@apply

                        spannableString.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                spanData.onClick()
                            }
                        }, this[0], this[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannableString.setSpan(UnderlineSpan(), this[0], this[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // Every match gets the click and underline spans. The text color then
                        // depends on the site: AllBeauty gets brand darkest, MyVegan brand base
                        // and Biossance brand dark. Any other site gets bold plus brand base.
                        if (isAllBeauty) {
                            spannableString.setSpan(
                                ForegroundColorSpan(ThemeManager.theme.colors.palette.brand.darkest),
                                this[0], this[1],
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } else {
                            if(isMyVegan) {
                                spannableString.setSpan(
                                    ForegroundColorSpan(ThemeManager.theme.colors.palette.brand.base),
                                    this[0], this[1],
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            } else if(isBiossance) {
                                spannableString.setSpan(
                                    ForegroundColorSpan(ThemeManager.theme.colors.palette.brand.dark),
                                    this[0], this[1],
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            } else {
                                spannableString.setSpan(
                                    StyleSpan(Typeface.BOLD),
                                    this[0], this[1],
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                spannableString.setSpan(
                                    ForegroundColorSpan(ThemeManager.theme.colors.palette.brand.base),
                                    this[0], this[1],
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                    }
                }

                // Replacing the text keeps the movement method set in initialSetup, so the new
                // clickable spans respond to taps.
                text = spannableString
            }
        })
    }

    /**
     * Returns start and end of the first match, with the end exclusive as setSpan expects, or an
     * empty array when nothing matches; the caller checks isEmpty before indexing.
     */
    private fun getSpanPositions(keyword: String, text: String): IntArray {
        return Pattern.compile(keyword).matcher(text).run {
            if (find()) intArrayOf(start(), end()) else intArrayOf()
        }
    }

    /**
     * Runs for each non-null state and overwrites tsAndCs with the plain state text, so whichever
     * of this and the spannable observer fires last decides the terms text shown.
     */
    private fun setup(state: RegisterViewState) {
        title.text = state.title.value
        // Any visible message is hidden again on every new state.
        messageView.viewModel.setState(MessageViewType.Hidden)
        socialLoginTitle.text = state.socialLoginSection.title
        dynamicFormTitle.text = state.formModel.title
        dynamicForm.viewModel.setForm(state.formModel.value)
        tsAndCs.text = state.tsAndCs.value
        signUp.text = state.signUpButton.value
        signUp.viewModel.setStyle(ButtonStyle(ButtonEmphasis.HIGH))
        // requestFocus only has an effect if the title view is focusable.
        title.requestFocus()
    }

    /**
     * Builds the default terms text with fixed character ranges 56 to 76 and 81 to 95, which cover
     * 20 and 14 characters with the end exclusive. setSpan throws IndexOutOfBoundsException if the
     * string resource is shorter than 95 characters, so edits to it must keep these offsets valid.
     * AllBeauty and MyVegan get underline only; other sites get underline plus bold.
     */
    private fun tsAndCs() = if (isAllBeauty or isMyVegan)
        SpannableString(resources.getString(R.string.default_ts_and_cs)).apply {
        setSpan(
            UnderlineSpan(),
            56,
            76,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        setSpan(UnderlineSpan(),
            81,
            95,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    else
        SpannableString(resources.getString(R.string.default_ts_and_cs)).apply {
            setSpan(
                UnderlineSpan(),
                56,
                76,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Each bold span repeats the range of an underline, so both styles cover exactly the
            // same characters.
            setSpan(
                StyleSpan(Typeface.BOLD),
                56,
                76,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(UnderlineSpan(),
                81,
                95,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD),
                81,
                95,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
}
