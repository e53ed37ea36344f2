/*
 * Lets the page transformer read card views and the base elevation without knowing the adapter's
 * class.
 */
package com.solritra.dmrcmnmoneytransfer.report;

import androidx.cardview.widget.CardView;

/** A pager of report cards: the card shown at a position, and the cards' resting elevation. */
public interface ReportItem {
    CardView getCardView(int position);

    float getCardElevation();
}
