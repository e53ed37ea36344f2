/*
 * Pages money-transfer report entries as cards in a ViewPager, inflating one card layout per page
 * and filling it from a ReportPageItem. items and cardViews are parallel lists: addItem grows
 * both, instantiateItem stores the page's CardView at its index and destroyItem sets that slot to
 * null. getCardView therefore returns null for pages that are not currently created. The first
 * card created fixes the elevation values reported through ReportItem, and a card's download
 * button asks the hosting DMRCMNBasePage for a receipt.
 */
package com.solritra.dmrcmnmoneytransfer.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBasePage;
import com.solritra.dmrcmnmoneytransfer.IdRes;
import com.solritra.dmrcmnmoneytransfer.LayoutRes;
import com.solritra.dmrcmnmoneytransfer.report.ReportItem;
import com.solritra.dmrcmnmoneytransfer.report.ReportPageItem;

import java.util.ArrayList;
import java.util.List;

public class ReportPagerAdapter extends PagerAdapter implements ReportItem {

    private List<ReportPageItem> items;
    /**
     * Holds one slot per item, null while that page is not instantiated.
     */
    private List<CardView> cardViews;
    private Context context;
    /**
     * Zero until the first card is created, then that card's elevation in pixels.
     */
    private float cardElevation;

    public ReportPagerAdapter(Context context) {
        this.items = new ArrayList<>();
        this.cardViews = new ArrayList<>();
        this.context = context;
    }

    /**
     * Looks up each field by id every time a page is created and writes the item's text into it.
     */
    private void bindCard(final ReportPageItem item, View view) {
        TextView mt_trnId = (TextView) view.findViewById(IdRes.mt_trnid);
        TextView mt_trndate = (TextView) view.findViewById(IdRes.mt_trndate);
        TextView mt_cust_name = (TextView) view.findViewById(IdRes.mt_cust_name);
        TextView mt_rec_name = (TextView) view.findViewById(IdRes.mt_rec_name);
        TextView mt_amount = (TextView) view.findViewById(IdRes.mt_amount);
        TextView mt_bank_ac_mode = (TextView) view.findViewById(IdRes.mt_bank_ac_mode);
        TextView mt_status = (TextView) view.findViewById(IdRes.mt_status);
        TextView mt_trnfee = (TextView) view.findViewById(IdRes.mt_trnfee);
        TextView mt_remark = (TextView) view.findViewById(IdRes.mt_remark);

        LoadingButton download_btn = (LoadingButton) view.findViewById(IdRes.download_btn);
        LoadingButton loading_btn = (LoadingButton) view.findViewById(IdRes.loading_btn);

        mt_trnId.setText(item.getTrnId());
        mt_trndate.setText(item.getTrnDate());
        mt_cust_name.setText(item.getCustomerName() + " (" + item.getCustomerMobile() + ")");
        mt_amount.setText(item.getAmount());
        mt_rec_name.setText(item.getRecipientName() + " (" + item.getRecipientMobile() + ")");
        mt_bank_ac_mode.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getTransferMode());
        mt_status.setText(item.getStatus());
        mt_trnfee.setText(item.getTrnFee());
        mt_remark.setText(item.getRemark());

        // Chooses the status colour by case-insensitive substring, testing in this order so the
        // first match wins. For example, "Success, Refunded" turns green, not magenta. A status
        // that matches none keeps the layout's colour.
        if (item.getStatus().toLowerCase().contains("pending")) {
            mt_status.setTextColor(Color.BLUE);
        } else if (item.getStatus().toLowerCase().contains("success")) {
            mt_status.setTextColor(Color.rgb(0, 100, 0));
        } else if (item.getStatus().toLowerCase().contains("failed")) {
            mt_status.setTextColor(Color.RED);
        } else if (item.getStatus().toLowerCase().contains("hold")) {
            mt_status.setTextColor(Color.rgb(204, 204, 0));
        } else if (item.getStatus().toLowerCase().contains("refunded")) {
            mt_status.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().toLowerCase().contains("under queue")) {
            mt_status.setTextColor(Color.CYAN);
        } else if (item.getStatus().toLowerCase().contains("initiated")) {
            mt_status.setTextColor(Color.rgb(200, 51, 2));
        }

        download_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The context must be a DMRCMNBasePage; the cast happens only when the button is
                // tapped.
                DMRCMNBasePage page2 = (DMRCMNBasePage) context;

                // a grouped transaction id switches the receipt to the group values
                if (item.getGroupTrnId().equals("")) {
                    // With an empty group id, the item's own ref number, transaction id and amount
                    // are sent. Otherwise the group values replace those three, while the names,
                    // bank, account, date, status and mode stay the item's.
                    page2.downloadReceipt(context, item.getRefNo(), item.getTrnId(), item.getCustomerName(), item.getCustomerMobile(),
                            item.getRecipientName(), item.getBankName(), item.getAccountNo(), item.getAmount(), item.getTrnDate(), item.getStatus(), item.getTransferMode());
                } else {
                    page2.downloadReceipt(context, item.getGroupRefNo(), item.getGroupTrnId(), item.getCustomerName(), item.getCustomerMobile(),
                            item.getRecipientName(), item.getBankName(), item.getAccountNo(), item.getGroupAmount(), item.getTrnDate(), item.getStatus(), item.getTransferMode());
                }
            }
        });

    }

    @Override
    public CardView getCardView(int position) {
        // Returns null for a page that was destroyed or never created, and throws for an index
        // past the last item.
        return cardViews.get(position);
    }

    @Override
    public float getCardElevation() {
        return cardElevation;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Sets the slot to null instead of removing it, so indexes stay aligned with items.
        cardViews.set(position, null);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is added to the container here and returned as the page key, which
        // isViewFromObject compares by identity.
        View view = LayoutInflater.from(container.getContext()).inflate(LayoutRes.dmrcmnbp_card_mtreport, container, false);
        container.addView(view);

        ReportPageItem item = items.get(position);

        bindCard(item, view);

        CardView card = (CardView) view.findViewById(IdRes.cardView);

        // Only the first card sets the base elevation; later cards reuse it.
        if (cardElevation == 0) {
            cardElevation = card.getCardElevation();
        }

        // The maximum elevation is eight times the base; for example, a base of 4 px allows 32 px.
        card.setMaxCardElevation(cardElevation * 8.0F);
        cardViews.set(position, card);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Both lists grow together. No change notification is sent here.
     */
    public void addItem(ReportPageItem item) {
        cardViews.add(null);
        items.add(item);
    }

}
