/*
 * Lists the app's settings as focusable rows, most of them on/off toggles that show their value as
 * text read from AppPreferences. bindRows wires each row to its own click listener and to the
 * shared focus handler and fills in its current value. A toggle's state is kept only in its label:
 * setToggleText writes it, and toggleValue reads the label, flips it and returns the new state.
 * The view-mode row shows list or grid instead of on/off, the eighth and ninth rows show no value,
 * and the screen opens with focus on the view-mode row.
 */
package com.obdevo.tv.view;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.business.browse.FileListManager;
import com.obdevo.tv.business.prefs.AppPreferences;
import com.obdevo.tv.business.helper.WkHelperPrompt;
import com.obdevo.tv.view.menu.FocusHighlight;

public class SettingActivity extends BaseTitleActivity implements
        View.OnFocusChangeListener {

    private View firstRow;
    TextView firstRowValue;
    private View secondRow;
    TextView secondRowValue;
    private View thirdRow;
    TextView thirdRowValue;
    private View fourthRow;
    TextView fourthRowValue;
    private View fifthRow;
    TextView fifthRowValue;
    private View sixthRow;
    TextView sixthRowValue;
    
    private View seventhRow;
    TextView seventhRowValue;
    
    private View eighthRow;
    
    private View ninthRow;

    /**
     * Maps the state to the label: true shows the R.string._off text in green and false shows the
     * R.string._on text in white; isEnabledText depends on exactly this mapping.
     */
    final void setToggleText(TextView view, boolean turnOn) {
        String text = null;
        int textColor = Color.WHITE;

        Resources r = this.getBaseContext().getResources();

        if (turnOn) {
            text = r.getString(R.string._off);
            view.setText(text);

            textColor = r.getColor(R.color.green);
        } else {
            text = r.getString(R.string._on);
            view.setText(text);
        }
        view.setTextColor(textColor);
    }

    final boolean toggleValue(TextView view) {
    	
        // Example: if the label holds the R.string._on text, isEnabledText is false, so turnOn is
        // true, the label becomes the R.string._off text in green and true is returned.
        String value = view.getText().toString();
        boolean turnOn = !this.isEnabledText(value);
        
        this.setToggleText(view, turnOn);
        return turnOn;
    }
    
    private boolean isEnabledText(String value) {
        Resources r = this.getBaseContext().getResources();
        String enabledText = r.getString(R.string._off);
        
        // Exact string comparison, so any label other than the R.string._off text counts as off.
        return enabledText.equals(value);
    }    

    private void bindRows() {
        boolean turnOn;

        this.firstRow = this.findViewById(R.id.setting_row1);
        this.firstRow.setOnClickListener(new FirstRowClickListener(this));
        this.firstRow.setOnFocusChangeListener(this);

        this.firstRowValue = (TextView) this.findViewById(R.id.setting_row1_value);
        turnOn = AppPreferences.isAutoRemoveApk();
        this.setToggleText(this.firstRowValue, turnOn);

        this.secondRow = this.findViewById(R.id.setting_row2);
        this.secondRow.setOnClickListener(new SecondRowClickListener(this));
        this.secondRow.setOnFocusChangeListener(this);

        this.secondRowValue = (TextView) this.findViewById(R.id.setting_row2_value);
        turnOn = AppPreferences.isShowImageThumb();
        this.setToggleText(this.secondRowValue, turnOn);

        this.thirdRow = this.findViewById(R.id.setting_row3);
        this.thirdRow.setOnClickListener(new ThirdRowClickListener(this));
        this.thirdRow.setOnFocusChangeListener(this);

        this.thirdRowValue = (TextView) this.findViewById(R.id.setting_row3_value);
        turnOn = AppPreferences.isShowUpdateDialog();
        this.setToggleText(this.thirdRowValue, turnOn);

        this.fourthRow = this.findViewById(R.id.setting_row4);
        this.fourthRow.setOnClickListener(new FourthRowClickListener(this));
        this.fourthRow.setOnFocusChangeListener(this);

        this.fourthRowValue = (TextView) this.findViewById(R.id.setting_row4_value);
        turnOn = AppPreferences.isShowHiddenFiles();
        this.setToggleText(this.fourthRowValue, turnOn);

        this.sixthRow = this.findViewById(R.id.setting_row6);
        this.sixthRow.setOnClickListener(new SixthRowClickListener(this));
        this.sixthRow.setOnFocusChangeListener(this);

        this.sixthRowValue = (TextView) this.findViewById(R.id.setting_row6_value);
        // The sixth row shows list or grid instead of an on/off value.
        this.showViewMode();
        
        this.seventhRow = this.findViewById(R.id.setting_row7);
        this.seventhRow.setOnClickListener(new SeventhRowClickListener(this));
        this.seventhRow.setOnFocusChangeListener(this);

        this.seventhRowValue = (TextView) this.findViewById(R.id.setting_row7_value);
        turnOn = AppPreferences.isSmbFileEnabled();
        this.setToggleText(this.seventhRowValue, turnOn);
        
        // The ninth and eighth rows have no value view, only click and focus handling.
        this.ninthRow = this.findViewById(R.id.setting_row9);
        this.ninthRow.setOnClickListener(new NinthRowClickListener(this));
        this.ninthRow.setOnFocusChangeListener(this);
        
        // The fifth row is bound after the ninth, with the same steps in a different order.
        this.fifthRow = this.findViewById(R.id.setting_row5);
        this.fifthRowValue = (TextView) this.findViewById(R.id.setting_row5_value);
        turnOn = AppPreferences.isRecommend();
        this.setToggleText(this.fifthRowValue, turnOn);
        this.fifthRow.setOnFocusChangeListener(this);
        this.fifthRow.setOnClickListener(new FifthRowClickListener(this));
        
        this.eighthRow = this.findViewById(R.id.setting_row8);
        this.eighthRow.setOnClickListener(new EighthRowClickListener(this));
        this.eighthRow.setOnFocusChangeListener(this);
    }

    final void loadVolumes() {
        // The volumes load asynchronously, and their results come back through
        // VisibleVolumesCallback.
        FileListManager.getInstance().loadVisibleVolumes(new VisibleVolumesCallback(this));
    }

    final void showViewMode() {
        // The field is null until bindRows binds the row, so an earlier call does nothing.
        if (this.sixthRowValue != null) {
            Resources r = this.getBaseContext().getResources();
            
            this.sixthRowValue.setText(
                    AppPreferences.isListViewMode() ? 
                            r.getString(R.string._list) : 
                            r.getString(R.string._grid));
        }
    }
    
    final void showHelperPrompt() {
        WkHelperPrompt.getInstance().showHelperPrompt(this, this.getResources());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_settings;
    }

    @Override
    protected void initViews() {
        this.setTitleResource(R.string.setting_archive);
        this.bindRows();
        
        // The screen opens with focus on the view-mode row, not the first row.
        this.sixthRow.requestFocus();
    }
    
    private FocusHighlight focusHighlighter = new FocusHighlight(this);

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    	
        // Losing focus does nothing here; the highlight changes only when another row gains focus.
        if (hasFocus) {
            this.focusHighlighter.show(v);
        }
    }
}
