/*
 * Horizontal row at the start of a TextInputLayout's frame that holds a checkable start icon
 * button followed by a prefix TextView. The constructor inflates the button, applies icon and then
 * prefix attributes from the styled array, and adds both children. Visibility is derived: the
 * prefix shows only with non-null prefix text while hintEnabled is false, and the row shows when
 * the icon or the prefix does. Icon changes go through StartIconHelper, and prefix padding is
 * recomputed after each measure and icon toggle.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.material.R;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Represents the start icon of a text input.
 */
public class TextInputStartIconView extends LinearLayout {

  /**
   * Owning layout: its edit text takes focus when a focused icon hides, and p0 is called on it
   * after each visibility update.
   */
  public final TextInputLayout textInputLayout;
  public final CheckableImageButton startIconView;

  public final TextView prefixTextView;
  /**
   * Null when empty; unlike prefixTextView's text, this value decides whether the prefix shows.
   */
  @Nullable public CharSequence prefixText;

  /**
   * Tint list and mode are kept here so setStartIconDrawable can re-apply them to each new
   * drawable.
   */
  @Nullable public ColorStateList startIconTintList;
  @Nullable public PorterDuff.Mode startIconTintMode;
  /**
   * Starts at 0, so the constructor's min size reaches the helper unless it is 0.
   */
  public int startIconSize;
  public ImageView.ScaleType startIconScaleType;
  /**
   * While true, the prefix stays hidden even when it has text.
   */
  public boolean hintEnabled;

  /**
   * Kept because the accessibility updates need the current long-click listener; the click
   * listener itself is not stored.
   */
  public View.OnLongClickListener startIconOnLongClickListener;

  public TextInputStartIconView(TextInputLayout textInputLayout, TintTypedArray a) {
    super(textInputLayout.getContext());

    this.textInputLayout = textInputLayout;

    // Starts GONE until an icon or prefix makes updateVisibility show it.
    setVisibility(GONE);
    setOrientation(HORIZONTAL);
    setLayoutParams(
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.START));

    // Inflated without attaching, so the addView calls below fix the child order: icon, then
    // prefix.
    startIconView =
        (CheckableImageButton)
            LayoutInflater.from(getContext())
                .inflate(R.layout.design_text_input_start_icon, this, false);
    StartIconHelper.setupStartIconButton(startIconView);

    prefixTextView = new AppCompatTextView(getContext());
    // Both attribute passes run before the children are added, so their updateVisibility calls see
    // the views' initial states.
    applyStartIconAttributes(a);
    applyPrefixAttributes(a);

    addView(startIconView);
    addView(prefixTextView);

    // When the button's focusability changes, its accessibility is rebuilt from the current
    // long-click listener and content description.
    startIconView.setOnFocusableChangedListener(
        (View view, boolean isFocusable) ->
            StartIconHelper.updateStartIconAccessibility(
                startIconView,
                startIconOnLongClickListener,
                getStartIconContentDescription()));
  }

  public void setStartIconVisible(boolean visible) {
    // No-op when the icon is already in the requested state, so padding and visibility are not
    // recomputed.
    if (isStartIconVisible() != visible) {
      // Hiding a focused icon would leave focus on a hidden view, so focus moves to the edit text
      // when one exists.
      if (!visible && startIconView.hasFocus()) {
        EditText editText = textInputLayout.getEditText();
        if (editText != null) {
          editText.requestFocus();
        }
      }
      startIconView.setVisibility(visible ? VISIBLE : GONE);
      updatePrefixPadding();
      updateVisibility();
    }
  }

  /**
   * With a visible prefix the node labels it and is traversed after it; otherwise traversal
   * follows the icon button.
   */
  public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfoCompat info) {
    if (prefixTextView.getVisibility() == VISIBLE) {
      info.setLabelFor(prefixTextView);
      info.setTraversalAfter(prefixTextView);
    } else {
      info.setTraversalAfter(startIconView);
    }
  }

  /**
   * Aligns the prefix padding with the edit text's start and compound paddings.
   */
  public void updatePrefixPadding() {
    if (textInputLayout.e == null) {
      return;
    }
    // With the icon shown, the prefix gets no start padding; without it, the prefix takes
    // textInputLayout.e's start padding.
    int paddingStart = isStartIconVisible() ? 0 : textInputLayout.e.getPaddingStart();

    // Top and bottom match textInputLayout.e's compound paddings.
    int prefixPaddingTop = textInputLayout.e.getCompoundPaddingTop();
    int prefixPaddingEnd =
        getContext()
            .getResources()
            .getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding);
    int prefixPaddingBottom = textInputLayout.e.getCompoundPaddingBottom();
    prefixTextView.setPaddingRelative(
        paddingStart, prefixPaddingTop, prefixPaddingEnd, prefixPaddingBottom);
  }

  public final void updateVisibility() {
    // Example: prefix "USD" with hintEnabled false gives VISIBLE; the same prefix with hintEnabled
    // true gives GONE.
    int newVisibility = prefixText != null && !hintEnabled ? VISIBLE : GONE;

    // The row stays visible if either child is, for example an icon with no prefix.
    setVisibility(startIconView.getVisibility() == VISIBLE || newVisibility == VISIBLE
        ? VISIBLE
        : GONE);

    prefixTextView.setVisibility(newVisibility);

    textInputLayout.p0();
  }

  @Nullable
  public CharSequence getPrefixText() {
    return prefixText;
  }

  @Nullable
  public ColorStateList getPrefixTextColors() {
    return prefixTextView.getTextColors();
  }

  /**
   * Example: a visible icon measured 48 wide with end margin 4, row start padding 0 and prefix
   * start padding 16 gives 68; since it uses the measured width, the icon part is 0 before the
   * first measure pass.
   */
  public int getPrefixWidth() {
    int width = 0;
    if (isStartIconVisible()) {
      ViewGroup.MarginLayoutParams params =
          (ViewGroup.MarginLayoutParams) startIconView.getLayoutParams();
      width = startIconView.getMeasuredWidth() + params.getMarginEnd();
    }
    return width + getPaddingStart() + prefixTextView.getPaddingStart();
  }

  @Nullable
  public TextView getPrefixTextView() {
    return prefixTextView;
  }

  @Nullable
  public CharSequence getStartIconContentDescription() {
    return startIconView.getContentDescription();
  }

  @Nullable
  public Drawable getStartIconDrawable() {
    return startIconView.getDrawable();
  }

  public int getStartIconSize() {
    return startIconSize;
  }

  @NonNull
  public ImageView.ScaleType getStartIconScaleType() {
    return startIconScaleType;
  }

  public final void applyPrefixAttributes(@NonNull TintTypedArray a) {
    // The prefix starts hidden; the setPrefixText call at the end runs updateVisibility, which
    // decides its final state.
    prefixTextView.setVisibility(GONE);
    prefixTextView.setId(R.id.textinput_prefix_text);
    prefixTextView.setLayoutParams(
        new LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    prefixTextView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);

    // Appearance is applied first and the explicit color after it, so prefixTextColor overrides
    // the appearance's color.
    setPrefixTextAppearance(
        a.getResourceId(R.styleable.TextInputLayout_prefixTextAppearance, 0));
    final int prefixTextColorId = R.styleable.TextInputLayout_prefixTextColor;
    if (a.hasValue(prefixTextColorId)) {
      setPrefixTextColor(a.getColorStateList(prefixTextColorId));
    }

    setPrefixText(a.getText(R.styleable.TextInputLayout_prefixText));
  }

  public final void applyStartIconAttributes(@NonNull TintTypedArray a) {
    if (TypedArrayHelper.isLargeFont(getContext())) {
      ViewGroup.MarginLayoutParams lp =
          (ViewGroup.MarginLayoutParams) startIconView.getLayoutParams();
      lp.setMarginEnd(0);
    }

    setStartIconOnClickListener(null);
    setStartIconOnLongClickListener(null);

    if (a.hasValue(R.styleable.TextInputLayout_startIconTint)) {
      startIconTintList =
          TypedArrayHelper.getTintColorStateList(
              getContext(), a, R.styleable.TextInputLayout_startIconTint);
    }

    if (a.hasValue(R.styleable.TextInputLayout_startIconTintMode)) {
      startIconTintMode =
          TintModes.parseMode(
              a.getInt(R.styleable.TextInputLayout_startIconTintMode, -1), null);
    }

    // Content description and checkable are read only when a drawable is given; checkable defaults
    // to true.
    if (a.hasValue(R.styleable.TextInputLayout_startIconDrawable)) {
      setStartIconDrawable(a.getDrawable(R.styleable.TextInputLayout_startIconDrawable));
      if (a.hasValue(R.styleable.TextInputLayout_startIconContentDescription)) {
        setStartIconContentDescription(
            a.getText(R.styleable.TextInputLayout_startIconContentDescription));
      }
      setStartIconCheckable(a.getBoolean(R.styleable.TextInputLayout_startIconCheckable, true));
    }

    setStartIconMinSize(
        a.getDimensionPixelSize(
            R.styleable.TextInputLayout_startIconMinSize,
            getResources().getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size)));

    if (a.hasValue(R.styleable.TextInputLayout_startIconScaleType)) {
      setStartIconScaleType(
          StartIconHelper.toScaleType(
              a.getInt(R.styleable.TextInputLayout_startIconScaleType, -1)));
    }
  }

  /** Returns whether the start icon is visibly displayed. */
  public boolean isStartIconVisible() {
    return startIconView.getVisibility() == VISIBLE;
  }

  public void setHintEnabled(boolean enabled) {
    hintEnabled = enabled;
    updateVisibility();
  }

  public void applyIconTint() {
    StartIconHelper.applyIconTint(textInputLayout, startIconView, startIconTintList);
  }

  /**
   * Sets the prefix text shown next to the start icon.
   *
   * @param prefixText prefix text
   */
  public void setPrefixText(@Nullable CharSequence prefixText) {
    // Empty prefix text is stored as null so the prefix view stays hidden.
    this.prefixText = TextUtils.isEmpty(prefixText) ? null : prefixText;
    // prefixTextView still receives the argument itself; for both empty and null text
    // updateVisibility hides the view.
    prefixTextView.setText(prefixText);
    updateVisibility();
  }

  /**
   * Re-applies the prefix padding after measuring.
   */
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    updatePrefixPadding();
  }

  public void setPrefixTextAppearance(@StyleRes int prefixResId) {
    TextViewCompat.setTextAppearance(prefixTextView, prefixResId);
  }

  public void setPrefixTextColor(@NonNull ColorStateList prefixTextColor) {
    prefixTextView.setTextColor(prefixTextColor);
  }

  public void setStartIconCheckable(boolean startIconCheckable) {
    startIconView.setCheckable(startIconCheckable);
  }

  public void setStartIconContentDescription(@Nullable CharSequence startIconContentDescription) {
    // Compares by reference, so an equal but distinct CharSequence still triggers an update.
    if (getStartIconContentDescription() != startIconContentDescription) {
      startIconView.setContentDescription(startIconContentDescription);
      StartIconHelper.updateStartIconAccessibility(
          startIconView, startIconOnLongClickListener, startIconContentDescription);
    }
  }

  public void setStartIconDrawable(@Nullable Drawable startIconDrawable) {
    startIconView.setImageDrawable(startIconDrawable);
    // A new drawable gets the stored tint list and mode, is shown, and is then tinted through
    // applyIconTint.
    if (startIconDrawable != null) {
      StartIconHelper.applyIconColorAndMode(
          textInputLayout, startIconView, startIconTintList, startIconTintMode);
      setStartIconVisible(true);
      applyIconTint();
    } else {
      setStartIconVisible(false);
      // Without a drawable the click listeners and the content description are cleared.
      setStartIconOnClickListener(null);
      setStartIconOnLongClickListener(null);
      setStartIconContentDescription(null);
    }
  }

  public void setStartIconMinSize(int iconSize) {
    // A negative size is reported through ArgumentErrors.raise and the current size is kept.
    if (iconSize < 0) {
      ArgumentErrors.raise("startIconSize cannot be less than 0");
      return;
    }
    if (iconSize != startIconSize) {
      startIconSize = iconSize;
      StartIconHelper.setStartIconSize(startIconView, iconSize);
    }
  }

  public void setStartIconOnClickListener(@Nullable OnClickListener startIconOnClickListener) {
    // Only the long-click listener is stored; the click listener goes straight to the helper
    // together with it.
    StartIconHelper.setStartIconClickListeners(
        startIconView, startIconOnClickListener, startIconOnLongClickListener);
  }

  public void setStartIconOnLongClickListener(@Nullable OnLongClickListener startIconOnLongClickListener) {
    // Stored before the helper call, so later accessibility updates from the focus listener and
    // setStartIconContentDescription see it.
    this.startIconOnLongClickListener = startIconOnLongClickListener;
    StartIconHelper.setStartIconLongClickListener(startIconView, startIconOnLongClickListener);
  }

  public void setStartIconScaleType(@NonNull ImageView.ScaleType scaleType) {
    startIconScaleType = scaleType;
    StartIconHelper.setStartIconScaleType(startIconView, scaleType);
  }

  public void setStartIconTintList(@Nullable ColorStateList startIconTintList) {
    // Reference check: only a different list object re-applies color and mode.
    if (this.startIconTintList != startIconTintList) {
      this.startIconTintList = startIconTintList;
      StartIconHelper.applyIconColorAndMode(
          textInputLayout, startIconView, this.startIconTintList, startIconTintMode);
    }
  }

  public void setStartIconTintMode(@Nullable PorterDuff.Mode mode) {
    // Same reference check for the mode, re-applying with the current tint list.
    if (this.startIconTintMode != mode) {
      this.startIconTintMode = mode;
      StartIconHelper.applyIconColorAndMode(
          textInputLayout, startIconView, startIconTintList, this.startIconTintMode);
    }
  }
}
