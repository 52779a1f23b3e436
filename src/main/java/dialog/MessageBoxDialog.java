/*
 * Base fragment for simple message dialogs. Its title, message and button labels travel as
 * fragment arguments built by createArguments. onCreate reads those arguments back into fields,
 * and onCreateDialog builds an AlertDialog from them. Each button click goes through notifyResult
 * to a listener. That listener is the host context when the host implements MessageBoxListener,
 * and it is dropped on detach. A subclass can replace the plain message with its own view through
 * createContentView.
 */
package dialog;

import app.util.Asserts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;

public abstract class MessageBoxDialog extends DialogFragment{
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private String neutralText;
    private MessageBoxListener listener;

    public interface MessageBoxListener {
        void onResult(MessageBoxDialog dialog, int buttonId);
    }

    /**
     * With no neutral text, the dialog shows no neutral button.
     */
    public static Bundle createArguments(String title, String message, String positiveText, String negativeText){
        return createArgumentsWithButtons(title, message, positiveText, negativeText, null);
    }

    /**
     * These keys must match the ones read in onCreate.
     */
    public static Bundle createArgumentsWithButtons(String title, String message, String positiveText, String negativeText, String neutralText){
        Bundle args = new Bundle();
        args.putString("com.syrato.message_box.title", title);
        args.putString("com.syrato.message_box.message", message);
        args.putString("com.syrato.message_box.positive_button_text", positiveText);
        args.putString("com.syrato.message_box.negative_button_text", negativeText);
        args.putString("com.syrato.message_box.neutral_button_text", neutralText);

        return args;
    }

    @Override
    public void onDetach() {
        // Once the fragment is detached, clicks no longer reach the old host.
        listener = null;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // Building the dialog requires an attached context.
        AlertDialog.Builder builder = AlertDialogs.createBuilder(Asserts.notNull(getContext()));

        builder.setTitle(title);
        // Subclasses may supply a custom view instead of the plain message
        View view = createContentView(savedInstanceState, message);

        if (view != null) {
            builder.setView(view);
        } else {
            builder.setMessage(message);
        }


        // The positive button is always added, whatever positiveText holds.
        builder.setPositiveButton(positiveText, (dialog, which) -> notifyResult(DialogInterface.BUTTON_POSITIVE));

        // A null or empty label leaves this button out, and the same holds for the neutral button.
        if (!TextUtils.isEmpty(negativeText)){
            builder.setNegativeButton(negativeText, (dialog, which) -> notifyResult(DialogInterface.BUTTON_NEGATIVE));
        }

        if (!TextUtils.isEmpty(neutralText)){
            builder.setNeutralButton(neutralText, (dialog, which) -> notifyResult(DialogInterface.BUTTON_NEUTRAL));
        }

        return builder.create();
    }

    /**
     * Returning null here shows the plain message text.
     */
    protected View createContentView(Bundle savedInstanceState, String message) {
        return null;
    }

    protected void notifyResult(int buttonId){
        // The field is read into a local once, so the check and the call use the same listener.
        MessageBoxListener listener = this.listener;

        if (listener != null){
            listener.onResult(this, buttonId);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement MessageBoxListener leaves listener null, and button
        // results are then ignored.
        if (context instanceof MessageBoxListener){
            listener = (MessageBoxListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // requireArguments throws if the fragment was created without arguments.
        Bundle args = requireArguments();
        title = args.getString("com.syrato.message_box.title");
        message = args.getString("com.syrato.message_box.message");
        positiveText = args.getString("com.syrato.message_box.positive_button_text");
        negativeText = args.getString("com.syrato.message_box.negative_button_text");
        neutralText = args.getString("com.syrato.message_box.neutral_button_text");
    }
}
