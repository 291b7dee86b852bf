/*
 * Shows the WeChat binding screen: a bind hint, the account name and a two-page ViewPager with
 * step icons. initViews finds the views, inflates and scales both pages, and sets up the pager.
 * When AppConfig.pushEnabled is set, it also starts and syncs PushManager. Each onResume re-reads
 * the hint and account name from AppUtil into views that initViews must already have found.
 */
package com.obdevo.tv.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.pushsdk.PushManager;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.R;
import com.obdevo.tv.util.AppUtil;
import com.obdevo.tv.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class WeiXinActivity extends BaseTitleActivity {

    private ViewPager viewPager;

    /**
     * The step icons, qrHintView, pages and pagerAdapter are package-visible. The page-change
     * listener and the adapter are both built with this activity.
     */
    ImageView firstIcon;
    ImageView secondIcon;
    ImageView thirdIcon;

    private View firstPage;
    private View secondPage;

    TextView qrHintView;

    PagerAdapter pagerAdapter;// PAGER的数据源

    /**
     * The list position is the page index: firstPage is 0 and secondPage is 1.
     */
    List<View> pages = new ArrayList<View>();// ViewPager各页View

    private View bindRowView;// 绑定说明行

    private TextView bindHintView;// 绑定状态提示
    private TextView accountNameView;// 用户名

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weixin;
    }

    @Override
    protected void initViews() {
        setTitleResource(R.string.title_weixin);

        bindHintView = (TextView) findViewById(R.id.weixin_bind_hint);
        accountNameView = (TextView) findViewById(R.id.weixin_username);
        bindRowView = findViewById(R.id.weixin_qr_row);
        qrHintView = (TextView) findViewById(R.id.id_weixin_sub_hint);

        // 页面中的ICON
        firstIcon = (ImageView) findViewById(R.id.id_weixin_step_icon0);
        secondIcon = (ImageView) findViewById(R.id.id_weixin_step_icon1);
        thirdIcon = (ImageView) findViewById(R.id.id_weixin_step_icon2);

        // VIEWPAGER
        LayoutInflater inflater = getLayoutInflater();
        // The second page is inflated first, but the order of add calls below decides the page
        // order, not the order of inflation.
        secondPage = inflater.inflate(R.layout.layout_weixin_page2, null);
        firstPage = inflater.inflate(R.layout.layout_weixin_page1, null);
        ViewUtil.scaleView(secondPage);
        ViewUtil.scaleView(firstPage);
        pages.add(firstPage);
        pages.add(secondPage);
        viewPager = (ViewPager) findViewById(R.id.weixin_viewpage);
        // The page-change listener is attached before the adapter is set.
        viewPager.setOnPageChangeListener(new WeiXinPageChangeListener(this)); // 设置页面切换监听
        setupPager();
        // Push is started and then synced, and only when the config flag is on.
        if (AppConfig.pushEnabled) {
            PushManager.getInstance().start(this);
            PushManager.getInstance().sync(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAccountName();
    }

    // 设置账户名
    private void refreshAccountName() {
        String bindHint = AppUtil.getBindHint();
        this.updateBindHint(bindHint);
        String accountName = AppUtil.getAccountName();
        // A null or empty account name shows the "not bound" text instead.
        if (TextUtils.isEmpty(accountName)) {
            accountNameView.setText(R.string.text_weixin_not_bind);
        } else {
            accountNameView.setText(accountName);
        }
    }

    /**
     * 更新微信绑定状态提示文字
     */
    private void updateBindHint(final String bindHint) {
        // An empty or null hint hides both the hint and its row; otherwise both are shown with the
        // text.
        if (TextUtils.isEmpty(bindHint)) {
            bindHintView.setVisibility(View.GONE);
            bindRowView.setVisibility(View.GONE);
        } else {
            bindRowView.setVisibility(View.VISIBLE);
            bindHintView.setVisibility(View.VISIBLE);
            bindHintView.setText(bindHint);
        }
    }

    /**
     * Called only after both pages are in pages, so the adapter is built with the full list.
     */
    private void setupPager() {
        pagerAdapter = new WeiXinPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
    }
}
