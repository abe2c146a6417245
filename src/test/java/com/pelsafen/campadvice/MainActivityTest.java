/*
 * Robolectric tests that drive a real MainActivity through its pager, drawer, toolbar, Back key,
 * rating screen and lifecycle. Before each test the static CampAdviceState is reset, and only then
 * is the activity set up. After every action the main looper is idled, so that posted fragment
 * commits and the zero-delay card fit have run before anything is read. side() finds the fragment
 * that the current page's CardAdapterFragment has committed into R.id.card, which is how tests
 * tell picture, description and rating apart. resetState, idle and side are static so
 * SearchResultsActivityTest reuses them.
 */
package com.pelsafen.campadvice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so tests can pause, resume and recreate the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ViewPager pager;
    private ListView drawerList;
    private DrawerLayout drawer;

    /** CampAdviceState is static and outlives each test's activities. */
    static void resetState() {
        // From 10, the first toolbar flip leaves 9, as interstitialTakesTheFlipOnceLoaded expects.
        CampAdviceState.setMaxCards(10);
        CampAdviceState.setCurrentCard(0);
        CampAdviceState.setPendingCard(null);
    }

    @Before
    public void start() {
        // Must come before buildActivity: every CardAdapterFragment constructor reads the count,
        // and a value of 1 or less left by an earlier test would already request ad loads.
        resetState();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.pager);
        drawerList = activity.findViewById(R.id.left_drawer);
        drawer = activity.findViewById(R.id.drawer_layout);
        idle();
    }

    static void idle() {
        // Runs every task due within one second of the paused looper's clock, enough for the
        // zero-delay posts these tests wait on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The side that the current card shows. */
    static Fragment side(ViewPager pager) {
        // Callers idle first, so the last commit into R.id.card has run and the fragment found is
        // the side now shown.
        CardAdapterFragment card = ((MainActivity.CardsPagerAdapter) pager.getAdapter()).getCurrentCardFragment();
        return card.getChildFragmentManager().findFragmentById(R.id.card);
    }

    private Fragment side() {
        return side(pager);
    }

    /** Robolectric draws nothing by itself, and the drawer slides only as it is drawn. */
    private void drawFrame() {
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        idle();
    }

    /**
     * Sends a real down and up at (5, 5), 10 ms apart, so the view's own touch handling decides;
     * the description WebView flips back this way, without performClick.
     */
    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    @Test
    public void startsWithPagerAndDrawerOfTitles() {
        assertNotNull(activity.getSupportActionBar());
        // 33 pages are cards 1 to 32 plus the rating screen, so position 32 is titled 33.
        assertEquals(33, pager.getAdapter().getCount());
        assertEquals("1. Choose a flat site", pager.getAdapter().getPageTitle(0));
        assertEquals("33. Rate the app", pager.getAdapter().getPageTitle(32));
        assertEquals(33, drawerList.getAdapter().getCount());
        assertEquals("33. Rate the app", drawerList.getAdapter().getItem(32));
        assertEquals(0, drawerList.getCheckedItemPosition());
    }

    @Test
    public void swipeAndDrawerItemShowTheCard() {
        pager.setCurrentItem(3);
        idle();
        assertEquals(3, drawerList.getCheckedItemPosition());

        drawer.openDrawer(Gravity.START, false);
        drawerList.performItemClick(null, 5, 5);
        idle();
        // Without this frame the closing slide never runs, and isDrawerOpen below would still see
        // the drawer open.
        drawFrame();
        assertEquals(5, pager.getCurrentItem());
        assertEquals(5, drawerList.getCheckedItemPosition());
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void cardFlipsBetweenPictureAndDescription() {
        ImageView picture = activity.findViewById(R.id.card_picture);
        assertTrue(side() instanceof CardPictureFragment);
        assertNotNull(picture.getDrawable());
        assertEquals("Choose a flat site", picture.getContentDescription());

        activity.findViewById(R.id.card_view).performClick();
        idle();
        assertTrue(side() instanceof CardDescriptionFragment);
        WebView description = side().getView().findViewById(R.id.card_desc);
        // Position 0 loads html/en/1.html, so the page names the card number, not the pager
        // position.
        assertEquals("file:///android_asset/html/en/1.html", shadowOf(description).getLastLoadedUrl());

        tap(description);
        assertTrue(side() instanceof CardPictureFragment);
    }

    /**
     * Back works in layers: it first closes an open drawer without flipping, then turns a
     * description back to the picture, and only from the picture finishes the activity.
     */
    @Test
    public void toolbarFlipsAndBackClosesDrawerThenFlipsBackThenLeaves() {
        shadowOf(activity).clickMenuItem(R.id.action_description);
        idle();
        assertTrue(side() instanceof CardDescriptionFragment);

        drawer.openDrawer(Gravity.START, false);
        activity.onBackPressed();
        idle();
        drawFrame();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertTrue(side() instanceof CardDescriptionFragment);

        activity.onBackPressed();
        idle();
        assertTrue(side() instanceof CardPictureFragment);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialTakesTheFlipOnceLoaded() {
        shadowOf(activity).clickMenuItem(R.id.action_description);
        idle();
        // One flip from 10 leaves 9, far from 0, so no ad is involved yet.
        assertEquals(9, CampAdviceState.getMaxCards());

        // Run out with no ad loaded: one is requested and the card flips.
        CampAdviceState.setMaxCards(1);
        shadowOf(activity).clickMenuItem(R.id.action_description);
        idle();
        assertTrue(side() instanceof CardPictureFragment);
        // Holds because the InterstitialAd under stubs marks itself loaded as soon as loadAd runs.
        assertTrue(CampAdviceState.getInterstitial().isLoaded());

        // Now the loaded ad is shown in place of the flip and the count restarts at 5.
        shadowOf(activity).clickMenuItem(R.id.action_description);
        idle();
        // The count reached 0 on the previous flip and -1 here before the ad took the flip, so the
        // card stays on the picture.
        assertTrue(side() instanceof CardPictureFragment);
        assertFalse(CampAdviceState.getInterstitial().isLoaded());
        assertEquals(5, CampAdviceState.getMaxCards());
    }

    @Test
    public void aboutOpensAboutActivityWithUpToMain() {
        shadowOf(activity).clickMenuItem(R.id.action_about);
        // Other activities may be started too, so the loop skips intents until one names
        // AboutActivity; null at the end means none did.
        Intent started = shadowOf(activity).getNextStartedActivity();
        while (started != null && !AboutActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(started);

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        WebView html = about.findViewById(R.id.html);
        assertEquals("file:///android_asset/html/en/about.html", shadowOf(html).getLastLoadedUrl());
        assertTrue((about.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(MainActivity.class.getName(), about.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void currentCardAndItsSideSurviveResumeAndRecreation() {
        pager.setCurrentItem(7);
        idle();
        controller.pause().resume();
        idle();
        assertEquals(7, pager.getCurrentItem());

        shadowOf(activity).clickMenuItem(R.id.action_description);
        idle();
        // recreate builds a new MainActivity, so activity and pager are fetched again; position 7
        // is card 8, hence 8.html, and the description side returns through CardAdapterFragment's
        // saved cardFace.
        controller.recreate();
        activity = controller.get();
        pager = activity.findViewById(R.id.pager);
        idle();
        assertEquals(7, pager.getCurrentItem());
        WebView description = side().getView().findViewById(R.id.card_desc);
        assertEquals("file:///android_asset/html/en/8.html", shadowOf(description).getLastLoadedUrl());
    }

    @Test
    public void cardSideKeepsTheGoldenRatioWhenThePageResizes() {
        View root = side().getView();
        ViewGroup.LayoutParams card = activity.findViewById(R.id.card_view).getLayoutParams();
        // A page wider than 0.618 of its height: the card takes the height.
        assertTrue(root.getWidth() > root.getHeight() * 0.618);
        // Height-bound case: the width is the height times the ratio, truncated by the int cast.
        assertEquals((int) (root.getHeight() * 0.6180257510729614), card.width);
        assertEquals(root.getHeight(), card.height);

        // A narrow page: the card takes the width.
        root.setLayoutParams(new FrameLayout.LayoutParams(200, 1000));
        idle();
        assertEquals(200, card.width);
        // 200 is under 0.618 of 1000, so the width binds and the height comes out 323.
        assertEquals(323, card.height);
    }

    @Test
    public void ratingOfFourOrMoreOpensTheMarketWhenAnAppCanOpenIt() {
        pager.setCurrentItem(32);
        idle();
        // Position 32 carries cardIndex 33, which showCard turns into RatingFragment.
        assertTrue(side() instanceof RatingFragment);
        RatingBar bar = side().getView().findViewById(R.id.ratingBar);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelsafen.campadvice"));

        // The listener is called directly, skipping touch; with no app for the market intent, even
        // a 5 starts nothing.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 5, true);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registering a ResolveInfo makes the package manager report an app for the market intent.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        // 3 is below the threshold, and the 4 with fromUser false is not the user's, so neither
        // starts anything.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 3, true);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4, false);
        assertNull(shadowOf(activity).getNextStartedActivity());

        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4, true);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(market.getData(), started.getData());
    }
}
