/*
 * Shows a ProgressDialog whose setup comes from fragment arguments. The arguments set the title,
 * the message, how the dialog can be canceled, the bar style, the maximum and whether the progress
 * is indeterminate. onSaveInstanceState stores the current title, message and bar values. When a
 * saved state exists, onCreateDialog uses it instead of the arguments. The cancel mode and the bar
 * style always come from the arguments. setProgress changes the live dialog after it has been
 * shown.
 */
package dialog;

import pl.syrato.calendar.R;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment{
    private String title;
    private String message;

    public static Bundle createArguments(String title, String message){
        // The default is a dialog that cannot be canceled, with a horizontal bar, a maximum of 100
        // and determinate progress.
        return createArgumentsWithCancelMode(title, message, CancelMode.NOT_CANCELABLE);
    }

    public static Bundle createArgumentsWithCancelMode(String title, String message, CancelMode cancelableMode){
        return createArgumentsFull(title, message, cancelableMode, ProgressDialog.STYLE_HORIZONTAL, 100, false);
    }

    public static Bundle createArgumentsFull(String title, String message, CancelMode cancelableMode, int progressStyle, int max, boolean indeterminate){
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        // The mode is stored as an ordinal, so reordering or inserting CancelMode constants
        // changes the meaning of stored values. The key must match the one read in onCreateDialog.
        args.putInt("cancel_model", cancelableMode.ordinal());
        args.putInt("progress_style", progressStyle);
        args.putInt("max_progress", max);
        args.putBoolean("indeterminate", indeterminate);
        return args;
    }

    public enum CancelMode{
        NOT_CANCELABLE,
        CANCEL_ON_BACK,
        CANCEL_BUTTON,
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // With no dialog created yet, only the state from the superclass is saved.
        ProgressDialog dialog = (ProgressDialog) getDialog();
        if (dialog == null)
            return;

        // Title and message are saved as well, because when saved state exists onCreateDialog reads everything
        // from it and ignores the arguments.
        outState.putString("title", title);
        outState.putString("message", message);
        outState.putBoolean("indeterminate", dialog.isIndeterminate());
        outState.putInt("max_progress", dialog.getMax());
        // The current progress is saved so the bar returns to the same point after the dialog is
        // rebuilt.
        outState.putInt("progress", dialog.getProgress());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog;

        // Uses the same theme as the builders in AlertDialogs.
        if (AlertDialogs.themeResId != null) {
            dialog = new ProgressDialog(getContext(), AlertDialogs.themeResId);
        } else {
            dialog = new ProgressDialog(getContext());
        }

        Bundle args = getArguments();

        if (args != null){
            if (args.containsKey("cancel_model")){
                // The stored ordinal picks the constant. A value outside the enum's range throws
                // here.
                CancelMode cancelModel = CancelMode.values()[args.getInt("cancel_model")];
                boolean cancelable = false;

                switch (cancelModel){
                    case CANCEL_ON_BACK:
                        cancelable = true;
                        break;
                    case CANCEL_BUTTON:
                        // The click handler is empty because the dialog closes after the button is
                        // pressed. Back still does not cancel, since cancelable stays false.
                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialog_cancel),
                                (d, b) -> { });
                        break;
                    case NOT_CANCELABLE:
                        break;
                    default:
                        throw new RuntimeException("Invalid cancel mode: " + cancelModel);
                }

                // The dialog and the fragment are both given the same cancelable flag.
                dialog.setCancelable(cancelable);
                setCancelable(cancelable);
            }

            if (args.containsKey("progress_style")){
                dialog.setProgressStyle(args.getInt("progress_style"));
            }
        }

        // These stay null unless a value was supplied, and a null value leaves the
        // ProgressDialog's own default in place.
        Boolean indeterminate = null;
        Integer max = null;
        Integer progress = null;

        // Saved state takes precedence over the initial arguments
        if (savedInstanceState != null){
            title = savedInstanceState.getString("title");
            message = savedInstanceState.getString("message");
            indeterminate = savedInstanceState.getBoolean("indeterminate");
            max = savedInstanceState.getInt("max_progress");
            progress = savedInstanceState.getInt("progress");
        } else if (args != null){
            // A title or message already held by the fragment is kept and not replaced by the one
            // from the arguments.
            if (title == null){
                title = args.getString("title");
            }
            if (message == null){
                message = args.getString("message");
            }

            if (args.containsKey("indeterminate"))
                indeterminate = args.getBoolean("indeterminate");
            if (args.containsKey("max_progress"))
                max = args.getInt("max_progress");
            if (args.containsKey("progress")){
                progress = args.getInt("progress");
            }
        }

        if (title != null){
            dialog.setTitle(title);
        }
        if (message != null){
            dialog.setMessage(message);
        }
        if (indeterminate != null){
            dialog.setIndeterminate(indeterminate);
        }
        if (max != null){
            dialog.setMax(max);
        }
        if (progress != null){
            dialog.setProgress(progress);
        }

        return dialog;
    }

    @SuppressWarnings("WeakerAccess")
    public void setProgress(int progress){
        ProgressDialog dialog = (ProgressDialog) getDialog();
        if (dialog != null){
            dialog.setProgress(progress);
        }
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
    }
}
