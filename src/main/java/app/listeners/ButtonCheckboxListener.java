/*
 * Click handler that enables a button only while a checkbox is checked.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

public final class ButtonCheckboxListener implements View.OnClickListener {
    public final Button button;
    public final CheckBox checkBox;

    public ButtonCheckboxListener(Button button, CheckBox checkBox) {
        this.button = button;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View v) {
        // The box is read at click time, so the button follows every toggle and unchecking
        // disables it again.
        button.setEnabled(checkBox.isChecked());
    }
}
