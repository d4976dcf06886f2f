/*
 * Holds one promoted-app ad parsed from the ad service. `registerView` makes the whole parent view
 * clickable and hands clicks to `BaseUtil.handleMoboClick` with this item.
 */
package ad.mobo.common.network;

import ad.mobo.common.util.BaseUtil;

import android.view.View;
import android.view.ViewGroup;

public class MoboAdItem {
    public String type = "market";//market 表示用market打开。其他预留
    public String action;
    public String app_name;//推广游戏名称
    public String app_detail_desc;//推广app描述
    public String packagename;//推广游戏包名
    public String download_url;//跳转链接
    public String icon_url;//安装包的icon
    public String banner_url;//安装包的大图
    public String impression_url;//展示上传 url

    public void registerView(ViewGroup parent) {
        // This replaces any click listener the parent already had.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //handle click
                BaseUtil.handleMoboClick(v.getContext(), MoboAdItem.this);
            }
        });
    }
}
