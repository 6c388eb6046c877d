/*
 * Shows welfare entries in a list, each with a type icon, a name, a date range, a description and
 * an action button. getView recycles rows through a holder kept in the tag, then fills them using
 * getIconBg, getDate, updateDesc and updateBtn. The button's look and action depend on the entry
 * type and, for gifts, on the code and status. Clicks on coupons and gifts go to a WelfareListener
 * set through setListener, while activities open a market page or a web view directly. Colour
 * resource ids are resolved once in the constructor and turned into colours at each bind.
 */
package com.lorretra.xysdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.WelfareInfoBean;
import com.lorretra.xysdk.core.AppState;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.util.AmountUtil;
import com.lorretra.xysdk.util.IntentFactory;

public class WelfareAdapter extends BaseListAdapter<WelfareInfoBean> {

    private WelfareListener listener;
    /**
     * Colour resource ids looked up by name. They hold -1 only until the constructor fills them.
     */
    private int whiteColorId = -1;
    private int blueColorId = -1;
    private int orangeColorId = -1;

    private static class WelfareViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView date;
        private TextView desc;
        private TextView button;
    }

    /**
     * Resolves the three colour ids once, so binding does not repeat the lookup by name.
     */
    public WelfareAdapter(Context context) {
        super(context);
        whiteColorId = ResourceUtil.getColorId(context, "xy_white");
        blueColorId = ResourceUtil.getColorId(context, "xy_common_blue");
        orangeColorId = ResourceUtil.getColorId(context, "xy_common_orange");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WelfareInfoBean bean = getItem(position);
        final WelfareViewHolder holder;
        // A fresh row stores its holder as the tag and a reused row takes it back, so each row
        // looks up its views only once.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtil.getLayId(context, "xy_item_welfare"), parent, false);
            holder = new WelfareViewHolder();
            holder.icon = convertView.findViewById(ResourceUtil.getWidgetId(context, "iv_icon"));
            holder.name = convertView.findViewById(ResourceUtil.getWidgetId(context, "tv_name"));
            holder.date = convertView.findViewById(ResourceUtil.getWidgetId(context, "tv_date"));
            holder.desc = convertView.findViewById(ResourceUtil.getWidgetId(context, "tv_desc"));
            holder.button = convertView.findViewById(ResourceUtil.getWidgetId(context, "btn"));
            convertView.setTag(holder);
        } else {
            holder = (WelfareViewHolder) convertView.getTag();
        }

        // Unknown types give 0 from getIconBg, which clears the icon.
        int iconBg = getIconBg(bean.getType());
        holder.icon.setBackgroundResource(iconBg);

        holder.name.setText(bean.getName());
        holder.date.setText(getDate(bean.getStartDate(), bean.getEndDate()));

        updateDesc(position, holder.desc, bean.getDesc());
        updateBtn(holder.button, bean);

        return convertView;
    }

    /**
     * Joins the two dates with " - ". For example, start "A" and end "B" give "A - B".
     */
    private String getDate(String startDate, String endDate) {
        StringBuilder sb = new StringBuilder();
        sb.append(startDate).append(" - ").append(endDate);
        return sb.toString();
    }

    // type 1: activity, 2: coupon, 3: gift
    private int getIconBg(int type) {
        switch (type) {
            case 1:
                return ResourceUtil.getDrawableId(context, "xy_icon_mini_activity");
            case 2:
                return ResourceUtil.getDrawableId(context, "xy_icon_mini_coupon");
            case 3:
                return ResourceUtil.getDrawableId(context, "xy_icon_mini_gift");
        }
        return 0;
    }

    private void updateBtn(TextView textView, final WelfareInfoBean bean) {
        if (textView != null) {
            // The button may come from a recycled row, so its old listener is cleared and it is
            // shown again first. Cases that offer no action hide it.
            textView.setOnClickListener(null);
            textView.setVisibility(View.VISIBLE);

            final String status = bean.getStatus();
            final String code = bean.getCode();
            final String url = bean.getUrl();
            final String method = bean.getMethod();

            switch (bean.getType()) {
                // Activity: the button is always shown, but it gets a click action only when the
                // entry has a url.
                case 1:
                    textView.setBackgroundResource(ResourceUtil.getDrawableId(context, "xy_orange_btn_selector"));
                    textView.setTextColor(context.getResources().getColor(whiteColorId));
                    textView.setText(AmountUtil.getString(context, "xy_btn_participate"));
                    if (!TextUtils.isEmpty(url)) {
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The captured method decides the action at click time. "detail"
                                // pulls an app id and a source out of the url and opens the market
                                // details page. "activity" and "activityEx" open the url in a web
                                // view. Any other method does nothing. Both actions use
                                // AppState.appContext instead of the adapter's context.
                                if ("detail".equals(method)) {
                                    String appId = AmountUtil.parseId(url);
                                    String from = AmountUtil.parseFrom(url);
                                    IntentFactory.startMarketAppDetails(AppState.appContext, appId, from, "sdkwelfare", "1");
                                } else if ("activity".equals(method) || "activityEx".equals(method)) {
                                    IntentFactory.startDefWebView(AppState.appContext, url);
                                }
                            }
                        });
                    }
                    break;
                // Coupon: the button is always clickable and passes the click to the listener.
                case 2:
                    textView.setBackgroundResource(ResourceUtil.getDrawableId(context, "xy_green_btn_selector"));
                    textView.setTextColor(context.getResources().getColor(whiteColorId));
                    textView.setText(AmountUtil.getString(context, "xy_btn_check"));
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is checked at click time, so setListener may be called
                            // after rows are bound. Without a listener, clicks are ignored.
                            if (listener != null) {
                                listener.onCouponClick();
                            }
                        }
                    });
                    break;
                case 3:
                    // A gift with a code and status "1" offers copying the code. Status "0" offers
                    // receiving it by id. Any other state hides the button.
                    if (!TextUtils.isEmpty(code) && "1".equals(status)) {
                        textView.setBackgroundResource(ResourceUtil.getDrawableId(context, "xy_blue_btn_selector"));
                        textView.setTextColor(context.getResources().getColor(whiteColorId));
                        textView.setText(AmountUtil.getString(context, "xy_btn_copy_gift_code"));
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onCopyGiftClick(code);
                                }
                            }
                        });
                    } else {
                        if ("0".equals(status)) {
                            textView.setBackgroundResource(ResourceUtil.getDrawableId(context, "xy_light_blue_btn_selector"));
                            textView.setTextColor(context.getResources().getColor(blueColorId));
                            textView.setText(AmountUtil.getString(context, "xy_btn_click_receive"));
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The id is read from the bean at click time, and an empty id
                                    // sends nothing.
                                    if (listener != null && !TextUtils.isEmpty(bean.getId())) {
                                        listener.onReceiveGiftClick(bean.getId());
                                    }
                                }
                            });
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Any type other than 1, 2 or 3 gets no button.
                default:
                    textView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Descriptions alternate colour by row: even positions are blue and odd ones orange, so rows 0
     * and 2 are blue and row 1 is orange. An empty or null text hides the view and skips the
     * colour.
     */
    private void updateDesc(int position, TextView desc, String text) {
        if (desc != null) {
            if (TextUtils.isEmpty(text)) {
                desc.setVisibility(View.GONE);
                return;
            }
            desc.setVisibility(View.VISIBLE);
            desc.setText(text);
            int colorId = (position % 2 == 0) ? blueColorId : orangeColorId;
            desc.setTextColor(context.getResources().getColor(colorId));
        }
    }

    /**
     * Stored for later clicks. null is allowed and makes the coupon and gift buttons do nothing.
     */
    public void setListener(WelfareListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the button actions the adapter does not carry out itself: opening coupons, copying
     * a gift code and receiving a gift by id.
     */
    public interface WelfareListener {
        void onCouponClick();

        void onCopyGiftClick(String code);

        void onReceiveGiftClick(String id);
    }
}
