/*
 * Shows the exit prompt in the given theme and passes its buttons and its visibility to the
 * listeners set on it. Both listeners are optional and can be set before or after the dialog is
 * shown.
 */
package exitdialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.wedobest.dl.R;

/**
 * 退出确认弹窗: "stay" closes it, "exit" runs the positive listener.
 */
public class ExitDialog extends Dialog {
    private View.OnClickListener positiveListener;
    private DialogStateListener stateListener;

    public ExitDialog(Activity act, int themeRes) {
        super(act, themeRes);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
    }

    public void setDialogStateListener(DialogStateListener listener) {
        stateListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        findViewById(R.id.exit_stay).setOnClickListener(v -> dismiss());
        // The exit button does not close the dialog itself. Closing or finishing is left to the
        // positive listener, and with no listener set the tap does nothing.
        findViewById(R.id.exit_confirm).setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The state listener hears about visibility after the base Dialog has run its own step.
        if (stateListener != null) {
            stateListener.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (stateListener != null) {
            stateListener.onStop();
        }
    }
}
