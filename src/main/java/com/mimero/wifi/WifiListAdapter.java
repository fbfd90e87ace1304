/*
 * A singleton ListView adapter that shows Wi-Fi networks with a name, a state label and a
 * disconnect button. updateState records the network last reported and relabels its row.
 * setNetworks installs a new list and moves the first network marked wifi_connected to the end,
 * with a state that depends on that record. getView binds each row, and taps are forwarded to
 * WifiHelper to connect, or to forget a network and rescan.
 */
package com.mimero.wifi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WifiListAdapter extends BaseAdapter {
    private Context context;
    private List<WifiNetwork> networks;
    /**
     * Holds the last ssid and state given to updateState. The ssid is null until then, which
     * setNetworks checks for.
     */
    private WifiNetwork currentNetwork = new WifiNetwork();
    private static WifiListAdapter instance;

    /**
     * Constructor
     * @param context   the context object
     */
    private WifiListAdapter(Context context) {
        this.context = context;
        this.networks = new ArrayList<WifiNetwork>();
    }

    /**
     * Only the context from the first call is kept; contexts passed later are ignored.
     */
    public static synchronized WifiListAdapter getInstance(Context context) {
        if (WifiListAdapter.instance == null) {
            WifiListAdapter.instance = new WifiListAdapter(context);
        }
        return WifiListAdapter.instance;
    }

    /**
     * A null ssid is ignored. Only the first row with a matching ssid is updated, and the list is
     * redrawn only when such a row exists.
     */
    public void updateState(String ssid, String state) {
        if (ssid == null) return;
        currentNetwork.setSsid(ssid);
        currentNetwork.setState(state);
        if (networks.size() > 0) {
            for (WifiNetwork n: networks) {
                if (ssid.equals(n.getSsid())) {
                    n.setState(state);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * set list of networks
     * @param networks  network list
     */
    public void setNetworks(List<WifiNetwork> networks) {
        // The caller's list is kept and changed in place by remove and addAll, so it must be
        // mutable.
        this.networks = networks;
        for (WifiNetwork network: networks) {
            // Each branch breaks right after changing the list, so only the first connected
            // network is handled and iteration stops once the list has been modified.
            if (network.getState().equals("wifi_connected")) {
                // Take a scan that lists A as connected. If currentNetwork is B or has no ssid, A
                // is marked wifi_connecting and moved to the end. If currentNetwork is A and was
                // reported wifi_not_connected, A is marked wifi_not_connected and moved to the
                // end. Otherwise A is left alone.
                if (currentNetwork.getSsid() != null && currentNetwork.getSsid().equals(network.getSsid())) {
                    if (currentNetwork.getState().equals("wifi_not_connected")) {
                        this.networks.remove(network);
                        List<WifiNetwork> items = new ArrayList<>();
                        network.setState("wifi_not_connected");
                        items.add(network);
                        this.networks.addAll(items);
                    }
                    break;
                } else {
                    this.networks.remove(network);
                    List<WifiNetwork> items = new ArrayList<>();
                    network.setState("wifi_connecting");
                    items.add(network);
                    this.networks.addAll(items);
                    break;
                }
            }
        }
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return this.networks.size();
    }

    @Override
    public Object getItem(int i) {
        return this.networks.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }

    /**
     * VIEW HOLDER, USED FOR EFFICIENT LISTVIEW MANAGING
     */
    private class ViewHolder {
    	protected LinearLayout layout;
        protected TextView nameView;
        protected TextView stateView;
        protected Button disconnectButton;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View row = view;
        final ViewHolder viewHolder;
        if (row == null) {
            viewHolder = new ViewHolder();
            // The layout and view ids are looked up by name at runtime, so wifi_item, wifi_layout,
            // wifi_name, wifi_state and wifi_disconnect must exist in the app package.
            int resourceIdentifier = this.context.getResources().getIdentifier( "wifi_item", "layout", this.context.getPackageName());
            LayoutInflater inflater = LayoutInflater.from(this.context);
            row = inflater.inflate(resourceIdentifier, viewGroup, false);
            viewHolder.layout = row.findViewById(this.context.getResources().getIdentifier( "wifi_layout", "id", this.context.getPackageName()));
            viewHolder.nameView = row.findViewById(this.context.getResources().getIdentifier( "wifi_name", "id", this.context.getPackageName()));
            viewHolder.stateView = row.findViewById(this.context.getResources().getIdentifier( "wifi_state", "id", this.context.getPackageName()));
            viewHolder.disconnectButton = row.findViewById(this.context.getResources().getIdentifier( "wifi_disconnect", "id", this.context.getPackageName()));
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

    	viewHolder.nameView.setText(networks.get(position).getSsid());
        viewHolder.layout.setClickable(true);
        // The listeners are set again on every bind, because recycled rows must act on their
        // current position.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (networks.get(position).getState() == "wifi_connected") {
                    viewHolder.disconnectButton.setVisibility(viewHolder.disconnectButton.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                } else {
                    WifiHelper.getInstance((Activity) null).connect(networks.get(position).getSsid());
                }
            }
        });
        // Connected and connecting rows are drawn in blue; all other rows are black.
        if (networks.get(position).getState() == "wifi_connected" || networks.get(position).getState() == "wifi_connecting") {
            viewHolder.nameView.setTextColor(Color.parseColor("#6699ff"));
            viewHolder.stateView.setTextColor(Color.parseColor("#6699ff"));
        } else {
            viewHolder.nameView.setTextColor(Color.parseColor("#000000"));
            viewHolder.stateView.setTextColor(Color.parseColor( "#000000"));
        }
        // The state value is used as a string resource name; for example, wifi_connecting selects
        // the wifi_connecting string. Every state shown needs such a resource, because
        // getIdentifier returns 0 when none exists.
        int id = this.context.getResources().getIdentifier( networks.get(position).getState(), "string", this.context.getPackageName());
        String state = this.context.getResources().getString(id);
        viewHolder.stateView.setText(state);

        viewHolder.disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forgets the network, starts a new scan to refresh the list, and hides the button
                // again.
                WifiHelper.getInstance((Activity) null).forgetNetwork(networks.get(position).getSsid());
                WifiHelper.getInstance((Activity) null).startScan();
                viewHolder.disconnectButton.setVisibility(View.GONE);
            }
        });
        return row;
    }
}
