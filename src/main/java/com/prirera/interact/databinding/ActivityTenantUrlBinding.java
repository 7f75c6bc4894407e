/*
 * Gives typed access to the activity_tenant_url layout, rooted at a ConstraintLayout. It exposes a
 * logo ImageView, a next Button, help and version TextViews, a CustomProgressBar, a ScrollView and
 * a CustomEditText. inflate creates the tree detached, optionally adds it to parent, then calls
 * bind, which finds each child by id in order and throws on the first one missing. The
 * rootContainer field is the root itself rather than a looked-up child.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;
import com.prirera.interact.helpers.CustomProgressBar;
import com.prirera.interact.views.CustomEditText;

public final class ActivityTenantUrlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView brandingLoginLogo;

  /**
   * Bound to id btnNext.
   */
  @NonNull
  public final Button nextButton;

  @NonNull
  public final TextView helpText;

  @NonNull
  public final CustomProgressBar progressBar;

  /**
   * Bound to id scrollview, all lower case.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Same object as the root returned by getRoot; bind fills it by casting, not by lookup.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final CustomEditText tenantEditText;

  @NonNull
  public final TextView versionText;

  private ActivityTenantUrlBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView brandingLoginLogo, @NonNull Button nextButton,
      @NonNull TextView helpText, @NonNull CustomProgressBar progressBar,
      @NonNull ScrollView scrollView, @NonNull ConstraintLayout rootContainer,
      @NonNull CustomEditText tenantEditText, @NonNull TextView versionText) {
    this.rootView = rootView;
    this.brandingLoginLogo = brandingLoginLogo;
    this.nextButton = nextButton;
    this.helpText = helpText;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.rootContainer = rootContainer;
    this.tenantEditText = tenantEditText;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTenantUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false in the inflate call; the addView below handles attachment and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_tenant_url, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTenantUrlBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn and reports the first one that is missing.
    int id;
    // Each null lookup breaks out of this labeled block with id naming the missing view.
    missingId: {
      id = R.id.branding_login_logo;
      ImageView brandingLoginLogo = rootView.findViewById(id);
      if (brandingLoginLogo == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.helpText;
      TextView helpText = rootView.findViewById(id);
      if (helpText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CustomProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scrollview;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      // No lookup and no id update here: the root is cast directly, so this step can fail only
      // with ClassCastException, never with the missing-view message.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.tenantEditText;
      CustomEditText tenantEditText = rootView.findViewById(id);
      if (tenantEditText == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = rootView.findViewById(id);
      if (versionText == null) {
        break missingId;
      }

      return new ActivityTenantUrlBinding((ConstraintLayout) rootView, brandingLoginLogo, nextButton,
          helpText, progressBar, scrollView, rootContainer, tenantEditText, versionText);
    }
    // For example, if versionText alone is absent, every earlier lookup succeeds, id ends as
    // R.id.versionText and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
