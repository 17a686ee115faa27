/*
 * Shows the second questionnaire page, titled 2 of 2. The page has a question and one radio button
 * per "|"-separated choice inside a custom RadioGroup, which reports the chosen position through
 * OnPositionSelectedListener. The chosen position starts at NO_ANSWER (-1) and is kept, with the
 * text ids, in the saved-state Bundle. Next is enabled once a position is chosen or restored, and
 * it reports index 1 through NextCallback, the host contract both questionnaire pages use.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import com.philips.ph.homecare.R
import io.bravotia.widget.RadioGroup
import unnamed.CastErrors

class PersonalizeSingleFragment : BasicFragment(), RadioGroup.OnPositionSelectedListener, View.OnClickListener {
    private var rootView: View? = null
    private var titleText: TextView? = null
    private var questionText: TextView? = null
    private var choicesGroup: RadioGroup? = null
    private var nextButton: View? = null

    private var questionTextId: Int = 0
    private var choicesTextId: Int = 0
    private var choices: Array<String>? = null
    private var itemLayoutParams: RadioGroup.LayoutParams? = null
    /**
     * NO_ANSWER until the user picks a choice, or until a position is restored or set.
     */
    private var selectedPosition: Int = NO_ANSWER

    private var stripeColor: Int = 0

    private var nextCallback: NextCallback? = null

    /**
     * Reads the label of the group's checked button, so a button must be checked.
     */
    fun getSelectedText() = choicesGroup!!.checkedRadioButton.text.toString()

    fun getSelectedPosition() = selectedPosition

    fun setTextIds(questionTextId: Int, choicesTextId: Int) {
        this.questionTextId = questionTextId
        this.choicesTextId = choicesTextId
    }

    /**
     * Stores the value in every case but checks the group only when the view exists and the value
     * is 0 or more. Before the view exists, addRadioButtons applies it.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        if (selectedPosition > -1) {
            choicesGroup?.check(this.selectedPosition)
        }
    }

    override fun getScreenName(): String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement NextCallback, the cast failure goes to
        // CastErrors.throwClassCastException. onAttach then returns without assigning
        // nextCallback.
        nextCallback = try {
            context as NextCallback
        } catch (e: ClassCastException) {
            CastErrors.throwClassCastException(context, " must implement OnNextCallback")
            return
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.personalize_questionnaire_next) {
            nextCallback!!.onNext(INDEX)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            questionTextId = savedInstanceState.getInt(SAVE_QUESTION_TEXT, 0)
            choicesTextId = savedInstanceState.getInt(SAVE_CHOICES_TEXT, 0)
            // A missing entry restores as NO_ANSWER, so Next starts disabled.
            selectedPosition = savedInstanceState.getInt(SAVE_SELECTED, NO_ANSWER)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // The cached root view is reused on later calls, so radio buttons already added stay and
        // are not rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_personalize_single, container, false)
            titleText = rootView!!.findViewById(R.id.personalize_questionnaire_title)
            questionText = rootView!!.findViewById(R.id.personalize_questionnaire_question)
            choicesGroup = rootView!!.findViewById(R.id.personalize_questionnaire_choices)
            nextButton = rootView!!.findViewById(R.id.personalize_questionnaire_next)
        }
        return rootView
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Called by the group on a selection. It records the position and enables Next.
     */
    override fun onPositionSelected(radioGroup: RadioGroup, position: Int) {
        selectedPosition = position
        nextButton!!.isEnabled = true
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putInt(SAVE_QUESTION_TEXT, questionTextId)
        savedInstanceState.putInt(SAVE_CHOICES_TEXT, choicesTextId)
        savedInstanceState.putInt(SAVE_SELECTED, selectedPosition)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        itemLayoutParams = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.dip_50))
        itemLayoutParams!!.marginStart = resources.getDimensionPixelSize(R.dimen.dip_10)
        itemLayoutParams!!.marginEnd = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)


        stripeColor = resolveColor(R.attr.backgroundColorStripe)

        choices = getString(choicesTextId).split("|").toTypedArray()

        // init title
        titleText!!.text = getString(R.string.Philips_PersonalizationPage)
                .replace("{current}", "2").replace("{total}", "2")
        questionText!!.setText(questionTextId)
        choicesGroup!!.setOnCheckedChangeListener(this)
        // On a fresh start (-1) Next is disabled. A restored position such as 2 enables it at
        // once.
        nextButton!!.isEnabled = selectedPosition != NO_ANSWER
        nextButton!!.setOnClickListener(this)

        addRadioButtons()
    }

    /**
     * Adds buttons only to an empty group. The restored or preset index is checked as its button
     * is added, so a saved answer shows again.
     */
    private fun addRadioButtons() {
        if (choicesGroup!!.childCount <= 0) {
            for (i in choices!!.indices) {
                val radioButton = AppCompatRadioButton(context)
                radioButton.text = choices!![i]
                choicesGroup!!.addView(radioButton, itemLayoutParams)
                if (selectedPosition == i) {
                    // If showed with default or saved state
                    choicesGroup!!.check(i)
                }
            }
        }
    }

    /**
     * Implemented by the host. The checkbox page sends index 0 and this page sends index 1.
     */
    interface NextCallback {
        fun onNext(index: Int)
    }

    companion object {
        private const val INDEX = 1
        private const val NO_ANSWER = -1
        private const val SAVE_QUESTION_TEXT = "Question"
        private const val SAVE_CHOICES_TEXT = "Choices"
        private const val SAVE_SELECTED = "Selected"

        fun newInstance() = PersonalizeSingleFragment()
    }
}
