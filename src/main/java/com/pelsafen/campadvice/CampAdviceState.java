/*
 * Holds app-wide state in static fields that every screen shares, with plain getters and setters
 * and no synchronization. Fields keep their default values until they are set, except maxCards,
 * which starts at 10. getCardTitle builds display titles from string resources looked up by name.
 */
package com.pelsafen.campadvice;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.ads.InterstitialAd;

/**
 * A singleton object representing the app state.
 */

public final class CampAdviceState {
    /**
     * Flip countdown before an interstitial; CardAdapterFragment resets it to 5 after showing one.
     */
    private static int maxCards = 10;
    private static int currentCard;
    private static InterstitialAd interstitial;
    /**
     * Zero-based card index set when a search result is tapped; null means none, and each new
     * search clears it.
     */
    private static Integer pendingCard;

    public static final int getMaxCards() {
        return maxCards;
    }

    /**
     * Takes a zero-based index and reads string resource card_title_<i+1> by name, so i = 0 yields
     * "1. " plus card_title_1; a missing resource makes getString throw
     * Resources.NotFoundException.
     */
    public static final String getCardTitle(Context context, int i) {
        String titleIndex = String.valueOf(i + 1);
        Resources res = context.getResources();
        return titleIndex + ". " +
                context.getString(res.getIdentifier("card_title_" + titleIndex,
                                            "string", context.getPackageName()));
    }

    public static final void setCurrentCard(int cardIndex) {
        currentCard = cardIndex;
    }

    public static final InterstitialAd getInterstitial() {
        return interstitial;
    }

    public static final int getCurrentCard() {
        return currentCard;
    }

    public static final void setInterstitial(InterstitialAd interstitialAd) {
        interstitial = interstitialAd;
    }

    public static final void setMaxCards(int maxCardsCount) {
        maxCards = maxCardsCount;
    }

    public static final Integer getPendingCard() {
        return pendingCard;
    }

    public static final void setPendingCard(Integer cardIndex) {
        pendingCard = cardIndex;
    }
}
