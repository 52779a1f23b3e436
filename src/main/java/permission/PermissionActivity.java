/*
 * Base activity that routes permission requests, menu actions and About or store links through
 * messages, so that UI work such as showing the rationale dialog happens only while the activity
 * is resumed. Messages go to the handler of a PermissionViewModel, which queues them while the
 * activity is paused and hands them to onMessage after onPostResume. A fragment factory, installed
 * before super.onCreate, gives the rationale dialog its arguments. Those arguments are kept in
 * rationaleArgs and in the saved instance state. An optional ActivityDelegate gets the first
 * chance at keys, menu items, post-create and configuration changes.
 */
package permission;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.util.Asserts;
import app.util.PlayStoreLinks;

import com.syrato.about.AboutActivity;
import com.syrato.about.AboutFragment;

import delegates.ActivityDelegate;

import dialog.PermissionRationaleDialog;

import menu.MenuDelegate;

import pl.syrato.calendar.R;

public abstract class PermissionActivity extends AppCompatActivity implements PermissionViewModel.MessageListener, PermissionRationaleDialog.PermissionRequester {


    /**
     * Null until onCreate(), so getSafeHandler() and the message methods throw if called earlier.
     */
    private PermissionViewModel viewModel;
    /**
     * Static, so one helper is shared by every instance of every subclass. The helper has no
     * fields of its own.
     */
    private static PermissionHelper permissionHelper = new PermissionHelper();
    private Bundle rationaleArgs; // arguments of the permission rationale dialog, kept across instance state

    /**
     * Null until setDelegate is called. Each forwarding method checks for null first and otherwise
     * falls back to the superclass or does nothing.
     */
    private ActivityDelegate delegate;

    /**
     * Empty by default. Subclasses override it to react to a MenuDelegate.
     */
    public void onDelegateEvent(MenuDelegate event) {
    }

    /**
     * Builds the options menu again, so the activity's onCreateOptionsMenu hands the new menu to
     * onDelegateEvent once more.
     */
    protected void refreshMenu() {
        invalidateOptionsMenu();
    }

    protected boolean isDelegateActive() {
        return delegate != null && delegate.isActive();
    }

    protected final BaseFragmentFactory getFragmentFactory() {
        // The cast holds once onCreate has run, because onCreate installs a BaseFragmentFactory
        // unless one is already set.
        return (BaseFragmentFactory) getSupportFragmentManager().getFragmentFactory();
    }

    /**
     * Inner rather than static, so instantiate reads the enclosing activity's rationaleArgs at the
     * moment a fragment is built.
     */
    abstract public class BaseFragmentFactory  extends FragmentFactory{

        protected BaseFragmentFactory() {
        }

        /**
         * A rationale dialog made here, including one rebuilt after recreation, always gets the
         * current rationaleArgs. Other classes go to the superclass, and its
         * Fragment.InstantiationException goes to Asserts.logAndThrow.
         */
        @Override
        public Fragment instantiate(ClassLoader loader, String className) {
            if (className.equals(PermissionRationaleDialog.class.getName())) {
                PermissionRationaleDialog fragment = new PermissionRationaleDialog();
                // If rationaleArgs is null, the dialog is created with no arguments.
                fragment.setArguments(rationaleArgs);
                return fragment;
            }
            try {
                return super.instantiate(loader, className);
            } catch (Fragment.InstantiationException e) {
                return Asserts.logAndThrow(e);
            }
        }

        /**
         * Goes through instantiate() so the rationale dialog gets rationaleArgs the same way as
         * when it is restored.
         */
        public final Fragment createFragment(Class<? extends Fragment> cls) {
            return instantiate(PermissionActivity.this.getClassLoader(), cls.getName());
        }
    }

    public Handler getSafeHandler() {
        if (viewModel == null) {
            Asserts.assertTrueWithInfo(false, "getSafeHandler() cannot be called from onCreate()");
            // The explicit throw makes sure the call stops here even if the assertion returns.
            throw new IllegalStateException();
        }
        return viewModel.getHandler();
    }

    public void sendMessage(int what) {
        Handler handler = getSafeHandler();
        // Message.obtain sets the target to this handler. The message is queued on the main looper
        // and reaches onMessage only while the activity is resumed.
        handler.sendMessage(Message.obtain(handler, what));
    }

    public void sendMessageWithData(int what, Bundle data) {
        Handler handler = getSafeHandler();
        Message message = Message.obtain(handler, what);
        // The Bundle travels with the message. For the rationale code, onMessage stores it as
        // rationaleArgs.
        message.setData(data);
        handler.sendMessage(message);
    }

    /**
     * -1 becomes the message code that onMessage handles by showing the rationale dialog.
     * requestCode is the request code passed back to onRequestPermissionsResult.
     */
    protected void requestPermissionsWithRationale(String[] permissions, String rationale, int requestCode) {
        // Depending on the result, the helper does one of three things: it calls
        // onRequestPermissionsResult at once with every permission granted, it posts the -1
        // message, or it asks the system for the denied permissions only.
        permissionHelper.requestPermissionsWithRationale(this, permissions, -1, rationale, requestCode);
    }

    @Override
    public MenuInflater getMenuInflater() {
        try {

            return super.getMenuInflater();
        } catch (NullPointerException e) {
            // The superclass's NullPointerException is replaced by a RuntimeException whose
            // message carries the concrete activity class name. The original exception is not
            // attached as the cause.
            throw new RuntimeException("MA201410162038: class=" + getClass().getName());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (rationaleArgs != null) {
            // Saved so that a rationale dialog restored with the activity gets the same arguments
            // from the fragment factory.
            outState.putBundle("permission_rationale_dialog_args", rationaleArgs);
        }
    }

    protected void recreateActivity() {
        // This instance is finished and a fresh one is started from the same intent, with the
        // extras it was launched with, rather than being recreated in place with saved state.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view model is fetched and attached before super.onCreate, so the handler exists
        // before any fragment is restored. After a configuration change the same view model comes
        // back and is pointed at the new activity.
        viewModel = new ViewModelProvider(this).get(PermissionViewModel.class);
        viewModel.attachActivity(this);
        if (savedInstanceState != null) {
            // Read before super.onCreate, which recreates fragments, so a restored rationale
            // dialog is built with these arguments.
            rationaleArgs = savedInstanceState.getBundle("permission_rationale_dialog_args");
        }
        // overriding instanceFactory early, before super.onCreate(), so that possible fragments will be created with factory
        FragmentManager fm = getSupportFragmentManager();
        // An existing BaseFragmentFactory is left in place. Only a factory of another kind is
        // replaced.
        if (!(fm.getFragmentFactory() instanceof BaseFragmentFactory)) {
            fm.setFragmentFactory(new BaseFragmentFactory() {});
        }
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the application class extends
        // PermissionApplication.
        Asserts.assertTrue((PermissionApplication) getApplication() != null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The delegate sees the key first. The superclass handles it only when there is no
        // delegate or the delegate returns false.
        return (delegate != null && delegate.onKeyDown(keyCode)) || super.onKeyDown(keyCode, event);
    }

    protected void openAbout() {
        // The concrete activity must implement AboutFragment.AboutInfoProvider, or this cast
        // throws ClassCastException.
        startActivity(AboutActivity.createIntent(this, ((AboutFragment.AboutInfoProvider) this).getAboutInfo()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Uses the same delegate-first order as onKeyDown.
        return (delegate != null && delegate.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Pausing before super.onPause means that messages dispatched from here on are queued
        // instead of delivered.
        viewModel.pause();
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        if (delegate != null) {
            delegate.onPostCreate();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Resuming after super.onPostResume means queued messages are re-sent only once the
        // activity's resume has completed.
        viewModel.resume();
    }

    public boolean handleMenuItem(int menuItem) {
        // The cancel item opens About through the message queue, while the other items act
        // directly.
        if (menuItem == R.id.permission_cancel) {
            sendOpenAboutMessage();
            return true;
        } else if (menuItem == R.id.permission_settings) {
            openVendorApps();
            return true;
        } else if (menuItem == R.id.permission_app_details) {
            openAppDetails();
            return true;
        } else if (menuItem == R.id.permission_access_rights_settings) {
            startSettingsActivity();
            return true;
        } else if (menuItem == R.id.action_share_app) {
            shareApp();
            return true;
        }
        // Any other id is treated as a programming error. If unreachable() returns, the item is
        // reported as not handled.
        Asserts.unreachable();
        return false;
    }

    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, AboutFragment.getShareSubject(this));
        Uri uri = PlayStoreLinks.webDetailsUri(getPackageName());
        shareIntent.putExtra(Intent.EXTRA_TEXT, uri.toString());
        try {
            startActivity(Intent.createChooser(shareIntent, getString(R.string.action_share_app)));
        } catch (ActivityNotFoundException e) {
            // no activity can handle the share intent
        }
    }

    private void openVendorApps() {
        PlayStoreLinks.openUri(this, PlayStoreLinks.marketSearchUri(getString(R.string.app_vendor)));
    }

    private void openAppDetails() {
        PlayStoreLinks.openUri(this, PlayStoreLinks.marketDetailsUri(getPackageName()));
    }

    private void sendOpenAboutMessage() {
        // Goes through the handler, so About opens only while the activity is resumed.
        sendMessage(-2);
    }

    protected void startSettingsActivity() {
        throw new UnsupportedOperationException("Override startSettingsActivity() and onActivityResult() to support settings.");
    }

    protected void setDelegate(ActivityDelegate delegate) {
        this.delegate = delegate;
        // setDelegate must only be called once getSupportActionBar() returns non-null.
        ActionBar ab = Asserts.notNull(getSupportActionBar());
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (delegate != null) {
            delegate.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onMessage(Message m) {
        // A message posted with a Runnable runs it. Otherwise what selects the action: -3 opens
        // the vendor's apps in the store, -2 opens About, -1 shows the rationale dialog.
        Runnable callback = m.getCallback();
        if (callback != null) {
            callback.run();
        } else {
            switch (m.what) {
                case -3:
                    openVendorApps();
                    break;
                case -2:
                    openAbout();
                    break;
                case -1: // show the permission rationale dialog
                    // Stored before the dialog is created because the factory reads rationaleArgs.
                    // From then on it is also written to the saved instance state.
                    rationaleArgs = m.getData();
                    ((PermissionRationaleDialog) getFragmentFactory().createFragment(PermissionRationaleDialog.class))
                            .show(getSupportFragmentManager(), "com.syrato.syrato_activity.permission_rationale_dialog");
                    break;
                default:
                    Asserts.unreachable();
                    break;
            }
        }
    }
}
