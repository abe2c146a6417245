package com.pelsafen.campadvice

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

/**
 * Нижняя проекция карточки, содержащая описание.
 */
class CardDescriptionFragment : Fragment() {

    // Номер карточки
    private var cardIndex: Int = 1

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // cardIndex stays 1 when no arguments are set. Only a value below 1 from arguments yields
        // no view.
        if (cardIndex < 1) {
            return null
        }

        val rootView = inflater.inflate(R.layout.fragment_card_desc, container, false)

        val cardView = rootView.findViewById<View>(R.id.card_view) as CardView
        // The page is chosen by language and card number. Card 5 loads html/<lang>/5.html from
        // assets.
        val description = rootView.findViewById<View>(R.id.card_desc) as WebView

        // Получение языка приложения
        val lang = getString(R.string.lang)

        // Загрузка страницы
        description.loadUrl("file:///android_asset/html/$lang/$cardIndex.html")

        // Слушатель жеста
        val gestureDetector = GestureDetector(
                context, // context
                CardGestureListener())

        // При тапе на карточке - ее переворот
        description.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (v.getId() == R.id.card_desc) {
                    gestureDetector.onTouchEvent(event)
                }
                // The detector only observes touches. Returning false lets the WebView still
                // scroll and handle links.
                return false
            }
        })

        // Обеспечение корректного внешнего вида элемента при изменении размера контейнера
        rootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Only a new size needs a new fit; the fit's own layout pass leaves the size as it is.
                if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) return
                // Posting with zero delay runs the fit after the current layout pass. Width and
                // height come from the new bounds.
                android.os.Handler().postDelayed(object : Runnable {
                    override fun run() {
                        // Задержка вызова маштабирования (нужна при смене разрешения)
                        AspectRatioUtils.fitViewToRatio(cardView, right - left, bottom - top)
                    }
                }, 0)
            }
        })

        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Считывание номера карточки из Bundle
        val args = arguments
        if (args != null) {
            // Arguments are read in onCreate, so cardIndex is set before onCreateView uses it.
            cardIndex = args.getInt("cardIndex", 1)
        }
    }

    /**
     * Слушатель тапа на карточку.
     */
    inner class CardGestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * The cast requires this fragment to be hosted inside a CardAdapterFragment.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            (parentFragment as CardAdapterFragment).flipCard()
            return true
        }
    }
}
