package com.pelsafen.campadvice

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar

import androidx.fragment.app.Fragment

/**
 * Виджет предлогает оценить приложение и при положительной оценке перенаправляет в Google Play Store.
 */
class RatingFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_rating, container, false)

        val ratingBar = view.findViewById<View>(R.id.ratingBar) as RatingBar


        ratingBar.onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener {
            // fromUser ignores programmatic rating changes. Only 4 stars or more leads to the
            // store.
            override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
                // При положительной оценке - переход в Google Play Store
                if (fromUser && rating >= 4) {
                    // The market: scheme targets this app's own package listing.
                    val uriUrl = Uri.parse("market://details?id=" + context!!.getPackageName())
                    val goToMarket = Intent(Intent.ACTION_VIEW, uriUrl)
                    // Переход только при наличии приложения, способного открыть ссылку
                    if (activity!!.packageManager.queryIntentActivities(goToMarket, 0).size > 0) {
                        // Only reached when some activity resolves the intent, so startActivity
                        // cannot fail with ActivityNotFoundException.
                        startActivity(goToMarket)
                    }
                }
            }
        }

        return view
    }
}
