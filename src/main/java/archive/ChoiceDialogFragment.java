/*
 * Shows a titled list dialog and reports the tapped item to the hosting context as a boolean
 * through ChoiceListener. onAttach stores the host as the listener and onDetach clears it, so a
 * tap reaches the host only while the fragment is attached. The cancel button dismisses the dialog
 * without calling the listener.
 */
package archive;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import pl.syrato.calendar.R;

public class ChoiceDialogFragment extends DialogFragment {

    public interface ChoiceListener {
        void onChoice(boolean create);
    }

    private ChoiceListener listener;

    @Override
    public void onDetach() {
        // Clearing the reference drops the fragment's hold on the host context once it detaches.
        this.listener = null;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.archive_file_picker);
        // Item 0 passes false and any other item passes true.
        builder.setItems(R.array.archive_file_picker_modes, (dialog, which) -> this.listener.onChoice(which != 0));
        builder.setNegativeButton(R.string.dialog_cancel, null);
        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement ChoiceListener, or this cast throws ClassCastException.
        this.listener = (ChoiceListener) context;
    }
}
