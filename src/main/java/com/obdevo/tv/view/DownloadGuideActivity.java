/*
 * Shows a four-page download guide in a ViewPager. All four pages are inflated from one item
 * layout. The first page's text ends with a server URL read from KeyValueConfig, and the other
 * three come from string resources. The pages are scaled and kept in pages, which
 * DownloadGuidePagerAdapter reads by position, and that adapter loads each page's image with
 * imageOptions.
 */
package com.obdevo.tv.view;

import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obdevo.tv.R;
import com.obdevo.tv.business.cache.KeyValueConfig;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ViewUtil;
import com.obdevo.tv.view.model.CategoryType;

import java.util.ArrayList;
import java.util.List;

public class DownloadGuideActivity extends BaseTitleActivity {

    /**
     * Package-private because the pager adapter reads the pages by index and uses their count as
     * its page count.
     */
    List<View> pages = new ArrayList<View>();
    private ViewPager pager;
    private PagerAdapter pagerAdapter;

    /**
     * Images show a placeholder while loading and are cached on disk but not in memory. This is
     * set before the adapter is attached, so every page load sees it.
     */
    DisplayImageOptions imageOptions;
    @Override
    protected int getLayoutId() {
        return R.layout.page_download_guide;
    }


    private void bindPageRes(View v, int titleId, int contentId) {
        Resources res = getResources();
        String title = res.getString(titleId);
        String content = res.getString(contentId);
        bindPageText(v, title, content);
    }

    private void bindPageText(View v, String title, String content) {
        TextView titleView = (TextView) v.findViewById(R.id.tv_guide_title);
        titleView.setText(title);
        TextView contentView = (TextView) v.findViewById(R.id.tv_guide_content);
        contentView.setText(content);
    }


    private void attachAdapter() {
        pagerAdapter = new DownloadGuidePagerAdapter(this);
        pager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initViews() {
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_default).cacheInMemory(false).cacheOnDisk(true).build();
        // The top bar of the shared layout is hidden on this screen.
        findViewById(R.id.layout_top).setVisibility(View.GONE);
        LayoutInflater inflater = getLayoutInflater();
        View v;
        View firstPage = inflater.inflate(R.layout.page_download_guide_item, null);
        String title = getResources().getString(R.string.guide_item_0_title);
        String serverUrl = KeyValueConfig.getInstance().getUrl("aria_server_url","down.example");
        // When the configured server URL is empty, the first page's content is blank and only the
        // title shows. Otherwise the URL is appended directly to the content string.
        String content = !TextUtils.isEmpty(serverUrl) ? getResources().getString(R.string.guide_item_0_content)+serverUrl : "";
        bindPageText(firstPage, title, content);
        pages.add(firstPage);

        v = inflater.inflate(R.layout.page_download_guide_item, null);
        bindPageRes(v, R.string.guide_item_1_title, R.string.guide_item_1_content);
        pages.add(v);

        v = inflater.inflate(R.layout.page_download_guide_item, null);
        bindPageRes(v, R.string.guide_item_2_title, R.string.guide_item_2_content);
        pages.add(v);

        v = inflater.inflate(R.layout.page_download_guide_item, null);
        bindPageRes(v, R.string.guide_item_3_title, R.string.guide_item_3_content);
        pages.add(v);

        // Every page is scaled before the pager attaches it.
        for (View page: pages) {
			ViewUtil.scaleView(page);
        }

        pager = (ViewPager) findViewById(R.id.viewpager);
        // The page listener is set before the adapter is attached in attachAdapter.
        pager.setOnPageChangeListener(new DownloadGuidePageListener(this));

        // The adapter is attached only after all four pages exist, since getCount reads the list
        // size.
        attachAdapter();

        AnalyticsHelper.onEvent("category_index",
                "index", CategoryType.DownGuide.name()
                        .toUpperCase());

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
