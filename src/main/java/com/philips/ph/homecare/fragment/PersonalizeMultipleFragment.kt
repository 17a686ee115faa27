/*
 * Shows the first questionnaire page, titled 1 of 2. The page has a head line, a question and a
 * list of checkboxes built from a string resource split on "|". The host must call setTextIds
 * before the view is created, and those ids plus the checked indices are kept across recreation
 * through the saved-state Bundle. Next is enabled only while at least one box is checked, and it
 * reports index 0 through the host's PersonalizeSingleFragment.NextCallback. Skip finishes the
 * activity. The host reads the answers back with getSelectedText and getSelectedPositions.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.philips.ph.homecare.R
import unnamed.CastErrors

class PersonalizeMultipleFragment
    : BasicFragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private var rootView: View? = null

    private var headText: TextView? = null
    private var titleText: TextView? = null
    private var questionText: TextView? = null
    private var choicesLayout: LinearLayout? = null
    private var nextButton: View? = null
    private var skipButton: View? = null

    private var headTextId = 0
    private var questionTextId = 0
    private var choicesTextId = 0
    private var choices: Array<String>? = null
    private var itemLayoutParams: LinearLayout.LayoutParams? = null
    // Holds the indices of checked boxes. It comes from saved state or setSelectedPositions, and
    // addCheckBoxes uses it to pre-check boxes. getSelectedPositions refills it from the view.
    private var selectedPositions: ArrayList<Int>? = null

    private var stripeColor = 0

    private var nextCallback: PersonalizeSingleFragment.NextCallback? = null

    // Appends the label of each checked box in view order, each followed by ", ". It then deletes
    // the character at length-2, which is the last comma. With "A" and "B" checked the builder
    // holds "A, B, " and the result is "A, B ".
    fun getSelectedText(): String {
        val builder = StringBuilder()
        val count = choicesLayout!!.childCount
        for (i in 0 until count) {
            val checkBox = choicesLayout!!.getChildAt(i) as AppCompatCheckBox
            if (checkBox.isChecked) {
                builder.append(checkBox.text).append(", ")
            }
        }
        builder.deleteCharAt(builder.length - 2)
        return builder.toString()
    }

    // Reuses the same list instance: it is cleared and then refilled. The returned list is this
    // field itself, so a later call changes lists returned earlier. With boxes 0 and 2 checked the
    // result is [0, 2].
    fun getSelectedPositions(): ArrayList<Int>? {
        if (selectedPositions == null) {
            selectedPositions = ArrayList()
        } else {
            selectedPositions!!.clear()
        }
        val count = choicesLayout!!.childCount
        for (i in 0 until count) {
            val checkBox = choicesLayout!!.getChildAt(i) as AppCompatCheckBox
            if (checkBox.isChecked) {
                selectedPositions!!.add(i)
            }
        }
        return selectedPositions
    }

    fun setTextIds(headTextId: Int, questionTextId: Int, choicesTextId: Int) {
        this.headTextId = headTextId
        this.questionTextId = questionTextId
        this.choicesTextId = choicesTextId
    }

    // Before the view exists, only the list is stored, and addCheckBoxes applies it later.
    // Afterwards, it checks each listed box; an index with no child is skipped because getChildAt
    // returns null for it. Boxes missing from the list are not unchecked.
    fun setSelectedPositions(selectedPositions: ArrayList<Int>?) {
        this.selectedPositions = selectedPositions
        if (selectedPositions != null && choicesLayout != null) {
            for (pos in selectedPositions) {
                val view = choicesLayout?.getChildAt(pos)
                if (view != null) {
                    (view as AppCompatCheckBox).isChecked = true
                }
            }
        }
    }

    override fun getScreenName(): String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement NextCallback, the cast failure goes to
        // CastErrors.throwClassCastException. onAttach then returns without assigning
        // nextCallback.
        nextCallback = try {
            context as PersonalizeSingleFragment.NextCallback
        } catch (e: ClassCastException) {
            CastErrors.throwClassCastException(context, " must implement OnNextCallback")
            return
        }
    }

    // Ignores which box changed and rescans them all. Next is enabled at the first checked box
    // found and disabled when none is checked, so unchecking the last box turns it off.
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val count = choicesLayout!!.childCount
        for (i in 0 until count) {
            val checkBox = choicesLayout!!.getChildAt(i) as AppCompatCheckBox
            if (checkBox.isChecked) {
                nextButton!!.isEnabled = true
                return
            }
        }
        nextButton!!.isEnabled = false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.personalize_questionnaire_next ->
                nextCallback!!.onNext(INDEX)
            R.id.personalize_questionnaire_skip ->
                requireActivity().finish()
        }
    }

    // Restored values replace the defaults of the new instance. Ids that were never set come back
    // as 0.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            headTextId = savedInstanceState.getInt(SAVE_HEAD_TEXT, 0)
            questionTextId = savedInstanceState.getInt(SAVE_QUESTION_TEXT, 0)
            choicesTextId = savedInstanceState.getInt(SAVE_CHOICES_TEXT, 0)
            selectedPositions = savedInstanceState.getIntegerArrayList(SAVE_SELECTED)
        }
    }

    // The root view and its child references are cached in fields. A second call on the same
    // instance returns the existing view with its checkboxes, and addCheckBoxes then adds none.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false)
            headText = rootView!!.findViewById(R.id.personalize_questionnaire_head)
            titleText = rootView!!.findViewById(R.id.personalize_questionnaire_title)
            questionText = rootView!!.findViewById(R.id.personalize_questionnaire_question)
            choicesLayout = rootView!!.findViewById(R.id.personalize_questionnaire_choices)
            nextButton = rootView!!.findViewById(R.id.personalize_questionnaire_next)
            skipButton = rootView!!.findViewById(R.id.personalize_questionnaire_skip)
        }
        return rootView
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putInt(SAVE_HEAD_TEXT, headTextId)
        savedInstanceState.putInt(SAVE_QUESTION_TEXT, questionTextId)
        savedInstanceState.putInt(SAVE_CHOICES_TEXT, choicesTextId)
        savedInstanceState.putIntegerArrayList(SAVE_SELECTED, selectedPositions)
    }

    // A choices resource "Yes|No|Maybe" gives three boxes. Each box has a height of dip_50 and
    // start/end margins from dip_10 and activity_horizontal_margin.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        choices = getString(choicesTextId).split("|").toTypedArray()
        itemLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.dip_50))
        itemLayoutParams!!.marginStart = resources.getDimensionPixelSize(R.dimen.dip_10)
        itemLayoutParams!!.marginEnd = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)

        stripeColor = resolveColor(R.attr.backgroundColorStripe)

        headText!!.setText(headTextId)
        // init title
        titleText!!.text = getString(R.string.Philips_PersonalizationPage)
                .replace("{current}", "1").replace("{total}", "2")
        questionText!!.setText(questionTextId)

        // Next is disabled before addCheckBoxes runs. Any pre-checked box then re-enables it
        // through onCheckedChanged.
        with(nextButton!!) {
            isEnabled = false
            setOnClickListener(this@PersonalizeMultipleFragment)
        }
        skipButton!!.setOnClickListener(this)

        addCheckBoxes()
    }

    private fun getLayoutId(): Int = R.layout.fragment_personalize_multiple

    // Builds boxes only when the layout is empty, so a cached view is not filled twice. The
    // listener is attached before isChecked is set, so restoring a selection fires
    // onCheckedChanged and enables Next.
    private fun addCheckBoxes() {
        if (choicesLayout!!.childCount <= 0) {
            for (i in choices!!.indices) {
                val checkBox = AppCompatCheckBox(requireContext())
                checkBox.setOnCheckedChangeListener(this)
                checkBox.text = choices!![i]
                choicesLayout!!.addView(checkBox, itemLayoutParams)

                if (selectedPositions != null) {
                    if (selectedPositions!!.contains(i)) {
                        checkBox.isChecked = true
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The index passed to onNext for this page. The keys name the saved-state Bundle entries.
         */
        private const val INDEX = 0
        private const val SAVE_HEAD_TEXT = "Head"
        private const val SAVE_QUESTION_TEXT = "Question"
        private const val SAVE_CHOICES_TEXT = "Choices"
        private const val SAVE_SELECTED = "Selected"

        fun newInstance() = PersonalizeMultipleFragment()
    }
}
