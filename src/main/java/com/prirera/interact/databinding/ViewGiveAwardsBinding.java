/*
 * Binds the give-awards form: a NestedScrollView root holding an award button, headers, person
 * profile views and two EditTexts for the amount and the reason. inflate creates the tree from the
 * layout resource and hands the root to bind. bind resolves each child by id in a fixed order and
 * throws, naming the first id it cannot find. The root itself also serves as the scrollView field.
 * Callers read the final fields directly once the binding exists.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ViewGiveAwardsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button awardsButton;

  @NonNull
  public final ConstraintLayout giveLayout;

  @NonNull
  public final TextView headerAmountToGive;

  @NonNull
  public final TextView headerNumberAwardsToGive;

  @NonNull
  public final TextView personJobTitle;

  @NonNull
  public final TextView personName;

  @NonNull
  public final ConstraintLayout personProfileLayout;

  @NonNull
  public final CircleImageView personProfileImage;

  @NonNull
  public final TextView reasonForAwardHeader;

  /**
   * Holds the same object as the root, since bind takes it from rootView instead of looking it up.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final EditText amountToGiveText;

  @NonNull
  public final EditText reasonForAwardText;

  private ViewGiveAwardsBinding(@NonNull NestedScrollView rootView, @NonNull Button awardsButton,
      @NonNull ConstraintLayout giveLayout, @NonNull TextView headerAmountToGive,
      @NonNull TextView headerNumberAwardsToGive, @NonNull TextView personJobTitle,
      @NonNull TextView personName, @NonNull ConstraintLayout personProfileLayout,
      @NonNull CircleImageView personProfileImage, @NonNull TextView reasonForAwardHeader,
      @NonNull NestedScrollView scrollView, @NonNull EditText amountToGiveText,
      @NonNull EditText reasonForAwardText) {
    this.rootView = rootView;
    this.awardsButton = awardsButton;
    this.giveLayout = giveLayout;
    this.headerAmountToGive = headerAmountToGive;
    this.headerNumberAwardsToGive = headerNumberAwardsToGive;
    this.personJobTitle = personJobTitle;
    this.personName = personName;
    this.personProfileLayout = personProfileLayout;
    this.personProfileImage = personProfileImage;
    this.reasonForAwardHeader = reasonForAwardHeader;
    this.scrollView = scrollView;
    this.amountToGiveText = amountToGiveText;
    this.reasonForAwardText = reasonForAwardText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGiveAwardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with false so layout params are derived from it; a true attachToParent
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.view_give_awards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGiveAwardsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    missingId: {
      // The awardsButton field maps to the button_give_awards id and personProfileLayout to
      // person_profile_constraint, so ids and field names are not in step.
      id = R.id.button_give_awards;
      Button awardsButton = rootView.findViewById(id);
      if (awardsButton == null) {
        break missingId;
      }

      id = R.id.give_layout;
      ConstraintLayout giveLayout = rootView.findViewById(id);
      if (giveLayout == null) {
        break missingId;
      }

      id = R.id.header_amount_to_give;
      TextView headerAmountToGive = rootView.findViewById(id);
      if (headerAmountToGive == null) {
        break missingId;
      }

      id = R.id.header_number_awards_to_give;
      TextView headerNumberAwardsToGive = rootView.findViewById(id);
      if (headerNumberAwardsToGive == null) {
        break missingId;
      }

      id = R.id.person_job_title;
      TextView personJobTitle = rootView.findViewById(id);
      if (personJobTitle == null) {
        break missingId;
      }

      id = R.id.person_name;
      TextView personName = rootView.findViewById(id);
      if (personName == null) {
        break missingId;
      }

      id = R.id.person_profile_constraint;
      ConstraintLayout personProfileLayout = rootView.findViewById(id);
      if (personProfileLayout == null) {
        break missingId;
      }

      id = R.id.person_profile_image;
      CircleImageView personProfileImage = rootView.findViewById(id);
      if (personProfileImage == null) {
        break missingId;
      }

      id = R.id.reason_for_award_header;
      TextView reasonForAwardHeader = rootView.findViewById(id);
      if (reasonForAwardHeader == null) {
        break missingId;
      }

      // No lookup takes place here, so this step can never break to the missing-id path and id
      // keeps the previous value until the next assignment. The cast throws ClassCastException if
      // the root is not a NestedScrollView.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      // The amount field is an EditText; a view of another class under this id throws
      // ClassCastException instead of reaching the missing-id report.
      id = R.id.text_amount_to_give;
      EditText amountToGiveText = rootView.findViewById(id);
      if (amountToGiveText == null) {
        break missingId;
      }

      id = R.id.text_reason_for_award;
      EditText reasonForAwardText = rootView.findViewById(id);
      if (reasonForAwardText == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as scrollView, so getRoot() and
      // scrollView return the same view.
      return new ViewGiveAwardsBinding((NestedScrollView) rootView, awardsButton, giveLayout,
          headerAmountToGive, headerNumberAwardsToGive, personJobTitle, personName,
          personProfileLayout, personProfileImage, reasonForAwardHeader, scrollView,
          amountToGiveText, reasonForAwardText);
    }
    // Reached only through a break; getResourceName turns the id of the first absent view into its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
