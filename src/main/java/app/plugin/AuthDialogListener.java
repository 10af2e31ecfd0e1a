package app.plugin;

import android.content.DialogInterface;

/**
 * The click listener of the biometric prompt's negative button.
 */
public interface AuthDialogListener extends DialogInterface.OnClickListener {
}
