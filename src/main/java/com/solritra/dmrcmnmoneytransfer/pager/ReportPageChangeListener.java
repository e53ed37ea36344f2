/*
 * Scales and raises the report cards as the ViewPager scrolls. It reads the resting elevation from
 * the ReportItem adapter each time a page is transformed.
 */
package com.solritra.dmrcmnmoneytransfer.pager;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.solritra.dmrcmnmoneytransfer.IdRes;
import com.solritra.dmrcmnmoneytransfer.report.ReportItem;

/**
 * The report pager's page transformer: the card in the centre is full size and raised to eight
 * times the cards' resting elevation; one page away a card is 90% in size and at rest.
 */
public class ReportPageChangeListener implements ViewPager.PageTransformer {
    private final ReportItem adapter;

    public ReportPageChangeListener(ViewPager viewPager, ReportItem adapter) {
        this.adapter = adapter;
    }

    @Override
    public void transformPage(View page, float position) {
        // nearness is 1 at the centre and 0 one page or more away. At position -0.5 it is 0.5,
        // which gives a scale of 0.95 and an elevation 4.5 times the resting one.
        float nearness = 1 - Math.min(Math.abs(position), 1);
        page.setScaleX(0.9F + 0.1F * nearness);
        page.setScaleY(0.9F + 0.1F * nearness);
        // Every page must contain a CardView with this id; otherwise card is null and the next
        // call throws.
        CardView card = page.findViewById(IdRes.cardView);
        card.setCardElevation(adapter.getCardElevation() * (1 + 7 * nearness));
    }
}
