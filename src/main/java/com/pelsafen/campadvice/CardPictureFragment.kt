/*
 * Shows the picture side of one card. onCreate reads the card number from arguments; onCreateView
 * decodes that card's webp image from assets into the ImageView, takes its accessibility text from
 * the card_title_<number> string and returns the layout. A tap on the card asks the parent
 * CardAdapterFragment to flip, and a layout listener refits the card with AspectRatioUtils
 * whenever the page changes size.
 */
package com.pelsafen.campadvice

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import java.io.IOException
import java.io.InputStream

/**
 * Отображает изображение отдельной карточки.
 */
class CardPictureFragment : Fragment() {

    // Номер карточки (от 1 до 33)
    private var index = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // index stays 1 without arguments. Only a value below 1 from arguments yields no view.
        if (index < 1) {
            return null
        }

        val rootView = inflater.inflate(R.layout.fragment_card, container, false)

        // Unchecked casts: fragment_card must hold a CardView card_view and an ImageView
        // card_picture, or these lines throw.
        val cardView = rootView.findViewById<View>(R.id.card_view) as CardView
        val cardPicture = rootView.findViewById<View>(R.id.card_picture) as ImageView

        // Установка фоновой картинки
        try {
            // Card 7 opens images/card_7_1s.webp. A missing asset throws IOException, which is
            // caught, and the card shows no picture.
            val inputStream: InputStream = activity!!.getAssets().open("images/card_" + index + "_1s" + ".webp")
            val options = BitmapFactory.Options()
            // RGB_565 takes 2 bytes per pixel instead of 4 and drops alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565
            // decodeStream gives null for data it cannot decode, which leaves the ImageView empty
            // instead of throwing.
            val bitmap = BitmapFactory.decodeStream(inputStream, null, options)
            cardPicture.setImageBitmap(bitmap)
            inputStream.close()
        } catch (e: IOException) {
        }

        // Установка строкового обозначения изображения для поддержки специальных возможностей
        val context = rootView.context
        val packageName = context.packageName
        // getIdentifier returns 0 when card_title_<index> is absent, so every card index needs
        // that string.
        val resourceId = rootView.resources.getIdentifier("card_title_$index",
                "string", packageName)
        // With resourceId 0, getString throws Resources.NotFoundException, so a missing title ends
        // onCreateView with that exception.
        cardPicture.contentDescription = rootView.context.getString(resourceId)

        // A tap anywhere on the card flips it. This requires a CardAdapterFragment parent.
        cardView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                (parentFragment as CardAdapterFragment).flipCard()
            }
        })

        // Обеспечение корректного внешнего вида элемента при изменении размера контейнера
        rootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Only a new size needs a new fit; the fit's own layout pass leaves the size as it is.
                if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) return
                // Zero delay defers the fit until after the layout pass that reported the new
                // size.
                android.os.Handler().postDelayed(object : Runnable {
                    // Uses the size captured from this change: a page resized to 200 by 1000 calls
                    // fitViewToRatio(cardView, 200, 1000), which MainActivityTest expects to yield
                    // a 200 by 323 card.
                    override fun run() {
                        // Задержка вызова маштабирования (нужна при смене разрешения)
                        AspectRatioUtils.fitViewToRatio(cardView, right - left, bottom - top)
                    }
                }, 0)
            }
        })

        return rootView
    }

    /**
     * Reads the key that CardAdapterFragment.createCardFragment writes; onCreate runs before
     * onCreateView, so the guard there already sees the argument's value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Считывание номера карточки из Bundle
        val args = arguments
        if (args != null) {
            index = args.getInt("cardIndex", 1)
        }
    }
}
