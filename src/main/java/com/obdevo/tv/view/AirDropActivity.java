/*
 * Share screen with three buttons, each wired to its own click listener that receives this
 * activity, and one focus highlight that follows whichever button has focus. Device info is
 * appended when the views are set up and again on each NetworkChangedEvent delivered to the
 * @Subscribe method. Listeners launch further screens through openActivity, which logs failures
 * instead of throwing.
 */
package com.obdevo.tv.view;

import com.squareup.otto.Subscribe;
import android.content.Intent;
import android.view.View;

import com.obdevo.tv.R;
import com.obdevo.tv.business.event.NetworkChangedEvent;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.view.menu.FocusHighlight;

public class AirDropActivity extends BaseTitleActivity implements View.OnFocusChangeListener{
    private View leftButton;
    private View middleButton;
    private View rightButton;
    /**
     * One highlight is shared by all three buttons: it is shown on the view that gains focus and
     * hidden when focus leaves.
     */
    private FocusHighlight focusHelper =new FocusHighlight(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initViews() {
        setTitleResource(R.string.app_qrcode_title);
        appendDeviceInfo();

        leftButton=findViewById(R.id.left_button);
        middleButton=findViewById(R.id.middle_button);
        rightButton=findViewById(R.id.right_button);

        leftButton.setOnClickListener(new AirDropUploadListener(this));
        middleButton.setOnClickListener(new AirDropGuideClickListener(this));
        rightButton.setOnClickListener(new AirDropShareListener(this));

        leftButton.setOnFocusChangeListener(this);
        middleButton.setOnFocusChangeListener(this);
        rightButton.setOnFocusChangeListener(this);

        // The left button gets initial focus so D-pad navigation starts there.
        leftButton.requestFocus();
    }
    @Subscribe
    public void onEvent(NetworkChangedEvent e){
        // Errors are logged so that delivering the event does not fail.
        try {
            appendDeviceInfo();
        }catch(Exception ex){
            ErrorLogger.log(ex);
        }
    }
    /**
     * Package-private so the click listeners can open a target screen by class.
     */
    void openActivity(Class<?> activity){
        try{
            Intent intent=new Intent(this,activity);
            startActivity(intent);
        }catch(Exception e){
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            focusHelper.show(v);
        }else{
            focusHelper.hide();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
