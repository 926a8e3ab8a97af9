/*
 * Binds each pay way the server offers to a grid cell that shows its name and icon, and reports
 * clicks to one listener set from outside. The listener is read at click time, so a listener set
 * after the cells were drawn still receives their clicks.
 */
package com.sdk.tysdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.tysdk.R;
import com.sdk.tysdk.bean.PayType;
import com.sdk.tysdk.utils.HttpUtils;

import java.util.List;

/**
 * The pay ways as a grid; a click on one tells the listener its name, position and key.
 */
public class PayListAdapter extends BaseAdapter {
    private final Context context;
    private final List<PayType> payWays;
    private IPayType listener;

    public PayListAdapter(Context context, List<PayType> payWays) {
        this.context = context;
        this.payWays = payWays;
    }

    public void setOnclickListener(IPayType listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid, so getItem is never reached for it.
        return payWays == null ? 0 : payWays.size();
    }

    @Override
    public PayType getItem(int position) {
        return payWays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is rebound below, click handler included, so a reused cell reports its
        // new position and pay way.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.tysdkn_game_pay_item, null);
        final PayType payType = getItem(position);
        ((TextView) view.findViewById(R.id.tysdkn_game_pay_name)).setText(payType.getName());
        // This adapter never shows the layout's discount badge, even in a reused cell that had it.
        view.findViewById(R.id.tysdkn_game_pay_discount).setVisibility(View.GONE);
        HttpUtils.loadImage((ImageView) view.findViewById(R.id.tysdkn_game_pay_icon), payType.getImage(), 1);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.payType(payType.getName(), position, payType.getKey());
                }
            }
        });
        return view;
    }

    public interface IPayType {
        void payType(String name, int position, String key);
    }
}
