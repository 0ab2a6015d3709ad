/*
 * Builds the app's styled dialogs and toasts, and offers small display and account helpers. The
 * dialog and toast builders inflate app layouts, set their text and return the widget without
 * showing it, so the caller decides when to show it. The dialog builder also applies the shared
 * medium-weight typeface. These builders cast the given Context to Activity, so they need an
 * Activity context. The remaining helpers convert between dp and pixels, read screen and status
 * bar sizes, collect email-like account names and map a bar count to a battery-level drawable.
 */
package com.zendevio.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevio.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AppUIUtil {

  /**
   * Single-button form: it passes null for the negative label and listener, so the negative button
   * is left as the layout defines it.
   */
  public static Dialog createDialog(Context context,
                                    String message,
                                    String positiveButtonLabel,
                                    final DialogInterface.OnClickListener positiveButtonClickListener) {
    return createDialog(context, message, positiveButtonLabel, positiveButtonClickListener, null, null);
  }

  public static Dialog createDialog(Context context,
                                    String message,
                                    String positiveButtonLabel,
                                    final DialogInterface.OnClickListener positiveButtonClickListener,
                                    String negativeButtonLabel,
                                    final DialogInterface.OnClickListener negativeButtonClickListener) {
    final Dialog dialog = new Dialog(context, R.style.AppDialogTheme);
    Typeface materialFont = AppFont.getTypeface(context, AppFont.GOTHAM_MEDIUM);
    // setContentView must run before the findViewById calls below, because the text view and
    // buttons come from this layout.
    dialog.setContentView(R.layout.dialog_layout);
    TextView txt = (TextView) dialog.findViewById(R.id.text);
    txt.setText(message);
    txt.setTypeface(materialFont);
    Button btnPositive = (Button) dialog.findViewById(R.id.dialogPositiveButton);
    btnPositive.setText(positiveButtonLabel);
    btnPositive.setTypeface(materialFont);
    // With no listener the button only dismisses the dialog. With a listener, the listener gets
    // the dialog and 0 as the button code and must dismiss the dialog itself if it should close.
    btnPositive.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (positiveButtonClickListener == null) {
          dialog.dismiss();
        } else {
          positiveButtonClickListener.onClick(dialog, 0);
        }
      }
    });
    // The negative button is only made visible and wired when a label is given; a listener passed
    // without a label is ignored.
    if (negativeButtonLabel != null) {
      Button btnNegative = (Button) dialog.findViewById(R.id.dialogNegativeButton);
      btnNegative.setVisibility(View.VISIBLE);
      btnNegative.setTypeface(materialFont);
      btnNegative.setText(negativeButtonLabel);
      btnNegative.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (negativeButtonClickListener == null) {
            dialog.dismiss();
          } else {
            negativeButtonClickListener.onClick(dialog, 0);
          }
        }
      });
    }
    // Casts the context to Activity; any other Context type throws ClassCastException here.
    Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
    int width = display.getWidth();
    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    // Edits the window's attribute object in place so the width is 85% of the display width, e.g.
    // 1080 px wide gives (int) 918.0 = 918 px.
    lp.width = (int) (0.85f * width);
    return dialog;
  }

  /**
   * Inflates the custom toast layout with the activity's toast_layout_root view as the inflate
   * parent. It sets the text from a string resource and centres the toast, shifted 320 px down.
   */
  public static Toast createToast(Context context, int messageResId, int duration) {
    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
    View layout = inflater.inflate(R.layout.toast_layout,
            (ViewGroup) ((Activity) context).findViewById(R.id.toast_layout_root));
    TextView text = (TextView) layout.findViewById(R.id.message);
    text.setText(messageResId);
    Toast toast = new Toast(context);
    toast.setDuration(duration);
    toast.setGravity(Gravity.CENTER, 0, 320);
    toast.setView(layout);
    return toast;
  }

  /**
   * Same steps as the resource-id form, but it takes literal text; a change to one form should be
   * mirrored in the other.
   */
  public static Toast createToast(Context context, String message, int duration) {
    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
    View layout = inflater.inflate(R.layout.toast_layout,
            (ViewGroup) ((Activity) context).findViewById(R.id.toast_layout_root));
    TextView text = (TextView) layout.findViewById(R.id.message);
    text.setText(message);
    Toast toast = new Toast(context);
    toast.setDuration(duration);
    toast.setGravity(Gravity.CENTER, 0, 320);
    toast.setView(layout);
    return toast;
  }

  /**
   * Returns the names of the device accounts that match the platform email pattern, in account
   * order with duplicates kept. The list is empty when none match.
   */
  public static List<String> populateAutoComplete(Activity activity) {
    List<String> emails = new ArrayList<>();
    Pattern emailPattern = Patterns.EMAIL_ADDRESS;
    AccountManager accountManager = (AccountManager) activity.getSystemService(Context.ACCOUNT_SERVICE);
    Account[] accountsArray = accountManager.getAccounts();
    for (Account account : accountsArray) {
      if (emailPattern.matcher(account.name).matches()) {
        emails.add(account.name);
      }
    }
    return emails;
  }

  public static float convertDpToPixel(float dp, Context context) {
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // Scales by densityDpi / 160, e.g. 16 dp at 480 dpi gives 16 * 3 = 48 px. The float cast keeps
    // the ratio fractional, so 240 dpi gives 1.5 rather than 1.
    float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    return px;
  }

  public static float convertPixelsToDp(float px, Context context) {
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // Inverse of convertDpToPixel: 48 px at 480 dpi gives 48 / 3 = 16 dp.
    float dp = px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    return dp;
  }

  public static Point getScreenSizeInPixels(Activity activity) {

      Display display = activity.getWindowManager().getDefaultDisplay();
      Point pt = new Point();
      // getSize fills the point with the display's width and height in pixels, x being the width.
      display.getSize(pt);
      return pt;
  }

  public static int getStatusBarHeight(Context context) {
    int result = 0;
    // Looks up the platform's own status_bar_height dimension and returns 0 when that resource is
    // not found.
    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = context.getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }

  public static int resourceIdForNumberOfBars(int i) {
    // Defaults to the empty-battery drawable, so any value outside 1 to 7, including negatives,
    // maps to level 0.
    int resId = R.drawable.stimulation_battery_level_0;

    switch(i) {
      case 1:
        resId = R.drawable.stimulation_battery_level_1;
        break;
      case 2:
        resId = R.drawable.stimulation_battery_level_2;
        break;
      case 3:
        resId = R.drawable.stimulation_battery_level_3;
        break;
      case 4:
        resId = R.drawable.stimulation_battery_level_4;
        break;
      case 5:
        resId = R.drawable.stimulation_battery_level_5;
        break;
      case 6:
        resId = R.drawable.stimulation_battery_level_6;
        break;
      case 7:
        resId = R.drawable.stimulation_battery_level_7;
        break;
    }

    return resId;
  }
}
