// View binding for res/layout/activity_compose_player.xml, as the Android build generates it.
package com.brivaza.bfandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.brivaza.bfandroid.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Gives an activity typed references to the layout's root and five views. An instance exists only
 * after bind has found every one, so no field is null.
 */
public final class ActivityComposePlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView composeContainerHeader;

  @NonNull
  public final ComposeView composeContainerInfo;

  @NonNull
  public final FragmentContainerView playerFragment;

  @NonNull
  public final FrameLayout playerHolder;

  @NonNull
  public final View statusBar;

  /**
   * Private, so bind is the only way to get an instance, and it passes only views it found.
   */
  private ActivityComposePlayerBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeView composeContainerHeader, @NonNull ComposeView composeContainerInfo,
      @NonNull FragmentContainerView playerFragment, @NonNull FrameLayout playerHolder,
      @NonNull View statusBar) {
    this.rootView = rootView;
    this.composeContainerHeader = composeContainerHeader;
    this.composeContainerInfo = composeContainerInfo;
    this.playerFragment = playerFragment;
    this.playerHolder = playerHolder;
    this.statusBar = statusBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityComposePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_* attributes get no LayoutParams until the
    // caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityComposePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches while inflating, so the layout's own root comes back rather than parent;
    // parent still supplies the LayoutParams. Passing attachToParent true with a null parent fails
    // in addView.
    View root = inflater.inflate(R.layout.activity_compose_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each view below the root in layout order and keeps the current ID. The first one not
   * found breaks out of the labelled block, giving for example "Missing required view with ID:
   * com.brivaza.bfandroid:id/player_holder".
   */
  @NonNull
  public static ActivityComposePlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.compose_container_header;
      ComposeView composeContainerHeader = ViewBindings.findChildViewById(rootView, id);
      if (composeContainerHeader == null) {
        break missingId;
      }

      id = R.id.compose_container_info;
      ComposeView composeContainerInfo = ViewBindings.findChildViewById(rootView, id);
      if (composeContainerInfo == null) {
        break missingId;
      }

      id = R.id.player_fragment;
      FragmentContainerView playerFragment = ViewBindings.findChildViewById(rootView, id);
      if (playerFragment == null) {
        break missingId;
      }

      id = R.id.player_holder;
      FrameLayout playerHolder = ViewBindings.findChildViewById(rootView, id);
      if (playerHolder == null) {
        break missingId;
      }

      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      // Throws ClassCastException when rootView is not a LinearLayout, even if all five IDs were
      // found under it.
      return new ActivityComposePlayerBinding((LinearLayout) rootView, composeContainerHeader,
          composeContainerInfo, playerFragment, playerHolder, statusBar);
    }
    // Reached only through a break, with id still holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
