/*
 * Builds the rename dialog from dialog_rename with a caller-given title, hint and starting text;
 * OK asks the NameFilter, and Cancel just dismisses through MessageDialogListener.
 */
package com.obdevo.tv.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.util.ViewUtil;

/**
 * Asks for a new name, starting from the old one; OK closes the dialog only when the filter takes
 * the name.
 */
public class RenameDialog extends Dialog implements View.OnClickListener {
    private final EditText nameEdit;
    /**
     * Consulted on every OK click; a false result leaves the dialog open with the text as typed,
     * so it can be corrected.
     */
    private final NameFilter filter;

    public RenameDialog(Activity activity, String title, String hint, String oldName, NameFilter filter) {
        super(activity, R.style.dialog);
        setContentView(R.layout.dialog_rename);
        this.filter = filter;
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        nameEdit = (EditText) findViewById(R.id.rename_edit);
        nameEdit.setHint(hint);
        nameEdit.setText(oldName);
        // Puts the cursor after the old name, so typing edits from its end rather than its start.
        nameEdit.setSelection(nameEdit.length());
        ((Button) findViewById(R.id.confirm_buttton)).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(new MessageDialogListener(this));

        ViewUtil.scaleView(getWindow().getDecorView());
    }

    @Override
    public void onClick(View v) {
        // Trimmed first: "  report.txt " reaches the filter as "report.txt", and blank input
        // arrives as an empty string.
        if (filter.matches(nameEdit.getText().toString().trim())) {
            dismiss();
        }
    }
}
