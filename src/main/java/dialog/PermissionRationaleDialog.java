package dialog;

import res.Strings;

import app.util2.Asserts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.e_2;

/**
 * Shows why permissions are needed. Its single button hands the stored permissions and request
 * code back to the host, which makes the actual request.
 */
public class PermissionRationaleDialog extends e_2 {

    private String[] permissions;
    private String rationaleMessage;
    private int requestCode;
    private PermissionRequester listener;

    public interface PermissionRequester{
        void requestPermissions(String[] permissions, int requestCode);
    }

    public static Bundle createArguments(String[] permissions, String rationaleMessage, int requestCode){
        Bundle bundle = new Bundle();
        bundle.putStringArray("com.syrato.permission_rationale_dialog.requested_permissions", permissions);
        bundle.putString("com.syrato.permission_rationale_dialog.rationale_message", rationaleMessage);
        bundle.putInt("com.syrato.permission_rationale_dialog.request_code", requestCode);
        return bundle;
    }

    @Override
    public void G0() {
        listener = null;
        super.G0();
    }

    @Override
    public Dialog e2(Bundle savedInstanceState) {
        AlertDialog.Builder builder = AlertDialogs.createBuilder(Asserts.notNull(w()));

        builder.setTitle(Strings.permissionRationaleTitle);
        builder.setMessage(rationaleMessage);
        builder.setPositiveButton(Strings.positiveButtonText, (dialog, which) -> {
            // The listener is read at click time. It is null after the clearing above, and then
            // the click does nothing.
            PermissionRequester listener = PermissionRationaleDialog.this.listener;
            if (listener != null){
                listener.requestPermissions(permissions, requestCode);
            }
        });

        return builder.create();
    }

    @Override
    public void v0(Context context) {
        super.v0(context);
        // This cast is unchecked. A host that does not implement PermissionRequester throws
        // ClassCastException here.
        listener = (PermissionRequester) context;
    }

    @Override
    public void y0(Bundle savedInstanceState) {
        super.y0(savedInstanceState);

        Bundle bundle = C1();
        permissions = bundle.getStringArray("com.syrato.permission_rationale_dialog.requested_permissions");
        rationaleMessage = bundle.getString("com.syrato.permission_rationale_dialog.rationale_message");
        // A missing key reads as 0.
        requestCode = bundle.getInt("com.syrato.permission_rationale_dialog.request_code");
    }
}
