/*
 * Shows why a permission is needed. When the user presses OK, the host is asked to request the
 * permissions. The permission list, the message and the request code are passed as arguments from
 * createArguments and read back in onCreate. onAttach makes the host the requester, and onDetach
 * clears it.
 */
package dialog;

import pl.syrato.calendar.R;

import app.util.Asserts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class PermissionRationaleDialog extends DialogFragment {

    private String[] permissions;
    private String rationaleMessage;
    private int requestCode;
    private PermissionRequester listener;

    public interface PermissionRequester{
        void requestPermissions(String[] permissions, int requestCode);
    }

    /**
     * The keys used here must match the ones read in onCreate.
     */
    public static Bundle createArguments(String[] permissions, String rationaleMessage, int requestCode){
        Bundle bundle = new Bundle();
        bundle.putStringArray("com.syrato.permission_rationale_dialog.requested_permissions", permissions);
        bundle.putString("com.syrato.permission_rationale_dialog.rationale_message", rationaleMessage);
        bundle.putInt("com.syrato.permission_rationale_dialog.request_code", requestCode);
        return bundle;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = AlertDialogs.createBuilder(Asserts.notNull(getContext()));

        builder.setTitle(R.string.permissionRationaleTitle);
        builder.setMessage(rationaleMessage);
        // OK forwards the stored permissions and request code to the host. The dialog has no other
        // button, so closing it in any other way requests nothing.
        builder.setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
            // The listener is read into a local before the check, and the call is skipped if the
            // fragment was detached.
            PermissionRequester listener = PermissionRationaleDialog.this.listener;
            if (listener != null){
                listener.requestPermissions(permissions, requestCode);
            }
        });

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is unconditional, so a host that does not implement PermissionRequester fails
        // here with a ClassCastException.
        listener = (PermissionRequester) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireArguments throws when the fragment has no arguments.
        Bundle bundle = requireArguments();
        permissions = bundle.getStringArray("com.syrato.permission_rationale_dialog.requested_permissions");
        rationaleMessage = bundle.getString("com.syrato.permission_rationale_dialog.rationale_message");
        requestCode = bundle.getInt("com.syrato.permission_rationale_dialog.request_code");
    }
}
