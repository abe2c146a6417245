/*
 * Hosts one card of the pager and puts into its R.id.card container a picture side, a description
 * side or, past the last card, the rating screen. onCreate takes the card index from arguments.
 * onCreateView then lets saved state override both index and side, and commits the matching child
 * through showCard. flipCard turns the side with a flip animation, but first counts down a static
 * counter in CampAdviceState that every instance shares; when that runs out, a loaded interstitial
 * from the same state takes the flip.
 */
package com.pelsafen.campadvice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * A fragment holding one advice card that can be flipped between its two sides.
 */
public final class CardAdapterFragment extends Fragment {
    /**
     * Cards run from 1 to 32; 33 stands for the rating screen.
     */
    private int cardIndex = 1;
    /**
     * true shows CardPictureFragment, false shows CardDescriptionFragment.
     */
    private boolean cardFace = true;
    /**
     * Holds the inflated layout across view recreations; every child fragment is committed into
     * its R.id.card container.
     */
    private View cardView;

    /**
     * Runs for every new instance, so while the shared count stays at 1 or below, each card
     * created requests another load.
     */
    public CardAdapterFragment() {
        // Load the interstitial ahead when the flip countdown is nearly over
        if (CampAdviceState.getMaxCards() <= 1)
            loadAd();
    }

    /**
     * Builds the side that cardFace names, so callers set cardFace first; the index goes under
     * "cardIndex", the key CardPictureFragment.onCreate reads.
     */
    private final Fragment createCardFragment() {
        Fragment cardFragment;
        Bundle arguments = new Bundle();
        arguments.putInt("cardIndex", cardIndex);
        if (cardFace) {
            cardFragment = new CardPictureFragment();
        } else {
            cardFragment = new CardDescriptionFragment();
        }

        cardFragment.setArguments(arguments);
        return cardFragment;
    }

    /**
     * Commits without animation, unlike flipCard, and on each view creation replaces whatever
     * child the container held.
     */
    private final void showCard() {
        // One past the last card shows the rating screen instead of a card.
        if (cardIndex == 33) {
            getChildFragmentManager().beginTransaction().replace(R.id.card, new RatingFragment()).commit();
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.card, createCardFragment()).commit();
        }
    }

    /**
     * Requests an ad into the single interstitial kept in CampAdviceState and does nothing while
     * that holds null, so the constructor and flipCard need no check of their own.
     */
    private final void loadAd() {
        InterstitialAd interstitial = CampAdviceState.getInterstitial();
        if (interstitial != null) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("YOUR_TEST_DEVICE_ID");
            AdRequest adRequest = builder.build();
            interstitial.loadAd(adRequest);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state, when present, replaces the index read from arguments in onCreate.
        if (savedInstanceState != null) {
            cardIndex = savedInstanceState.getInt("cardIndex");
            cardFace = savedInstanceState.getBoolean("cardFace");
        }
        // The view is inflated once and reused if the fragment's view is created again.
        if (cardView == null) {
            cardView = inflater.inflate(R.layout.fragment_card_adapter, container, false);
        }
        showCard();
        return cardView;
    }

    /**
     * Runs before onCreateView, so the argument index is in place before saved state may replace
     * it; a missing key gives 1, and cardFace has no argument and starts on the picture.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
            cardIndex = bundle.getInt("cardIndex", 1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values are saved so a recreated fragment shows the same card on the same side.
        outState.putInt("cardIndex", cardIndex);
        outState.putBoolean("cardFace", cardFace);
        super.onSaveInstanceState(outState);
    }

    // Counts the flip down; once it runs out, a loaded interstitial is shown instead of flipping
    public final void flipCard() {
        // The countdown is static and shared by all card fragments. From 10, the tenth flip
        // reaches 0; after an ad it restarts at 5.
        CampAdviceState.setMaxCards(CampAdviceState.getMaxCards() - 1);
        if (CampAdviceState.getMaxCards() <= 0) {
            InterstitialAd interstitial = CampAdviceState.getInterstitial();
            // A shown ad consumes this flip: the card keeps its side. If no ad is ready, one is
            // requested and the flip goes ahead; the count keeps falling below 0, so each later
            // flip tries again.
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
                CampAdviceState.setMaxCards(5);
                return;
            } else {
                loadAd();
            }
        }

        // Toggled first so createCardFragment builds the side being turned to.
        cardFace = !cardFace;
        // setCustomAnimations must come before replace to apply to it; the second pair plays the
        // same flip when the transaction is popped.
        FragmentTransaction cardTransaction = getChildFragmentManager().beginTransaction();
        cardTransaction.setCustomAnimations(R.anim.flip_in, R.anim.flip_out, R.anim.flip_in, R.anim.flip_out);
        cardTransaction.replace(R.id.card, createCardFragment()).commit();
    }

    /**
     * Returns true when a flip was attempted, even if an interstitial took its place.
     */
    public final boolean flipIfFaceUp() {
        if (cardFace) {
            flipCard();
            return true;
        }
        return false;
    }

    /**
     * Flips only from the description side; while the picture shows it returns false and changes
     * nothing.
     */
    public final boolean flipIfFaceDown() {
        if (!cardFace) {
            flipCard();
            return true;
        }
        return false;
    }
}
